/*
 * Sends one profile request through the inherited mApiClient and gives the Response to a
 * UserProfileListener, choosing the callback by status code. Any exception from execute is
 * reported to Crashlytics and Firebase and replaced by a Response built from the same Request with
 * code 0. The listener therefore always gets a Response, and a failed send arrives as
 * onUserProfileFailed like any other non-200 answer.
 */
package com.synera.android.async.UserProfile;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the user's profile (name, image, follower counts); 200 is loaded, anything else failed.
 */
public class GetUserProfile extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetUserProfile.class.getSimpleName();
    /**
     * Assigned only in the constructor; when null, the Response is discarded in onPostExecute.
     */
    private UserProfileListener mUserProfileListener;

    public GetUserProfile(UserProfileListener userProfileListener) {
        super();
        mUserProfileListener = userProfileListener;
    }

    /**
     * An empty params array throws on params[0], which sits outside the try, so at least one
     * Request is required.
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
        if (mUserProfileListener == null)
            return;
        // Only exactly 200 is success, so 201, 204 and the synthetic 0 all go to
        // onUserProfileFailed.
        if (response.getResponseCode() == 200)
            mUserProfileListener.onUserProfileSuccess(response);
        else
            mUserProfileListener.onUserProfileFailed(response);
    }

    public interface UserProfileListener {
        void onUserProfileSuccess(Response response);

        void onUserProfileFailed(Response response);
    }
}
