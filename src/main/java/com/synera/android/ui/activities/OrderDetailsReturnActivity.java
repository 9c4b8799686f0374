/*
 * Builds the return fragment from the intent's extras and keeps a reference to it, so the return
 * button that comes from ReturnButtonActivity can hand its click on to the fragment.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.synera.android.R;
import com.synera.android.ui.fragments.OrderDetailsReturnFragment;

/**
 * Hosts OrderDetailsReturnFragment with the extras of the launching intent (designerOrder,
 * orderDetails, position, orderId, designerId). Its return button goes on with the selected item;
 * the fragment hides it when nothing in the designer order can be returned.
 */
public class OrderDetailsReturnActivity extends ReturnButtonActivity {

    private static final String TAG = OrderDetailsReturnActivity.class.getSimpleName();
    private OrderDetailsReturnFragment mOrderDetailsReturnFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_order_details_return);
        // The fragment replaces this title with the designer's name.
        setTitle(getString(R.string.order_details_return_title));
        // The field has to be set before any click on the return button, since onReturnClicked
        // calls into it.
        mOrderDetailsReturnFragment = OrderDetailsReturnFragment.newInstance(getIntent().getExtras());
        showFragment(mOrderDetailsReturnFragment);
    }

    /**
     * Public so that the fragment can call it; mReturnButton comes from ReturnButtonActivity, so
     * this works only after onCreate.
     */
    public void hideReturnButton() {
        mReturnButton.setVisibility(View.GONE);
    }

    @Override
    protected void onReturnClicked() {
        // Forwards the click; the fragment decides what happens with the selected item.
        mOrderDetailsReturnFragment.onReturnProductClicked();
    }
}
