/*
 * Reads a Cursor of stored notifications from NotificationsManager on a background thread and
 * hands it to the loader on the main thread. Unlike the network tasks it extends AsyncTask
 * directly, so it has no ApiClient and no executeTask, and callers choose the executor themselves.
 * A null cursor, whether from a thrown exception or returned by getCursor itself, ends in
 * couldNotReadNotificationTable.
 */
package com.synera.android.async;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.database.NotificationsManager;

import java.util.List;

/**
 * Reads the stored notifications (newest first, at most 99) off the main thread and hands the cursor to the
 * loader; a read that throws is reported as couldNotReadNotificationTable.
 */
public class GetNotificationsTableAsync extends AsyncTask<Void, Void, Cursor> {
    private final String TAG = GetNotificationsTableAsync.class.getSimpleName();
    private NotificationsLoader mNotificationsLoader;

    public GetNotificationsTableAsync(NotificationsLoader notificationsLoader) {
        mNotificationsLoader = notificationsLoader;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        Cursor cursor = null;
        try {
            // A new NotificationsManager is created on the background thread for each run.
            NotificationsManager notificationsManager = new NotificationsManager();
            cursor = notificationsManager.getCursor();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " reading notifications issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " reading notifications issue\n" + e.toString()));
        }
        return cursor;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
        if (mNotificationsLoader == null)
            return;
        // The loader receives the open cursor and owns it from here, since this task never closes
        // it. onNotificationTableReadComplete always runs before onNotificationTablePostRead.
        if (cursor != null) {
            mNotificationsLoader.onNotificationTableReadComplete(cursor);
            mNotificationsLoader.onNotificationTablePostRead();
        } else {
            mNotificationsLoader.couldNotReadNotificationTable();
        }
    }

    /**
     * Only three of these are invoked by onPostExecute; onPreNotificationTableRead,
     * readNotificationTable and onNotificationTableReadSuccess are not called by this task.
     */
    public interface NotificationsLoader {
        void onPreNotificationTableRead();

        void readNotificationTable();

        void onNotificationTableReadComplete(Cursor cursor);

        void onNotificationTableReadSuccess(List<Bundle> notifications);

        void couldNotReadNotificationTable();

        void onNotificationTablePostRead();
    }
}
