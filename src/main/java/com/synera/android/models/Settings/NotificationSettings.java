/*
 * Wraps the single settings object of the response. Gson leaves it null when the key is absent, so
 * a null check is needed before reading through it.
 */
package com.synera.android.models.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of user/notification_settings.
 */
public class NotificationSettings {

    @SerializedName("settings")
    @Expose
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}
