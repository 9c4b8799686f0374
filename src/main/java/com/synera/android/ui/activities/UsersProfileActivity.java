/*
 * Shows another user's profile screen. On creation it reads that user's name, counts, image, id
 * and follow state from the launching intent's extras, fills the collapsing header and toolbar,
 * and builds a four-tab pager whose fragments all receive one bundle holding the id and name.
 * Ripple-complete callbacks send taps on the follower and following counts to pager tabs, and send
 * taps on the follow button to a follow or unfollow request, or to a login dialog when nobody is
 * logged in. Follow is a POST and unfollow a DELETE, both carrying auth headers taken from the
 * stored login response and run by async loaders that call back into the success and failure
 * methods here. Those callbacks keep mIsFollowing, the button label, the shown follower count and
 * the stored following count in step, send a local broadcast and tag analytics events.
 */
package com.synera.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.FollowUserAsync;
import com.synera.android.async.UnfollowUserAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;
import com.synera.android.ui.fragments.LoginDialogFragment;
import com.synera.android.ui.fragments.userProfileFragments.DesignersFollowingFragment;
import com.synera.android.ui.fragments.userProfileFragments.FollowersFragment;
import com.synera.android.ui.fragments.userProfileFragments.FollowingFragment;
import com.synera.android.ui.fragments.userProfileFragments.UsersWishListFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UsersProfileActivity extends BaseMenuActivity implements RippleView.OnRippleCompleteListener, FollowUserAsync.FollowUserLoader, UnfollowUserAsync.UnfollowUserLoader {

    private static final String TAG = UsersProfileActivity.class.getSimpleName();
    /**
     * Seeded from the "isFollowing" extra and flipped only by a 200 response in the follow or
     * unfollow callbacks; it decides which request a tap on the follow button sends.
     */
    private boolean mIsFollowing = false;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private SimpleDraweeView mProfileImageView;
    private RippleView mFollowerCountRippleContainer;
    private TextView mFollowerCountTextView;
    /**
     * Follower count of the viewed profile, not of the logged-in user; it goes up or down by one
     * after each successful follow or unfollow.
     */
    private int followerCount;
    private RippleView mFollowingCountRippleContainer;
    private TextView mFollowingCountTextView;
    private int followingCount;
    private int designerCount;
    private Button mFollowButton;
    private RippleView mFollowRippleContainer;
    private SharedPreferencesManager mSharedPreferencesManager;
    private LoginDialogFragment mLoginDialogFragment;
    private FollowUserAsync mFollowAsync;
    private ProgressDialog mProgressDialog;
    private UnfollowUserAsync mUnfollowUserAsync;
    /**
     * Id of the viewed profile from the "id" extra; it stays 0 when the intent has no extras,
     * because the field is never assigned anywhere else.
     */
    private int mAccountableId;
    private String mUserName;
    private TextView mUserNameTextView;
    View mLogoView;
    /**
     * One set shared by every app-bar offset callback; it is reset on each callback before the
     * logo fade animation is chosen.
     */
    private AnimationSet mAnimationSet;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mHeaderView;
    private Toolbar mToolBar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        mSharedPreferencesManager = new SharedPreferencesManager(this);
        mAnimationSet = new AnimationSet(false);

        // Everything that depends on views or intent extras is set up in initViews, so no view
        // field can be used before onCreate reaches this call.
        initViews();

    }

    /**
     * Order matters: initToolBar must run before intHeaderViews, which uses mToolBar and the
     * support action bar, and intHeaderViews must run before setUpViewPager and initFollowButton,
     * because it is what copies mAccountableId and mUserName from the extras.
     */
    private void initViews() {
        mTabLayout = (TabLayout) findViewById(R.id.userProfileTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.userProfileViewPager);
        initButtonRipple();
        initToolBar();
        intHeaderViews();
        setUpViewPager();
        initFollowButton();
        initProgressDialog(getString(R.string.please_wait));
    }

    private void initProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
    }

    private void initFollowButton() {
        mFollowButton = (Button) findViewById(R.id.followUserButton);
        // The button is hidden when the viewed id equals the logged-in user's accountable id,
        // which is stored as a string and parsed to compare; otherwise the label reflects the
        // follow state read from the extras.
        if (Utils.getAccountableId() != null && mAccountableId == Integer.parseInt(Utils.getAccountableId()))
            mFollowButton.setVisibility(View.GONE);
        else if (mIsFollowing) mFollowButton.setText("unfollow");
        else mFollowButton.setText("Follow");
    }

    private void initButtonRipple() {
        mFollowRippleContainer = (RippleView) findViewById(R.id.follow_ripple_container);
        mFollowRippleContainer.setOnRippleCompleteListener(this);
    }


    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    }

    private void intHeaderViews() {
    	mFollowerCountTextView = (TextView) findViewById(R.id.profileFollowerCountTextView);
        mFollowingCountTextView = (TextView) findViewById(R.id.profileFollowingCountTextView);
        mFollowingCountRippleContainer = (RippleView) findViewById(R.id.followingCountRippleContainer);
        mFollowerCountRippleContainer = (RippleView) findViewById(R.id.followerCountRippleContainer);
        // The count containers report to onComplete, where their view ids pick the pager tab to
        // show.
        mFollowerCountRippleContainer.setOnRippleCompleteListener(this);
        mFollowingCountRippleContainer.setOnRippleCompleteListener(this);
        mProfileImageView = (SimpleDraweeView) findViewById(R.id.profileImageView);
        mUserNameTextView = (TextView) findViewById(R.id.profileNameTextView);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mHeaderView = (RelativeLayout) findViewById(R.id.headerRL);
        // With no extras, name, counts, image and id keep their defaults, and neither the header
        // text nor the image is set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserName = bundle.getString("userName");
            followerCount = bundle.getInt("followerCount");
            followingCount = bundle.getInt("followingCount");
            designerCount = bundle.getInt("designersCount");
            String imageUrl = bundle.getString("image_url");
            mIsFollowing = bundle.getBoolean("isFollowing");
            mAccountableId = bundle.getInt("id");
            if (mUserName!=null) {
                mUserNameTextView.setText(mUserName);
                getSupportActionBar().setTitle(mUserName);
                mCollapsingToolbarLayout.setTitle(mUserName);
            } else {
                mUserNameTextView.setText("");
            }
            // The image and counts are filled in here only, from the values just read out of the
            // extras.
            setProfileImage(imageUrl);
            updateCountsforUser();
        }

        // A logo must be set before getLogoViewUser can find its view; it starts invisible and
        // fades in only once the header has fully collapsed.
        mToolBar.setLogo(R.mipmap.ic_go_home);
        mLogoView = getLogoViewUser();
        mLogoView.setVisibility(View.INVISIBLE);
        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShown and scrollRange belong to this listener alone and persist across calls;
            // scrollRange stays -1 until the first callback caches the total scroll range.
            Boolean isShown = false;
            Integer scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed, so the header fades twice as fast as it scrolls: with a range of 400,
                // an offset of -100 gives percentage 0.5 and alpha 0.5, and at -200 the alpha
                // reaches 0.
                float percentage = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange() * 2;
                mHeaderView.setAlpha(1 - percentage);
                mAnimationSet.reset();
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // A sum of zero means fully collapsed, for example range 400 and offset -400; then
                // a fade-in is added if the logo is still hidden, and the collapsing title is
                // cleared.
                if (scrollRange + verticalOffset == 0) {
                    if (mLogoView.getVisibility() != View.VISIBLE) {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mLogoView));
                    }
                    if (!mCollapsingToolbarLayout.getTitle().toString().equalsIgnoreCase("")) {
                        mCollapsingToolbarLayout.setTitle("");
                    }
                    isShown = true;
                } else if (isShown) {
                    if (mLogoView.getVisibility() == View.VISIBLE) {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimationInVisible(mLogoView));
                    }
                    if (mCollapsingToolbarLayout.getTitle().toString().equalsIgnoreCase("") && mUserName!=null) {
                        mCollapsingToolbarLayout.setTitle(mUserName);
                    }
                    isShown = false;
                }

            }
        });
    }

    /**
     * Finds the toolbar logo view by its content description and returns it, or null if not found.
     */
    private View getLogoViewUser() {
        // Holds true when the toolbar had no logo description; a fixed placeholder is then set for
        // the search and removed again afterwards.
        Boolean hadContentDescription = TextUtils.isEmpty(mToolBar.getLogoDescription());
        String contentDescription = String.valueOf(!hadContentDescription ? mToolBar.getLogoDescription() : "logoContentDescription");
        mToolBar.setLogoDescription(contentDescription);
        ArrayList<View> potentialViews = new ArrayList<View>();
        // findViewsWithText with the content-description flag matches views by their description,
        // and the first match is taken as the logo.
        mToolBar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View logoIcon = null;
        if (potentialViews.size() > 0) {
            logoIcon = potentialViews.get(0);
        }
        if (hadContentDescription)
            mToolBar.setLogoDescription(null);
        return logoIcon;
    }

    private void updateCountsforUser() {
        // The plural is chosen by count: 0 and 1 give "Follower", so 1 shows "1 Follower" while 2
        // shows "2 Followers"; the following label never changes form.
        if (followerCount <= 1)
            mFollowerCountTextView.setText(followerCount + " Follower");
        else
            mFollowerCountTextView.setText(followerCount + " Followers");
        mFollowingCountTextView.setText(followingCount + " Following");

    }

    @Override
    public void onComplete(RippleView rippleView) {
        super.onComplete(rippleView);
        // Tab indexes follow the order of addFragment calls in setUpViewPager: 0 is Followers and
        // 1 is Following.
        switch (rippleView.getId()) {
            case R.id.followerCountRippleContainer:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.followingCountRippleContainer:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.follow_ripple_container:
                // When logged in, mIsFollowing picks between unfollow and follow, and both are
                // given the viewed profile's id.
                if (mSharedPreferencesManager.getLoggedIn()) {
                    if (mIsFollowing) unfollowUser(mAccountableId);
                    else followUser(mAccountableId);
                } else {
                    // Clears the stored login-fragment-shown flag before showLoginFragment runs,
                    // and hands the dialog its title through a bundle under "title".
                    mSharedPreferencesManager.setLoginFragmentShown(false);
                    String dialogTitle = "Log in to follow this user\n\nConnect using";
                    Bundle bundle = new Bundle();
                    bundle.putString("title", dialogTitle);
                    showLoginFragment(bundle);

                }
                break;
        }
    }


    private void setProfileImage(String image_url) {
        // A scheme is added to the stored URL when it lacks one before it is parsed, and rounding
        // is applied to the drawee hierarchy before the controller is set.
        Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(image_url));
        mProfileImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
        mProfileImageView.setController(FrescoUtils.getDraweeController(mProfileImageView, uri, TAG));
    }

    private void setUpViewPager() {
        // One bundle object is passed to all four fragment factories, so they all get the same
        // user id, user name and the "App" source.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", mAccountableId);
        bundle.putString("userName", mUserName);
        bundle.putString("Source", "App");
        ProfileTabPagerAdapter profileTabPagerAdapter = new ProfileTabPagerAdapter(getSupportFragmentManager());
        profileTabPagerAdapter.addFragment(FollowersFragment.newInstance(bundle), "Followers");
        profileTabPagerAdapter.addFragment(FollowingFragment.newInstance(bundle), "Following");
        profileTabPagerAdapter.addFragment(DesignersFollowingFragment.newInstance(bundle), "Favourite Designers");
        profileTabPagerAdapter.addFragment(UsersWishListFragment.newInstance(bundle), "WishList");
        mViewPager.setAdapter(profileTabPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps up to two pages on each side of the current one alive, so moving between
        // neighbouring tabs does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void followUser(long userId) {
        // Any earlier follow task is cancelled and replaced, so only the newest task's callbacks
        // are expected to update the screen.
        if (mFollowAsync != null)
            mFollowAsync.cancel(true);
        mFollowAsync = new FollowUserAsync(this);

        String url = "https://api.storefront.example/api/v1/user/follow_user";
        HashMap<String, String> requestBody = new HashMap<>();
        // The POST body takes the id from mAccountableId rather than from the userId parameter;
        // onComplete passes that same field, so both match.
        requestBody.put("user_id", String.valueOf(mAccountableId));
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(this));
        requestHeaders.put("Token", getString(R.string.token));
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try {
            // Each auth header is the first element of the matching array under "mHeaders" in the
            // stored login response JSON.
            JSONObject response = new JSONObject(sharedPreferencesManager.getLoginResponse());
            JSONObject head = response.getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0)
                    .toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST)
                .setHeaders(requestHeaders).setBody(requestBody).build();
        // The dialog is shown only once the request is built; the success and failure callbacks
        // dismiss or cancel it.
        mProgressDialog.show();
        mFollowAsync.executeTask(request);
    }

    @Override
    public void onFollowUserSuccess(Response response) {
        // The task is cancelled and the dialog closed before the response code is checked, so this
        // happens for every outcome, including one handed on to onFollowUserFailure.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if(mFollowAsync!=null)
        mFollowAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
        // Only 200 counts as success; any other code, 201 included, goes to the failure path,
        // which shows a snackbar and tags a failure event.
        if (response.getResponseCode() == 200) {
            mFollowButton.setText("unfollow");
            mIsFollowing = true;
            Utils.showSnackBar(getString(R.string.follow_success)+" "+mUserName, this, Snackbar.LENGTH_LONG);
            // Two counts move: the logged-in user's stored following count and the viewed
            // profile's follower count, so 4 followers become 5 and the label reads "5 Followers".
            mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() + 1);
            followerCount = followerCount + 1;
            // Local broadcast with no extras, sent only after a successful follow, for listeners
            // registered on "follow_click".
            LocalBroadcastManager.getInstance(UsersProfileActivity.this).sendBroadcast(new Intent("follow_click"));
            updateCountsforUser();
            tagEventForFollowUserSuccess();
        } else {
            onFollowUserFailure(response);
        }

    }

    /**
     * Tags the follow success event after the counts have been updated, so the viewed profile's
     * follower count already includes the new follow.
     */
    private void tagEventForFollowUserSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("User Name",mSharedPreferencesManager.getUserName());
        map.put("User Follower Count",String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count",String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Follower User Name",mUserName);
        map.put("Follower's Follower Count", String.valueOf(followerCount));
        map.put("Follower's Following Count", String.valueOf(followingCount));
        map.put("Followers Deisigner Count",String.valueOf(designerCount));
        EventManager.tagEvent("Follow Button Click Success", map);
    }

    @Override
    public void onFollowUserFailure(Response response) {
        if (mFollowAsync != null)
            mFollowAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
        // A response code of 0 shows the no-internet message; every other code, including a
        // non-200 sent here from onFollowUserSuccess, shows the try-later message.
        if (response.getResponseCode() == 0)
            Utils.showSnackBar(getString(R.string.no_internet), this, Snackbar.LENGTH_LONG);
        else Utils.showSnackBar(getString(R.string.try_later), this, Snackbar.LENGTH_LONG);
        tagEventForFollowUserFailure(response);
    }

    /**
     * Like the success event, but it also records the response code, the response body turned into
     * a string and this class's simple name as the source.
     */
    private void tagEventForFollowUserFailure(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code",String.valueOf(response.getResponseCode()));
        map.put("Response", String.valueOf(response.getBody()));
        map.put("User Name", mSharedPreferencesManager.getUserName());
        map.put("User Follower Count",String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count",String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Follower User Name",mUserName);
        map.put("Follower's Follower Count", followerCount+"");
        map.put("Follower's Following Count", String.valueOf(followingCount));
        map.put("Followers Deisigner Count",String.valueOf(designerCount));
        map.put("Source",TAG);
        EventManager.tagEvent("Follow Button Click Failure",map);
    }

    @Override
    public void unfollowUser(long userId) {
        // Unlike followUser, this shows the progress dialog before building the request, and first
        // creates it again if it is null.
        if (mProgressDialog == null) initProgressDialog(getString(R.string.please_wait));
        mProgressDialog.show();
        if (mUnfollowUserAsync != null)
            mUnfollowUserAsync.cancel(true);
        mUnfollowUserAsync = new UnfollowUserAsync(this);

        // The id travels in the query string of a DELETE request, and no body is set.
        String url = "https://api.storefront.example/api/v1/user/unfollow_user?user_id=" + userId;
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(this));
        requestHeaders.put("Token", getString(R.string.token));
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        Logger.d(TAG,"unfollow user : "+userId);
        try {
            JSONObject response = new JSONObject(sharedPreferencesManager.getLoginResponse());
            JSONObject head = response.getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0)
                    .toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE).setHeaders(requestHeaders).build();
        mUnfollowUserAsync.executeTask(request);
    }

    @Override
    public void onUnfollowUserSuccess(Response response) {
        if (mUnfollowUserAsync != null)
            mUnfollowUserAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
        // As with follow, only 200 counts as success; the stored following count and the shown
        // follower count each drop by one, so 2 followers become "1 Follower".
        if (response.getResponseCode() == 200) {
            mFollowButton.setText("Follow");
            mIsFollowing = false;
            mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() - 1);
            followerCount = followerCount - 1;
            // Unlike the follow broadcast, this one carries the viewed profile's id under
            // "user_id" so receivers can tell which user was unfollowed.
            Intent intent = new Intent("Unfollow_click");
            intent.putExtra("user_id", mAccountableId);
            LocalBroadcastManager.getInstance(UsersProfileActivity.this).sendBroadcast(intent);
            updateCountsforUser();
            tagEventForUnFollowClickSuccess();
        } else {
            onUnfollowUserFailure(response);
        }

    }

    private void tagEventForUnFollowClickSuccess() {

    }

    @Override
    public void onUnfollowUserFailure(Response response) {
        if (mUnfollowUserAsync != null)
            mUnfollowUserAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
        // Uses the same split as the follow failure path: code 0 shows the no-internet message and
        // any other code shows the try-later message.
        if (response.getResponseCode() == 0)
            Utils.showSnackBar(getString(R.string.no_internet), this, Snackbar.LENGTH_LONG);
        else Utils.showSnackBar(getString(R.string.try_later), this, Snackbar.LENGTH_LONG);
        tagEventForUnFollowClickFailure(response);
    }

    private void tagEventForUnFollowClickFailure(Response response) {

    }

}
