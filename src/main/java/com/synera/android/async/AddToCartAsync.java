/*
 * Sends one add-to-cart request in the background and splits the result on the main thread only by
 * whether a code arrived. Exceptions thrown by mApiClient.execute are logged to both crash
 * services and replaced by a Response with code 0, which is the only case routed to
 * addedToCartFailed.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Adds a line item to the cart (user/cart/line_item). Every answer of the server goes to addedToCartSuccessful,
 * which reads the code and the errors itself; addedToCartFailed gets only the case of no answer (code 0).
 */
public class AddToCartAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = AddToCartAsync.class.getSimpleName();
    /**
     * May be null; the response is then dropped after the task finishes.
     */
    private AddedToCartLoader mAddedToCartLoader;
    private final Activity mActivity;

    public AddToCartAsync(AddedToCartLoader addedToCartLoader, Activity activity) {
        super();
        mAddedToCartLoader = addedToCartLoader;
        mActivity = activity;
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
            // Both reports carry the class name and the exception's string form.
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
        if (mAddedToCartLoader == null)
            return;
        // Any nonzero code counts here, so a 422 or a 500 goes to addedToCartSuccessful and must
        // be checked there.
        if (response.getResponseCode() != 0)
            mAddedToCartLoader.addedToCartSuccessful(response);
        else
            mAddedToCartLoader.addedToCartFailed(response);
    }

    public interface AddedToCartLoader {
        /**
         * Not called by this task; it invokes only the two result callbacks.
         */
        void startAddingToCart();

        void addedToCartSuccessful(Response response);

        void addedToCartFailed(Response response);
    }
}
