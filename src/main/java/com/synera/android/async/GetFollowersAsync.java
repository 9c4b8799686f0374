/*
 * Requests one page of followers on a pool thread and hands the response to the listener on the
 * main thread, using an exact 200 to choose between onFollowersFetchSuccess and
 * onFollowersFetchFailed. Exceptions from execute are logged to the console and both crash
 * reporters, then replaced by a code-0 response built from the same request.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one page of a user's followers (followers.FollowerInfo); 200 is loaded, anything else failed.
 */
public class GetFollowersAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetFollowersAsync.class.getSimpleName();
    private FollowersDataListener mFollowersDataListener;
    private final Activity mActivity;

    public GetFollowersAsync(FollowersDataListener followersDataListener, Activity activity) {
        super();
        mFollowersDataListener = followersDataListener;
        mActivity = activity;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Every exception type lands here, so a request that never completed is reported by the
        // failure callback instead of by a crash.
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
        // With no listener there is no callback and the response is discarded. Example: 200 calls
        // onFollowersFetchSuccess, while 500 or the substituted 0 calls onFollowersFetchFailed.
        if (mFollowersDataListener == null)
            return;
        if (response.getResponseCode() == 200)
            mFollowersDataListener.onFollowersFetchSuccess(response);
        else
            mFollowersDataListener.onFollowersFetchFailed(response);
    }

    /**
     * onFollowersDataLoaded and couldNotLoadData are never called by this task.
     */
    public interface FollowersDataListener {
        void onFollowersFetchSuccess(Response response);

        void onFollowersDataLoaded();

        void onFollowersFetchFailed(Response response);

        void couldNotLoadData();
    }
}
