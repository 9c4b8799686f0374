/*
 * Loads the user's notification settings with one request and returns the result to a
 * NotificationSettingsLoader. The inherited mApiClient sends params[0]. An exception there is
 * printed, reported to Crashlytics and Firebase Crash under this class's name, and replaced by a
 * code-0 Response, so onPostExecute can route every outcome through the loader by its code.
 */
package com.synera.android.async.NotificationSettings;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the user's notification settings (Settings.NotificationSettings); 200 is loaded, anything else failed.
 */
public class NotificationSettingsAsync extends CoreAsync<Request, Void, Response> {
    /**
     * Crash report prefix taken from the class name.
     */
    private final String TAG = NotificationSettingsAsync.class.getSimpleName();
    private NotificationSettingsLoader mNotificationSettingsLoader;

    public NotificationSettingsAsync(NotificationSettingsLoader notificationSettingsLoader) {
        super();
        mNotificationSettingsLoader = notificationSettingsLoader;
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
        // A null loader drops the Response.
        if (mNotificationSettingsLoader == null)
            return;
        // Only 200 reaches onNotificationSettingsLoaded; 204, 401 or the 0 of a failed send all go
        // to onNotificationSettingsLoadingFailed.
        if (response.getResponseCode() == 200)
            mNotificationSettingsLoader.onNotificationSettingsLoaded(response);
        else
            mNotificationSettingsLoader.onNotificationSettingsLoadingFailed(response);
    }

    /**
     * loadNotificationSettings is not called here; the task calls only the two result methods.
     */
    public interface NotificationSettingsLoader {
        void loadNotificationSettings();

        void onNotificationSettingsLoaded(Response response);

        void onNotificationSettingsLoadingFailed(Response response);
    }
}
