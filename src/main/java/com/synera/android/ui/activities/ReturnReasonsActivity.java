package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.synera.android.R;
import com.synera.android.ui.fragments.ReturnReasonsFragment;

/**
 * Hosts ReturnReasonsFragment with the extras of the launching intent (lineItem, imageUrl,
 * orderId, designerId, source). The return button stays hidden until the fragment has loaded the
 * reasons and calls showButton().
 */
public class ReturnReasonsActivity extends AnimationActivity implements View.OnClickListener {

    private static final String TAG = ReturnReasonsActivity.class.getSimpleName();
    private Button mReturnButton;
    private ReturnReasonsFragment mReturnReasonsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_reasons);
        initToolbar();
        mReturnButton = (Button) findViewById(R.id.returnButton);
        mReturnButton.setOnClickListener(this);
        mReturnButton.setVisibility(View.GONE);
        showFragment();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.return_reasons_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFragment() {
        mReturnReasonsFragment = ReturnReasonsFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, mReturnReasonsFragment);
        fragmentTransaction.commit();
    }

    public void showButton() {
        mReturnButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnButton:
                mReturnReasonsFragment.onReturnProductClicked();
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
