/*
 * Sends one ratings or reviews request and reports the result to a RatingsListLoader. The request
 * is run by the inherited mApiClient. An exception there is printed, sent to Crashlytics and
 * Firebase Crash with the class name as prefix, and replaced by a Response on the same request
 * with code 0. onPostExecute passes the Response to the loader, choosing the method by its code.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads a product's rating summary (ratings.RatingsList) or a page of its reviews (ratings.ReviewsDetails); 200
 * is loaded, anything else failed.
 */
public class GetRatingsListAsync extends CoreAsync<Request, Void, Response> {
    /**
     * Message prefix for crash reports, for example "GetRatingsListAsync getting response issue"
     * followed by the exception text on a new line.
     */
    private final String TAG = GetRatingsListAsync.class.getSimpleName();
    private RatingsListLoader mRatingsListLoader;
    private final Activity mActivity;

    public GetRatingsListAsync(RatingsListLoader ratingsListLoader, Activity activity) {
        super();
        mRatingsListLoader = ratingsListLoader;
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
        if (mRatingsListLoader == null)
            return;
        // Only 200 is success; a 0 from a failed send and any HTTP error alike go to
        // onRatingsListLoadFailed with the Response, whose code the loader can inspect.
        if (response.getResponseCode() == 200)
            mRatingsListLoader.onRatingsListLoaded(response);
        else
            mRatingsListLoader.onRatingsListLoadFailed(response);
    }

    /**
     * The task calls only onRatingsListLoaded and onRatingsListLoadFailed; the other methods are
     * not called from this class.
     */
    public interface RatingsListLoader {
        void onRatingsListPreLoad();

        void loadRatingsList();

        void onRatingsListPostLoad();

        void onRatingsListLoaded(Response response);

        void couldNotLoadRatingsList();

        void onRatingsListLoadFailed(Response response);
    }
}
