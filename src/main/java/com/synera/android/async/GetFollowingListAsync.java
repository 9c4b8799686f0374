/*
 * Loads the followed users on a pool thread and delivers the response to the listener on the main
 * thread, choosing onFollowersLoadedSuccess for exactly 200 and onFollowersLoadingFailed for
 * anything else. An exception from execute is logged to the console and both crash reporters, then
 * replaced by a code-0 response so it follows the failure path.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the users the user follows (followings.Followings); 200 is loaded, anything else failed.
 */
public class GetFollowingListAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetFollowingListAsync.class.getSimpleName();
    private FollowingListingListener mFollowingListingListener;
    private final Activity mActivity;

    public GetFollowingListAsync(FollowingListingListener followingListingListener, Activity activity) {
        super();
        mFollowingListingListener = followingListingListener;
        mActivity = activity;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // All exception types are caught here, not only I/O ones, so the listener always hears
        // about a failed request unless it is null.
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
        // A null listener drops the result. A 201 or 204 would count as a failure here, as would
        // the code 0 set above.
        if (mFollowingListingListener == null)
            return;
        if (response.getResponseCode() == 200)
            mFollowingListingListener.onFollowersLoadedSuccess(response);
        else
            mFollowingListingListener.onFollowersLoadingFailed(response);
    }

    /**
     * couldNotLoadFollowers is never called by this task; only the two response methods are.
     */
    public interface FollowingListingListener {
        void onFollowersLoadedSuccess(Response response);

        void onFollowersLoadingFailed(Response response);

        void couldNotLoadFollowers();
    }
}
