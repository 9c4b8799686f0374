// Stand-in for the Localytics SDK (com.localytics.android.Localytics): sessions, screens, events
// and profile values are written to android.util.Log instead of being uploaded.
package com.localytics.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.Map;

/**
 * autoIntegrate registers no activity lifecycle callbacks here, so unlike the SDK no session opens
 * or closes on its own as activities start and stop; only this log line is written.
 */
public class Localytics {

    private static final String TAG = "Localytics";

    public enum ProfileScope {
        APPLICATION, ORGANIZATION
    }

    public static void autoIntegrate(Application application) {
        Log.d(TAG, "autoIntegrate");
    }

    public static void integrate(Context context) {
        Log.d(TAG, "integrate");
    }

    public static void openSession() {
        Log.d(TAG, "openSession");
    }

    public static void upload() {
        Log.d(TAG, "upload");
    }

    public static void tagScreen(String screen) {
        Log.d(TAG, "tagScreen " + screen);
    }

    public static void tagEvent(String eventName) {
        Log.d(TAG, "tagEvent " + eventName);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        Log.d(TAG, "tagEvent " + eventName + " " + attributes);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
        Log.d(TAG, "tagEvent " + eventName + " " + attributes + " value " + customerValueIncrease);
    }

    public static void setCustomerId(String customerId) {
        Log.d(TAG, "setCustomerId " + customerId);
    }

    public static void setCustomDimension(int dimension, String value) {
        Log.d(TAG, "setCustomDimension " + dimension + "=" + value);
    }

    public static void setProfileAttribute(String attributeName, String attributeValue) {
        Log.d(TAG, "setProfileAttribute " + attributeName + "=" + attributeValue);
    }

    public static void setProfileAttribute(String attributeName, Date attributeValue, ProfileScope scope) {
        Log.d(TAG, "setProfileAttribute " + attributeName + "=" + attributeValue + " (" + scope + ")");
    }
}
