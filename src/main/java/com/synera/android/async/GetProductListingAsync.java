/*
 * Sends one product listing request and passes the outcome to a ProductListingLoader.
 * doInBackground turns any exception from the inherited mApiClient into a Response with code 0,
 * after printing it and reporting it to Crashlytics and Firebase Crash, so a failed call still
 * yields a Response. onPostExecute then chooses a callback from the code; parsing the page is left
 * to the loader.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one page of a product listing (search, wishlists or recent designs, parsed by the caller); 200 is loaded,
 * anything else (204 no more items, 401, 0 no network) failed.
 */
public class GetProductListingAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetProductListingAsync.class.getSimpleName();
    private ProductListingLoader mProductListingLoader;

    public GetProductListingAsync(ProductListingLoader productListingLoader) {
        super();
        mProductListingLoader = productListingLoader;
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
        // With a null loader the result is dropped without any callback.
        if (mProductListingLoader == null)
            return;
        // A 204 lands in onProductListingLoadFailed just like a 401 or a 0, so the loader has to
        // read the code to tell the end of the list from an error.
        if (response.getResponseCode() == 200)
            mProductListingLoader.onProductListingLoaded(response);
        else
            mProductListingLoader.onProductListingLoadFailed(response);
    }

    /**
     * Of these methods, this task itself calls only onProductListingLoaded and
     * onProductListingLoadFailed.
     */
    public interface ProductListingLoader {
        void loadProductListing();

        void onProductListingLoaded(Response response);

        void onProductListingLoadFailed(Response response);

        void couldNotLoadProductListing();

        void onProductListingPostLoad();
    }
}
