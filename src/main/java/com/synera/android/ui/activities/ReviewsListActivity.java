package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.ui.fragments.ReviewsListFragment;

/**
 * Lists the ratings and reviews of one design (extras design_id as an Integer, in_stock, source)
 * in ReviewsListFragment, which sets this activity's result for the product page.
 */
public class ReviewsListActivity extends BaseMenuActivity {

    public static final int REQUEST_CODE = 1012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews_list);
        initToolbar();
        setupActionBarBackButton();
        setTitle("Reviews");
        showFragment();
    }

    private void showFragment() {
        ReviewsListFragment reviewsListFragment = new ReviewsListFragment();
        reviewsListFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, reviewsListFragment);
        ft.commit();
    }
}
