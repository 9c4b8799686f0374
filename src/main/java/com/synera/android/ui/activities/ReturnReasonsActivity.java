package com.synera.android.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.synera.android.R;
import com.synera.android.ui.fragments.ReturnReasonsFragment;

/**
 * Hosts ReturnReasonsFragment with the extras of the launching intent (lineItem, imageUrl,
 * orderId, designerId, source). The return button stays hidden until the fragment has loaded the
 * reasons and calls showButton().
 */
public class ReturnReasonsActivity extends ReturnButtonActivity {

    private static final String TAG = ReturnReasonsActivity.class.getSimpleName();
    private ReturnReasonsFragment mReturnReasonsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_return_reasons);
        getSupportActionBar().setTitle(getString(R.string.return_reasons_title));
        mReturnButton.setVisibility(View.GONE);
        mReturnReasonsFragment = ReturnReasonsFragment.newInstance(getIntent().getExtras());
        showFragment(mReturnReasonsFragment);
    }

    public void showButton() {
        mReturnButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onReturnClicked() {
        mReturnReasonsFragment.onReturnProductClicked();
    }
}
