/*
 * Application subclass that sets up the app's third-party SDKs and process-wide state. onCreate
 * runs every setup step synchronously in a fixed order. It stores the application context in a
 * static field first so later steps and getAppContext can read it, then copies a logging flag from
 * resources. attachBaseContext installs MultiDex before any of that runs. A Google Analytics
 * tracker is built lazily on demand, and onLowMemory clears Fresco caches and reports the event.
 * Component-callback registrations pass through a tracker that records those from the GMS ads
 * package, so forceUnregisterComponentCallbacks can remove them all at once.
 */
package com.synera.android;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationErrorReport;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;
import com.localytics.android.Localytics;
import com.synera.android.Utils.FontsOverride;
import com.synera.android.managers.EventManager;
import com.synera.android.sharedresources.Logger;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.WeakHashMap;

public class Synera extends Application implements ComponentCallbacks2 {

    /**
     * Built on the first call to getDefaultTracker and reused afterwards; it is read and written
     * only under this object's lock.
     */
    private Tracker mTracker;
    public static final String tag = Synera.class.getSimpleName();
    /**
     * Set inside onCreate, so getAppContext returns null to any caller that runs earlier,
     * including code reached from attachBaseContext.
     */
    private static Context sContext;


    @Override
    public void onCreate() {
        super.onCreate();
        // The runnable is invoked directly with run() below, not posted or started on a thread, so
        // every step finishes on the main thread before onCreate continues. sContext is assigned
        // first because initImageLoader, initFacebookSdk and initFonts read it.
        Runnable mInitSDKs = new Runnable() {
            @Override
            public void run() {
                // Global context
                sContext = getApplicationContext();

                // Initialise all SDKs to be used for analytics or crash reporting
                initMint();
                initLocalytics();
                initFabric();
                initImageLoader(sContext);
                initLifecycleCallbacks();

                // Initialise all SDKs to be used for application themes and UI fonts
                initBranchIo();
                initFacebookSdk();
                initFonts();

                // Initialise all SDKs to be used for networking
                initFresco();
            }
        };
        mInitSDKs.run();

        // Runs after the SDK steps, so Logger.sSHOULD_LOG still holds its earlier value while they
        // run.
        initLogger();
    }


    /*
     * Name                   : initFonts
     * Description            : Will call only when application is loaded
     * Parameters Passed      : NA
     */
    private void initFonts() {
        // All four typeface names are given the same asset font path.
        FontsOverride.setDefaultFont(sContext, "DEFAULT", "fonts/MYRIADPRO-REGULAR.OTF");
        FontsOverride.setDefaultFont(sContext, "MONOSPACE", "fonts/MYRIADPRO-REGULAR.OTF");
        FontsOverride.setDefaultFont(sContext, "SERIF", "fonts/MYRIADPRO-REGULAR.OTF");
        FontsOverride.setDefaultFont(sContext, "SANS_SERIF", "fonts/MYRIADPRO-REGULAR.OTF");
    }


    /*
     * Name                   : initFacebookSdk
     * Description            : Will call only when application is loaded
     * Parameters Passed      : NA
     */
    private void initFacebookSdk() {
        // getAppContext is non-null here only because sContext was set at the top of the runnable;
        // calling this before that assignment would pass null.
        FacebookSdk.sdkInitialize(getAppContext());
        AppEventsLogger.activateApp(this);
    }



    /*
     * Name                   : initFresco
     * Parameters Passed      : NA
     */
    private void initFresco() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // onLowMemory calls Fresco.getImagePipeline, which depends on this initialisation having
        // run.
        Fresco.initialize(this);
    }



    /*
     * Name                   : initBranchIo
     * Description            : Initialise the branch.io SDK by constructing a branch instance
     * Parameters Passed      : NA
     */
    private void initBranchIo() {
        Branch instance = Branch.getAutoInstance(this);
    }



    private void initLifecycleCallbacks() {
        // onCreate runs once per process, so one SyneraActivityLifecycleCallbacks instance is
        // registered.
        registerActivityLifecycleCallbacks(new SyneraActivityLifecycleCallbacks());
    }



    private void initApptimize() {
    }



    /*
     * Name                   : initFabric
     * Description            : Initialise the crashlytics sdk
     * Parameters Passed      : NA
     */
    private void initFabric() {
        // CrashlyticsCore is disabled when BuildConfig.DEBUG is true; with DEBUG false, as
        // generated here, crash reporting stays on. Fabric.with then starts the configured kit.
        Crashlytics crashlytics = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build()).build();
        Fabric fabric = new Fabric.Builder(this).kits(crashlytics).build();
        Fabric.with(fabric);
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the SDK setup
        // that follows.
        MultiDex.install(this);
    }



    /*
     * Name                   : initLocalytics
     * Description            : Initialise the localytics sdk
     * Parameters Passed      : NA
     */
    private void initLocalytics() {
        /**
         * Makes the Localytics library register itself for activity lifecycle callbacks.
         */
        Localytics.autoIntegrate(this);
    }



    private void initUninstallIO() {
    }



    private void initMint() {
    }



    private void initCalligraphy() {

    }

    public static Context getAppContext() {
        return sContext;
    }

    public static void initImageLoader(Context context) {
    }



    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            // Only the first call creates the tracker; the synchronized method keeps two threads
            // from each building one.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.string.ga_tracker_id);
        }
        return mTracker;
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the image pipeline's cached images to release memory.
        Fresco.getImagePipeline().clearCaches();
        // The same text, carrying the user's email and customer ID from EventManager, is sent
        // three ways: as a non-fatal Crashlytics exception, as a Firebase crash report, and as a
        // Crashlytics log line.
        Crashlytics.logException(new Throwable(Synera.class.getSimpleName() + "\n Cleared memory cache for user: " + EventManager.getEmailIdValue() + "\nCustomer ID: " + EventManager.getCustomerId()));
        FirebaseCrash.report(new Exception(Synera.class.getSimpleName() + "\n Cleared memory cache for user: " + EventManager.getEmailIdValue() + "\nCustomer ID: " + EventManager.getCustomerId()));
        Crashlytics.getInstance().core.log(0, Synera.class.getSimpleName(), "Cleared memory cache for user: " + EventManager.getEmailIdValue() + "\nCustomer ID: " + EventManager.getCustomerId());
    }



    /*
     * Name                   : initLogger
     */
    private void initLogger() {
        // The should_log boolean resource is copied into the static Logger.sSHOULD_LOG switch.
        boolean initLocalyticsSdk = getResources().getBoolean(R.bool.should_log);
        Logger.sSHOULD_LOG = initLocalyticsSdk;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Behavioral Adjustment due to GMS SDK                                       //
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Keeps track of component callbacks registered by the GMS ads SDK so that they can be
     * unregistered from the application on demand.
     *
     * @see Application
     * @see ComponentCallbacks
     * @see ComponentCallbacks2
     * @see android.content.Context
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static class ComponentCallbacksBehavioralAdjustmentToolIcs {

        /**
         * Single shared instance used by the registerComponentCallbacks and
         * unregisterComponentCallbacks overrides below.
         */
        static ComponentCallbacksBehavioralAdjustmentToolIcs INSTANCE = new ComponentCallbacksBehavioralAdjustmentToolIcs();

        private static final String TAG = ComponentCallbacksBehavioralAdjustmentToolIcs.class.getSimpleName();

        /**
         * Weak keys let a callback that nothing else references drop out of the map; the value
         * records where the callback was registered.
         */
        private WeakHashMap<ComponentCallbacks, ApplicationErrorReport.CrashInfo> mCallbacks = new WeakHashMap<>();

        /**
         * True only while unregisterAll runs. Its unregister calls go through this class's
         * overridden unregisterComponentCallbacks, which would otherwise remove entries from
         * mCallbacks during the loop and throw ConcurrentModificationException.
         */
        private boolean mSuspended = false;

        public void onComponentCallbacksRegistered(final ComponentCallbacks componentCallbacks) {
            // A stack trace is captured for every registration, though it is stored only for
            // tracked callbacks.
            final Throwable stackTrace = new Throwable("Callback registered here.");
            ApplicationErrorReport.CrashInfo trace = new ApplicationErrorReport.CrashInfo(stackTrace);

            if (!mSuspended) {
                // Only callbacks whose class name starts with the GMS ads package prefix are
                // tracked; all others are registered with no record kept.
                if (componentCallbacks.getClass().getName().startsWith("com.google.android.gms.ads")) {
                    mCallbacks.put(componentCallbacks, trace);
                }
            }
        }

        public void onComponentCallbacksUnregistered(final ComponentCallbacks componentCallbacks) {
            if (!mSuspended) {
                mCallbacks.remove(componentCallbacks);
            }
        }

        public void unregisterAll(final Context context) {
            mSuspended = true;

            for (final Map.Entry<ComponentCallbacks, ApplicationErrorReport.CrashInfo> entry : mCallbacks.entrySet()) {
                ComponentCallbacks callbacks = entry.getKey();
                // Entries whose key is null are skipped.
                if (callbacks != null) {
                    try {
                        // Any exception from one unregistration is swallowed so the loop goes on
                        // with the rest.
                        context.unregisterComponentCallbacks(entry.getKey());
                    } catch (Exception ignored) {
                    }
                }
            }

            // After the loop the map is emptied and tracking resumes, so later registrations are
            // recorded again.
            mCallbacks.clear();
            mSuspended = false;
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Registration with the platform happens first, then the callback is offered to the
        // tracker.
        super.registerComponentCallbacks(callback);
        ComponentCallbacksBehavioralAdjustmentToolIcs.INSTANCE.onComponentCallbacksRegistered(callback);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        // The tracker drops the callback before the platform unregisters it.
        ComponentCallbacksBehavioralAdjustmentToolIcs.INSTANCE.onComponentCallbacksUnregistered(callback);
        super.unregisterComponentCallbacks(callback);
    }

    public void forceUnregisterComponentCallbacks() {
        // The tracker is used only on ICE_CREAM_SANDWICH and later, matching its @TargetApi; on
        // older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ComponentCallbacksBehavioralAdjustmentToolIcs.INSTANCE.unregisterAll(Synera.this);
        }
    }

    ////////////////////////////////////////////////////////
    // end Behavioral Adjustment due to GMS SDK           //
    ////////////////////////////////////////////////////////

}
