/*
 * Sends one request to move a cart item to the wishlist and hands the outcome to a
 * MoveToWishListLoader. doInBackground prints a failing send, reports it to Crashlytics and
 * Firebase Crash, and returns a Response coded 0 in its place. onPostExecute splits only on
 * whether that code is 0.
 */
package com.synera.android.async;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Moves a cart line item to the wishlist. Every answer goes to moveToWishListSuccess, which checks for 200
 * itself; moveToWishListFailure gets the case of no answer (code 0).
 */
public class MoveToWishListAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = MoveToWishListAsync.class.getSimpleName();
    private MoveToWishListLoader mMoveToWishListLoader;
    private final Activity mActivity;

    public MoveToWishListAsync(MoveToWishListLoader moveToWishListLoader, Activity activity) {
        super();
        mMoveToWishListLoader = moveToWishListLoader;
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
        // With no loader set, the result is ignored.
        if (mMoveToWishListLoader == null)
            return;
        // Example: a 404 or 500 is not 0 and so goes to moveToWishListSuccess; only the code 0 set
        // in the catch block reaches moveToWishListFailure.
        if (response.getResponseCode() != 0)
            mMoveToWishListLoader.moveToWishListSuccess(response);
        else
            mMoveToWishListLoader.moveToWishListFailure(response);
    }

    /**
     * moveToWishList is not called by this task; the two result methods are called from
     * onPostExecute.
     */
    public interface MoveToWishListLoader {
        void moveToWishList();

        void moveToWishListSuccess(Response response);

        void moveToWishListFailure(Response response);
    }
}
