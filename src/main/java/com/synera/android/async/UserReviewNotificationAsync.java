/*
 * Sends one request for the reviews of followed users in the background and passes the Response to
 * a UserReviewNotificationDataListener through one of two callbacks. Any exception from execute is
 * logged to Crashlytics and Firebase and replaced by a code-0 Response built from the same
 * Request. Only 200 counts as loaded, so that synthetic 0, like any other code, goes to
 * onUserReviewDataLoadFailed.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the reviews written by followed users (reviewsnotifications.RatingReviewInfo); 200 is loaded, anything
 * else failed.
 */
public class UserReviewNotificationAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = UserReviewNotificationAsync.class.getSimpleName();
    /**
     * Set only in the constructor; when null, onPostExecute returns and nothing is delivered.
     */
    private UserReviewNotificationDataListener mUserReviewNotificationDataListener;
    private final Activity mActivity;

    public UserReviewNotificationAsync(UserReviewNotificationDataListener userReviewNotificationDataListener, Activity activity) {
        super();
        mUserReviewNotificationDataListener = userReviewNotificationDataListener;
        mActivity = activity;
    }

    /**
     * Callers must pass at least one Request, since params[0] is read outside the try and an empty
     * call throws.
     */
    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        try {
            response = mApiClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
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
        if (mUserReviewNotificationDataListener == null)
            return;
        // Strict equality, so a 204 with no reviews still goes to onUserReviewDataLoadFailed.
        if (response.getResponseCode() == 200)
            mUserReviewNotificationDataListener.onUserReviewDataLoaded(response);
        else
            mUserReviewNotificationDataListener.onUserReviewDataLoadFailed(response);
    }

    /**
     * Of these three methods, this class calls only onUserReviewDataLoaded and
     * onUserReviewDataLoadFailed, exactly one per result when a listener is set.
     */
    public interface UserReviewNotificationDataListener {
        void onUserReviewDataLoaded(Response response);

        void onUserReviewDataLoadFailed(Response response);

        void onCouldNotLoadData();
    }
}
