/*
 * Gives the app one configured FirebaseRemoteConfig, created on the first getInstance call and
 * reused by later calls.
 */
package com.synera.android.network;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.synera.android.R;

public class FirebaseRemoteConfigSingleton {

    private static FirebaseRemoteConfig sFirebaseRemoteConfig = null;

    private FirebaseRemoteConfigSingleton() {
    }

    public static FirebaseRemoteConfig getInstance() {
        // Settings and defaults are applied only when the instance is first created; values from
        // R.xml.remote_config_defaults serve until fetched ones are activated.
        if (sFirebaseRemoteConfig == null) {
            sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            sFirebaseRemoteConfig.setConfigSettings(configSettings);
            sFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        }
        return sFirebaseRemoteConfig;
    }
}
