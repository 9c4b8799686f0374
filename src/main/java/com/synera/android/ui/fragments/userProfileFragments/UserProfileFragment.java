/*
 * Shows the signed-in user's profile header (name, avatar, follower and following counts) above a
 * tabbed pager of child fragments. Profile data flows one way: fetchUserProfile requests it,
 * onUserProfileSuccess writes it into SharedPreferencesManager, and setUserInfoInHeader reads it
 * back from there to fill the header. Four local broadcast receivers are registered in onCreate
 * and unregistered in onDestroy. They redraw the header, refresh the counts, or rebuild the pager
 * when the login state changes. setupViewPager always builds three tabs and adds three more for a
 * logged-in user. onCreate must create the preferences manager before onViewCreated, which uses it
 * without a null check.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.UserProfile.GetUserProfile;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements ViewPager.OnPageChangeListener, GetUserProfile.UserProfileListener
        , RippleView.OnRippleCompleteListener {
    /**
     * Used as the log tag, as a prefix in crash reports and as the caller tag passed to the Fresco
     * controller.
     */
    private static final String TAG = UserProfileFragment.class.getSimpleName();
    public ViewPager mProfileViewPager;
    ProfileTabPagerAdapter mProfileTabPagerAdapter;
    /**
     * Set by the logout receiver and consumed once by setupViewPager, which expands the app bar,
     * jumps to page 2 and then resets it.
     */
    boolean mIsFromLogout = false;
    /**
     * Replaced on every setupViewPager call, so the logout receiver always checks the newest
     * Recent tab instance.
     */
    RecentProductFragment mRecentProductFragment;
    private Activity mActivity;
    private TabLayout mProfileTabLayout;
    private SimpleDraweeView mUserImageView;
    private TextView mUserNameTextView, mFollowersCountTextView, mFollowingCountTextView;
    private SharedPreferencesManager mSharedPreferencesManager;
    private RelativeLayout mHeaderView;
    private RippleView mFollowerCountRippleContainer, mFollowingCountRippleContainer, mUserImageRippleContainer;
    private AppBarLayout mAppBarLayout;
    /**
     * Flips to true the first time the fragment becomes visible while attached, and never goes
     * back to false for this instance.
     */
    private Boolean isRecentLoaded = false;
    /**
     * Handles "user_profile" broadcasts, but redraws the header only while a preferences manager
     * exists and the user is logged in.
     */
    private BroadcastReceiver mProfileInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "Profile received");
            if (mSharedPreferencesManager != null && mSharedPreferencesManager.getLoggedIn()) {
                setUserInfoInHeader();
            }
        }
    };
    /**
     * Set true on every login-status broadcast and cleared again only when the rebuilt Recent tab
     * is already added and has been told to load.
     */
    Boolean fromLogin = false;
    /**
     * Handles "Unfollow_click" by re-reading both counts from preferences; it does not touch the
     * name or avatar.
     */
    BroadcastReceiver mUnFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFollowersAndFollowinfCount();
        }
    };
    /**
     * Handles "follow_click" in the same way as the unfollow receiver, re-reading the counts from
     * preferences.
     */
    private BroadcastReceiver mFollowClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "Broadcast for follow received");
            updateFollowersAndFollowinfCount();
        }
    };
    /**
     * in case of logout, change my account to default and remove follower, following and designer fragments.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Listens on the "login_success" action and branches on its "login_status" extra,
            // either "logout" or "login".
            if (intent.getStringExtra("login_status").equals("logout")) {
                // Positions 3, 4 and 5 hold the Followers, Following and Favourite Designers tabs
                // that setupViewPager adds only for a logged-in user.
                mProfileTabPagerAdapter.removeFragment(3);
                mProfileTabPagerAdapter.removeFragment(4);
                mProfileTabPagerAdapter.removeFragment(5);
                mIsFromLogout = true;
                mHeaderView.setVisibility(View.GONE);

            } else if (intent.getStringExtra("login_status").equals("login")) {
                setUserInfoInHeader();
            }
            // Both branches fall through to here. The pager is then rebuilt so its tab set matches
            // the new login state, and the host activity is told to reload recents.
            fromLogin = true;
            if (isAdded() && getActivity() instanceof TabbedHomeActivity) {
                ((TabbedHomeActivity) getActivity()).setLoadRecents(true);
            }
            setupViewPager();
            // The rebuilt Recent tab is asked to load through a "load_recent" broadcast only if it
            // is already added. Otherwise fromLogin stays true.
            if (mRecentProductFragment.isAdded()) {
                Intent recentIntent = new Intent("load_recent");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(recentIntent);
                fromLogin = false;
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as an Activity for the device-ID request header and for unregistering
        // receivers in onDestroy.
        mActivity = (Activity) context;
    }

    /**
     * @param bundle fragment arguments
     * @return UserProfileFragment
     */
    public static UserProfileFragment newInstance(Bundle bundle) {
        // Arguments go through setArguments so the framework can restore them when it recreates
        // the fragment.
        UserProfileFragment userProfileFragment = new UserProfileFragment();
        userProfileFragment.setArguments(bundle);
        return userProfileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onViewCreated, initViews and setupViewPager read the
        // login state from it.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // All four receivers live from onCreate until onDestroy, so they also fire while the
        // fragment's view is not created.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLogoutReceiver,
                new IntentFilter("login_success"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProfileInfoReceiver,
                new IntentFilter("user_profile"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUnFollowReceiver, new IntentFilter("Unfollow_click"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFollowClickReceiver, new IntentFilter("follow_click"));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is first filled from stored preferences. The network fetch, when logged in,
        // later overwrites the preferences and redraws the header.
        initViews(view);
        if (mSharedPreferencesManager.getLoggedIn())
            fetchUserProfile();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends "load_recent" at most once per fragment instance, the first time it becomes
        // visible while attached. Later loads come through the logout receiver. This can run
        // before attach, when getActivity() may still be null, and then sends nothing.
        if (isVisibleToUser && !isRecentLoaded && getActivity() != null) {
            isRecentLoaded = true;
            Intent recentIntent = new Intent("load_recent");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(recentIntent);
        }
    }

    /**
     * initialises the views
     *
     * @param view View consisting of all the ui views
     */
    private void initViews(View view) {
        // initViewPager must run first because it assigns mProfileTabLayout, which setupViewPager
        // and the overscroll setting below both use.
        initViewPager(view);
        initHeaderViews(view);
        if (mSharedPreferencesManager.getLoggedIn()) {
            mProfileTabLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            mProfileTabLayout.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }

    /**
     * Initializes the header views
     *
     * @param view View consisting of all the ui views
     */
    private void initHeaderViews(View view) {
        mHeaderView = (RelativeLayout) view.findViewById(R.id.headerRL);
        mFollowersCountTextView = (TextView) view.findViewById(R.id.profileFollowerCountTextView);
        mFollowingCountTextView = (TextView) view.findViewById(R.id.profileFollowingCountTextView);
        mUserNameTextView = (TextView) view.findViewById(R.id.profileNameTextView);
        mUserImageView = (SimpleDraweeView) view.findViewById(R.id.profileImageView);
        mFollowerCountRippleContainer = (RippleView) view.findViewById(R.id.followerCountRippleContainer);
        mFollowingCountRippleContainer = (RippleView) view.findViewById(R.id.followingCountRippleContainer);
        // This fragment is the single listener for all three ripple containers, and onComplete
        // tells them apart by view id.
        mFollowingCountRippleContainer.setOnRippleCompleteListener(this);
        mFollowerCountRippleContainer.setOnRippleCompleteListener(this);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appBar);
        mUserImageRippleContainer = (RippleView) view.findViewById(R.id.userImageRippleContainer);
        mUserImageRippleContainer.setOnRippleCompleteListener(this);
        // For a logged-out user the header is hidden and none of its fields are filled.
        if (mSharedPreferencesManager != null && mSharedPreferencesManager.getLoggedIn())
            setUserInfoInHeader();
        else {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every value from preferences rather than from a response. A guest login shows the
     * stored email in place of the user name.
     */
    private void setUserInfoInHeader() {
        if (mSharedPreferencesManager != null && mSharedPreferencesManager.getLoggedIn()) {
            mHeaderView.setVisibility(View.VISIBLE);
            int followerCount = mSharedPreferencesManager.getFollowersCount();
            int followingCount = mSharedPreferencesManager.getFollowingCount();
            String image_url = mSharedPreferencesManager.getUserImage();
            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(image_url));
            String userName;
            if (mSharedPreferencesManager.isGuestLogin()) {
                userName = mSharedPreferencesManager.getUserEmail();
            } else {
                userName = mSharedPreferencesManager.getUserName();
            }
            mUserNameTextView.setText(userName);
            // Counts of 0 and 1 use the singular, so 1 gives "1 Follower" and 2 gives "2
            // Followers". The following label is never pluralised.
            if (followerCount <= 1)
                mFollowersCountTextView.setText(followerCount + " Follower");
            else
                mFollowersCountTextView.setText(followerCount + " Followers");
            mFollowingCountTextView.setText(followingCount + " Following");
            // The stored image value gets an http scheme added if it lacks one, and the rounding
            // params are set on the hierarchy before the controller loads the image.
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(image_url));
            mUserImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
            mUserImageView.setController(FrescoUtils.getDraweeController(mUserImageView, uri, TAG));
        }
    }

    /**
     * initialises the view pager
     *
     * @param view View consisting of the pager and its tabs
     */
    private void initViewPager(View view) {
        mProfileViewPager = (ViewPager) view.findViewById(R.id.profileViewPager);
        mProfileTabLayout = (TabLayout) view.findViewById(R.id.profileTabLayout);
        setupViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets up the view pager by supplying the fragments.
     */
    private void setupViewPager() {
        /**
         * The product listing fragment for recent prepared here so that we can load content.
         */
        Bundle productListingBundle = new Bundle();
        // The same bundle is handed to both the Recent and Wishlist tabs.
        productListingBundle.putString("title", "Trending");
        productListingBundle.putString("key", "collection");
        productListingBundle.putString("value", "trending");
        mProfileTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Each call builds a fresh adapter with fresh child fragment instances, replacing whatever
        // the pager showed before.
        mProfileTabPagerAdapter = new ProfileTabPagerAdapter(getChildFragmentManager());

        mRecentProductFragment = RecentProductFragment.newInstance(productListingBundle);
        mProfileTabPagerAdapter.addFragment(mRecentProductFragment, "Recent");
        mProfileTabPagerAdapter.addFragment(WishlistFragment.newInstance(productListingBundle), "Wishlist");
        mProfileTabPagerAdapter.addFragment(MyAccountFragment.newInstance(), "My Account");
        // A logged-out user gets 3 tabs in fixed mode, while a logged-in user with an account id
        // gets 6 tabs in scrollable mode. The id must be a decimal integer string for parseInt.
        if (mSharedPreferencesManager != null && mSharedPreferencesManager.getLoggedIn() && Utils.getAccountableId() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", Integer.parseInt(Utils.getAccountableId()));
            bundle.putBoolean("my_profile", true);
            bundle.putString("userName", mSharedPreferencesManager.getUserName());
            mProfileTabPagerAdapter.addFragment(FollowersFragment.newInstance(bundle), "Followers");
            mProfileTabPagerAdapter.addFragment(FollowingFragment.newInstance(bundle), "Following");
            mProfileTabPagerAdapter.addFragment(DesignersFollowingFragment.newInstance(bundle), "Favourite Designers");
            mProfileTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // The pager is null until initViewPager assigns it, so calls made from the receivers
        // before the view exists only rebuild the adapter.
        if (isAdded() && mProfileViewPager != null) {
            mProfileViewPager.setAdapter(mProfileTabPagerAdapter);
            mProfileTabLayout.setupWithViewPager(mProfileViewPager);
            // A limit of 6 keeps every page within six positions of the current one alive, which
            // covers all six tabs.
            mProfileViewPager.setOffscreenPageLimit(6);
            if (mIsFromLogout) {
                mIsFromLogout = false;
                mAppBarLayout.setExpanded(true);
                // Position 2 is the "My Account" tab, which exists in both the logged-in and
                // logged-out tab sets.
                mProfileViewPager.setCurrentItem(2);
            }
            mProfileViewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Refreshes only the two count labels, using the same singular and plural rule as the header.
     */
    private void updateFollowersAndFollowinfCount() {
        int followerCount = mSharedPreferencesManager.getFollowersCount();
        int followingCount = mSharedPreferencesManager.getFollowingCount();
        if (followerCount <= 1)
            mFollowersCountTextView.setText(followerCount + " Follower");
        else
            mFollowersCountTextView.setText(followerCount + " Followers");
        mFollowingCountTextView.setText(followingCount + " Following");
    }

    /**
     * Builds a GET request with the account id as a query parameter plus device, token, source and
     * version headers. The result comes back through the UserProfileListener callbacks below.
     */
    private void fetchUserProfile() {
        if (isAdded()) {
            GetUserProfile getUserProfile = new GetUserProfile(this);
            String requestUrl = "https://api.shop.example/api/v1/user/profile?user_id=" + Utils.getAccountableId();
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
            // getString needs an attached fragment, which the isAdded guard above ensures.
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            Request request = new Request.RequestBuilder(requestUrl, Request.RequestTypeEnum.GET)
                    .setHeaders(requestHeaders)
                    .build();
            getUserProfile.executeTask(request);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The sort/filter view is shown only on the Recent tab and hidden on Wishlist and My
        // Account. Positions 3 to 5 leave it as it was, and the cast assumes the host is a
        // TabbedHomeActivity.
        switch (position) {
            case 0:
                if (isAdded())

                    ((TabbedHomeActivity) getActivity()).showSortFilterView();
                break;
            case 1:
                if (isAdded())
                    ((TabbedHomeActivity) getActivity()).hideSortFilterView();
                break;
            case 2:
                if (isAdded())

                    ((TabbedHomeActivity) getActivity()).hideSortFilterView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to every non-null child fragment so the tabs receive results
        // routed to this fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onUserProfileSuccess(Response response) {
        // Only a 200 response is handled, and any other code is silently ignored. Note that
        // "total_users" is stored as the following count.
        if (mSharedPreferencesManager != null)
            if (response.getResponseCode() == 200) {
                try {
                    // A missing key throws partway through, leaving the earlier fields already
                    // saved. The exception is then logged to both crash reporters and the header
                    // is not redrawn.
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    mSharedPreferencesManager.setUserName(jsonObject.getString("name"));
                    mSharedPreferencesManager.setUserImage(jsonObject.getString("image"));
                    mSharedPreferencesManager.setFollowersCount(jsonObject.getInt("total_followers"));
                    mSharedPreferencesManager.setFollowingCount(jsonObject.getInt("total_users"));
                    setUserInfoInHeader();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
                }
            }
    }

    @Override
    public void onUserProfileFailed(Response response) {
        // A failed fetch is only logged, and the header keeps its values from preferences.
        Logger.d("onUserProfileFailed", response.getResponseCode() + "");
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The follower count jumps to tab 3 (Followers), the following count to tab 4 (Following)
        // and the avatar to tab 2 (My Account).
        switch (rippleView.getId()) {
            case R.id.followerCountRippleContainer:
                if (mProfileViewPager != null)
                    mProfileViewPager.setCurrentItem(3);
                break;
            case R.id.followingCountRippleContainer:
                if (mProfileViewPager != null)
                    mProfileViewPager.setCurrentItem(4);
                break;
            case R.id.userImageRippleContainer:
                if (mProfileViewPager != null)
                    mProfileViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 before the view is created, which is the same index as the Recent tab.
     */
    public int getCurrentItem() {
        return mProfileViewPager != null ? mProfileViewPager.getCurrentItem() : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the pager listener and clears the pager's views before the receivers registered
        // in onCreate are unregistered below.
        if (mProfileViewPager != null) {
            mProfileViewPager.removeOnPageChangeListener(this);
            mProfileViewPager.removeAllViews();
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLogoutReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFollowClickReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mProfileInfoReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUnFollowReceiver);
    }


}
