/*
 * Moves the most-likely category list from a JSON string held in shared preferences into database
 * rows through MostLikelyManager. doInBackground parses the stored string as an object whose
 * "Array" member lists entries, and inserts one row per entry. onPostExecute then overwrites the
 * stored string with an empty one. The preference is cleared whether the parse succeeded or
 * failed.
 */
package com.synera.android.async.mostLikelyAsyncTasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.database.MostLikelyManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveMostLikelyCategoryToDBAsync extends AsyncTask<Void, Void, Void> {
    private final static String TAG = MoveMostLikelyCategoryToDBAsync.class.getSimpleName();
    private SharedPreferencesManager mSharedPreferencesManager;
    private MostLikelyManager mMostLikelyManager;

    public MoveMostLikelyCategoryToDBAsync(SharedPreferencesManager sharedPreferencesManager) {
        mSharedPreferencesManager = sharedPreferencesManager;
        mMostLikelyManager = new MostLikelyManager();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The stored text must be a JSON object with an "Array" member; otherwise the constructor
        // or getJSONArray throws, and the catch below records the failure.
        String mostLikelyCategory = mSharedPreferencesManager.getMostLikelyCategoryList();
        String key, value, title, imageUrl;
        Integer count;
        Long time;
        JSONArray mostLikelyCategoryArray;
        JSONObject object;

        try {
            mostLikelyCategoryArray = new JSONObject(mostLikelyCategory).getJSONArray("Array");

            for (Integer i = 0; i < mostLikelyCategoryArray.length(); i++) {
                // Each element is turned back into text and parsed again as an object, so any
                // element that is not an object throws and ends the loop.
                object = new JSONObject(mostLikelyCategoryArray.get(i).toString());

                key = object.getString("key");
                value = object.getString("value");
                title = object.getString("title");
                imageUrl = "";
                // imageUrl is optional; if the key is absent or explicitly null, the row gets an
                // empty string.
                if (object.has("imageUrl") && !object.isNull("imageUrl")) {
                    imageUrl = object.getString("imageUrl");
                }
                // key, value, title, count and time are required. For example,
                // {"key":"k","value":"v","title":"t","count":3,"time":1500} is stored as k, v, t,
                // "", "3", "1500".
                count = object.getInt("count");
                time = object.getLong("time");
                mMostLikelyManager.insertMostLikelyCategoryRow(key, value, title, imageUrl, String.valueOf(count), String.valueOf(time));
            }
        } catch (Exception e) {
            // A failure stops the loop at the first bad entry, but rows inserted before it stay in
            // the database.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+"\nJSON Exception\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG+"\nJSON Exception\n"+e.toString()));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The list is cleared even after a failed parse, so entries that were not inserted are
        // gone from preferences.
        mSharedPreferencesManager.setMostLikelyCategoryList("");

    }
}
