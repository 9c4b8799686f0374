/*
 * Fetches referral information with one request and hands it to a ReferralResponseListener.
 * onPostExecute does not test for 200. It only separates a real server answer from a failed send,
 * which doInBackground marks with code 0 after reporting the exception to Crashlytics and Firebase
 * Crash.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the referral information. Any answer of the server goes to onResponseReceived, which checks the
 * code itself; no answer (code 0) goes to couldNotLoadData.
 */
public class GetReferralInfoAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetReferralInfoAsync.class.getSimpleName();
    private ReferralResponseListener mReferralResponseListener;

    public GetReferralInfoAsync(ReferralResponseListener referralResponseListener) {
        super();
        mReferralResponseListener = referralResponseListener;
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
        // With no listener the Response is discarded.
        if (mReferralResponseListener == null)
            return;
        // Example: a 500 or 401 answer is not 0, so it still goes to onResponseReceived. Only the
        // code 0 set in the catch block reaches couldNotLoadData, which receives no Response.
        if (response.getResponseCode() != 0)
            mReferralResponseListener.onResponseReceived(response);
        else
            mReferralResponseListener.couldNotLoadData();
    }

    /**
     * couldNotLoadData takes no argument, so the listener learns nothing about the cause beyond
     * the missing answer.
     */
    public interface ReferralResponseListener {
        void onResponseReceived(Response response);

        void couldNotLoadData();
    }
}
