// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events and
// user properties are written to android.util.Log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Logged as given; Firebase Analytics drops events whose names break its rules, such as
        // over 40 characters.
        Log.d(TAG, "logEvent " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public static class Event {
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }
}
