/*
 * Sends one delete request for a cart line item in the background and reports the outcome on the
 * main thread. Only code 200 counts as deleted. A thrown exception is logged to both crash
 * services and becomes a Response with code 0, so it takes the failure path too.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Deletes a cart line item; only a 200 is a deletion, a 204 (item does not exist) and the rest go to the failure.
 */
public class CartDeleteItemAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = CartDeleteItemAsync.class.getSimpleName();
    /**
     * When null, the finished response is not passed anywhere.
     */
    private DeleteItemCartLoader mDeleteItemCartLoader;

    public CartDeleteItemAsync(DeleteItemCartLoader deleteItemCartLoader) {
        super();
        mDeleteItemCartLoader = deleteItemCartLoader;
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
            // The same message, class name plus exception text, goes to both reporters.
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
        if (mDeleteItemCartLoader == null)
            return;
        // For example, 200 calls cartItemDeletedSuccessfully, while 204, 404 and 0 all call
        // cartItemDeletionFailed.
        if (response.getResponseCode() == 200)
            mDeleteItemCartLoader.cartItemDeletedSuccessfully(response);
        else
            mDeleteItemCartLoader.cartItemDeletionFailed(response);
    }

    public interface DeleteItemCartLoader {
        /**
         * Not called by this task; it uses only the two result callbacks.
         */
        void removeItemFromCart(int id);

        void cartItemDeletedSuccessfully(Response response);

        void cartItemDeletionFailed(Response response);
    }
}
