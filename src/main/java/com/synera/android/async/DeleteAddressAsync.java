/*
 * Runs the first request off the main thread and converts any exception into a code-0 response
 * after logging it. It then routes the result by an exact 200 check to onDeleteAddressSuccess or
 * onDeleteAddressFailed. A null loader silently drops the result.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Deletes an address; only a 200 is a deletion, a 204 and any other code go to the failure.
 */
public class DeleteAddressAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = DeleteAddressAsync.class.getSimpleName();
    private AddressLoader mAddressLoader;

    public DeleteAddressAsync(AddressLoader addressLoader) {
        super();
        mAddressLoader = addressLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Runtime exceptions are caught as well as I/O ones, so this path always hands the
        // main-thread callback a non-null response.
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
        if (mAddressLoader == null)
            return;
        // Unlike CreateOrderAsync, no other 2xx code counts: a 201 also lands in
        // onDeleteAddressFailed, as does the code 0 set above.
        if (response.getResponseCode() == 200)
            mAddressLoader.onDeleteAddressSuccess(response);
        else
            mAddressLoader.onDeleteAddressFailed(response);
    }

    /**
     * deletedAddress, which takes a list position, is never called by this task; only the two
     * response callbacks are.
     */
    public interface AddressLoader {
        void deletedAddress(int position);

        void onDeleteAddressFailed(Response response);

        void onDeleteAddressSuccess(Response response);
    }
}
