/*
 * Requests a page of weekly hot selling designs and returns the outcome to a
 * WeeklyHotSellingLoader. The request goes through the inherited mApiClient. On an exception the
 * task prints it, files it with Crashlytics and Firebase Crash under its class name, and
 * substitutes a Response with code 0. onPostExecute hands the Response to onProductsLoadSuccess
 * only for code 200.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one page of the weekly hot selling designs (weeklyHotSelling.WeeklyHotSelling); 200 is loaded, anything
 * else failed.
 */
public class GetWeeklyHotSellingAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetWeeklyHotSellingAsync.class.getSimpleName();
    /**
     * Kept for the task's lifetime; a null loader turns onPostExecute into a no-op.
     */
    private WeeklyHotSellingLoader mWeeklyHotSellingLoader;

    public GetWeeklyHotSellingAsync(WeeklyHotSellingLoader weeklyHotSellingLoader) {
        super();
        mWeeklyHotSellingLoader = weeklyHotSellingLoader;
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
        if (mWeeklyHotSellingLoader == null)
            return;
        // Any non-200 code, including the 0 of a failed send, goes to onProductsLoadFailed with
        // the full Response.
        if (response.getResponseCode() == 200)
            mWeeklyHotSellingLoader.onProductsLoadSuccess(response);
        else
            mWeeklyHotSellingLoader.onProductsLoadFailed(response);
    }

    public interface WeeklyHotSellingLoader {
        void loadProducts();

        void onProductsLoadSuccess(Response response);

        void onProductsLoadFailed(Response response);
    }
}
