/*
 * Runs one request on a pool thread and reports it on the main thread, with isSuccessful choosing
 * the callback. An exception is logged and becomes code 0, which isSuccessful rejects. A null
 * loader makes the task fire and forget.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Follows a user (POST user/follow_user); 200, 201 and 204 are success, any other code failure.
 */
public class FollowUserAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = FollowUserAsync.class.getSimpleName();
    private FollowUserLoader mFollowUserLoader;

    public FollowUserAsync(FollowUserLoader followUserLoader) {
        super();
        mFollowUserLoader = followUserLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Catching Exception rather than IOException means unchecked errors from execute are also
        // reported and converted.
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
        if (mFollowUserLoader == null)
            return;
        if (isSuccessful(response.getResponseCode()))
            mFollowUserLoader.onFollowUserSuccess(response);
        else
            mFollowUserLoader.onFollowUserFailure(response);
    }

    /**
     * Example: 204 returns true; 202 and 400 return false, as does the code 0 from doInBackground.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    /**
     * followUser(long) is not invoked by this task; onPostExecute uses only the two result
     * methods.
     */
    public interface FollowUserLoader {
        void followUser(long userId);

        void onFollowUserSuccess(Response response);

        void onFollowUserFailure(Response response);
    }
}
