/*
 * Fetches the product detail tabs with one network request and reports the outcome to a
 * ProductDetailsTabLoader. doInBackground sends params[0] through the inherited mApiClient. If
 * that call throws, the error is logged to two crash reporters and replaced by a Response carrying
 * code 0, so a failed send still yields a Response. onPostExecute then picks one of the loader's
 * two result methods by the code alone.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the product policy tabs (design_policies, productDetail.TabDetails); 200 is loaded, anything else failed.
 */
public class GetProductDetailTabAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetProductDetailTabAsync.class.getSimpleName();
    private ProductDetailsTabLoader mProductDetailsTabLoader;

    public GetProductDetailTabAsync(ProductDetailsTabLoader productDetailsTabLoader) {
        super();
        mProductDetailsTabLoader = productDetailsTabLoader;
    }

    /**
     * At least one Request must be passed; with an empty params, reading params[0] throws
     * ArrayIndexOutOfBoundsException before the try is reached.
     */
    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        try {
            response = mApiClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Both reporters get only the text of e, so its stack trace is seen only where
            // printStackTrace above prints it.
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
        if (mProductDetailsTabLoader == null)
            return;
        // Only an exact 200 counts as loaded: a 201, a 204 and the 0 of a failed send all reach
        // onTabDetailsLoadingFailed.
        if (response.getResponseCode() == 200)
            mProductDetailsTabLoader.onTabDetailsLoaded(response);
        else
            mProductDetailsTabLoader.onTabDetailsLoadingFailed(response);
    }

    public interface ProductDetailsTabLoader {
        void loadTabDetails();

        void onTabDetailsLoaded(Response response);

        void onTabDetailsLoadingFailed(Response response);
    }
}
