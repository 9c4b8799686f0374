/*
 * Moves the most-likely product list from a JSON string in shared preferences into database rows
 * through MostLikelyManager. doInBackground reads the string, walks the entries under its "Array"
 * member, and inserts one product row per entry. onPostExecute then overwrites the stored string
 * with an empty one, which happens whether or not parsing succeeded.
 */
package com.synera.android.async.mostLikelyAsyncTasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.database.MostLikelyManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveMostLikelyProductToDBAsync extends AsyncTask<Void, Void, Void> {
    private final static String TAG = MoveMostLikelyProductToDBAsync.class.getSimpleName();
    SharedPreferencesManager mSharedPreferencesManager;
    MostLikelyManager mMostLikelyManager;

    public MoveMostLikelyProductToDBAsync(SharedPreferencesManager sharedPreferencesManager) {
        mSharedPreferencesManager = sharedPreferencesManager;
        mMostLikelyManager = new MostLikelyManager();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The text must be a JSON object containing an "Array" member, or the parse throws and the
        // catch below handles it.
        String mostLikelyProduct = mSharedPreferencesManager.getMostLikelyProductList();
        String productId, productTitle, imageUrl;
        Integer count;
        Long time;
        JSONArray mostLikelyProductArray;
        JSONObject object;

        try {
            mostLikelyProductArray = new JSONObject(mostLikelyProduct).getJSONArray("Array");

            for (Integer i = 0; i < mostLikelyProductArray.length(); i++) {
                // Elements are stringified and reparsed one by one, so an element that is not a
                // JSON object ends the loop.
                object = new JSONObject(mostLikelyProductArray.get(i).toString());

                productId = object.getString("productId");
                productTitle = object.getString("productTitle");
                imageUrl = "";
                // imageUrl is optional; if the key is missing or null, an empty string is stored.
                if (object.has("imageUrl") && !object.isNull("imageUrl")) {
                    imageUrl = object.getString("imageUrl");
                }
                count = object.getInt("count");
                time = object.getLong("time");
                // Unlike the category and designer tasks, imageUrl is passed last, after count and
                // time. For example, {"productId":"p","productTitle":"t","count":1,"time":50}
                // becomes p, t, "1", "50", "".
                mMostLikelyManager.insertMostLikelyProductRow(productId, productTitle, String.valueOf(count), String.valueOf(time), imageUrl);
            }
        } catch (Exception e) {
            // Processing stops at the first failing entry, and earlier inserted rows remain.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+"\nJSON Exception\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG+"\nJSON Exception\n"+e.toString()));
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The list is cleared even if the parse failed, so entries that were never inserted are
        // lost from preferences.
        mSharedPreferencesManager.setMostLikelyProductList("");
    }
}
