package com.synera.android;

import java.io.File;

/**
 * The application under Robolectric (picked by its name): Robolectric leaves the app's native
 * library folder unset, which Fresco's SoLoader reads when Synera starts it, so it is set to an
 * empty folder first.
 */
public class TestSynera extends Synera {

    @Override
    public void onCreate() {
        File nativeLibraryDir = new File(getCacheDir(), "lib");
        nativeLibraryDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getAbsolutePath();
        super.onCreate();
    }
}
