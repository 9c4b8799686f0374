package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.synera.android.R;
import com.synera.android.ui.fragments.ReturnDispatchDetailsFragment;

/**
 * Hosts ReturnDispatchDetailsFragment with the extras of the launching intent (lineItem, orderId,
 * designerId, notes, reason, source). "Later" creates the return without courier details,
 * "Submit" with them.
 */
public class ReturnDispatchDetailsActivity extends AnimationActivity implements View.OnClickListener {

    private static final String TAG = ReturnDispatchDetailsActivity.class.getSimpleName();
    private ReturnDispatchDetailsFragment mReturnDispatchDetailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_dispatch_details);
        initToolbar();
        ((Button) findViewById(R.id.laterButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.submitButton)).setOnClickListener(this);
        showFragment();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.return_dispatch_details_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFragment() {
        mReturnDispatchDetailsFragment = ReturnDispatchDetailsFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, mReturnDispatchDetailsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laterButton:
                mReturnDispatchDetailsFragment.onLaterClicked();
                break;
            case R.id.submitButton:
                mReturnDispatchDetailsFragment.onSubmitClicked();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
