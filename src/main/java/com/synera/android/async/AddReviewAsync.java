/*
 * Runs one review request in the background through mApiClient and, on the main thread, gives the
 * response to ReviewLoader's success or failure callback depending on its code. An exception while
 * sending is reported to both crash services and turned into a Response carrying code 0, so the
 * loader hears about it as a failure.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Posts a product review (user/reviews); 200, 201 and 204 count as saved, any other code, 0 included, as failed.
 */
public class AddReviewAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = AddReviewAsync.class.getSimpleName();
    /**
     * Optional; when null, the finished response is ignored.
     */
    private ReviewLoader mReviewLoader;
    private final Activity mActivity;

    public AddReviewAsync(ReviewLoader reviewLoader, Activity activity) {
        super();
        mReviewLoader = reviewLoader;
        mActivity = activity;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        try {
            response = mApiClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            // The same text goes to Crashlytics as a Throwable and to Firebase Crash as an
            // Exception.
            Crashlytics.logException(new Throwable(TAG + " getting response issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " getting response issue\n" + e.toString()));
            // A request that could not be sent is reported like no network: code 0.
            response = new Response(request);
            response.setResponseCode(0);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (mReviewLoader == null)
            return;
        // For example, 201 calls onAddReviewSuccess, while 409 or 0 calls onAddReviewFailed.
        if (isSuccessful(response.getResponseCode()))
            mReviewLoader.onAddReviewSuccess(response);
        else
            mReviewLoader.onAddReviewFailed(response);
    }

    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface ReviewLoader {
        /**
         * Not called by this task; only onAddReviewFailed and onAddReviewSuccess are used.
         */
        void addReview();

        void onAddReviewFailed(Response response);

        void onAddReviewSuccess(Response response);
    }
}
