/*
 * Loads a designer's profile by running one Request through the inherited mApiClient in
 * doInBackground, then reports the outcome in onPostExecute to the ProfileLoader given to the
 * constructor. An IOException is printed and reported to both Crashlytics and Firebase, and the
 * task then yields null. A null response is treated as failure and any other response as loaded. A
 * null loader turns the callback step into a no-op.
 */
package com.synera.android.async.designer;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.io.IOException;

public class DesignerProfileAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = DesignerProfileAsync.class.getSimpleName();
    private ProfileLoader mProfileLoader;

    public DesignerProfileAsync(ProfileLoader profileLoader) {
        super();
        mProfileLoader = profileLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is executed; additional arguments are ignored.
        Request request = params[0];
        Response response = null;
        try {
            // Only IOException is handled, so other exceptions from execute are not converted into
            // a null result.
            response = mApiClient.execute(request);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " getting response issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " getting response issue\n" + e.toString()));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // The response code is not inspected, so an error status still counts as loaded here.
        if (response != null && mProfileLoader != null) {
            mProfileLoader.onDesignerProfileLoaded(response);

        } else if (response == null && mProfileLoader != null) {
            mProfileLoader.onDesignerLoadFail(response);
        }
    }

    /**
     * This task invokes only onDesignerProfileLoaded and onDesignerLoadFail.
     */
    public interface ProfileLoader {
        public void onDesignerProfilePreload();
        public void loadDesignerProfile();

        public void onDesignerProfileLoaded(Response response);

        public void onDesignerLoadSuccess(Response response);

        public void onDesignerLoadFail(Response response);
    }

}
