/*
 * Hosts the edit address fragment in the container and creates it only when no fragment with its
 * tag exists yet, such as after recreation. The fragment gets no arguments, and the back button is
 * set up when the options menu is created.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.synera.android.R;
import com.synera.android.ui.fragments.userProfileFragments.UserProfile_EditAddressFragment;

public class UserProfile_EditAddressActivity extends BaseMenuActivity {
    Fragment mEditAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        initToolbar();

        // The tag used here must match the one given in showFragment; otherwise a restored
        // fragment would not be found and a second one would be added.
        mEditAddressFragment = getSupportFragmentManager().findFragmentByTag("UserProfile_EditAddressFragment");
        if (mEditAddressFragment == null) {
            showFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupActionBarBackButton();
        return true;
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mEditAddressFragment = new UserProfile_EditAddressFragment();
        ft.replace(R.id.container, mEditAddressFragment, "UserProfile_EditAddressFragment");
        ft.commit();
    }
}
