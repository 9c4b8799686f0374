/*
 * Sends one product-detail request on the background path and gives the Response to a
 * ProductLoader through one of two callbacks. Any exception from execute is logged to Crashlytics
 * and Firebase and swapped for a code-0 Response. The listener therefore always receives a
 * Response object, and a failed send looks to it like any other non-200 answer.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one product (designs/{id}, productDetail.ProductDetail); 200 is loaded, anything else failed.
 */
public class ProductDetailAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = ProductDetailAsync.class.getSimpleName();
    /**
     * When null, onPostExecute returns early and the product result is discarded.
     */
    private ProductLoader mProductLoader;

    public ProductDetailAsync(ProductLoader productLoader) {
        super();
        mProductLoader = productLoader;
    }

    /**
     * At least one Request is required, because an empty params array throws on params[0] before
     * the try starts.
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
        if (mProductLoader == null)
            return;
        // Only exactly 200 is a loaded product; 201, 204 and the synthetic 0 all go to
        // onProductLoadFailed.
        if (response.getResponseCode() == 200)
            mProductLoader.onProductLoaded(response);
        else
            mProductLoader.onProductLoadFailed(response);
    }

    /**
     * Of these six methods, this class calls only onProductLoaded and onProductLoadFailed, exactly
     * one per result when a listener is set.
     */
    public interface ProductLoader {
        void onProductPreLoad();

        void loadProduct();

        void onProductLoaded(Response response);

        void onProductLoadFailed(Response response);

        void couldNotLoadProduct();

        void onProductPostLoad();
    }
}
