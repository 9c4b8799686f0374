/*
 * Hosts the billing and shipping address form: onCreate sets up the toolbar without a logo, reads
 * the product details extra, and adds AddBillingShippingFragment only when the fragment manager
 * holds none under its tag. The fragment receives the activity's intent extras as its arguments.
 * Permission results that reach the activity are passed on to it.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.synera.android.R;
import com.synera.android.ui.fragments.AddBillingShippingFragment;

public class AddBillingShippingActivity extends BaseMenuActivity  {

    private String mProductDetails;
    private Fragment mAddBillShipAddressFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_ship_address);
        initToolbar();
        mToolbar.setLogo(null);
        // An absent "PRODUCT_DETAILS" key yields an empty string, but the intent must carry
        // extras, since getExtras() is dereferenced directly.
        mProductDetails = getIntent().getExtras().getString("PRODUCT_DETAILS","");
        // On a recreated activity this picks up the restored fragment, so the permission
        // forwarding below still has a target.
        mAddBillShipAddressFragment = getSupportFragmentManager().findFragmentByTag("AddBillShipAddressFragment");
        if (mAddBillShipAddressFragment == null) {
            showFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu inflates no items; this only enables the back button, and returning true lets
        // the menu show.
        setupActionBarBackButton();
        return true;
    }


    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mAddBillShipAddressFragment = new AddBillingShippingFragment();
        mAddBillShipAddressFragment.setArguments(getIntent().getExtras());
        // Replacing under a fixed tag lets a recreated activity find the restored fragment rather
        // than stacking a second one.
        ft.replace(R.id.container, mAddBillShipAddressFragment, "AddBillShipAddressFragment");
        ft.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null only if no fragment has been created or found yet, in which case the result is
        // dropped.
        if(mAddBillShipAddressFragment != null) {
            mAddBillShipAddressFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
