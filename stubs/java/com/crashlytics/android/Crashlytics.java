// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the static calls go to the
// CrashlyticsCore set up through Fabric, which writes them to android.util.Log. Nothing is sent.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static Crashlytics sDefault;

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /**
     * The kit given to Fabric.with; before that, an enabled one of its own.
     */
    public static synchronized Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit != null) {
            return kit;
        }
        if (sDefault == null) {
            sDefault = new Crashlytics(new CrashlyticsCore.Builder().build());
        }
        return sDefault;
    }

    public static void log(String msg) {
        // Crashlytics.log(msg) only records the message for the next report without printing it;
        // here it is printed through the core and kept nowhere.
        getInstance().core.log(msg);
    }

    public static void log(int priority, String tag, String msg) {
        getInstance().core.log(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        getInstance().core.logException(throwable);
    }

    public static void setUserEmail(String email) {
        getInstance().core.setUserEmail(email);
    }

    public static void setUserIdentifier(String identifier) {
        getInstance().core.setUserIdentifier(identifier);
    }

    public static void setUserName(String name) {
        getInstance().core.setUserName(name);
    }

    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
