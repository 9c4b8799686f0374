/*
 * Shows EditAddressFragment below the toolbar, adding it only when no fragment is already
 * registered under the "EditAddressFragment" tag, so a recreated activity keeps the restored one.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.synera.android.R;
import com.synera.android.ui.fragments.EditAddressFragment;

public class EditAddressActivity extends BaseMenuActivity {

    Fragment mEditAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initToolbar();
        mEditAddressFragment = getSupportFragmentManager().findFragmentByTag("EditAddressFragment");
        if (mEditAddressFragment == null) {
            showFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; the menu callback only sets up the back button, and returning
        // true lets the menu show.
        setupActionBarBackButton();
        return true;
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment gets no arguments; the intent extras are not passed on to it.
        mEditAddressFragment = new EditAddressFragment();
        ft.replace(R.id.container, mEditAddressFragment, "EditAddressFragment");
        ft.commit();
    }
}
