/*
 * Fetches one page of another user's wishlist and reports to a UsersWishListLoader. An exception
 * thrown during mApiClient.execute is printed, reported to Crashlytics and Firebase Crash, and
 * replaced by a code-0 Response on the same request. onPostExecute then calls the success method
 * for 200 and the failure method for every other code.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads one page of another user's wishlist (Wishlist.WishlistResults); 200 is loaded, anything else (204 empty,
 * 422 private) failed.
 */
public class GetUsersWishListAsyc extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetUsersWishListAsyc.class.getSimpleName();
    private UsersWishListLoader mUsersWishListLoader;

    public GetUsersWishListAsyc(UsersWishListLoader usersWishListLoader) {
        super();
        mUsersWishListLoader = usersWishListLoader;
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
        // A null loader ends the task without a callback.
        if (mUsersWishListLoader == null)
            return;
        // Worked case: a private list answered with 422 is not 200, so onWishListLoadFailed gets
        // the Response and must read its code; a 204 for an empty list arrives there too.
        if (response.getResponseCode() == 200)
            mUsersWishListLoader.onWishListLoadSuccess(response);
        else
            mUsersWishListLoader.onWishListLoadFailed(response);
    }

    /**
     * couldNotLoadData is never called by this task.
     */
    public interface UsersWishListLoader {
        void onWishListLoadSuccess(Response response);

        void onWishListLoadFailed(Response response);

        void couldNotLoadData();
    }
}
