/*
 * Queries the local notifications store for unseen entries on the AsyncTask worker thread. It then
 * gives the resulting Cursor, or a failure notice, to an UnseenNotificationLoader on the main
 * thread.
 */
package com.synera.android.async;

import android.database.Cursor;
import android.os.AsyncTask;

import com.synera.android.database.NotificationsManager;

/**
 * Reads the notifications not yet seen from the local notifications table.
 */
public class GetUnseenNotificationsAsync extends AsyncTask<Void, Void, Cursor> {

    private UnseenNotificationLoader mUnseenNotificationLoader;

    public GetUnseenNotificationsAsync(UnseenNotificationLoader unseenNotificationLoader) {
        mUnseenNotificationLoader = unseenNotificationLoader;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        // Any exception from the query is printed and mapped to null, which onPostExecute reads as
        // failure; a null returned by getUnseenCursor takes the same path.
        try {
            return new NotificationsManager().getUnseenCursor();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
        // mUnseenNotificationLoader must be non-null, since it is called here without a check.
        if (cursor == null) {
            mUnseenNotificationLoader.unseenNotificationReadFailure();
        } else {
            // The open Cursor passes to the loader; nothing in this class closes it.
            mUnseenNotificationLoader.unseenNotificationReadSuccess(cursor);
        }
    }

    public interface UnseenNotificationLoader {
        void readUnseenNotification();

        void unseenNotificationReadSuccess(Cursor cursor);

        void unseenNotificationReadFailure();
    }
}
