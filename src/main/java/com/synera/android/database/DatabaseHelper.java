/*
 * Opens the app's single SQLite file through SQLiteOpenHelper and creates all of its tables the
 * first time it is opened. getInstance caches one helper for the application context returned by
 * Synera, and getSqliteDatabase hands the writable database to callers.
 */
package com.synera.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synera.android.Synera;
import com.synera.android.sharedresources.Logger;

/**
 * The app's one SQLite database, holding every table of {@link Tables}. Shared by the managers
 * through getInstance().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "synera.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * it is higher. onCreate runs only when the file does not exist yet, so a table added to
     * onCreate reaches existing installs only through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * One helper per application context; a new application (a new process) gets a new helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        Context context = Synera.getAppContext();
        // The context is compared by reference, so a different object from getAppContext causes a
        // new helper to be built. synchronized stops two threads from building two helpers at the
        // same time.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    public SQLiteDatabase getSqliteDatabase() {
        // The first call opens or creates the file, and that is when onCreate runs.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "Creating tables");
        // SQLiteOpenHelper runs onCreate inside a transaction it opens, so if one of these
        // statements fails, none of the tables are kept.
        db.execSQL(Tables.Notifications.SCHEMA_NOTIFICATIONS);
        db.execSQL(Tables.Cart.SCHEMA_CART);
        db.execSQL(Tables.SyncRequests.SCHEMA_SYNC_REQUESTS);
        db.execSQL(Tables.UserRecentProducts.SCHEMA_USER_RECENT_PRODUCTS);
        db.execSQL(Tables.RecentBlocks.SCHEMA_RECENT_BLOCKS);
        db.execSQL(Tables.MostLikelyProduct.SCHEMA_MOST_LIKELY_PRODUCT);
        db.execSQL(Tables.MostLikelyCategory.SCHEMA_MOST_LIKELY_CATEGORY);
        db.execSQL(Tables.MostLikelyDesigner.SCHEMA_MOST_LIKELY_DESIGNER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
