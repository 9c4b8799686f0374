/*
 * Fetches one feed page on a pool thread and reports the response on the main thread: exactly 200
 * goes to onFeedsDataLoaded, and every other code goes to onFeedsLoadFailed. Failures inside
 * execute are logged and become a code-0 response, so they also take the failure path.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one page of the design feed (feeds.FeedsData); 200 is loaded, anything else failed.
 */
public class GetFeedsAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetFeedsAsync.class.getSimpleName();
    private FeedsListener mFeedsListener;

    public GetFeedsAsync(FeedsListener feedsListener) {
        super();
        mFeedsListener = feedsListener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Unchecked exceptions are caught alongside I/O ones, so no exception from the request
        // escapes the background thread.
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
        // A null listener drops the result. A 304 or a 206, though not errors in HTTP, are treated
        // as failures here.
        if (mFeedsListener == null)
            return;
        if (response.getResponseCode() == 200)
            mFeedsListener.onFeedsDataLoaded(response);
        else
            mFeedsListener.onFeedsLoadFailed(response);
    }

    /**
     * getFeedsData and onCouldNotLoadData are not called by this task.
     */
    public interface FeedsListener {
        void getFeedsData();

        void onFeedsDataLoaded(Response response);

        void onFeedsLoadFailed(Response response);

        void onCouldNotLoadData();
    }
}
