/*
 * Fetches a designer's product reviews by running one Request through the inherited mApiClient in
 * doInBackground, then passes the outcome in onPostExecute to the listener given to the
 * constructor. If execute throws an IOException, it is printed and reported to both Crashlytics
 * and Firebase, and the task yields null. A null result is routed to the failure callback and any
 * other Response to the loaded callback. With a null listener, neither callback runs.
 */
package com.synera.android.async.designer;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.io.IOException;

public class DesignerProductsReviewsAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = DesignerProductsReviewsAsync.class.getSimpleName();
    private DesignerProductsReviewsLoader mDesignerProductsReviewsLoader;

    public DesignerProductsReviewsAsync(DesignerProductsReviewsLoader designerProductsReviewsLoader) {
        super();
        mDesignerProductsReviewsLoader = designerProductsReviewsLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only params[0] is sent; extra requests passed to execute are ignored.
        Request request = params[0];
        Response response = null;
        try {
            // Only IOException is caught, so other exceptions thrown by execute are not turned
            // into a null result.
            response = mApiClient.execute(request);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " getting response issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " getting response issue\n" + e.toString()));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Any non-null Response counts as loaded, whatever its response code; checking the status
        // is left to onDesignerProductsReviewsLoaded.
        if (response != null && mDesignerProductsReviewsLoader != null)
            mDesignerProductsReviewsLoader.onDesignerProductsReviewsLoaded(response);

        else if (response == null && mDesignerProductsReviewsLoader != null)
            mDesignerProductsReviewsLoader.onDesignerProductsReviewsLoadFailure(response);
    }


    /**
     * Of these five methods, this task calls only onDesignerProductsReviewsLoaded and
     * onDesignerProductsReviewsLoadFailure.
     */
    public interface DesignerProductsReviewsLoader {
        public void onPreLoadDesignerProductsReviews();

        public void loadDesignerProductsReviews();

        public void onDesignerProductsReviewsLoaded(Response response);

        public void onDesignerProductsReviewsLoadSuccess(Response response);

        public void onDesignerProductsReviewsLoadFailure(Response response);
    }

}
