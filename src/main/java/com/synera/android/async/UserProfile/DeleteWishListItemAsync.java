/*
 * Sends one wishlist-entry delete request in the background and hands the Response to a
 * DeleteWishListItemLoader through one of two callbacks chosen by isSuccessful. If execute throws,
 * the exception is logged to Crashlytics and Firebase and a Response built from the same Request
 * with code 0 is returned. That 0 fails isSuccessful, so a request that could not be sent is
 * reported through onDeleteWishListItemFailure and never as an exception.
 */
package com.synera.android.async.UserProfile;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Deletes one wishlist entry (DELETE user/wishlists/{id}); 200, 201 and 204 go to the success, which checks for
 * 200 itself, any other code to the failure.
 */
public class DeleteWishListItemAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = DeleteWishListItemAsync.class.getSimpleName();
    /**
     * May be null; then onPostExecute returns before either callback runs.
     */
    private DeleteWishListItemLoader mDeleteWishListItemLoader;
    private final Activity mActivity;

    public DeleteWishListItemAsync(DeleteWishListItemLoader deleteWishListItemLoader, Activity activity) {
        super();
        mDeleteWishListItemLoader = deleteWishListItemLoader;
        mActivity = activity;
    }

    /**
     * Callers must supply at least one Request, because params[0] is read before the try and an
     * empty call throws.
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
        if (mDeleteWishListItemLoader == null)
            return;
        // Example: 201 passes isSuccessful and goes to onDeleteWishListItemSuccess, while 500 or
        // the synthetic 0 goes to onDeleteWishListItemFailure.
        if (isSuccessful(response.getResponseCode()))
            mDeleteWishListItemLoader.onDeleteWishListItemSuccess(response);
        else
            mDeleteWishListItemLoader.onDeleteWishListItemFailure(response);
    }

    /**
     * Exactly 200, 201 and 204 pass; every other code, including 0, is failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    /**
     * Each time onPostExecute runs with a listener set, exactly one of the two Response callbacks
     * is called.
     */
    public interface DeleteWishListItemLoader {
        void deleteWishListItem();

        void onDeleteWishListItemSuccess(Response response);

        void onDeleteWishListItemFailure(Response response);
    }
}
