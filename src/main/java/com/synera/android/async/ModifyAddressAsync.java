/*
 * Sends one address update request and reports success or failure to a ModifyAddress listener. If
 * mApiClient.execute throws, the exception is printed, sent to Crashlytics and Firebase Crash, and
 * swapped for a Response on the same request with code 0. onPostExecute classifies the returned
 * code with isSuccessful and calls the matching method.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Saves an edited address (PUT user/addresses/{id}); 200, 201 and 204 are success, any other code failure.
 */
public class ModifyAddressAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = ModifyAddressAsync.class.getSimpleName();
    private ModifyAddress mModifyAddress;
    private final Activity mActivity;

    public ModifyAddressAsync(ModifyAddress modifyAddress, Activity activity) {
        super();
        mModifyAddress = modifyAddress;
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
        // A null listener ends the task silently, with no callback at all.
        if (mModifyAddress == null)
            return;
        // For example, a 204 with no body counts as success, while a 0 from the catch block or a
        // 422 goes to onModifyAddressFailed.
        if (isSuccessful(response.getResponseCode()))
            mModifyAddress.onModifyAddressSuccess(response);
        else
            mModifyAddress.onModifyAddressFailed(response);
    }

    /**
     * Accepts exactly 200, 201 and 204; other 2xx codes such as 202 are treated as failures.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface ModifyAddress {
        void modifyAddress();

        void onModifyAddressFailed(Response response);

        void onModifyAddressSuccess(Response response);
    }
}
