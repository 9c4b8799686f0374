/*
 * Sends one unfollow-designer request in the background and passes whatever Response results to an
 * UnfollowDesignerLoader. Exceptions from execute are logged to Crashlytics and Firebase and
 * replaced by a code-0 Response, the one value onPostExecute treats as failure.
 */
package com.synera.android.async;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Unfollows a designer (DELETE user/unfollow_designer). Every answer goes to the success callback, which checks
 * for 200 itself; the failure callback gets the case of no answer (code 0).
 */
public class UnfollowDesignerAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = UnfollowDesignerAsync.class.getSimpleName();
    /**
     * Assigned once by the constructor; a null listener makes onPostExecute return with no
     * callback.
     */
    private UnfollowDesignerLoader mUnfollowDesignerLoader;

    public UnfollowDesignerAsync(UnfollowDesignerLoader unfollowDesignerLoader) {
        super();
        mUnfollowDesignerLoader = unfollowDesignerLoader;
    }

    /**
     * An empty params array throws on params[0], outside the try, instead of producing a code-0
     * Response.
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
        if (mUnfollowDesignerLoader == null)
            return;
        // Any nonzero code counts as success here. Example: 200 and 500 both reach
        // onUnfollowDesignerSuccess; only the 0 set in the catch reaches
        // onUnfollowDesignerFailure. A listener that needs the real outcome must read the code
        // from the Response itself.
        if (response.getResponseCode() != 0)
            mUnfollowDesignerLoader.onUnfollowDesignerSuccess(response);
        else
            mUnfollowDesignerLoader.onUnfollowDesignerFailure(response);
    }

    public interface UnfollowDesignerLoader {
        void unfollowDesigner();

        void onUnfollowDesignerSuccess(Response response);

        void onUnfollowDesignerFailure(Response response);
    }
}
