/*
 * Sends one cart line-item update in the background and gives the result to UpdateItemCartLoader
 * on the main thread. A 200 is the only code treated as success. An exception from the API client
 * is logged to both crash services and replaced by a Response with code 0, so it goes to the
 * failure callback.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Updates a cart line item (PUT); only a 200 is an update, a 204 (item gone) and the rest go to the failure.
 */
public class CartUpdateItemAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = CartUpdateItemAsync.class.getSimpleName();
    /**
     * Optional; if null, onPostExecute returns without calling anything.
     */
    private UpdateItemCartLoader mUpdateItemCartLoader;

    public CartUpdateItemAsync(UpdateItemCartLoader updateItemCartLoader) {
        super();
        mUpdateItemCartLoader = updateItemCartLoader;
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
            // The report text is the class name followed by the exception's string form.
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
        if (mUpdateItemCartLoader == null)
            return;
        // For example, 200 calls cartItemUpdatedSuccessfully, while 204, 400 and 0 call
        // cartItemUpdationFailed.
        if (response.getResponseCode() == 200)
            mUpdateItemCartLoader.cartItemUpdatedSuccessfully(response);
        else
            mUpdateItemCartLoader.cartItemUpdationFailed(response);
    }

    public interface UpdateItemCartLoader {
        /**
         * updateCartItem and updateCartItemPrice are not called by this task; only the two result
         * callbacks are.
         */
        void updateCartItem(int cartId, int quantity);

        void updateCartItemPrice(int cartId);

        void cartItemUpdatedSuccessfully(Response response);

        void cartItemUpdationFailed(Response response);
    }
}
