/*
 * Fetches one page of offers on a pool thread and reports the response on the main thread: exactly
 * 200 goes to onOffersLoaded, and anything else goes to onOffersLoadFailed. A request that throws
 * is logged and becomes a code-0 response, so it takes the failure path too.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one page of designer offers (offers.DesignerOffers); 200 is loaded, anything else failed.
 */
public class GetOffersAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetOffersAsync.class.getSimpleName();
    private OffersLoader mOffersLoader;

    public GetOffersAsync(OffersLoader offersLoader) {
        super();
        mOffersLoader = offersLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Every exception type is caught, so nothing thrown by the request escapes the background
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
        // With a null loader the response is discarded. Example: 200 calls onOffersLoaded, while
        // 404 or 0 calls onOffersLoadFailed.
        if (mOffersLoader == null)
            return;
        if (response.getResponseCode() == 200)
            mOffersLoader.onOffersLoaded(response);
        else
            mOffersLoader.onOffersLoadFailed(response);
    }

    /**
     * loadOffers is not invoked by this task.
     */
    public interface OffersLoader {
        void loadOffers();

        void onOffersLoaded(Response response);

        void onOffersLoadFailed(Response response);
    }
}
