/*
 * Application used under Robolectric, which prepares the environment before the app's own startup
 * runs.
 */
package com.synera.android;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (picked by its name): Robolectric leaves the app's native
 * library folder unset, which Fresco's SoLoader reads when Synera starts it, so it is set to an
 * empty folder first; and the Play services that a device may lack are absent.
 */
public class TestSynera extends Synera {

    @Override
    public void onCreate() {
        File nativeLibraryDir = new File(getCacheDir(), "lib");
        nativeLibraryDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getAbsolutePath();
        // as on a device without Play services: the ad-id service Facebook's SDK waits for is absent
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Both changes must come before super.onCreate, because the startup there reads them.
        super.onCreate();
    }
}
