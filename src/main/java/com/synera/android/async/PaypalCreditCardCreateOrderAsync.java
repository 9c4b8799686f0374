/*
 * Sends one PayPal card order request on the background path and routes the Response to a
 * PaypalCC_CreateOrderLoader by status. If execute throws, the error goes to both Crashlytics and
 * Firebase and a Response built from the same Request with code 0 takes its place. isSuccessful
 * rejects that 0, so a request that never got an answer reaches createPaypalCC_OrderFailed.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Creates an order to be paid by card through PayPal (body parsed as PayPal.CreditCardCreateOrder by the caller);
 * 200, 201 and 204 are success, any other code failure.
 */
public class PaypalCreditCardCreateOrderAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = PaypalCreditCardCreateOrderAsync.class.getSimpleName();
    /**
     * May be null; then onPostExecute returns before any callback and the order result is lost.
     */
    private PaypalCC_CreateOrderLoader mPaypalCC_CreateOrderLoader;

    public PaypalCreditCardCreateOrderAsync(PaypalCC_CreateOrderLoader paypalCC_CreateOrderLoader) {
        super();
        mPaypalCC_CreateOrderLoader = paypalCC_CreateOrderLoader;
    }

    /**
     * An empty params array throws on params[0], outside the try, so it is not turned into a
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
        if (mPaypalCC_CreateOrderLoader == null)
            return;
        // Example: 201 passes isSuccessful and goes to createPaypalCC_OrderSuccessful, while 202
        // or 0 goes to createPaypalCC_OrderFailed.
        if (isSuccessful(response.getResponseCode()))
            mPaypalCC_CreateOrderLoader.createPaypalCC_OrderSuccessful(response);
        else
            mPaypalCC_CreateOrderLoader.createPaypalCC_OrderFailed(response);
    }

    /**
     * Accepts exactly three codes, so other 2xx answers such as 202 count as failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    /**
     * Each time onPostExecute runs with a listener set, exactly one of the two Response callbacks
     * is called.
     */
    public interface PaypalCC_CreateOrderLoader {
        void createOrderPaypalCC(String paytype);

        void createPaypalCC_OrderSuccessful(Response response);

        void createPaypalCC_OrderFailed(Response response);
    }
}
