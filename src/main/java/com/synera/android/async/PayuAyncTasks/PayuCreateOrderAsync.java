/*
 * Sends one PayU order-creation request in the background and routes the Response to a
 * PayuCreateOrderLoader by status. When execute throws, the exception is logged to Crashlytics and
 * Firebase and a Response built from the same Request with code 0 takes its place. isSuccessful
 * does not accept 0, so an unsent request reaches createPayuOrderFailed rather than an exception.
 */
package com.synera.android.async.PayuAyncTasks;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Creates an order to be paid through PayU (body parsed as Payu.CreateOrderPayu by the caller); 200, 201 and 204
 * are success, any other code failure.
 */
public class PayuCreateOrderAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = PayuCreateOrderAsync.class.getSimpleName();
    /**
     * Set once by the constructor; if null, onPostExecute returns and no callback runs.
     */
    private PayuCreateOrderLoader mPayuCreateOrderLoader;

    public PayuCreateOrderAsync(PayuCreateOrderLoader payuCreateOrderLoader) {
        super();
        mPayuCreateOrderLoader = payuCreateOrderLoader;
    }

    /**
     * params[0] is read outside the try, so calling with no Request throws rather than producing a
     * code-0 Response.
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
        if (mPayuCreateOrderLoader == null)
            return;
        // Example: 200 or 201 goes to createPayuOrderSuccessful; 500 or the synthetic 0 goes to
        // createPayuOrderFailed.
        if (isSuccessful(response.getResponseCode()))
            mPayuCreateOrderLoader.createPayuOrderSuccessful(response);
        else
            mPayuCreateOrderLoader.createPayuOrderFailed(response);
    }

    /**
     * Exactly three codes pass; any other, including 202, counts as failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface PayuCreateOrderLoader {
        void createOrderPayu(String paytype);

        void createPayuOrderSuccessful(Response response);

        void createPayuOrderFailed(Response response);
    }
}
