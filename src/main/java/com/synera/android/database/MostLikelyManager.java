/*
 * Reads and writes three SQLite tables of products, categories and designers, each row carrying a
 * count and a time. All of them go through the single connection taken from DatabaseHelper. Each
 * table has a cursor query sorted by count, a clear, an insert, and an update that rewrites count
 * and time. Products are matched by productId, categories by key plus value, and designers by
 * designerId. The caller decides whether to insert or update, because no method checks whether a
 * row already exists. An update returning 0 is the signal that no row matched and an insert is
 * needed.
 */
package com.synera.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;

public class MostLikelyManager {
    /**
     * Fetched once in the constructor and shared by every method, so DatabaseHelper must already
     * be set up before this class is built.
     */
    private final SQLiteDatabase mSqLiteDatabase;
    private final DatabaseHelper mDatabaseHelper;
    private final String mMostLikelyProductTableName = "mostLikelyProduct";
    private final String mMostLikelyCategoryTableName = "mostLikelyCategory";
    private final String mMostLikelyDesignerTableName = "mostLikelyDesigner";
    private final String TAG = MostLikelyManager.class.getSimpleName();

    public MostLikelyManager() {
        mDatabaseHelper = DatabaseHelper.getInstance();
        mSqLiteDatabase = mDatabaseHelper.getSqliteDatabase();
    }

    public Cursor getMostLikelyProductCursor() {
        // rowid is aliased as _id because Android's CursorAdapter needs that column. Counts are
        // written as Strings, so how they sort depends on the column's declared type. The caller
        // owns the returned cursor and must close it.
        String queryString = "SELECT rowid _id, * from " + mMostLikelyProductTableName + " ORDER BY count desc";
        return mSqLiteDatabase.rawQuery(queryString, null);
    }

    public void clearMostLikelyProductTable() {
        // A null where clause deletes every row in the table.
        mSqLiteDatabase.delete(mMostLikelyProductTableName, null, null);
    }

    public Long insertMostLikelyProductRow(String PRODUCT_ID, String PRODUCT_TITLE, String COUNT, String TIME, String PRODUCT_IMAGE) {
        ContentValues initialValue = new ContentValues();
        // If a put fails, the error is reported to Crashlytics and Firebase, and the insert below
        // still runs with only the values put so far.
        try {
            initialValue.put("productId", PRODUCT_ID);
            initialValue.put("productTitle", PRODUCT_TITLE);
            initialValue.put("imageUrl", PRODUCT_IMAGE);
            initialValue.put("count", COUNT);
            initialValue.put("time", TIME);
        } catch (Exception e) {
            Throwable throwable = new Throwable(TAG + "\n" + " Putting values issue in Insert Most Likely Product" + "\n" + e.toString());
            Crashlytics.logException(throwable);
            FirebaseCrash.report(new Exception(TAG + "\n" + " Putting values issue in Insert Most Likely Product" + "\n" + e.toString()));
        }
        // insertOrThrow raises SQLException on a constraint failure instead of returning -1. On
        // success it returns the new rowid.
        return mSqLiteDatabase.insertOrThrow(mMostLikelyProductTableName, null, initialValue);
    }

    /**
     * The id comes last here, unlike in the insert. Only count and time are rewritten, and the
     * return value is the number of rows changed.
     */
    public Integer updateMostLikelyProductRow(String COUNT, String TIME, String PRODUCT_ID) {
        ContentValues initialValue = new ContentValues();
        try {
            initialValue.put("count", COUNT);
            initialValue.put("time", TIME);
        } catch (Exception e) {
            Throwable throwable = new Throwable(TAG + "\n" + " Putting Values issue in Update Most Likely Product" + "\n" + e.toString());
            Crashlytics.logException(throwable);
            FirebaseCrash.report(new Exception(TAG + "\n" + " Putting Values issue in Update Most Likely Product" + "\n" + e.toString()));
        }
        // Every row with this productId is updated. A result of 0 means no such product is stored
        // yet.
        return mSqLiteDatabase.update(mMostLikelyProductTableName, initialValue, "productId=?", new String[]{PRODUCT_ID});
    }

    public void deleteMostLikelyProduct(String PRODUCT_ID) {
        // If the id is absent, nothing is deleted and no error is raised. Products are the only
        // table with a delete by key.
        mSqLiteDatabase.delete(mMostLikelyProductTableName, "productId=?", new String[]{PRODUCT_ID});
    }

    public Cursor getMostLikelyCategoryCursor() {
        String queryString = "SELECT rowid _id, * from " + mMostLikelyCategoryTableName + " ORDER BY count desc";
        return mSqLiteDatabase.rawQuery(queryString, null);
    }

    public void clearMostLikelyCategoryTable() {
        mSqLiteDatabase.delete(mMostLikelyCategoryTableName, null, null);
    }

    public Long insertMostLikelyCategoryRow(String KEY, String VALUE, String TITLE, String IMAGE_URL, String COUNT, String TIME) {
        ContentValues initialValue = new ContentValues();
        try {
            initialValue.put("key", KEY);
            initialValue.put("value", VALUE);
            initialValue.put("title", TITLE);
            initialValue.put("imageUrl", IMAGE_URL);
            initialValue.put("count", COUNT);
            initialValue.put("time", TIME);
        } catch (Exception e) {
            Throwable throwable = new Throwable(TAG + "\n" + " Putting Values in Insert Most Likely Category" + "\n" + e.toString());
            Crashlytics.logException(throwable);
            FirebaseCrash.report(new Exception(TAG + "\n" + " Putting Values in Insert Most Likely Category" + "\n" + e.toString()));
        }
        return mSqLiteDatabase.insertOrThrow(mMostLikelyCategoryTableName, null, initialValue);
    }

    /**
     * KEY and VALUE only pick the rows, and only count and time change. For example, ("k", "v",
     * "3", "t") sets count to "3" wherever key is "k" and value is "v".
     */
    public Integer updateMostLikelyCategoryRow(String KEY, String VALUE, String COUNT, String TIME) {
        ContentValues initialValue = new ContentValues();
        try {
            initialValue.put("count", COUNT);
            initialValue.put("time", TIME);
        } catch (Exception e) {
            Throwable throwable = new Throwable(TAG + "\n" + " Putting Values in Update Most Likely Category" + "\n" + e.toString());
            Crashlytics.logException(throwable);
            FirebaseCrash.report(new Exception(TAG + "\n" + " Putting Values in Update Most Likely Category" + "\n" + e.toString()));
        }
        // Both columns must match, so rows that share a key but have a different value are left
        // alone.
        return mSqLiteDatabase.update(mMostLikelyCategoryTableName, initialValue, "key=? AND value=?", new String[]{KEY, VALUE});
    }

    public Cursor getMostLikelyDesignerCursor() {
        String queryString = "SELECT rowid _id, * from " + mMostLikelyDesignerTableName + " ORDER BY count desc";
        return mSqLiteDatabase.rawQuery(queryString, null);
    }

    public void clearMostLikelyDesignerTable() {
        mSqLiteDatabase.delete(mMostLikelyDesignerTableName, null, null);
    }

    /**
     * Same pattern as the product insert, keyed by designerId instead.
     */
    public Long insertMostLikelyDesigner(String DESIGNER_ID, String DESIGNER_NAME, String IMAGE_URL, String COUNT, String TIME) {
        ContentValues initialValue = new ContentValues();
        try {
            initialValue.put("designerId", DESIGNER_ID);
            initialValue.put("designerName", DESIGNER_NAME);
            initialValue.put("imageUrl", IMAGE_URL);
            initialValue.put("count", COUNT);
            initialValue.put("time", TIME);
        } catch (Exception e) {
            Throwable throwable = new Throwable(TAG + "\n" + " Putting values in Insert Most Likely Designer" + "\n" + e.toString());
            Crashlytics.logException(throwable);
            FirebaseCrash.report(new Exception(TAG + "\n" + " Putting values in Insert Most Likely Designer" + "\n" + e.toString()));
        }
        return mSqLiteDatabase.insertOrThrow(mMostLikelyDesignerTableName, null, initialValue);
    }

    public Integer updateMostLikelyDesigner(String DESIGNER_ID, String COUNT, String TIME) {
        ContentValues initialValue = new ContentValues();
        try {
            initialValue.put("count", COUNT);
            initialValue.put("time", TIME);
        } catch (Exception e) {
            Throwable throwable = new Throwable(TAG + "\n" + " Putting Values in Update Most Likely Designer" + "\n" + e.toString());
            Crashlytics.logException(throwable);
            FirebaseCrash.report(new Exception(TAG + "\n" + " Putting Values in Update Most Likely Designer" + "\n" + e.toString()));
        }
        // Returns how many designer rows carried this id; 0 means an insert is needed instead.
        return mSqLiteDatabase.update(mMostLikelyDesignerTableName, initialValue, "designerId=?", new String[]{DESIGNER_ID});
    }


}
