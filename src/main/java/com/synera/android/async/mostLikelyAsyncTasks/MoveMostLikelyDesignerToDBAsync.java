/*
 * Moves the most-likely designer list from a JSON string in shared preferences into database rows
 * through MostLikelyManager. doInBackground reads the string, takes the entries under its "Array"
 * member, and inserts one designer row per entry. onPostExecute then overwrites the stored string
 * with an empty one. The preference is cleared after both successful and failed runs.
 */
package com.synera.android.async.mostLikelyAsyncTasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.database.MostLikelyManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveMostLikelyDesignerToDBAsync extends AsyncTask<Void, Void, Void> {
    private final static String TAG = MoveMostLikelyDesignerToDBAsync.class.getSimpleName();
    private SharedPreferencesManager mSharedPreferencesManager;
    private MostLikelyManager mMostLikelyManager;

    public MoveMostLikelyDesignerToDBAsync(SharedPreferencesManager sharedPreferencesManager) {
        mSharedPreferencesManager = sharedPreferencesManager;
        mMostLikelyManager = new MostLikelyManager();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The text must parse as a JSON object holding an "Array" member, or an exception is
        // thrown and handled by the catch below.
        String mostLikelyDesigner = mSharedPreferencesManager.getMostLikelyToBuyDesigner();
        String designerId, designerName, imageUrl;
        Integer count;
        Long time;
        JSONArray mostLikelyDesignerArray;
        JSONObject object;

        try {
            mostLikelyDesignerArray = new JSONObject(mostLikelyDesigner).getJSONArray("Array");

            for (Integer i = 0; i < mostLikelyDesignerArray.length(); i++) {
                // Each element is converted to text and reparsed, so an element that is not a JSON
                // object throws and ends processing.
                object = new JSONObject(mostLikelyDesignerArray.get(i).toString());

                designerId = object.getString("designerId");
                designerName = object.getString("designerName");
                imageUrl = "";
                // imageUrl is optional; if the key is missing or set to null, the row gets an
                // empty string.
                if (object.has("imageUrl") && !object.isNull("imageUrl")) {
                    imageUrl = object.getString("imageUrl");
                }
                // count and time are stored as text. For example,
                // {"designerId":"d1","designerName":"n","count":2,"time":900} becomes d1, n, "",
                // "2", "900".
                count = object.getInt("count");
                time = object.getLong("time");
                mMostLikelyManager.insertMostLikelyDesigner(designerId, designerName, imageUrl, String.valueOf(count), String.valueOf(time));
            }
        } catch (Exception e) {
            // The first bad entry ends the loop, and rows already inserted before it are kept.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+"\nJSON Exception\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG+"\nJSON Exception\n"+e.toString()));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The list is cleared whether parsing succeeded or not, so entries that were never
        // inserted are dropped from preferences.
        mSharedPreferencesManager.setMostLikelyToBuyDesigner("");
    }
}
