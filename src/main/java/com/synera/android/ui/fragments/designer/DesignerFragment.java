/*
 * Shows one designer's profile in a collapsing app bar with three tabs beneath it, and lets the
 * user follow or unfollow that designer. When the view is created, every content view is hidden
 * and the profile is requested through DesignerProfileAsync. The request sends device and app
 * headers, plus auth headers copied from the stored login response. The callbacks then either
 * parse the profile with Gson, fill the header and build the tab pager, or show the no-internet
 * panel with its retry ripple. The follow ripple sends a POST or DELETE depending on the button's
 * current label, and the result callbacks flip that label, broadcast "follow_designer" and tell
 * the followers tab to refresh. A local login broadcast reloads the whole profile, and each step
 * reports an analytics event through EventManager.
 */
package com.synera.android.ui.fragments.designer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.FollowDesignerAsync;
import com.synera.android.async.UnfollowDesignerAsync;
import com.synera.android.async.designer.DesignerProfileAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.desinger.DesignerProfile;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.DesignerTabsViewPagerAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A fragment that represents a designer profile and presents all the
 * information pertaining to him/her on a CollapsibleAppBar
 */
public class DesignerFragment extends Fragment implements RippleView.OnRippleCompleteListener,DesignerProfileAsync.ProfileLoader,FollowDesignerAsync.FollowDesignerLoader,UnfollowDesignerAsync.UnfollowDesignerLoader{

    /**
     * Set when a profile request starts and when its result is handled; the difference is reported
     * in the load events as milliseconds.
     */
    private long mEndTime;
    private long mStartTime;

    /**
     * The cover image, tab strip, pager and app bar start GONE and are only faded in after a
     * profile has parsed successfully.
     */
    WrapContentDraweeView mCoverPhotoImageView;
    AppBarLayout mAppbarLayout;
    ImageView mDisplayPictureImageView;
    View mLogoView;
    RippleView mFollowRippleContainer;
    Button mFollowButton;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Holds the most recent profile request; it is replaced on each load and cancelled in
     * onDestroy.
     */
    DesignerProfileAsync mDesignerProfileAsync;
    /**
     * Assigned only after a successful parse; the follow, unfollow and tagging methods read it
     * without a null check, so they rely on a profile having loaded first.
     */
    DesignerProfile mDesignerProfile;
    /**
     * Created afresh on each follow click; cancelling it, by the user or by a result callback,
     * also cancels any follow or unfollow task still running.
     */
    ProgressDialog mProgressDialog;
    FollowDesignerAsync mFollowDesignerAsync;
    UnfollowDesignerAsync mUnfollowDesignerAsync;
    Toolbar mToolbar;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Created in loadDesignerProfile rather than in onCreate, so onFollowClicked and
     * onShareDesignerClicked depend on a load having started; onDestroy clears it.
     */
    SharedPreferencesManager mSharedPreferencesManager;
    LinearLayout mNoInternetLinearLayout,mProgressBarContainer;
    RelativeLayout mConnectionContainer;
    /**
     * Set to the followers tab when the pager adapter is built, and notified after a follow or
     * unfollow succeeds.
     */
    LoginListener mLoginListener;
    /**
     * Taken from onAttach, which Android calls before onCreate, so it is already set when onCreate
     * registers the broadcast receiver.
     */
    Context mContext;
    final String TAG = DesignerFragment.class.getSimpleName();
    /*
    Your own Animation Set to be played on each animation operation
     */
    AnimationSet mAnimationSet;
    boolean appBarLayoutCollapsed = false;

    /**
     * Registers for "login_success" local broadcasts for the fragment's whole lifetime; the
     * matching unregister is in onDestroy, not onDestroyView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLoginBroadCastReciever,new IntentFilter("login_success"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The container is passed only for layout parameters; with false the fragment manager
        // attaches the view itself.
        return inflater.inflate(R.layout.fragment_designer, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the preload, because the preload animates the progress
        // and no-internet containers.
        initViews(view);
        onDesignerProfilePreload();
    }

    private void initViews(View view) {

        initCoverPhotoImageView(view);
        initTabLayout(view);
        initViewPager(view);
        initNoInternetLayout(view);
        // The app bar must be bound before initToolbar runs, because initToolbar attaches the
        // offset listener to mAppbarLayout.
        initAppbarLayout(view);
        initToolbar(view);
        initFollowButton(view);
    }

    /**
     * Called from outside this class; collapsing fires the offset listener, which then swaps the
     * collapsing title for the home logo.
     */
    public void collapseAppBarLayout(){
        mAppbarLayout.setExpanded(false);
    }
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(true);
        // Back press or cancel() lands here; only tasks whose status is RUNNING are cancelled, so
        // pending or finished tasks are left alone.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mFollowDesignerAsync != null && mFollowDesignerAsync.getStatus() == AsyncTask.Status.RUNNING)
                    mFollowDesignerAsync.cancel(true);
                if (mUnfollowDesignerAsync != null && mUnfollowDesignerAsync.getStatus() == AsyncTask.Status.RUNNING)
                    mUnfollowDesignerAsync.cancel(true);
            }
        });

    }

    private void initFollowButton(View view) {
        mFollowRippleContainer = (RippleView) view.findViewById(R.id.follow_ripple_container);
        // Follow taps are handled in onComplete, after the ripple animation ends, instead of
        // through a click listener on the button.
        mFollowRippleContainer.setOnRippleCompleteListener(this);
        mFollowButton = (Button) view.findViewById(R.id.follow);
    }

    private void initAppbarLayout(View view) {


        mAppbarLayout = ((AppBarLayout) view.findViewById(R.id.appbar));
        // Hidden until onDesignerLoadSuccess fades it in.
        mAppbarLayout.setVisibility(View.GONE);
    }

    private void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout)view.findViewById(R.id.collapsing_toolbar);

        ((DesignerActivity)getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        // Read from the arguments and kept final so the offset listener can restore it when the
        // bar expands again.
        final String title = getArguments().getString("designer_name");
        mToolbar.setTitle("");
        // The logo is set here so getLogoView can find its view; the view starts INVISIBLE and
        // acts as a home button once it fades in on collapse.
        mToolbar.setLogo(R.mipmap.ic_go_home);
        mCollapsingToolbarLayout.setTitle(title);
        ((DesignerActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLogoView = getLogoView();
        mLogoView.setVisibility(View.INVISIBLE);
        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        // Offsets run from 0 when fully expanded down to minus the total scroll range, so the sum
        // is 0 only when fully collapsed; with a range of 400, an offset of -400 counts as
        // collapsed and -399 does not.
        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Records whether the collapsed state was last applied, so the expanded branch runs
            // once after leaving that state rather than on every scroll event.
            Boolean isShown = false;
            // -1 means not yet measured; the range is read on the first callback and kept from
            // then on.
            Integer scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Clears animations queued by earlier events before deciding what to add for this
                // offset.
                mAnimationSet.reset();
                //Initialize the size of the scroll
                if(scrollRange==-1){
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                //Check if the view is collapsed
                if(scrollRange + verticalOffset == 0){

                    if(mLogoView.getVisibility()!=View.VISIBLE){
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mLogoView));

                    }
                    // Empties the collapsing title while collapsed so only the logo shows; the
                    // expanded branch puts the saved title back.
                    if(!mCollapsingToolbarLayout.getTitle().toString().equalsIgnoreCase(""))
                        mCollapsingToolbarLayout.setTitle("");

                    isShown = true;

                } else if(isShown){


                    if(mLogoView.getVisibility()==View.VISIBLE){
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimationInVisible(mLogoView));
                    }
                    if(mCollapsingToolbarLayout.getTitle().toString().equalsIgnoreCase(""))
                        mCollapsingToolbarLayout.setTitle(title);

                    isShown = false;
                }
            }
        });
    }

    /**
     * CLEAR_TOP brings an existing TabbedHomeActivity forward and finishes the activities above
     * it; the "target" extra carries "home", and the custom transition must be set right after
     * startActivity to apply.
     */
    private void goHome(){
        Bundle bundle = new Bundle();
        bundle.putString("target", "home");
        Intent intent = new Intent(getActivity(), TabbedHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    /**
     * Toolbar has no getter for its logo view, so the view is found by searching for its content
     * description; null is returned when nothing matches.
     */
    private View getLogoView() {

        //Temporarily give the logo a content description so it can be found
        Boolean hadContentDescription = TextUtils.isEmpty(mToolbar.getLogoDescription());
        // With no description the search text is "logoContentDescription" and the description is
        // cleared again afterwards; an existing description such as "Home" is searched for as is
        // and kept.
        String contentDescription = String.valueOf(!hadContentDescription ? mToolbar.getLogoDescription() : "logoContentDescription");
        mToolbar.setLogoDescription(contentDescription);

        //Find the logo among the toolbar's views
        ArrayList<View> potentialViews = new ArrayList<View>();
        // Matches views whose content description contains the text, ignoring case; the first
        // match is taken as the logo.
        mToolbar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View logoIcon = null;
        if (potentialViews.size() > 0) {
            logoIcon = potentialViews.get(0);
        }
        if (hadContentDescription)
            mToolbar.setLogoDescription(null);
        return logoIcon;
    }

    private void initNoInternetLayout(View view) {
        // The connection container holds both the progress wheel and the no-internet panel, and
        // the load callbacks fade the container and its children separately.
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLinearLayout = (LinearLayout) view.findViewById(R.id.noInternetLL);
        mProgressBarContainer = (LinearLayout)view.findViewById(R.id.progressWheelLL);
        MaterialProgressBar mp = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mp.setColorSchemeResources(R.color.progress_wheel_color);
        mNoInternetLinearLayout.setVisibility(View.GONE);

        RippleView retryRippleContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // Retry taps go through onComplete to onDesignerProfilePreload.
        retryRippleContainer.setOnRippleCompleteListener(this);

    }

    private void initViewPager(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.designer_options_view_pager);
        mViewPager.setVisibility(View.GONE);
    }

    /**
     * Runs from the load callback, so the isAdded check keeps getChildFragmentManager from being
     * called after the fragment has detached.
     */
    private void initViewPagerAdapter() {
        if (isAdded()) {
            // A new adapter is built on each successful load, for example after a login broadcast,
            // and it replaces the previous one on the pager.
            DesignerTabsViewPagerAdapter pagerAdapter = new DesignerTabsViewPagerAdapter(getChildFragmentManager());

            DesignerProductsListingFragment productsListingFragment = new DesignerProductsListingFragment();
            DesignerFollowersFragment mDesignerFollowers;
            // Each tab receives the same arguments bundle as this fragment, including designer_id
            // and designer_name.
            productsListingFragment.setArguments(getArguments());

            DesignerProductsReviewsFragment reviewsFragment = new DesignerProductsReviewsFragment();
            reviewsFragment.setArguments(getArguments());

            mDesignerFollowers = new DesignerFollowersFragment();
            mDesignerFollowers.setArguments(getArguments());

            pagerAdapter.addFragment(productsListingFragment, "Products");
            pagerAdapter.addFragment(reviewsFragment, "Reviews");
            pagerAdapter.addFragment(mDesignerFollowers,"Followers");
            mViewPager.setAdapter(pagerAdapter);
            // A limit of 3 keeps all three pages alive while switching tabs.
            mViewPager.setOffscreenPageLimit(3);
            // Builds the tabs from the adapter's page titles: Products, Reviews and Followers.
            mTabLayout.setupWithViewPager(mViewPager);
            // The followers tab is the one notified when follow state changes.
            mLoginListener = mDesignerFollowers;
        }

    }

    private void initTabLayout(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.designer_options);
        mTabLayout.setVisibility(View.GONE);
    }

    private void initCoverPhotoImageView(View view) {
        mCoverPhotoImageView = (WrapContentDraweeView) view.findViewById(R.id.cover_photo);
        mCoverPhotoImageView.setVisibility(View.GONE);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both ripples pass this fragment as their completion listener, so the view id decides the
        // action.
        switch (rippleView.getId()) {
            case R.id.follow_ripple_container:
                onFollowClicked();
                break;
            case R.id.retry_button_ripple_container:
                onDesignerProfilePreload();
                break;
            default:
                break;
        }
    }

    /**
     * Public entry point used from outside this class; a logged-out user is shown the login
     * fragment with a sharing prompt instead.
     */
    public void onShareDesignerClicked(){
        if(!mSharedPreferencesManager.getLoggedIn()){
            // Called just before the login fragment is shown; the same call comes first in
            // onFollowClicked.
            mSharedPreferencesManager.clearLoginFragmentShown();
            String dialogTitle = "You need to Log in to share this designer" + "\n\nConnect using";
            Bundle bundle = new Bundle();
            bundle.putString("title", dialogTitle);
            ((BaseMenuActivity)getActivity()).showLoginFragment(bundle);
            return;
        }
        // String.valueOf accepts the id whether the bundle stores it as a number or a string; a
        // missing key gives "null".
        final String designerId = String.valueOf(getArguments().get("designer_id"));
        final String designerName = String.valueOf(getArguments().get("designer_name"));
        Utils.shareDesigner(getActivity(),designerId,designerName);
    }


    /**
     * The button label is the only record of follow state here, so "follow" and "unfollow" must
     * stay in step with the labels set in onDesignerLoadSuccess and the success callbacks; the
     * comparison ignores case.
     */
    private void onFollowClicked() {

        if(!mSharedPreferencesManager.getLoggedIn()){
            mSharedPreferencesManager.clearLoginFragmentShown();
            String dialogTitle = "You need to Log in to follow this designer" + "\n\nConnect using";
            Bundle bundle = new Bundle();
            bundle.putString("title", dialogTitle);
            ((BaseMenuActivity)getActivity()).showLoginFragment(bundle);
            return;
        }
        // The dialog is shown before the request is sent and closed by whichever success or
        // failure callback runs.
        initProgressDialog();
        mProgressDialog.show();

        if(mFollowButton.getText().toString().equalsIgnoreCase("follow")){
            tagFollowDesignerClicked();
            followDesigner();

        }else if(mFollowButton.getText().toString().equalsIgnoreCase("unfollow")){
            tagUnfollowDesignerClicked();
            unfollowDesigner();
        }

    }

    /**
     * Reports the click with the profile's id, name, city, rating, design count and follower
     * count; the unfollow version sends the same fields under another event name.
     */
    private void tagFollowDesignerClicked() {

        HashMap<String, String> followDesignerClickMap = new HashMap<>();
        followDesignerClickMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        followDesignerClickMap.put("Designer Id", String.valueOf(mDesignerProfile.getId()));
        followDesignerClickMap.put("Designer Name", mDesignerProfile.getName());
        followDesignerClickMap.put("Designer City", mDesignerProfile.getCity());
        followDesignerClickMap.put("Designer Rating", String.valueOf(mDesignerProfile.getAverageRating()));
        followDesignerClickMap.put("Designer's Designs Quantity", String.valueOf(mDesignerProfile.getTotalDesigns()));
        followDesignerClickMap.put("Designer's Followers Count", String.valueOf(mDesignerProfile.getTotalFollowers()));

        EventManager.tagEvent("Designer Follow Click",followDesignerClickMap);

    }

    private void tagUnfollowDesignerClicked() {

        HashMap<String, String> unfollowDesignerClickMap = new HashMap<>();
        unfollowDesignerClickMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        unfollowDesignerClickMap.put("Designer Id", String.valueOf(mDesignerProfile.getId()));
        unfollowDesignerClickMap.put("Designer Name", mDesignerProfile.getName());
        unfollowDesignerClickMap.put("Designer City", mDesignerProfile.getCity());
        unfollowDesignerClickMap.put("Designer Rating", String.valueOf(mDesignerProfile.getAverageRating()));
        unfollowDesignerClickMap.put("Designer's Designs Quantity", String.valueOf(mDesignerProfile.getTotalDesigns()));
        unfollowDesignerClickMap.put("Designer's Followers Count", String.valueOf(mDesignerProfile.getTotalFollowers()));

        EventManager.tagEvent("Designer Unfollow Click",unfollowDesignerClickMap);

    }

    /**
     * Runs on first display and on retry: it queues a progress fade-in and a no-internet fade-out,
     * then starts the request.
     */
    @Override
    public void onDesignerProfilePreload() {

        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressBarContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLinearLayout));
        loadDesignerProfile();


    }

    @Override
    public void loadDesignerProfile() {

        // Also called from the login broadcast receiver, so the request is only built while the
        // fragment is attached and getArguments and getString are usable.
        if(isAdded()){
            // Start of the interval reported as "Number Of milliseconds Taken".
            mStartTime = System.currentTimeMillis();
            mDesignerProfileAsync = new DesignerProfileAsync(this);
            String url = "https://api.shop.example/api/v1/designers/" + getArguments().get("designer_id");
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            // Every request, logged in or not, carries these device, token, source, version and
            // sub-app headers.
            headers.put("Token", getString(R.string.token));
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

            String TAG = DesignerFragment.class.getSimpleName();
            // Creating the manager here makes it available to later follow and share clicks.
            mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
            if(mSharedPreferencesManager.getLoggedIn()){


                try{

                    String loginResponse = mSharedPreferencesManager.getLoginResponse();
                    JSONObject loginResponseJson = new JSONObject(loginResponse);
                    // The stored login response holds an "mHeaders" object whose values are
                    // arrays, such as {"mHeaders":{"Uid":["x"]}}, and the first element of each
                    // array becomes the header value.
                    JSONObject responseHeaders = loginResponseJson.getJSONObject("mHeaders");
                    headers.put("Access-Token",responseHeaders.getJSONArray("Access-Token").get(0).toString());
                    headers.put("Client",responseHeaders.getJSONArray("Client").get(0).toString());
                    headers.put("Token-Type",responseHeaders.getJSONArray("Token-Type").get(0).toString());
                    headers.put("Uid",responseHeaders.getJSONArray("Uid").get(0).toString());


                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }

            Request request = new Request.RequestBuilder(url,
                    Request.RequestTypeEnum.GET)
                    .setHeaders(headers)
                    .build();

            // The result comes back through onDesignerProfileLoaded.
            mDesignerProfileAsync.executeTask(request);
        }

    }

    @Override
    public void onDesignerProfileLoaded(Response response) {
        // The progress and connection containers are faded out before the status is checked; the
        // fail path fades the container back in with the no-internet panel.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        // Only 200 counts as success; any other code, including 0, goes to onDesignerLoadFail.
        if (response.getResponseCode() == 200) {
            onDesignerLoadSuccess(response);
        } else {
            onDesignerLoadFail(response);
        }
    }

    @Override
    public void onDesignerLoadSuccess(Response response) {
        Gson designerProfileGson = new Gson();
        // Any exception from parsing, the image URL or the setup below falls to onDesignerLoadFail
        // and is reported with the response body; UI changes made before the exception stay in
        // place.
        try {
            mEndTime = System.currentTimeMillis();
            DesignerProfile designerProfile = designerProfileGson.fromJson(response.getBody(), DesignerProfile.class);
            mDesignerProfile = designerProfile;
            String url = designerProfile.getImage();
            // Adds a scheme when the stored image URL has none, so Uri.parse gets an absolute URL.
            url = Utils.addHttpSchemeIfMissing(url);
            Crashlytics.log(TAG+" "+url);
            Uri uri = Uri.parse(url);
            mCoverPhotoImageView.setCallingClass(TAG);
            mCoverPhotoImageView.setImageURI(uri);



            // The server's following flag sets the label, which onFollowClicked later reads to
            // choose follow or unfollow.
            if(designerProfile.getFollowing()){
                mFollowButton.setText("Unfollow");
            }else{
                mFollowButton.setText("Follow");
            }

            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCoverPhotoImageView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mTabLayout));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mAppbarLayout));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mViewPager));
            // Tagging comes after the pager is set up because it reads mDesignerProfile and the
            // mEndTime set above.
            initViewPagerAdapter();
            tagDesignerPageLoadSuccess();
        } catch (Exception e) {
            onDesignerLoadFail(response);
            Crashlytics.logException(new Throwable(TAG + " Response issue\n" + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Response issue\n" + response.getBody() + "\n" + e.toString()));
        }

    }

    /**
     * Reloads the profile when the login_status extra is "login" or "logout", ignoring case, so
     * the following flag and auth headers match the new session.
     */
    private BroadcastReceiver mLoginBroadCastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loginStatus = intent.getStringExtra("login_status");
            if(loginStatus.equalsIgnoreCase("logout")||loginStatus.equalsIgnoreCase("login")){
                Logger.d(TAG,"login received");
                if(isAdded()){
                    loadDesignerProfile();
                }
            }
        }
    };

    /**
     * Records the end time, reports the failure and queues fade-ins for the connection container
     * and the no-internet panel with its retry ripple.
     */
    @Override
    public void onDesignerLoadFail(Response response) {

        mEndTime = System.currentTimeMillis();
        tagDesignerPageLoadFailure(response);

        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLinearLayout));
    }

    /**
     * Implemented by the followers tab; despite its name, it is called after a follow or unfollow
     * succeeds.
     */
    interface LoginListener{
        void onLoginComplete();
    }

    private void tagDesignerPageLoadSuccess() {

        HashMap<String, String> designerLoadEventMap = new HashMap<>();
        // Kept as a double, so with a start of 1000 and an end of 1850 the value is reported as
        // "850.0".
        double timeRequired = mEndTime-mStartTime;

        designerLoadEventMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        designerLoadEventMap.put("Designer Id", String.valueOf(mDesignerProfile.getId()));
        designerLoadEventMap.put("Designer Name", mDesignerProfile.getName());
        designerLoadEventMap.put("Designer City", mDesignerProfile.getCity());
        designerLoadEventMap.put("Designer Rating", String.valueOf(mDesignerProfile.getAverageRating()));
        designerLoadEventMap.put("Designer's Designs Quantity", String.valueOf(mDesignerProfile.getTotalDesigns()));
        designerLoadEventMap.put("Designer's Followers Count", String.valueOf(mDesignerProfile.getTotalFollowers()));
        // "Source" comes from the arguments and may be null when the caller did not set it.
        designerLoadEventMap.put("Source", getArguments().getString("Source"));
        designerLoadEventMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));



        EventManager.tagEvent("Designer Load Success", designerLoadEventMap);

        HashMap<String,String> mostLikelyDesignerMap = new HashMap<>();
        mostLikelyDesignerMap.put("Designer Id",String.valueOf(mDesignerProfile.getId()));
        mostLikelyDesignerMap.put("Designer Name",mDesignerProfile.getName());
        // Records this designer through EventManager with the raw image URL, before any scheme is
        // added.
        EventManager.setMostLikelyDesigner(mostLikelyDesignerMap, mDesignerProfile.getImage());

    }

    /**
     * Uses the ids from the arguments rather than mDesignerProfile, which is still null when the
     * first load fails.
     */
    private void tagDesignerPageLoadFailure(Response response) {

        HashMap<String,String> designerLoadEventMap = new HashMap<>();
        double timeRequired = mEndTime-mStartTime;

        designerLoadEventMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        designerLoadEventMap.put("Designer Id", String.valueOf(getArguments().get("designer_id")));
        designerLoadEventMap.put("Designer Name", getArguments().getString("designer_name"));
        designerLoadEventMap.put("Response",response.getBody());
        // Code 0 is reported as "0".
        designerLoadEventMap.put("Response Code","" + response.getResponseCode());
        designerLoadEventMap.put("Source", getArguments().getString("Source"));
        designerLoadEventMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));

        EventManager.tagEvent("Designer Load Failure", designerLoadEventMap);

    }

    /**
     * POST with the designer id in the body; onFollowClicked has already checked that the user is
     * logged in.
     */
    @Override
    public void followDesigner() {
        String url = "https://api.shop.example/api/v1/user/follow_designer";
        HashMap<String,String> body = new HashMap<>();
        body.put("designer_id", String.valueOf(mDesignerProfile.getId()));

        HashMap<String,String> headers = new HashMap<>();
        headers.put("Device-ID",NetworkUtil.getDeviceId(mContext));
        headers.put("Token",mContext.getString(R.string.token));

        String TAG = DesignerFragment.class.getSimpleName();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try{

            String loginResponse = sharedPreferencesManager.getLoginResponse();
            JSONObject loginResponseJson = new JSONObject(loginResponse);
            JSONObject responseHeaders = loginResponseJson.getJSONObject("mHeaders");
            headers.put("Access-Token",responseHeaders.getJSONArray("Access-Token").get(0).toString());
            headers.put("Client",responseHeaders.getJSONArray("Client").get(0).toString());
            headers.put("Token-Type",responseHeaders.getJSONArray("Token-Type").get(0).toString());
            headers.put("Uid",responseHeaders.getJSONArray("Uid").get(0).toString());
            // These three headers are added inside the try, after the auth headers, so a bad login
            // response drops them from this request as well.
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }


        Request request = new Request.RequestBuilder(url,
                Request.RequestTypeEnum.POST)
                .setHeaders(headers)
                .setBody(body)
                .build();

        // A new task is created for each request and kept in a field so the dialog's cancel
        // listener and onDestroy can cancel it.
        mFollowDesignerAsync = new FollowDesignerAsync(this);
        mFollowDesignerAsync.executeTask(request);
    }

    @Override
    public void onFollowDesignerSuccess(Response response) {
        // The dialog is closed for every response; only 200 goes on to flip the label, broadcast
        // "follow_designer", refresh the followers tab and report success.
        mProgressDialog.cancel();
        if (response.getResponseCode() == 200) {

            mFollowButton.setText("Unfollow");
            Utils.showSnackBar("You are now following " + mDesignerProfile.getName(),getActivity(),Snackbar.LENGTH_LONG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("follow_designer"));
            // The listener is the followers tab assigned in initViewPagerAdapter.
            mLoginListener.onLoginComplete();

            tagEventForDesignerFollowSuccess();


        }
    }

    private void tagEventForDesignerFollowSuccess() {

        HashMap<String,String> followDesignerSuccessMap = new HashMap<>();

        followDesignerSuccessMap.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        followDesignerSuccessMap.put("Designer Id",String.valueOf(mDesignerProfile.getId()));
        followDesignerSuccessMap.put("Designer Name",mDesignerProfile.getName());
        followDesignerSuccessMap.put("Designer City",mDesignerProfile.getCity());
        followDesignerSuccessMap.put("Designer Rating",String.valueOf(mDesignerProfile.getAverageRating()));
        followDesignerSuccessMap.put("Designer's Designs Quantity",String.valueOf(mDesignerProfile.getTotalDesigns()));
        followDesignerSuccessMap.put("Designer's Followers Count",String.valueOf(mDesignerProfile.getTotalFollowers()));

        EventManager.tagEvent("Designer Follow Success",followDesignerSuccessMap);

    }

    @Override
    public void onFollowDesignerFailure(Response response) {
        // A response code of 0 is treated as no connection; any other code shows the generic error
        // message.
        mProgressDialog.cancel();
        if (response.getResponseCode()==0) {
            Utils.showSnackBar(mContext.getString(R.string.no_internet),getActivity(),Snackbar.LENGTH_LONG);
        } else {
            Utils.showSnackBar(mContext.getString(R.string.some_error_occured),getActivity(),Snackbar.LENGTH_LONG);
        }
        tagEventForDesignerFollowFailure(response);

    }

    private void tagEventForDesignerFollowFailure(Response response) {

        HashMap<String,String> followDesignerFailureMap = new HashMap<>();
        followDesignerFailureMap.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        followDesignerFailureMap.put("Designer Id",String.valueOf(mDesignerProfile.getId()));
        followDesignerFailureMap.put("Designer Name",mDesignerProfile.getName());
        followDesignerFailureMap.put("Designer City",mDesignerProfile.getCity());
        followDesignerFailureMap.put("Designer Rating",String.valueOf(mDesignerProfile.getAverageRating()));
        followDesignerFailureMap.put("Designer's Designs Quantity",String.valueOf(mDesignerProfile.getTotalDesigns()));
        followDesignerFailureMap.put("Designer's Followers Count",String.valueOf(mDesignerProfile.getTotalFollowers()));
        followDesignerFailureMap.put("Response", response.getBody());
        followDesignerFailureMap.put("Response Code", "" + response.getResponseCode());
        // The request URL is read back from the response, which carries its originating request.
        followDesignerFailureMap.put("Request URL", response.getRequest().getUrl());

        EventManager.tagEvent("Designer Follow Failure",followDesignerFailureMap);
    }



    /**
     * DELETE with the designer id in the query string and no body; the headers are built as in
     * followDesigner, with the same behaviour when the login response is bad.
     */
    @Override
    public void unfollowDesigner() {

        String url = "https://api.shop.example/api/v1/user/unfollow_designer?designer_id=" + mDesignerProfile.getId();
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Device-ID",NetworkUtil.getDeviceId(mContext));
        headers.put("Token",mContext.getString(R.string.token));

        String TAG = DesignerFragment.class.getSimpleName();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try{

            String loginResponse = sharedPreferencesManager.getLoginResponse();
            JSONObject loginResponseJson = new JSONObject(loginResponse);
            JSONObject responseHeaders = loginResponseJson.getJSONObject("mHeaders");
            headers.put("Access-Token",responseHeaders.getJSONArray("Access-Token").get(0).toString());
            headers.put("Client",responseHeaders.getJSONArray("Client").get(0).toString());
            headers.put("Token-Type",responseHeaders.getJSONArray("Token-Type").get(0).toString());
            headers.put("Uid",responseHeaders.getJSONArray("Uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }


        Request request = new Request.RequestBuilder(url,
                Request.RequestTypeEnum.DELETE)
                .setHeaders(headers)
                .build();

        // Kept in a field so the progress dialog's cancel listener and onDestroy can cancel it.
        mUnfollowDesignerAsync = new UnfollowDesignerAsync(this);
        mUnfollowDesignerAsync.executeTask(request);
    }

    @Override
    public void onUnfollowDesignerSuccess(Response response) {
        // Mirrors onFollowDesignerSuccess: only 200 sets the label back to "Follow", broadcasts,
        // refreshes the followers tab and reports success.
        mProgressDialog.cancel();
        if (response.getResponseCode() == 200) {
            mFollowButton.setText("Follow");
            Utils.showSnackBar("You are not following this designer",getActivity(),Snackbar.LENGTH_LONG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("follow_designer"));
            mLoginListener.onLoginComplete();

            tagEventForDesignerUnFollowSuccess();


        }
    }

    private void tagEventForDesignerUnFollowSuccess() {

        HashMap<String,String> unFollowDesignerSuccessMap = new HashMap<>();

        unFollowDesignerSuccessMap.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        unFollowDesignerSuccessMap.put("Designer Id",String.valueOf(mDesignerProfile.getId()));
        unFollowDesignerSuccessMap.put("Designer Name",mDesignerProfile.getName());
        unFollowDesignerSuccessMap.put("Designer City",mDesignerProfile.getCity());
        unFollowDesignerSuccessMap.put("Designer Rating",String.valueOf(mDesignerProfile.getAverageRating()));
        unFollowDesignerSuccessMap.put("Designer's Designs Quantity",String.valueOf(mDesignerProfile.getTotalDesigns()));
        unFollowDesignerSuccessMap.put("Designer's Followers Count",String.valueOf(mDesignerProfile.getTotalFollowers()));

        EventManager.tagEvent("Designer UnFollow Success",unFollowDesignerSuccessMap);

    }

    @Override
    public void onUnfollowDesignerFailure(Response response) {

        // Same handling as a follow failure: code 0 shows the no-internet message and any other
        // code the generic error.
        mProgressDialog.cancel();
        if (response.getResponseCode()==0) {
            Utils.showSnackBar(mContext.getString(R.string.no_internet),getActivity(),Snackbar.LENGTH_LONG);
        } else {
            Utils.showSnackBar(mContext.getString(R.string.some_error_occured),getActivity(),Snackbar.LENGTH_LONG);
        }

        tagEventForDesignerUnFollowFailure(response);
    }

    /**
     * Same fields as the follow failure event, including the response body, code and request URL.
     */
    private void tagEventForDesignerUnFollowFailure(Response response) {

        HashMap<String,String> unFollowDesignerFailureMap = new HashMap<>();

        unFollowDesignerFailureMap.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        unFollowDesignerFailureMap.put("Designer Id",String.valueOf(mDesignerProfile.getId()));
        unFollowDesignerFailureMap.put("Designer Name",mDesignerProfile.getName());
        unFollowDesignerFailureMap.put("Designer City",mDesignerProfile.getCity());
        unFollowDesignerFailureMap.put("Designer Rating",String.valueOf(mDesignerProfile.getAverageRating()));
        unFollowDesignerFailureMap.put("Designer's Designs Quantity",String.valueOf(mDesignerProfile.getTotalDesigns()));
        unFollowDesignerFailureMap.put("Designer's Followers Count",String.valueOf(mDesignerProfile.getTotalFollowers()));
        unFollowDesignerFailureMap.put("Response", response.getBody());
        unFollowDesignerFailureMap.put("Response Code", "" + response.getResponseCode());
        unFollowDesignerFailureMap.put("Request URL", response.getRequest().getUrl());

        EventManager.tagEvent("Designer UnFollow Failure",unFollowDesignerFailureMap);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mProgressDialog!=null)
            mProgressDialog.cancel();
        if(mSharedPreferencesManager!=null)
            mSharedPreferencesManager = null;
        if(mDesignerProfileAsync!=null)
            mDesignerProfileAsync.cancel(true);
        if(mFollowDesignerAsync!=null)
            mFollowDesignerAsync.cancel(true);
        if(mUnfollowDesignerAsync!=null)
            mUnfollowDesignerAsync.cancel(true);
        if(mViewPager!=null)
            mViewPager.removeAllViews();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLoginBroadCastReciever);

    }
}
