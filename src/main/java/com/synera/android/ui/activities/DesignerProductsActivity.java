/*
 * Shows DesignerProductsFragment, built by its newInstance factory from the intent extras, below a
 * toolbar with a back button.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.ui.fragments.DesignerProductsFragment;

public class DesignerProductsActivity extends BaseMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_products);
        initToolbar();
        setupActionBarBackButton();
        showFragment();
    }

    private void showFragment() {
        Bundle bundle = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added without a tag or a restore check, so every onCreate, including
        // after recreation, replaces the container with a new instance.
        Fragment fragment = DesignerProductsFragment.newInstance(bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
