// Stand-in for Firebase Crash Reporting (com.google.firebase.crash.FirebaseCrash): reported
// throwables are written to android.util.Log instead of being sent.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void report(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "report: " + throwable);
        }
    }
}
