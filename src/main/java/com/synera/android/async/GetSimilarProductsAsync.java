/*
 * Loads the similar products of one product with a single request and passes the outcome to a
 * SimilarProductsDataListeners. doInBackground runs params[0] through the inherited mApiClient,
 * converting a thrown exception into a code-0 Response after printing and reporting it.
 * onPostExecute forwards that Response to the loaded or the failed method by its code.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the products similar to one product (SimilarProducts); 200 is loaded, anything else (204 none) failed.
 */
public class GetSimilarProductsAsync extends CoreAsync<Request, Void, Response> {
    /**
     * Prefixes both crash report messages written in doInBackground.
     */
    private final String TAG = GetSimilarProductsAsync.class.getSimpleName();
    private SimilarProductsDataListeners mSimilarProductsDataListeners;
    private final Activity mActivity;

    public GetSimilarProductsAsync(Activity activity, SimilarProductsDataListeners similarProductsDataListeners) {
        super();
        mSimilarProductsDataListeners = similarProductsDataListeners;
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
            // Crashlytics gets a Throwable and Firebase Crash an Exception, both built fresh with
            // the same text, so neither carries the original stack.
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
        if (mSimilarProductsDataListeners == null)
            return;
        // An empty result, 204, is not 200 and so goes to onSimilarProductsLoadFailed together
        // with real errors and the code 0 case.
        if (response.getResponseCode() == 200)
            mSimilarProductsDataListeners.onSimilarProductsLoaded(response);
        else
            mSimilarProductsDataListeners.onSimilarProductsLoadFailed(response);
    }

    public interface SimilarProductsDataListeners {
        void loadSimilarProducts();

        void onSimilarProductsLoaded(Response response);

        void onSimilarProductsLoadFailed(Response response);
    }
}
