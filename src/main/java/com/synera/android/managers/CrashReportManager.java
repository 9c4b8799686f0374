/*
 * Sends error and image-failure reports to Crashlytics and to Firebase Crash through static
 * helpers. Most helpers write the message twice as a log entry and report it twice as a non-fatal
 * exception. The original exception is only turned into text, so the reports keep its toString
 * output and not its stack trace.
 */
package com.synera.android.managers;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;

public class CrashReportManager {

    public static void logException(Integer logCode, String TAG, String message, Exception e) {
        // The message and exception text are joined by a newline. A null e would throw here, since
        // toString is called on it.
        Crashlytics.log(logCode, TAG, message + "\n" + e.toString());
        // Wraps the text in a new Throwable, so the report's stack trace points to this method and
        // not to the place where e was thrown.
        Crashlytics.logException(new Throwable(message + "\n" + e.toString()));
        FirebaseCrash.report(new Exception(message + "\n" + e.toString()));
        // Logs the same line again through the Crashlytics core instance, after it was already
        // logged through the static call.
        Crashlytics.getInstance().core.log(logCode, TAG, message + "\n" + e.toString());
    }

    /**
     * Same four reporting steps as logException. The log entries carry only the URI, while the two
     * exception reports also start with the tag.
     */
    public static void logImageFail(Integer logCode, String TAG, String imageUri) {
        Crashlytics.log(logCode, TAG, "Image failed for\n" + imageUri);
        Crashlytics.logException(new Throwable(TAG + "\n" + "Image failed for\n" + imageUri));
        FirebaseCrash.report(new Exception(TAG + "\n" + "Image failed for\n" + imageUri));
        Crashlytics.getInstance().core.log(logCode, TAG, "Image failed for\n" + imageUri);
    }

    /**
     * Has no log priority and writes no log entries; it sends only the two exception reports.
     */
    public static void logFrescoImageFail(String TAG, Throwable throwable)
    {
        Crashlytics.logException(new Throwable(TAG + "\n" + throwable.toString()));
        FirebaseCrash.report(new Exception(TAG + "\n" + throwable.toString()));
    }

    /**
     * Uses exactly the same steps and text format as logException, so reports from the two methods
     * look the same.
     */
    public static void notificationException(Integer logCode, String TAG, String message, Exception e) {
        Crashlytics.log(logCode, TAG, message + "\n" + e.toString());
        Crashlytics.logException(new Throwable(message + "\n" + e.toString()));
        FirebaseCrash.report(new Exception(message + "\n" + e.toString()));
        Crashlytics.getInstance().core.log(logCode, TAG, message + "\n" + e.toString());
    }
}
