/*
 * Counts started activities to tell when the app as a whole comes to the foreground or leaves it.
 * onActivityStarted and onActivityStopped raise and lower one counter kept by this object. The
 * step from 0 to 1 opens a Localytics session, and the step from 1 to 0 uploads its data. The
 * other callbacks only log.
 */
package com.synera.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.localytics.android.Localytics;
import com.synera.android.sharedresources.Logger;

/**
 * Follows which activity is in front and whether the app is in the foreground. A Localytics
 * session is opened when the app comes to the foreground and its data uploaded when the app
 * leaves it.
 */
public class SyneraActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = SyneraActivityLifecycleCallbacks.class.getSimpleName();

    /**
     * Activities between onStart and onStop. When one activity opens another, the new one starts
     * before the old one stops, so the count stays above zero.
     */
    private int mStartedActivities = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.v(TAG, "Created " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        // Only the first start triggers the session, so moving between activities does not open
        // another one.
        if (mStartedActivities == 1) {
            Logger.d(TAG, "App in foreground with " + activity.getClass().getSimpleName());
            Localytics.openSession();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.v(TAG, "Resumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.v(TAG, "Paused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        // Zero means no started activity remains, e.g. after one start and one stop the count goes
        // 1 to 0 and the upload runs.
        if (mStartedActivities == 0) {
            Logger.d(TAG, "App in background after " + activity.getClass().getSimpleName());
            Localytics.upload();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.v(TAG, "Destroyed " + activity.getClass().getSimpleName());
    }
}
