/*
 * Hosts the add billing and shipping address fragment and gives it the intent extras as its
 * arguments. The fragment is created only when none with its tag exists yet, for example after the
 * system recreates the activity. Permission results are passed on to that fragment.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.synera.android.R;
import com.synera.android.ui.fragments.userProfileFragments.UserProfile_AddBillingShippingFragment;

public class UserProfile_AddBillingShippingActivity extends BaseMenuActivity {
    private Fragment mAddBillShipAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_ship_address);

        initToolbar();

        // Looking the fragment up by tag first keeps a second copy from being added over one the
        // fragment manager has already restored.
        mAddBillShipAddressFragment = getSupportFragmentManager().findFragmentByTag("UserProfile_AddBillShipAddressFragment");
        if (mAddBillShipAddressFragment == null) {
            showFragment();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The back button is set up here, and returning true shows the options menu without
        // inflating any items.
        setupActionBarBackButton();
        return true;
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mAddBillShipAddressFragment = new UserProfile_AddBillingShippingFragment();
        mAddBillShipAddressFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, mAddBillShipAddressFragment, "UserProfile_AddBillShipAddressFragment");
        ft.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAddBillShipAddressFragment != null) {
            mAddBillShipAddressFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
