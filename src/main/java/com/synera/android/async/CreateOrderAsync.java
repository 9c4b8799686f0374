/*
 * Sends the first request on a pool thread through the inherited ApiClient and turns any exception
 * into a logged response with code 0. Then, on the main thread, isSuccessful chooses between
 * createOrderSuccessful and createOrderFailed. The loader is fixed at construction and may be
 * null, in which case the result is dropped.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Creates an order (POST user/orders); 200, 201 and 204 go to createOrderSuccessful, any other code (0, 422, ...)
 * to createOrderFailed.
 */
public class CreateOrderAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = CreateOrderAsync.class.getSimpleName();
    private CreateOrderLoader mCreateOrderLoader;

    public CreateOrderAsync(CreateOrderLoader createOrderLoader) {
        super();
        mCreateOrderLoader = createOrderLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Catches Exception, so runtime errors from execute are reported too, each to the console,
        // Crashlytics and Firebase Crash, tagged with the class name.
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
        // This runs on the main thread after doInBackground, and not at all if the task was
        // cancelled; with no loader nothing is called back.
        if (mCreateOrderLoader == null)
            return;
        if (isSuccessful(response.getResponseCode()))
            mCreateOrderLoader.createOrderSuccessful(response);
        else
            mCreateOrderLoader.createOrderFailed(response);
    }

    /**
     * Exact match on three codes: 201 returns true, while 202, 304 or the code 0 from
     * doInBackground return false.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    /**
     * onPostExecute calls only the two result methods; createOrder, which takes a pay_type string,
     * is part of the contract but is not invoked by this task.
     */
    public interface CreateOrderLoader {
        void createOrder(String pay_type);

        void createOrderSuccessful(Response response);

        void createOrderFailed(Response response);
    }
}
