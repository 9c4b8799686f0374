/*
 * Sends one wishlist privacy update request on the background path and reports the Response to a
 * ToggleWishlistPrivacyLoader, with success or failure chosen by isSuccessful. If execute throws,
 * the error is logged to Crashlytics and Firebase and a Response built from the same Request with
 * code 0 is returned instead. That 0 fails isSuccessful, so the listener sees
 * toggleWishlistPrivacyFailure for a request that never got an answer.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Switches the wishlist between public and private (PUT user/update_privacy_setting); 200, 201 and 204 are
 * success, any other code failure.
 */
public class ToggleWishlistPrivacyAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = ToggleWishlistPrivacyAsync.class.getSimpleName();
    /**
     * May be null, in which case the Response is dropped without any callback.
     */
    private ToggleWishlistPrivacyLoader mToggleWishlistPrivacyLoader;

    public ToggleWishlistPrivacyAsync(ToggleWishlistPrivacyLoader toggleWishlistPrivacyLoader) {
        super();
        mToggleWishlistPrivacyLoader = toggleWishlistPrivacyLoader;
    }

    /**
     * The params array must not be empty, because params[0] is read before the try and an empty
     * call throws.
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
        if (mToggleWishlistPrivacyLoader == null)
            return;
        // Example: a PUT answered 204 goes to toggleWishlistPrivacySuccess; a 403 or the synthetic
        // 0 goes to toggleWishlistPrivacyFailure.
        if (isSuccessful(response.getResponseCode()))
            mToggleWishlistPrivacyLoader.toggleWishlistPrivacySuccess(response);
        else
            mToggleWishlistPrivacyLoader.toggleWishlistPrivacyFailure(response);
    }

    /**
     * Only 200, 201 and 204 pass, so any other code counts as failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    public interface ToggleWishlistPrivacyLoader {
        void toggleWishlistPrivacy();

        void toggleWishlistPrivacySuccess(Response response);

        void toggleWishlistPrivacyFailure(Response response);
    }
}
