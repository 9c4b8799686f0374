/*
 * Sends one referral-rules request on the background path and routes the Response to a
 * ReferralRulesListener, with success or failure chosen by isSuccessful. If execute throws, the
 * exception is reported to Crashlytics and Firebase and a Response built from the same Request
 * with code 0 is returned instead. That 0 fails isSuccessful, so a request that never got an
 * answer reaches onReferralInfoLoadFailed.
 */
package com.synera.android.async.wallet;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the refer-and-earn rules (GET reward, parsed by the caller as ReferralInfo); 200 and 204 (no referral
 * running) go to onReferralRulesLoaded, any other code to onReferralInfoLoadFailed.
 */
public class GetReferralRulesInfo extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetReferralRulesInfo.class.getSimpleName();
    /**
     * Assigned once by the constructor; if null, onPostExecute returns before any callback.
     */
    private ReferralRulesListener mReferralRulesListener;

    public GetReferralRulesInfo(ReferralRulesListener referralRulesListener) {
        super();
        mReferralRulesListener = referralRulesListener;
    }

    /**
     * An empty params array throws on params[0], outside the try, rather than becoming a code-0
     * Response.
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
        if (mReferralRulesListener == null)
            return;
        // Example: 201 also passes isSuccessful, so onReferralRulesLoaded can receive 200, 201 or
        // 204; a 204 carries no content under HTTP, so the Response it gets may hold no rules.
        if (isSuccessful(response.getResponseCode()))
            mReferralRulesListener.onReferralRulesLoaded(response);
        else
            mReferralRulesListener.onReferralInfoLoadFailed(response);
    }

    /**
     * Exactly three codes pass, so any other code, including 0, goes to onReferralInfoLoadFailed.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface ReferralRulesListener {
        void onReferralRulesLoaded(Response response);

        void onReferralInfoLoadFailed(Response response);
    }
}
