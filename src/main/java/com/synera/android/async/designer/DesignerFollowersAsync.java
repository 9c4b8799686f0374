/*
 * Fetches a designer's followers by running one Request through the inherited mApiClient in
 * doInBackground, then hands the outcome to the listener given to the constructor in
 * onPostExecute. An IOException is printed and reported to both Crashlytics and Firebase, and the
 * task then yields null. onPostExecute treats null as failure and any other Response as loaded. A
 * null listener is allowed, and then the result is dropped.
 */
package com.synera.android.async.designer;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.io.IOException;

public class DesignerFollowersAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = DesignerFollowersAsync.class.getSimpleName();
    private DesignerFollowersLoader mDesignerFollowersLoader;

    public DesignerFollowersAsync(DesignerFollowersLoader designerFollowersLoader) {
        super();
        mDesignerFollowersLoader = designerFollowersLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first argument is sent; any further requests passed to execute are ignored.
        Request request = params[0];
        Response response = null;
        try {
            // Only IOException is caught here; any other exception from execute escapes
            // doInBackground.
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

        // Success here means only that a Response object came back; its response code is not
        // checked, so an error status still reaches onDesignerFollowersLoaded.
        if (response != null && mDesignerFollowersLoader != null)
            mDesignerFollowersLoader.onDesignerFollowersLoaded(response);

        else if (response == null && mDesignerFollowersLoader != null)
            mDesignerFollowersLoader.onDesignerFollowersLoadFailure(response);
    }


    /**
     * onDesignerFollowersLoaded and onDesignerFollowersLoadFailure are the only members this task
     * calls.
     */
    public interface DesignerFollowersLoader {
        public void onPreLoadDesignerFollowers();

        public void loadDesignerFollowers();

        public void onDesignerFollowersLoaded(Response response);

        public void onDesignerFollowersLoadSuccess(Response response);

        public void onDesignerFollowersLoadFailure(Response response);
    }
}
