/*
 * Sets up a toolbar with a title and an up arrow, then places AddNewAccountFragment in the
 * container; the up arrow finishes the screen, which plays AnimationActivity's close transition.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.synera.android.R;
import com.synera.android.ui.fragments.AddNewAccountFragment;

/**
 * Hosts AddNewAccountFragment, the form for a new refund bank account.
 */
public class AddNewAccountActivity extends AnimationActivity {

    private static final String TAG = AddNewAccountActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_account);
        initToolbar();
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding it only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // layout's toolbar.
        getSupportActionBar().setTitle(getString(R.string.add_new_account_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, AddNewAccountFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() is overridden in AnimationActivity, so the up arrow leaves with the
                // custom transition.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
