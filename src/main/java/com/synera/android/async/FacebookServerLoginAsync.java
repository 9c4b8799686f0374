/*
 * Runs one sign-in request on a pool thread and, on the main thread, forwards the result
 * unexamined to the loader. A thrown exception becomes a logged response with code 0, so the
 * implementer can still tell it apart from a real server answer.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.fragments.LoginDialogFragment;

/**
 * Signs in on the shop's server with a Facebook access token (account/facebook/callback). The answer,
 * whatever its code, goes to onFacebookServerLoginComplete, which picks the success or failure path itself.
 */
public class FacebookServerLoginAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = FacebookServerLoginAsync.class.getSimpleName();
    private FacebookServerLoginLoader mFacebookServerLoginLoader;

    public FacebookServerLoginAsync(FacebookServerLoginLoader facebookServerLoginLoader) {
        super();
        mFacebookServerLoginLoader = facebookServerLoginLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Any exception, not only a network one, ends up here and is logged with the class name to
        // both crash reporters.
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
        // With no loader the response is dropped. Every response otherwise goes to the same
        // method: a 401 and the substituted 0 arrive there just like a 200.
        if (mFacebookServerLoginLoader != null)
            mFacebookServerLoginLoader.onFacebookServerLoginComplete(response);
    }

    /**
     * onPostExecute invokes only onFacebookServerLoginComplete; the other four methods, including
     * onFacebookServerLoginSuccess with its LoginDialogFragment.LoginCallbacks, are not called by
     * this task.
     */
    public interface FacebookServerLoginLoader {
        void onPreFacebookServerLogin();

        void loadFacebookServerLogin();

        void onFacebookServerLoginComplete(Response response);

        void onFacebookServerLoginSuccess(LoginDialogFragment.LoginCallbacks loginCallbacks);

        void onFacebookServerLoginFailure();
    }
}
