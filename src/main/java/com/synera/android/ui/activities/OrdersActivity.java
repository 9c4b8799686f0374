/*
 * Sets up a ViewPager with four order tabs linked to a TabLayout, then picks the starting tab from
 * the launching intent. onNewIntent replaces the stored intent before switching, so both the tab
 * choice and fragments that read getIntent() see the new target. The tab index used for pending
 * returns must match the order in which the fragments are added to the adapter.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.synera.android.R;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;
import com.synera.android.ui.fragments.CancelledOrdersFragment;
import com.synera.android.ui.fragments.CompletedReturnsFragment;
import com.synera.android.ui.fragments.ConfirmedOrdersFragment;
import com.synera.android.ui.fragments.OrderReturningFragment;

/**
 * The user's orders in four tabs: confirmed, cancelled, pending returns and completed returns.
 * The extra "target" ("pending_returns") opens the pending returns tab, also when the activity is
 * brought back with onNewIntent.
 */
public class OrdersActivity extends AnimationActivity {

    private static final String TAG = OrdersActivity.class.getSimpleName();
    /**
     * Position of OrderReturningFragment in setUpViewPager: confirmed 0, cancelled 1, pending
     * returns 2, completed returns 3; reordering the tabs means changing this value.
     */
    private static final int PENDING_RETURNS_TAB = 2;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        initToolbar();
        // The pager has to exist before handleTarget moves it.
        setUpViewPager();
        handleTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // OrderReturningFragment reads the target from the activity's intent in onResume.
        setIntent(intent);
        handleTarget(intent);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.orders_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setUpViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.ordersViewPager);
        mTabLayout = (TabLayout) findViewById(R.id.ordersTabLayout);
        ProfileTabPagerAdapter pagerAdapter = new ProfileTabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ConfirmedOrdersFragment.newInstance(), getString(R.string.orders_tab_confirmed));
        pagerAdapter.addFragment(CancelledOrdersFragment.newInstance(), getString(R.string.orders_tab_cancelled));
        pagerAdapter.addFragment(OrderReturningFragment.newInstance(), getString(R.string.orders_tab_pending_returns));
        pagerAdapter.addFragment(CompletedReturnsFragment.newInstance(), getString(R.string.orders_tab_completed_returns));
        mViewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's page titles, given in addFragment.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void handleTarget(Intent intent) {
        String target = intent.getStringExtra("target");
        // Compared ignoring case; a missing or different target leaves the pager where it is,
        // which on a fresh start is the first tab.
        if (target != null && target.equalsIgnoreCase("pending_returns")) {
            mViewPager.setCurrentItem(PENDING_RETURNS_TAB);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() plays AnimationActivity's close transition.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
