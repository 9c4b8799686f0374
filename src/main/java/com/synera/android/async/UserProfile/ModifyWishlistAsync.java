/*
 * Sends one wishlist add or remove request in the background and routes the Response to a
 * ModifyWishlistLoader by status code. Exceptions from execute are logged to Crashlytics and
 * Firebase and replaced by a Response built from the same Request with code 0. isSuccessful
 * accepts both the 200 and the 201 answers, so the success callback has to tell the two outcomes
 * apart from the Response itself.
 */
package com.synera.android.async.UserProfile;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Adds a design to the wishlist (POST, answered 200 with the new id) or removes it (DELETE, answered 201);
 * 200, 201 and 204 go to the success, any other code to the failure.
 */
public class ModifyWishlistAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = ModifyWishlistAsync.class.getSimpleName();
    /**
     * Set once by the constructor; a null listener makes onPostExecute return without any
     * callback.
     */
    private ModifyWishlistLoader mModifyWishlistLoader;
    private final Context mContext;

    public ModifyWishlistAsync(ModifyWishlistLoader modifyWishlistLoader, Context context) {
        super();
        mModifyWishlistLoader = modifyWishlistLoader;
        mContext = context;
    }

    /**
     * Requires at least one Request: params[0] is read before the try, so an empty call throws.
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
        if (mModifyWishlistLoader == null)
            return;
        // Example: a POST answered 200 and a DELETE answered 201 both reach
        // onModifyWishlistSuccess, while 409 or the synthetic 0 reaches onModifyWishlistFailed.
        if (isSuccessful(response.getResponseCode()))
            mModifyWishlistLoader.onModifyWishlistSuccess(response);
        else
            mModifyWishlistLoader.onModifyWishlistFailed(response);
    }

    /**
     * Only 200, 201 and 204 pass, so any other code, including 0, counts as failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface ModifyWishlistLoader {
        void modifyWishlist(boolean isChecked);

        void onModifyWishlistSuccess(Response response);

        void onModifyWishlistFailed(Response response);
    }
}
