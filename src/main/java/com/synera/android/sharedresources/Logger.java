/*
 * Wraps android.util.Log so debug, verbose and wtf messages are dropped until sSHOULD_LOG is set
 * to true.
 */
package com.synera.android.sharedresources;

import android.util.Log;

/**
 * Logs through android.util.Log only while sSHOULD_LOG is true; Synera sets it from the should_log
 * resource once the SDKs are initialised.
 */
public class Logger {

    public static boolean sSHOULD_LOG = false;

    public static void d(String tag, String message) {
        if (sSHOULD_LOG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void v(String tag, String message) {
        if (sSHOULD_LOG) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void wtf(String tag, String message) {
        if (sSHOULD_LOG) {
            Log.wtf(tag, String.valueOf(message));
        }
    }
}
