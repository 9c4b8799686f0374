// Stand-in for Answers (com.crashlytics.android.answers.Answers): writes logged events to
// android.util.Log instead of an analytics service.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static Answers sInstance;

    /**
     * Answers itself comes from Fabric.getKit; here no Fabric is needed.
     */
    public static synchronized Answers getInstance() {
        if (sInstance == null) {
            sInstance = new Answers();
        }
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        if (event != null) {
            Log.d(TAG, "logCustom " + event);
        }
    }
}
