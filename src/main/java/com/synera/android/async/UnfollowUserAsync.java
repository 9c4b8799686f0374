/*
 * Sends one unfollow-user request on the background path and routes the Response to an
 * UnfollowUserLoader by status code. A thrown exception is logged to Crashlytics and Firebase and
 * replaced by a Response built from the same Request with code 0. isSuccessful rejects 0, so an
 * unsent request ends in onUnfollowUserFailure.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Unfollows a user (DELETE user/unfollow_user); 200, 201 and 204 are success, any other code failure.
 */
public class UnfollowUserAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = UnfollowUserAsync.class.getSimpleName();
    /**
     * Set once in the constructor; when null, onPostExecute returns and the result is lost.
     */
    private UnfollowUserLoader mUnfollowUserLoader;

    public UnfollowUserAsync(UnfollowUserLoader unfollowUserLoader) {
        super();
        mUnfollowUserLoader = unfollowUserLoader;
    }

    /**
     * At least one Request is required, since params[0] is read outside the try.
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
        if (mUnfollowUserLoader == null)
            return;
        // Example: a DELETE answered 204 passes isSuccessful and reaches onUnfollowUserSuccess; a
        // 404 reaches onUnfollowUserFailure.
        if (isSuccessful(response.getResponseCode()))
            mUnfollowUserLoader.onUnfollowUserSuccess(response);
        else
            mUnfollowUserLoader.onUnfollowUserFailure(response);
    }

    /**
     * Accepts exactly three codes, so another 2xx code such as 202 counts as failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface UnfollowUserLoader {
        void unfollowUser(long userId);

        void onUnfollowUserSuccess(Response response);

        void onUnfollowUserFailure(Response response);
    }
}
