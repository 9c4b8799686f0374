/*
 * Shows DesignersListFragment built from the intent extras, with the screen title placed in the
 * layout's own text view under a toolbar with a back button.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.ui.fragments.DesignersListFragment;

public class DesignersListActivity extends BaseMenuActivity {
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designers_list);
        initToolbar();
        setupActionBarBackButton();
        showFragment();
        initView();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        // The title goes in the custom text view and the action bar title is blanked, so it is not
        // shown twice.
        mTitleTextView.setText(getString(R.string.title_activity_designers_list));
        setTitle("");
    }

    private void showFragment() {
        Bundle bundle = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Extras are null when the intent had none; they are handed to newInstance as they are.
        Fragment fragment = DesignersListFragment.newInstance(bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
