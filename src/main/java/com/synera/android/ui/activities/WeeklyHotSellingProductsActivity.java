/*
 * Hosts the weekly hot-selling products list by placing a WeeklyHotSellingProductsFragment, built
 * from the launching intent's extras, in the container. The toolbar has a back button and the
 * title "Hot Selling!".
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.ui.fragments.WeeklyHotSellingProductsFragment;

public class WeeklyHotSellingProductsActivity extends BaseMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_hot_selling_products);
        initToolbar();
        setupActionBarBackButton();
        showFragment();
        setTitle("Hot Selling!");
    }

    private void showFragment() {
        // The extras go to newInstance unchanged and may be null if the intent carried none.
        Bundle bundle = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = WeeklyHotSellingProductsFragment.newInstance(bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
