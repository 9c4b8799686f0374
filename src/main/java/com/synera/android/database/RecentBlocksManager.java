/*
 * Stores block strings in the "recentBlocks" SQLite table through the shared DatabaseHelper
 * connection, lists them newest first and clears them all at once.
 */
package com.synera.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
* Handles recent block list related operations in SQLite
*/
public class RecentBlocksManager {

    /**
     * Public and not final, so reassigning it moves every later insert, query and delete to
     * another table.
     */
    public String mTableName = "recentBlocks";
    private final DatabaseHelper mDatabaseHelper;
    private final SQLiteDatabase mSqLiteDatabase;

    public RecentBlocksManager() {
        mDatabaseHelper = DatabaseHelper.getInstance();
        mSqLiteDatabase = mDatabaseHelper.getSqliteDatabase();
    }

    public void insertRow(String block) {
        ContentValues values = new ContentValues();
        values.put("blocks", block);
        mSqLiteDatabase.insert(mTableName, null, values);
    }

    public Cursor getCursor() {
        // Aliasing rowid as _id gives the cursor the column Android's CursorAdapter expects, and
        // descending rowid puts the latest insert first.
        return mSqLiteDatabase.rawQuery("Select rowid _id, * from " + mTableName + " order by rowid desc", null);
    }

    public void clearTable() {
        // A null where clause deletes every row.
        mSqLiteDatabase.delete(mTableName, null, null);
    }
}
