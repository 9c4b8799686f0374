/*
 * Displays NotificationSettingsFragment under the shared toolbar with an up button and a fixed
 * title.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.ui.fragments.NotificationSettingsFragment;

/**
 * Hosts the notification preferences, opened from My Account.
 */
public class NotificationSettingsActivity extends BaseMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        initToolbar();
        setupActionBarBackButton();
        // setTitle on the activity sets the title of the action bar that initToolbar has already
        // installed.
        setTitle("Notification Settings");
        // Called on every create, so after recreation a fresh fragment replaces the restored one.
        showFragment();
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = NotificationSettingsFragment.newInstance();
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
