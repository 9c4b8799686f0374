/*
 * Sends the user's changed notification settings in one request and reports the outcome to a
 * SaveNotificationSettingsLoader. doInBackground runs params[0] through the inherited mApiClient.
 * If that throws, it prints and reports the exception, then converts it into a Response on the
 * same request with code 0. onPostExecute asks isSuccessful about the code and calls the save
 * success or the save failure method.
 */
package com.synera.android.async.NotificationSettings;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Saves the user's notification settings (PUT user/update_notification_settings); 200, 201 and 204 are success,
 * any other code failure.
 */
public class SaveNotificationSettingsAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = SaveNotificationSettingsAsync.class.getSimpleName();
    private SaveNotificationSettingsLoader mSaveNotificationSettingsLoader;

    public SaveNotificationSettingsAsync(SaveNotificationSettingsLoader saveNotificationSettingsLoader) {
        super();
        mSaveNotificationSettingsLoader = saveNotificationSettingsLoader;
    }

    /**
     * execute must be passed at least one Request; with none, params[0] throws before the try.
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
        if (mSaveNotificationSettingsLoader == null)
            return;
        // A 204 save without a body counts as success; 0, 400 or 500 call onSettingsSaveFailure
        // with the Response.
        if (isSuccessful(response.getResponseCode()))
            mSaveNotificationSettingsLoader.onSettingsSaveSuccess(response);
        else
            mSaveNotificationSettingsLoader.onSettingsSaveFailure(response);
    }

    /**
     * Exactly 200, 201 or 204; any other code, 2xx or not, is a failure.
     */
    private boolean isSuccessful(int responseCode) {
        return responseCode == 200 || responseCode == 201 || responseCode == 204;
    }

    /**
     * saveNotificationSettings is never called by this task; onPostExecute calls only the two
     * result methods.
     */
    public interface SaveNotificationSettingsLoader {
        void saveNotificationSettings();

        void onSettingsSaveSuccess(Response response);

        void onSettingsSaveFailure(Response response);
    }
}
