/*
 * Sends one request in the background and splits the result on a single test: whether the status
 * code is non-zero. Because failures of execute are turned into code 0 in doInBackground,
 * onFollowDesignerFailure fires only in that case or for a response whose code is 0. The success
 * callback therefore has to examine the code itself.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Follows a designer (POST user/follow_designer). Like the designer tasks, every answer goes to the success
 * callback, which checks for 200 itself; the failure callback gets the case of no answer (code 0).
 */
public class FollowDesignerAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = FollowDesignerAsync.class.getSimpleName();
    private FollowDesignerLoader mFollowDesignerLoader;

    public FollowDesignerAsync(FollowDesignerLoader followDesignerLoader) {
        super();
        mFollowDesignerLoader = followDesignerLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Every exception type lands here; the log keeps the cause, while the loader only sees
        // code 0.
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
        if (mFollowDesignerLoader == null)
            return;
        // Any non-zero code takes the success path, so 200 does, but so do 404 and 500. Code 0 is
        // the only value sent to onFollowDesignerFailure.
        if (response.getResponseCode() != 0)
            mFollowDesignerLoader.onFollowDesignerSuccess(response);
        else
            mFollowDesignerLoader.onFollowDesignerFailure(response);
    }

    public interface FollowDesignerLoader {
        void followDesigner();

        void onFollowDesignerSuccess(Response response);

        void onFollowDesignerFailure(Response response);
    }
}
