/*
 * Empties the notifications table through NotificationsManager on a background thread, then tells
 * the optional loader on the main thread once clearTable has returned.
 */
package com.synera.android.async;

import android.os.AsyncTask;

import com.synera.android.database.NotificationsManager;

/**
 * Deletes every stored notification off the main thread, then tells the loader.
 */
public class ClearNotificationsTableAsync extends AsyncTask<Void, Void, Void> {
    private NotificationsDeleteLoader mNotificationsDeleteLoader;

    public ClearNotificationsTableAsync(NotificationsDeleteLoader notificationsDeleteLoader) {
        mNotificationsDeleteLoader = notificationsDeleteLoader;
    }

    @Override
    protected Void doInBackground(Void... params) {
        NotificationsManager notificationsManager = new NotificationsManager();
        // clearTable is not wrapped in a try block here, so a database error is not caught in this
        // method.
        notificationsManager.clearTable();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The loader hears only about completion, not about how many rows were deleted.
        if (mNotificationsDeleteLoader != null)
            mNotificationsDeleteLoader.onNotificationTableClearComplete();
    }

    public interface NotificationsDeleteLoader {
        /**
         * Only onNotificationTableClearComplete is called by this task.
         */
        void onPreNotificationTableClear();

        void clearNotificationTable();

        void onNotificationTableClearComplete();
    }
}
