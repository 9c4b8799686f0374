/*
 * Fetches the user's saved addresses with one request and reports to an AddressLoader.
 * doInBackground sends params[0] through the inherited mApiClient. If that throws, it prints the
 * exception and reports it to Crashlytics and Firebase Crash before returning a code-0 Response.
 * onPostExecute then splits the outcome with isSuccessful.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the user's addresses (address.ListOfAddress); 200 and 204 (no address yet) go to loadAddressSuccess,
 * which tells them apart, any other code to loadAddressFailed.
 */
public class ListAddressAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = ListAddressAsync.class.getSimpleName();
    private AddressLoader mAddressLoader;
    private final Activity mActivity;

    public ListAddressAsync(AddressLoader addressLoader, Activity activity) {
        super();
        mAddressLoader = addressLoader;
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
        // With no loader set, the Response is dropped.
        if (mAddressLoader == null)
            return;
        // For example, 204 passes isSuccessful, so loadAddressSuccess may get a Response with no
        // addresses; 0, 401 or 500 go to loadAddressFailed.
        if (isSuccessful(response.getResponseCode()))
            mAddressLoader.loadAddressSuccess(response);
        else
            mAddressLoader.loadAddressFailed(response);
    }

    /**
     * True for 200, 201 and 204 only; every other code, including 0 and other 2xx codes such as
     * 202, counts as failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    /**
     * This task calls only loadAddressSuccess and loadAddressFailed.
     */
    public interface AddressLoader {
        void loadAddressList();

        void loadAddressFailed(Response response);

        void loadAddressSuccess(Response response);
    }
}
