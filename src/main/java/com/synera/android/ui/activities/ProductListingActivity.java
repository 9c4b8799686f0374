package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.ui.fragments.ProductListingHomeFragment;

/**
 * The product listing of one key/value search (extras title, key, value), with sort and filter,
 * shown by a ProductListingHomeFragment.
 */
public class ProductListingActivity extends BaseMenuActivity {

    private ProductListingHomeFragment mProductListingHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);
        initToolbar();
        setupActionBarBackButton();
        showFragment();
        if (getIntent().getExtras() != null) {
            setTitle(getIntent().getExtras().getString("title"));
        }
    }

    private void showFragment() {
        mProductListingHomeFragment = ProductListingHomeFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, mProductListingHomeFragment);
        ft.commit();
    }

    /**
     * The listing starts the filter screen from this activity, so its result is handed on to the
     * fragment here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FiltersColumnActivity.FILTER_HOME_REQ_CODE) {
            mProductListingHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
