// Stand-in for Crashlytics (com.crashlytics.android.core.CrashlyticsCore): writes what it is
// given to android.util.Log instead of a crash-reporting service; does nothing when disabled.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    private static final String TAG = "Crashlytics";

    private final boolean mDisabled;

    CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public void log(String msg) {
        if (!mDisabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void log(int priority, String tag, String msg) {
        if (!mDisabled) {
            Log.println(validPriority(priority), String.valueOf(tag), String.valueOf(msg));
        }
    }

    public void logException(Throwable throwable) {
        if (!mDisabled && throwable != null) {
            Log.w(TAG, "non-fatal: " + throwable);
        }
    }

    public void setUserEmail(String email) {
        // Crashlytics keeps the user email as report metadata; here it is only logged as a
        // message, and not at all when disabled.
        log("user email: " + email);
    }

    public void setUserIdentifier(String identifier) {
        log("user id: " + identifier);
    }

    public void setUserName(String name) {
        log("user name: " + name);
    }

    private static int validPriority(int priority) {
        // The app passes 0 and 1 as codes; Log needs VERBOSE (2) .. ASSERT (7).
        if (priority < Log.VERBOSE || priority > Log.ASSERT) {
            return Log.DEBUG;
        }
        return priority;
    }

    public static class Builder {
        private boolean mDisabled;

        public Builder disabled(boolean isDisabled) {
            mDisabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
