/*
 * Shows CouponsFragment below the shared toolbar with an up button; the intent's extras, which may
 * be null, pass to the fragment unchanged.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.ui.fragments.CouponsFragment;

/**
 * Opened from a coupon notification ("new_coupons" or "expiring_coupons"); passes the
 * notification's extras ("type", "coupon_ids") straight to CouponsFragment, which sets the title.
 */
public class CouponsActivity extends BaseMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        initToolbar();
        setupActionBarBackButton();
        // With no savedInstanceState check, a recreated activity replaces the restored fragment
        // with a new one built from the same extras.
        showFragment();
    }

    private void showFragment() {
        Bundle bundle = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = CouponsFragment.newInstance(bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
