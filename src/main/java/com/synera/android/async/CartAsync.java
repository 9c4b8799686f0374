/*
 * Fetches cart data with one request in the background and routes it on the main thread by code:
 * only 200 is treated as loaded. An exception during the call is reported to Crashlytics and
 * Firebase Crash and becomes a Response with code 0, which then takes the empty-cart path.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the cart (or one line item); a 200 goes to onCartLoaded, any other code (204 empty, 0 no network) to
 * onEmptyCart.
 */
public class CartAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = CartAsync.class.getSimpleName();
    /**
     * Optional; a null loader means the response is discarded.
     */
    private CartLoader mCartLoader;

    public CartAsync(CartLoader cartLoader) {
        super();
        mCartLoader = cartLoader;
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
        if (mCartLoader == null)
            return;
        // For example, 200 calls onCartLoaded, while 204, 500 and 0 all call onEmptyCart.
        if (response.getResponseCode() == 200)
            mCartLoader.onCartLoaded(response);
        else
            mCartLoader.onEmptyCart(response);
    }

    public interface CartLoader {
        /**
         * Not called by this task; only the two result callbacks are invoked.
         */
        void loadCart();

        void onEmptyCart(Response response);

        void onCartLoaded(Response response);
    }
}
