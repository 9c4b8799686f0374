/*
 * Sends one API request in the background through CoreAsync's mApiClient and hands the result to
 * AddAccountLoader on the main thread. When execute throws, the error goes to Crashlytics and
 * Firebase Crash and is replaced by a Response with code 0, so a request that was never sent still
 * reaches the failure callback.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Saves the bank account form (POST); 200, 201 and 204 count as saved, any other code, 0 included, as failed.
 */
public class AddAccountAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = AddAccountAsync.class.getSimpleName();
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    private AddAccountLoader mAddAccountLoader;

    public AddAccountAsync(AddAccountLoader addAccountLoader) {
        super();
        mAddAccountLoader = addAccountLoader;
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
            // Both crash reporters get the same message: the class name followed by the exception
            // text.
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
        if (mAddAccountLoader == null)
            return;
        // For example, a 400 or a 500 goes to onAddAccountFailed just like code 0.
        if (isSuccessful(response.getResponseCode()))
            mAddAccountLoader.onAddAccountSuccess(response);
        else
            mAddAccountLoader.onAddAccountFailed(response);
    }

    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface AddAccountLoader {
        /**
         * Not called here; this task calls only the two result callbacks.
         */
        void addAccount();

        void onAddAccountSuccess(Response response);

        void onAddAccountFailed(Response response);
    }
}
