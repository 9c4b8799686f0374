package com.synera.android.network;

import android.content.Context;
import android.provider.Settings;

import com.synera.android.BuildConfig;

/**
 * Values sent with every API call as the app_source, app_version and Device-ID headers.
 */
public class NetworkUtil {

    private static final String SOURCE = "android";

    public static String getSource() {
        return SOURCE;
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
