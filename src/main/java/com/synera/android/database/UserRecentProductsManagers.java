/*
 * Stores recently viewed products in the userRecentProducts table as one JSON string per row, and
 * reads them back newest first. saveProducts serializes each product with Gson and passes it to
 * insertRow. getCursor and clearTable read and empty the same table through the one shared
 * database handle.
 */
package com.synera.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.synera.android.models.productDetail.ProductDetail;

import java.util.ArrayList;

public class UserRecentProductsManagers
{
    public String mTableName = Tables.UserRecentProducts.TABLE_NAME;
    private final DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance();
    /**
     * The handle is taken once, when the object is built, from the DatabaseHelper singleton, so
     * that helper must already be set up before this class is created.
     */
    private final SQLiteDatabase mSqLiteDatabase = mDatabaseHelper.getSqliteDatabase();

    public void insertRow(String result)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Tables.UserRecentProducts.PRODUCTS, result);
        mSqLiteDatabase.insert(mTableName, null, contentValues);
    }

    public void saveProducts(ArrayList<ProductDetail> products)
    {
        Gson gson = new Gson();
        String result;
        for(ProductDetail product : products)
        {
            // Each product becomes its own row. A list of three products adds three rows in list
            // order, and an empty list adds nothing.
            result = gson.toJson(product);
            insertRow(result);
        }
    }

    public Cursor getCursor()
    {
        // Aliasing rowid as _id provides the column that Android cursor adapters need. Sorting by
        // rowid descending returns the last inserted product first.
        Cursor cursor = mSqLiteDatabase.rawQuery("Select rowid _id, * from " + mTableName + " order by rowid desc", null);
        return cursor;
    }

    public void clearTable()
    {
        // A null where clause deletes every row but keeps the table.
        mSqLiteDatabase.delete(mTableName, null, null);
    }


}
