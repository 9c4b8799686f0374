/*
 * Sends one cash-on-delivery check in the background and reports on the main thread whether it
 * loaded. Only 200 counts as loaded. An exception from mApiClient.execute is logged to both crash
 * services and turned into a Response with code 0, which goes to onCodLoadingFailed.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Asks whether cash on delivery is available for a pincode (productDetail.COD); 200 is loaded, anything else failed.
 */
public class CodAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = CodAsync.class.getSimpleName();
    /**
     * May be null, in which case the response is dropped.
     */
    private CodLoader mCodLoader;

    public CodAsync(CodLoader codLoader) {
        super();
        mCodLoader = codLoader;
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
            // Both reporters receive the class name and the exception's text.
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
        if (mCodLoader == null)
            return;
        // For example, 200 calls onCodLoaded, while 204, 404 and 0 all call onCodLoadingFailed.
        if (response.getResponseCode() == 200)
            mCodLoader.onCodLoaded(response);
        else
            mCodLoader.onCodLoadingFailed(response);
    }

    public interface CodLoader {
        void onCodLoaded(Response response);

        void onCodLoadingFailed(Response response);
    }
}
