package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.synera.android.R;
import com.synera.android.ui.fragments.OrderDetailsReturnFragment;

/**
 * Hosts OrderDetailsReturnFragment with the extras of the launching intent (designerOrder,
 * orderDetails, position, orderId, designerId). Its return button goes on with the selected item;
 * the fragment hides it when nothing in the designer order can be returned.
 */
public class OrderDetailsReturnActivity extends AnimationActivity implements View.OnClickListener {

    private static final String TAG = OrderDetailsReturnActivity.class.getSimpleName();
    private Button mReturnButton;
    private OrderDetailsReturnFragment mOrderDetailsReturnFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_return);
        initToolbar();
        mReturnButton = (Button) findViewById(R.id.returnButton);
        mReturnButton.setOnClickListener(this);
        showFragment();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The fragment replaces this title with the designer's name.
        setTitle(getString(R.string.order_details_return_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFragment() {
        mOrderDetailsReturnFragment = OrderDetailsReturnFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, mOrderDetailsReturnFragment);
        fragmentTransaction.commit();
    }

    public void hideReturnButton() {
        mReturnButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnButton:
                mOrderDetailsReturnFragment.onReturnProductClicked();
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
