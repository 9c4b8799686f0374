package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.interfaces.SortFilterChangeListener;
import com.synera.android.managers.EventManager;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;
import com.synera.android.ui.fragments.FacebookInviteDialogFragment;
import com.synera.android.ui.fragments.HomeFragment;
import com.synera.android.ui.fragments.InviteOnGoogleDialogFragment;
import com.synera.android.ui.fragments.NotificationsListFragment;
import com.synera.android.ui.fragments.ParentHomeFragment;
import com.synera.android.ui.fragments.ProductListingHomeFragment;
import com.synera.android.ui.fragments.RateNowDialogFragment;
import com.synera.android.ui.fragments.RateUsOrGiveFeedbackDialogFragment;
import com.synera.android.ui.fragments.ReferralCampaignsDialog;
import com.synera.android.ui.fragments.SettingsFragment;
import com.synera.android.ui.fragments.TinderLikeHomeFragment;
import com.synera.android.ui.fragments.userProfileFragments.UserProfileFragment;

/**
 * The main screen: the home tabs (home, swipe, shop), the notification inbox, the profile hub and
 * the settings, with a drawer of the other screens. The extra "target" (home, notifications, Cart)
 * picks where to go, also when the activity is brought back with onNewIntent. Coming to the front,
 * it shows the prompt that a push asked for (CustomPushReceiver stores a flag for it).
 */
public class TabbedHomeActivity extends BaseMenuActivity implements HomeFragment.FragmentLoader,
        SortFilterChangeListener, FacebookInviteDialogFragment.onFaceBookInviteClickListener,
        InviteOnGoogleDialogFragment.onInviteClickListener, ReferralCampaignsDialog.onReferClickListener {

    private static final int HOME_TAB = 0;
    private static final int NOTIFICATIONS_TAB = 3;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LinearLayout mSortFilterLL;
    private BottomSheetLayout mBottomSheetLayout;
    private ProfileTabPagerAdapter mTabPagerAdapter;
    private ProductListingHomeFragment mProductListingHomeFragment;
    private int mUnreadNotificationCount = 0;
    private boolean mLoadRecents = false;
    private boolean mLoadWishlist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_home);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerListView = (ListView) findViewById(R.id.drawerListView);
        mViewPager = (ViewPager) findViewById(R.id.homeViewPager);
        mTabLayout = (TabLayout) findViewById(R.id.bottomTabLayout);
        mSortFilterLL = (LinearLayout) findViewById(R.id.sortFilterLL);
        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        ((RippleView) findViewById(R.id.sortRippleView)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.filterRippleView)).setOnRippleCompleteListener(this);
        setUpTabs();
        setUpDrawer();
        handleTarget(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPromptFromPush();
    }

    /**
     * Shows the dialog of one stored push flag and clears that flag; the others wait for the next
     * time the screen comes to the front.
     */
    private void showPromptFromPush() {
        String source = "From Notification";
        if (mSharedPreferencesManager.getRate5StarsToShow()) {
            mSharedPreferencesManager.setRate5StarsToShow(false);
            RateNowDialogFragment.newInstance(source).show(getFragmentManager(), "");
        } else if (mSharedPreferencesManager.getRateOrFeedbackToShow()) {
            mSharedPreferencesManager.setRateOrFeedbackToShow(false);
            RateUsOrGiveFeedbackDialogFragment.newInstance(source).show(getFragmentManager(), "");
        } else if (mSharedPreferencesManager.getShareAppOnFb()) {
            mSharedPreferencesManager.setShareAppOnFb(false);
            FacebookInviteDialogFragment.newInstance(source, this).show(getSupportFragmentManager(), "");
        } else if (mSharedPreferencesManager.getShareOnGoogle()) {
            mSharedPreferencesManager.setShareOnGoogle(false);
            InviteOnGoogleDialogFragment.newInstance(source, this).show(getSupportFragmentManager(), "");
        } else if (mSharedPreferencesManager.getReferralCampgain()) {
            mSharedPreferencesManager.setReferralCampgain(false);
            ReferralCampaignsDialog.newInstance(this).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleTarget(intent);
    }

    private void setUpTabs() {
        Bundle listingBundle = new Bundle();
        listingBundle.putString("title", "Trending");
        listingBundle.putString("key", "collection");
        listingBundle.putString("value", "Trending");
        mProductListingHomeFragment = ProductListingHomeFragment.newInstance(listingBundle);

        mTabPagerAdapter = new ProfileTabPagerAdapter(getSupportFragmentManager());
        mTabPagerAdapter.addFragment(ParentHomeFragment.newInstance(), getString(R.string.tab_home));
        mTabPagerAdapter.addFragment(TinderLikeHomeFragment.newInstance(), getString(R.string.tab_swipe));
        mTabPagerAdapter.addFragment(mProductListingHomeFragment, getString(R.string.tab_shop));
        mTabPagerAdapter.addFragment(NotificationsListFragment.newInstance(), getString(R.string.tab_notifications));
        mTabPagerAdapter.addFragment(UserProfileFragment.newInstance(new Bundle()), getString(R.string.tab_profile));
        mTabPagerAdapter.addFragment(SettingsFragment.newInstance(), getString(R.string.tab_settings));
        mViewPager.setAdapter(mTabPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hideSortFilterView();
            }
        });
    }

    private void setUpDrawer() {
        final String[] items = getResources().getStringArray(R.array.drawer_items);
        mDrawerListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                switch (position) {
                    case 0:
                        // DesignersListFragment needs a "type"; "Designers List" asks for designers?key=sorted.
                        Intent designersIntent = new Intent(TabbedHomeActivity.this, DesignersListActivity.class);
                        designersIntent.putExtra("type", "Designers List");
                        designersIntent.putExtra("value", "rating");
                        startActivity(designersIntent);
                        break;
                    case 1:
                        startActivity(new Intent(TabbedHomeActivity.this, OffersActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(TabbedHomeActivity.this, ReferAndEarnInfoActivity.class));
                        break;
                    default:
                        onLoginLogoutOptionClicked();
                        break;
                }
            }
        });
    }

    private void handleTarget(Intent intent) {
        String target = intent.getStringExtra("target");
        if (target == null) {
            return;
        }
        if (target.equalsIgnoreCase("home")) {
            mViewPager.setCurrentItem(HOME_TAB);
        } else if (target.equalsIgnoreCase("notifications")) {
            mViewPager.setCurrentItem(NOTIFICATIONS_TAB);
        } else if (target.equalsIgnoreCase("Cart")) {
            startActivity(new Intent(this, CartActivity.class));
        }
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Signs out a signed-in user, or shows the login dialog to a signed-out one.
     */
    public void onLoginLogoutOptionClicked() {
        if (mSharedPreferencesManager.getLoggedIn()) {
            logout();
            setUnreadNotificationCount(0);
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void showLoginDialog() {
        mSharedPreferencesManager.clearLoginFragmentShown();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.login_dialog_title));
        showLoginFragment(bundle);
    }

    @Override
    public void onFacebookInviteClick(String source) {
        shareApp(mSharedPreferencesManager.getFacebookInviteReferral());
    }

    @Override
    public void onInviteClick() {
        shareApp(mSharedPreferencesManager.getGoogleReferralInvite());
    }

    /**
     * A referral invite shares the user's referral link on the referral sheet, as refer-and-earn
     * does; any other invite shares the app.
     */
    private void shareApp(boolean referral) {
        if (referral) {
            Utils.appReferral(this, mBottomSheetLayout, getSupportFragmentManager());
        } else {
            Utils.shareAppByBranch(this);
        }
    }

    @Override
    public void onReferButtonClicked() {
        startActivity(new Intent(this, ReferAndEarnInfoActivity.class));
    }

    @Override
    public void onFacebookInviteDissmiss(String source) {
    }

    @Override
    public void onInviteDissmiss() {
    }

    @Override
    public void onReferDialogDismissed() {
    }

    public void setUnreadNotificationCount(int count) {
        mUnreadNotificationCount = count;
        TabLayout.Tab tab = mTabLayout.getTabAt(NOTIFICATIONS_TAB);
        if (tab != null) {
            String title = getString(R.string.tab_notifications);
            tab.setText(count > 0 ? title + " (" + count + ")" : title);
        }
    }

    public void decrementOnceUnreadNotificationCount() {
        if (mUnreadNotificationCount > 0) {
            setUnreadNotificationCount(mUnreadNotificationCount - 1);
        }
    }

    public void setLoadRecents(boolean loadRecents) {
        mLoadRecents = loadRecents;
    }

    public boolean getLoadRecents() {
        return mLoadRecents;
    }

    public boolean getLoadWishlist() {
        return mLoadWishlist;
    }

    public void setLoadWishlist(boolean loadWishlist) {
        mLoadWishlist = loadWishlist;
    }

    @Override
    public void showSortFilterView() {
        mSortFilterLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSortFilterView() {
        mSortFilterLL.setVisibility(View.GONE);
    }

    /**
     * The bar's labels stay "Sort" and "Filter": no screen asks to change them.
     */
    @Override
    public void updateSortView(int position) {
    }

    @Override
    public void updateFilterView(String textToShow) {
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.sortRippleView:
            case R.id.filterRippleView:
                SortFilterClickListener listener = findSortFilterClickListener(getSupportFragmentManager());
                if (listener != null) {
                    if (rippleView.getId() == R.id.sortRippleView) listener.onSortClicked();
                    else listener.onFilterClicked();
                }
                break;
            default:
                super.onComplete(rippleView);
        }
    }

    /**
     * The visible fragment that handles the sort and filter bar, searched through the nested
     * fragments of the tabs.
     */
    private SortFilterClickListener findSortFilterClickListener(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == null || !fragment.isResumed() || !fragment.getUserVisibleHint()) {
                continue;
            }
            if (fragment instanceof SortFilterClickListener) {
                return (SortFilterClickListener) fragment;
            }
            SortFilterClickListener child = findSortFilterClickListener(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onFragmentLoaded() {
        setUnreadNotificationCount(EventManager.NOTIFICATION_COUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            mProductListingHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface SortFilterClickListener {
        void onSortClicked();

        void onFilterClicked();
    }
}
