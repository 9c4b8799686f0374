/*
 * Fetches suggestions for one request on a pool thread and hands the response to the listener on
 * the main thread, picking onAddressLoaded only for an exact 200. Exceptions are logged and
 * reported as a response with code 0, so a lost connection and a server error both reach
 * onAddressLoadFailed.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Fetches place autocomplete suggestions (autosuggest.AddressSuggestion); 200 is loaded, anything else failed.
 */
public class GetAddressSuggestionAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetAddressSuggestionAsync.class.getSimpleName();
    private GoogleAddressLoaded mGoogleAddressLoaded;

    public GetAddressSuggestionAsync(GoogleAddressLoaded googleAddressLoaded) {
        super();
        mGoogleAddressLoaded = googleAddressLoaded;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // All exception types are caught, so no error thrown by the request escapes the background
        // thread.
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
        // If the listener is null the response is dropped. Otherwise a 204 or 304 counts as a
        // failure just like 0.
        if (mGoogleAddressLoaded == null)
            return;
        if (response.getResponseCode() == 200)
            mGoogleAddressLoaded.onAddressLoaded(response);
        else
            mGoogleAddressLoaded.onAddressLoadFailed(response);
    }

    public interface GoogleAddressLoaded {
        void onAddressLoaded(Response response);

        void onAddressLoadFailed(Response response);
    }
}
