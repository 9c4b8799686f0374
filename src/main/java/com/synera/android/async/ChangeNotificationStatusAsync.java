/*
 * Runs a read-modify-write on one notification row off the main thread. The stored bundle column
 * holds a JSON object; its keys are copied as strings into a Bundle, "status" is overwritten with
 * "read", and NotificationsManager.updateRow writes the Bundle back under the same row id. Any
 * failure is reported to both crash services and leaves the count at 0, and the cursor is closed
 * in every case.
 */
package com.synera.android.async;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.database.NotificationsManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Marks one stored notification as read: its bundle is read by row id, its "status" set to "read" and the
 * row written back. The number of rows changed (0 when the row is missing) goes to the loader.
 */
public class ChangeNotificationStatusAsync extends AsyncTask<Long, Void, Integer> {
    private final String TAG = ChangeNotificationStatusAsync.class.getSimpleName();
    /**
     * May be null; the count is then not delivered.
     */
    private ChangeNotificationStatusLoader mChangeNotificationStatusLoader;

    public ChangeNotificationStatusAsync(ChangeNotificationStatusLoader changeNotificationStatusLoader) {
        mChangeNotificationStatusLoader = changeNotificationStatusLoader;
    }

    @Override
    protected Integer doInBackground(Long... params) {
        // Only the first id is used; getBundleById takes it narrowed to int, while updateRow gets
        // the full long.
        long rowId = params[0];
        int rowsAffected = 0;
        Cursor cursor = null;
        try {
            NotificationsManager notificationsManager = new NotificationsManager();
            cursor = notificationsManager.getBundleById((int) rowId);
            // A missing row skips the update and the count stays 0.
            if (cursor != null && cursor.moveToFirst()) {
                String bundleString = cursor.getString(cursor.getColumnIndex("bundle"));
                Bundle bundle = new Bundle();
                // An empty or null bundle column gives a Bundle that holds only the status.
                if (!TextUtils.isEmpty(bundleString)) {
                    JSONObject jsonObject = new JSONObject(bundleString);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every JSON value is stored in its string form, so types are lost: the
                        // number 5 becomes "5" and a nested object becomes its JSON text.
                        bundle.putString(key, String.valueOf(jsonObject.get(key)));
                    }
                }
                // Put after the copy so it replaces any status value that came from the stored
                // JSON.
                bundle.putString("status", "read");
                rowsAffected = notificationsManager.updateRow(bundle, rowId);
            }
        } catch (Exception e) {
            // Invalid JSON or a database error ends up here and leaves rowsAffected at 0.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " changing notification status issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " changing notification status issue\n" + e.toString()));
        } finally {
            // Runs on every path, including after an exception, so the cursor is never left open.
            if (cursor != null)
                cursor.close();
        }
        return rowsAffected;
    }

    @Override
    protected void onPostExecute(Integer rowsAffected) {
        super.onPostExecute(rowsAffected);
        if (mChangeNotificationStatusLoader != null)
            mChangeNotificationStatusLoader.onChangeNotificationStatusComplete(rowsAffected);
    }

    public interface ChangeNotificationStatusLoader {
        /**
         * Only onChangeNotificationStatusComplete is called by this task.
         */
        void onPreChangeNotificationStatus(long notificationId);

        void changeNotificationStatus(long notificationId);

        void onChangeNotificationStatusComplete(Integer rowsAffected);

        void onChangeNotificationStatusSuccess();
    }
}
