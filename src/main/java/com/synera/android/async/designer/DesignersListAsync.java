/*
 * Fetches the list of designers by running one Request through the inherited mApiClient in
 * doInBackground and reporting the outcome to the listener in onPostExecute. Unlike the other
 * designer tasks, it catches every Exception, reports it to Crashlytics and Firebase, and yields
 * null. It also accepts only code 200 as success. Both failure kinds go to
 * DesignersListLoadFailed.
 */
package com.synera.android.async.designer;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

public class DesignersListAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = DesignersListAsync.class.getSimpleName();

    private DesignersListLoader mDesignersListLoader;

    public DesignersListAsync(DesignersListLoader callback) {
        mDesignersListLoader = callback;
    }


    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is executed; extra arguments are ignored.
        Request request = params[0];
        Response response = null;

        try {
            response = mApiClient.execute(request);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+" Problem getting Response\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG+" Problem getting Response\n"+e.toString()));
        }
        return response;
    }


    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Success needs both a response and code 200. For example, a 404 reaches
        // DesignersListLoadFailed with its Response attached, while a thrown exception reaches it
        // as null.
        if (response != null && response.getResponseCode() == 200 && mDesignersListLoader != null) {
            mDesignersListLoader.DesignersListLoaded(response);
        }

        // A null response means the request itself failed
        if ((response == null || response.getResponseCode() != 200) && mDesignersListLoader != null) {
            mDesignersListLoader.DesignersListLoadFailed(response);
        }


    }


    public interface DesignersListLoader {

        public void loadDesignersList();

        public void DesignersListLoaded(Response response);

        public void DesignersListLoadFailed(Response response);
    }

}
