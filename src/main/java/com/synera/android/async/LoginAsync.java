/*
 * Sends one sign-in request and gives whatever comes back to a LoginLoader without judging it.
 * doInBackground reports a failing send to Crashlytics and Firebase Crash and replaces it with a
 * Response coded 0. onPostExecute forwards every Response, 0 included, to onLoginResponseLoaded.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Signs in with email and password (POST account/sign_in). The answer, whatever its code, goes to
 * onLoginResponseLoaded, which picks onloginSuccess or onLoginFailed itself.
 */
public class LoginAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = LoginAsync.class.getSimpleName();
    private LoginLoader mLoginLoader;

    public LoginAsync(LoginLoader loginLoader) {
        super();
        mLoginLoader = loginLoader;
    }

    /**
     * At least one Request must be passed; an empty params fails on params[0] before the try.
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
        // No code check happens here: a 200, a 401 and the 0 of a failed send all arrive at
        // onLoginResponseLoaded, which must tell them apart.
        if (mLoginLoader != null)
            mLoginLoader.onLoginResponseLoaded(response);
    }

    /**
     * Only onLoginResponseLoaded is called by this task; onloginSuccess, onLoginFailed and
     * couldNotGetLoginResponse are not.
     */
    public interface LoginLoader {
        void startLogin();

        void onLoginResponseLoaded(Response response);

        void onloginSuccess(Response response);

        void onLoginFailed(Response response);

        void couldNotGetLoginResponse();
    }
}
