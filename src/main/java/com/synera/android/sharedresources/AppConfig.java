/*
 * Exposes one build switch, the test_for_staging boolean resource, read through the application
 * context that Synera holds.
 */
package com.synera.android.sharedresources;

import com.synera.android.R;
import com.synera.android.Synera;

/**
 * Build-level switches read from resources.
 */
public class AppConfig {

    /**
     * True when this build may be pointed at the staging server (Settings screen).
     */
    public static boolean testForStaging() {
        return Synera.getAppContext().getResources().getBoolean(R.bool.test_for_staging);
    }
}
