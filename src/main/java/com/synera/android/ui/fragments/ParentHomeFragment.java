/*
 * Drives a home screen that shows a banner carousel, a tabbed pager with a Browse tab and an
 * optional Feed tab, and a horizontal strip of menu tags, all built from one banner-and-tags JSON
 * response. When the view is created, any cached response is drawn at once. loadBlocks then always
 * requests a fresh copy through GetBlocksAsync, and a successful reply is parsed, drawn, cached in
 * SharedPreferencesManager and reported to the host activity. A failure shows a full-screen
 * no-internet state when nothing is cached, or a Retry Snackbar when cached content is already on
 * screen. The setViewPager and fromSnackbar flags decide whether a reply rebuilds the tab pager.
 * Tag click counts are saved in the stored menu JSON and decide the tag order.
 */
package com.synera.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetBlocksAsync;
import com.synera.android.async.GetUnseenNotificationsAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.BannersTags.Banner;
import com.synera.android.models.BannersTags.BannerTags;
import com.synera.android.models.BannersTags.Tag;
import com.synera.android.models.BannersTags.Tags;
import com.synera.android.models.BlocksBannersTags.Block;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.OffersActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.ReferAndEarnInfoActivity;
import com.synera.android.ui.activities.SearchResultsActivity;
import com.synera.android.ui.activities.SubCategoryActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.BannersPagerAdapter;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.List;

import static com.synera.android.Utils.AnimationUtil.createFadeInAnimation;
import static com.synera.android.Utils.AnimationUtil.createFadeOutAnimation;

/**
 * Acts as the loader callback for GetBlocksAsync and GetUnseenNotificationsAsync, as the click
 * listener for banners, and as the ripple listener for the retry button, so results and clicks
 * from those helpers come back to methods in this class.
 */
public class ParentHomeFragment extends Fragment implements GetBlocksAsync.BlocksLoader, BannersPagerAdapter.BannerClickListener, RippleView.OnRippleCompleteListener,
        GetUnseenNotificationsAsync.UnseenNotificationLoader {

    private static final String TAG = ParentHomeFragment.class.getSimpleName();
    /**
     * The blocks request that is in flight. Each loadBlocks call replaces it, and onDestroy
     * cancels it and drops the reference.
     */
    private GetBlocksAsync mGetBlocksAscyn;
    private BannersPagerAdapter mBannersPagerAdapter;
    private Context mContext;
    private AutoScrollViewPager mBannerViewPager;
    private LinearLayout mBannerPagerIndicatorLL;
    private MaterialProgressBar mProgressBar;
    private LinearLayout mProgressWheelLL;
    private LinearLayout mNoInternetLL;
    private CoordinatorLayout mCoordinateLayout;
    /**
     * The host activity cast to HomeFragment.FragmentLoader in onAttach(Activity). It is told
     * through onFragmentLoaded after every successful network load.
     */
    private HomeFragment.FragmentLoader mFragmentLoader;
    /**
     * Banners from the last parsed response, whether cached or live. The carousel adapter, the
     * indicator dots and bannerClicked all index into this one list, so it must not change without
     * setUpBanners running again.
     */
    private List<Banner> mBanners;
    private List<Block> mBlocks;
    private RippleView mMenuRippleView;
    private RelativeLayout mConnectionContainer;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private HorizontalScrollView mTagsHorizontalScrollView;
    private LinearLayout mTagsLinearLayout;
    private TextView mSearchTextView;
    /**
     * Tags from the last parsed response. updateTags copies stored click counts onto them before
     * they are written back as the saved menu.
     */
    private List<Tag> mTags;
    /**
     * One AnimationSet shared by every state change. Each change resets it before adding its own
     * fade-in and fade-out animations, so earlier ones are dropped.
     */
    private AnimationSet mAnimationSet;
    /**
     * mStartTime is stamped when a load starts and mEndTime when it ends. Their difference is
     * reported as the load duration in both the success and the failure analytics events.
     */
    private long mStartTime = 0L;
    private long mEndTime = 0L;
    SharedPreferencesManager mSharedPreferencesManager;
    FirebaseRemoteConfig mFireBaseRemoteConfig;
    /**
     * When false, a successful network reply does not rebuild the tab pager. onViewCreated clears
     * it after drawing tabs from the cache, and onRetryButtonClicked sets it again.
     */
    Boolean setViewPager = true;
    /**
     * Set to true when the user presses Retry on the Snackbar, which only appears while cached
     * content is on screen. While it is true, onBlocksLoaded skips setUpViewPager. Nothing in this
     * class sets it back to false.
     */
    Boolean fromSnackbar = false;
    private ProfileTabPagerAdapter mProfileTabPagerAdapter;
    /**
     * Created in setUpViewPager only when remote config enables the feed. It stays null otherwise,
     * and the null checks in the share delegate and in the tab click handler rely on that.
     */
    private FeedsFragment mFeedFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for building indicator ImageViews and reading colours, and the
        // animation set is created here so it exists before onViewCreated and loadBlocks use it.
        mContext = context;
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement HomeFragment.FragmentLoader, or this cast throws a
        // ClassCastException while the fragment attaches.
        mFragmentLoader = (HomeFragment.FragmentLoader) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences manager is created here, before any view callback, because onResume,
        // onViewCreated and loadBlocks all read the cached banner response and the menu through
        // it.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mFireBaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();
        // Starts a fetch that runs in the background, using the cache expiry stored in
        // preferences. The values are activated only when the fetch succeeds. setUpViewPager reads
        // SHOW_FEED and FEED_POSITION from whatever config is active at that moment, which may
        // still be the earlier values if this fetch has not finished.
        mFireBaseRemoteConfig.fetch(mSharedPreferencesManager.getFirebaseRemoteConfigCacheExpiry()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mFireBaseRemoteConfig.activateFetched();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the tag strip from the saved menu each time the screen resumes, so click-count
        // reordering saved during an earlier visit shows in the new order. An empty saved menu
        // leaves the strip as it is.
        if (!mSharedPreferencesManager.getMenu().equalsIgnoreCase("")) {
            setUpTags();
        }
        // Once the accounts permission is granted, the stored "never ask" preference for it is
        // cleared.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            mSharedPreferencesManager.setNeverAskForContactsPermission(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the unseen-notification count is read again, and
        // that read ends in a "Home Screen Visited" analytics event.
        if (isVisibleToUser) {
            Logger.d(TAG, "VISIBLE TO USER");
            readUnseenNotification();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home_parent, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // With a cached response, the screen is drawn at once from the cache. setViewPager is
        // cleared so the later network reply only refreshes banners and tags and keeps the tabs
        // that were built here. The response code is set to 200 by hand because
        // loadBannersFromCache expects a complete Response object.
        if (!mSharedPreferencesManager.getBannerResponse().equalsIgnoreCase("")) {
            setViewPager = false;
            Response response = new Response();
            response.setBody(mSharedPreferencesManager.getBannerResponse());
            response.setResponseCode(200);
            loadBannersFromCache(response);
            mConnectionContainer.setVisibility(View.GONE);
            mProgressWheelLL.setVisibility(View.GONE);
            mAnimationSet.reset();
            mAnimationSet.addAnimation(createFadeInAnimation(mCoordinateLayout));
            if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(createFadeOutAnimation(mProgressWheelLL));
            if (mConnectionContainer.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(createFadeOutAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(createFadeInAnimation(mViewPager));
        }

        // A fresh copy is always requested, whether or not the cache was used above.
        loadBlocks();
    }

    /**
     * Finds every view and wires the clicks. It must run before loadBlocks or any callback,
     * because those all touch the fields assigned here.
     */
    private void initViews(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mCoordinateLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        mProgressBar = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        mViewPager = (ViewPager) view.findViewById(R.id.homeTabsViewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.homeTabLayout);
        mBannerViewPager = (AutoScrollViewPager) view.findViewById(R.id.bannerViewPager);
        mBannerPagerIndicatorLL = (LinearLayout) view.findViewById(R.id.bannerPagerIndicatorLL);
        mMenuRippleView = (RippleView) view.findViewById(R.id.menuRippleView);
        mSearchTextView = (TextView) view.findViewById(R.id.searchTextView);

        mProgressBar.setColorSchemeResources(R.color.progress_wheel_color);

        // The retry button reports to this fragment's onComplete, which picks the action by view
        // id.
        RippleView rippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        rippleView.setOnRippleCompleteListener(this);

        mMenuRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((TabbedHomeActivity) getActivity()).openDrawer();
            }
        });
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment is detached, and then getActivity()
                // would be null, so the search screen opens only while the fragment is added.
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // When the accounts permission is already granted, the device email addresses are saved
        // through Utils each time the views are built.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            mSharedPreferencesManager.setNeverAskForContactsPermission(false);
            Utils.saveDeviceEmails();
        }


        initTagsView(view);
    }

    private void initTagsView(View view) {
        mTagsHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.tagsHorizontalScrollView);
        mTagsLinearLayout = (LinearLayout) view.findViewById(R.id.tagsLinearLayout);
    }

    /**
     * Creates the fragment without arguments. All of its data comes from preferences and from the
     * network load.
     */
    public static Fragment newInstance() {
        ParentHomeFragment parentHomeFragment = new ParentHomeFragment();
        return parentHomeFragment;
    }

    @Override
    public void loadBlocks() {

        // Only runs while attached, because it reads getActivity() and string resources to build
        // the headers.
        if (isAdded()) {

            mStartTime = System.currentTimeMillis();

            // The progress state is shown only when nothing is cached. With a cache, the cached
            // content stays visible while the refresh runs.
            if (mSharedPreferencesManager.getBannerResponse().equalsIgnoreCase("")) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(createFadeInAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(createFadeOutAnimation(mNoInternetLL));
                mAnimationSet.addAnimation(createFadeInAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(createFadeOutAnimation(mViewPager));
            }

            mGetBlocksAscyn = new GetBlocksAsync(this);
            String url = "https://api.storefront.example/api/v1//banner_slider";
            // The headers identify the device, the app token, the source, the app version and the
            // sub-app on every banner request.
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(requestHeaders).build();
            // The task was given this fragment as its loader, so the result comes back to
            // onBlocksLoaded, onBlocksLoadFailed or couldNotLoadBlocks.
            mGetBlocksAscyn.executeTask(request);
        }
    }

    @Override
    public void onBlocksLoaded(Response response) {

        try {
            Gson gson = new Gson();

            // Only HTTP 200 is parsed. Any other code, including 0 when no response arrived, goes
            // to onBlocksLoadFailed.
            if (response.getResponseCode() == 200) {
                BannerTags bannerTags = gson.fromJson(response.getBody(), BannerTags.class);
                mBanners = bannerTags.getBanners();
                mTags = bannerTags.getTags();
                mEndTime = System.currentTimeMillis();

                // The content is faded in when either the coordinator layout or the tab pager is
                // hidden, as after the no-internet or progress state.
                if (mCoordinateLayout.getVisibility() == View.GONE || mViewPager.getVisibility() == View.GONE) {
                    mAnimationSet.reset();
                    mAnimationSet.addAnimation(createFadeInAnimation(mCoordinateLayout));
                    mAnimationSet.addAnimation(createFadeInAnimation(mViewPager));
                }
                if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation(createFadeOutAnimation(mProgressWheelLL));
                if (mConnectionContainer.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation(createFadeOutAnimation(mConnectionContainer));
                // The tab pager is rebuilt only when the tabs were not already built from the
                // cache and this load was not started from the Snackbar retry. This keeps the
                // existing Browse and Feed fragments when a refresh succeeds.
                if (setViewPager && !fromSnackbar) setUpViewPager(response);
                setUpBanners();
                // The body is cached only after the tab and banner setup returns. If
                // setUpViewPager throws, the catch below runs and the previous cache is kept.
                mSharedPreferencesManager.setBannerResponse(response.getBody());
                mFragmentLoader.onFragmentLoaded();
                tagEventForBlocksLoad(response);
                // initTags runs last, after the body is cached, so the merged tag click counts are
                // saved over the fresh tag list.
                initTags();

            } else {
                onBlocksLoadFailed(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Blocks response issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Blocks response issue " + response.getBody() + "\n" + e.toString()));
            couldNotLoadBlocks();
        }
    }

    /**
     * Draws the screen from the cached JSON in the same order as a live load: tabs, then banners,
     * then tags. A parse failure is only reported and leaves the views empty, and the network load
     * that follows can still fill them.
     */
    private void loadBannersFromCache(Response response) {
        try {
            Gson gson = new Gson();
            BannerTags bannerTags = gson.fromJson(response.getBody(), BannerTags.class);
            mBanners = bannerTags.getBanners();
            mTags = bannerTags.getTags();
            setUpViewPager(response);
            setUpBanners();
            initTags();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Error loading from cache \n" + response.getBody() + "\n"));
            FirebaseCrash.report(new Exception(TAG + " Error loading from cache \n" + response.getBody() + "\n"));
        }

    }

    private void initTags() {
        updateTags();
        setUpTags();
    }

    /**
     * This method combines new tag and previous tag data.
     */
    private void updateTags() {
        // The saved menu is a bare JSON array, so it is wrapped as an object with a "tags" key to
        // match the Tags model before it is parsed.
        String storedTagsData = mSharedPreferencesManager.getMenu();
        if (!TextUtils.isEmpty(storedTagsData)) {
            storedTagsData = "{\"tags\":" + mSharedPreferencesManager.getMenu() + "}";
            Tags storedTags = new Gson().fromJson(storedTagsData, Tags.class);
            // Click counts are copied by case-insensitive title. For example, a stored "Shoes"
            // with 4 clicks gives the new "SHOES" tag 4 clicks. New tags with no stored match keep
            // the count from the server, and stored tags missing from the new list are dropped
            // when storeTags overwrites the menu. If two stored tags share a title, the later
            // one's count wins.
            for (int i = 0; i < storedTags.getTags().size(); i++) {
                Tag storedTag = (Tag) storedTags.getTags().get(i);
                for (int j = 0; j < mTags.size(); j++) {
                    Tag newTag = mTags.get(j);
                    if (newTag.getTitle().equalsIgnoreCase(storedTag.getTitle())) {
                        newTag.setClicks(storedTag.getClicks());
                    }
                }
            }
        }
        // Runs even when nothing was stored, so a first load also saves the server tag list as the
        // menu.
        storeTags();
    }

    private void storeTags() {
        // Serialises the current tag list in its present order, with no sorting. The order is only
        // changed later by clicks in setUpTags.
        String tags = new Gson().toJson(mTags);
        mSharedPreferencesManager.setMenu(tags);
    }

    /**
     * Sets up the carousel for the number of banners. One banner gets a non-cycling adapter with
     * no auto-scroll. Two or more get a cycling adapter that auto-scrolls every 3000 ms with a 5
     * dp page margin. Zero banners set no adapter and leave an empty indicator row.
     */
    private void setUpBanners() {

        try {
            if (isAdded()) {
                if (mBanners.size() == 1) {
                    mBannersPagerAdapter = new BannersPagerAdapter(mBanners, false, this);
                    mBannerViewPager.setAdapter(mBannersPagerAdapter);
                } else if (mBanners.size() > 1) {
                    mBannersPagerAdapter = new BannersPagerAdapter(mBanners, true, this);
                    mBannerViewPager.setAdapter(mBannersPagerAdapter);
                    mBannerViewPager.setPageMargin(DensityUtils.getPxFromDp(5f));
                    mBannerViewPager.setOffscreenPageLimit(5);
                    mBannerViewPager.startAutoScroll();
                    mBannerViewPager.setInterval(3000);
                    mBannerViewPager.setCurrentItem(0);
                    mBannerViewPager.setCycle(true);
                }
                buildCircles();
                // The listener is attached after buildCircles has created one dot per banner, so
                // setIndicator can safely index the dots.
                mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (mBanners.size() > 0) {
                            // The cycling adapter can report positions beyond the banner count, so
                            // the dot index wraps. For example, position 7 with 3 banners lights
                            // dot 1.
                            setIndicator(position % mBanners.size());
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                setupViewPagerOnTouchListener();
            }

        } catch (Exception e) {
            e.printStackTrace();
            String bannerJson = new Gson().toJson(mBanners);
            CrashReportManager.logException(1, TAG, "Banner JSON: " + bannerJson, e);
            Crashlytics.logException(new Throwable(TAG + " Banner JSON " + bannerJson + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Banner JSON " + bannerJson + "\n" + e.toString()));
        }


    }

    private void buildCircles() {
        float scale = getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels and rounds to nearest. For example, density 2.0 gives 5 × 2 +
        // 0.5 = 10.5, which becomes 10 px, and density 1.5 gives 8.0, which becomes 8 px.
        int padding = (int) (5 * scale + 0.5f);

        int size = mBanners.size();
        // Old dots are removed first, so repeated calls after cache and network loads never add
        // extra dots beyond the banner count.
        mBannerPagerIndicatorLL.removeAllViews();
        ImageView circle;
        for (int i = 0; i < size; i++) {
            circle = new ImageView(mContext);
            circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            mBannerPagerIndicatorLL.addView(circle);
        }

        // The first dot is highlighted to match the carousel, which setUpBanners starts at item 0.
        // With zero banners, this call does nothing.
        setIndicator(0);
    }

    private void setIndicator(int index) {

        // An out-of-range index is ignored. Otherwise the dot at the index turns white and all the
        // others turn grey. This relies on the indicator layout holding exactly one ImageView per
        // banner, as buildCircles arranges.
        if (index < mBanners.size()) {
            for (int i = 0; i < mBanners.size(); i++) {
                ImageView circle = (ImageView) mBannerPagerIndicatorLL.getChildAt(i);
                if (i == index) {
                    circle.setColorFilter(mContext.getResources().getColor(android.R.color.white));
                } else {
                    circle.setColorFilter(mContext.getResources().getColor(R.color.material_grey_500));
                }
            }
        }
    }

    private void setupViewPagerOnTouchListener() {

        mBannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only finger lift is handled. When there is more than one banner, auto-scroll is
                // started again with a 5000 ms argument after the user has touched the carousel.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        if (mBanners.size() > 1) mBannerViewPager.startAutoScroll(5000);
                        break;
                }

                // Returning false leaves the touch unconsumed, so the pager still handles swipes
                // itself.
                return false;
            }
        });
    }

    /**
     * Builds the tab pager from the raw response body, which is passed as the "response" argument
     * to both the Browse fragment and the Feed fragment. A child fragment manager is used because
     * these tabs are nested inside this fragment.
     */
    private void setUpViewPager(Response response) {
        if (isAdded()) {
            mProfileTabPagerAdapter = new ProfileTabPagerAdapter(getChildFragmentManager());
            final Bundle bundle = new Bundle();
            bundle.putString("response", response.getBody());
            final Long feedPosition = mFireBaseRemoteConfig.getLong(EventManager.FEED_POSITION);
            if (mFireBaseRemoteConfig.getBoolean(EventManager.SHOW_FEED)) {
                // if feed is enabled then only create fragment
                mFeedFragment = FeedsFragment.newInstance(bundle);
            }
            HomeFragment homeFragment = HomeFragment.newInstance(bundle);
            // A FEED_POSITION of 0 puts Feed first. Any other value puts Browse first and Feed
            // second. Without the feed, only Browse is added.
            if (mFeedFragment != null && feedPosition == 0) {
                mProfileTabPagerAdapter.addFragment(mFeedFragment, "Feed");
                mProfileTabPagerAdapter.addFragment(homeFragment, "Browse");
            } else if (mFeedFragment != null) {
                // add Browse in first tab and feed in second if feed is enabled
                mProfileTabPagerAdapter.addFragment(homeFragment, "Browse");
                mProfileTabPagerAdapter.addFragment(mFeedFragment, "Feed");
            } else {
                //there is no feed, only add browse tab
                mProfileTabPagerAdapter.addFragment(homeFragment, "Browse");
            }
            mViewPager.setAdapter(mProfileTabPagerAdapter);
            if (mFireBaseRemoteConfig.getBoolean(EventManager.SHOW_FEED)) {
                mTabLayout.setVisibility(View.VISIBLE);
                mTabLayout.setupWithViewPager(mViewPager);
                // The custom tab view is inflated with the fragment's root as its parent, only so
                // it gets layout parameters, and it is not attached to that root. It replaces the
                // Feed tab: tab 0 when the feed position is 0, and tab 1 otherwise.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.feed_tab_layout, (ViewGroup) getView(), false);
                if (feedPosition == 0)
                    mTabLayout.getTabAt(0).setCustomView(view);
                else mTabLayout.getTabAt(1).setCustomView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the Feed tab while it is already the selected and current page
                        // scrolls the feed back to the top. Otherwise it switches the pager to the
                        // feed position. For example, with position 1, a tap while on Browse moves
                        // to page 1, and a second tap calls moveToTop.
                        if (mTabLayout.getSelectedTabPosition() == feedPosition && mViewPager.getCurrentItem() == feedPosition) {
                            // if Feed tab is currently visible and clicked then handle it here
                            if (mFeedFragment != null) {
                                mFeedFragment.moveToTop();
                            }
                        } else
                            mViewPager.setCurrentItem(feedPosition.intValue()); // if feed tab is not visible make it visible

                    }
                });
            } else
                mTabLayout.setVisibility(View.GONE);
        }
    }

    // forwards product share click tagging to the feed fragment
    public void tagFeedProductShareClickDelegate(String channel) {
        // Does nothing when the feed is disabled, because the feed fragment is then never created.
        if (mFeedFragment != null)
            mFeedFragment.tagEventForShareProductClicked(channel);
    }

    /**
     * Builds the tag strip from the saved menu JSON rather than from mTags, so it can run on
     * resume without a network load. A parse failure, such as an empty menu, hides the strip.
     */
    private void setUpTags() {

        try {
            String tags = "{\"tags\":" + mSharedPreferencesManager.getMenu() + "}";
            com.synera.android.models.BlocksBannersTags.Tags tagsList = new Gson().fromJson(tags, com.synera.android.models.BlocksBannersTags.Tags.class);

            final List<com.synera.android.models.BlocksBannersTags.Tag> list = tagsList.getTags();


            int size = list.size();

            final LinearLayout ll = mTagsLinearLayout;
            ll.removeAllViews();

            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(ll.getContext()).inflate(R.layout.menu_tag_layout, ll, false);
                TextView textView = (TextView) view.findViewById(R.id.tagTextView);
                String title = list.get(i).getTitle();
                textView.setText(title);
                final Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("key", list.get(i).getKey());
                bundle.putString("value", list.get(i).getValue());
                // Each click handler keeps the index its tag had in the list when these views were
                // built, and the tag object at that index.
                final int finalI = i;
                final com.synera.android.models.BlocksBannersTags.Tag tag = list.get(finalI);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Logger.d(TAG, "Tag clicks " + tag.getClicks());
                        // The tag is moved by its new click count. If, after the increment, it
                        // equals the count of the first tag, the tag goes to the front. Otherwise
                        // it goes in front of the first tag with an equal or lower count. Example:
                        // counts [5,3,2] and a click on the third tag gives 3, so the list becomes
                        // [5, clicked 3, 3]. When no tag is at or below it, the tag goes to the
                        // end.
                        tag.setClicks(tag.getClicks() + 1);
                        int maxClicks = list.get(0).getClicks();
                        int tagClicks = tag.getClicks();
                        list.remove(finalI);

                        if (tagClicks != maxClicks) {

                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).getClicks() <= tagClicks) {
                                    list.add(j, tag);
                                    break;
                                } else {
                                    if (j == list.size() - 1) {
                                        list.add(tag);
                                        break;
                                    }

                                }
                            }

                        } else {
                            list.add(0, tag);
                        }

                        // Only the saved menu is rewritten. The views on screen keep their order
                        // until setUpTags runs again, for example in onResume.
                        String tagsJson = new Gson().toJson(list);
                        Logger.d(TAG, tagsJson);
                        mSharedPreferencesManager.setMenu(tagsJson);
                        onTagClicked(bundle);
                    }
                });
                ll.addView(view);
            }

            mTagsHorizontalScrollView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Reading Menu Tags Exception\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Reading Menu Tags Exception\n" + e.toString()));
            mTagsHorizontalScrollView.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the product listing with the tag's title, key and value, then records the click. A
     * null bundle opens the screen with no extras, and the analytics step then throws inside the
     * try, so the exception is caught and reported.
     */
    public void onTagClicked(Bundle bundle) {
        try {
            Intent intent = new Intent(getActivity(), ProductListingActivity.class);
            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
            tagEventForMenuTagClicked(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable("Tag clicked " + e.getMessage()));
            FirebaseCrash.report(new Exception("Tag clicked " + e.getMessage()));
        }
    }

    /**
     * Sends the tag's title, key and value together with the user's email entry from EventManager.
     */
    private void tagEventForMenuTagClicked(Bundle bundle) {
        String title = bundle.getString("title");
        String key = bundle.getString("key");
        String value = bundle.getString("value");

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("title", title);
        map.put("key", key);
        map.put("value", value);
        EventManager.tagEvent("Home Menu Tag Clicked", map);
    }

    private void tagEventForBlocksLoad(Response response) {
        HashMap<String, String> map = new HashMap<>();

        // The duration is stored as a double, so the value sent looks like "842.0". A null or
        // empty body is reported as an empty string.
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));

        if (!TextUtils.isEmpty(response.getBody()))
            map.put("Response", response.getBody());
        else map.put("Response", "");

        EventManager.tagEvent("Home Load Success", map);
    }

    @Override
    public void onBlocksLoadFailed(Response response) {

        Logger.v("Response code:", "Response Code: " + response.getResponseCode() + response.getBody());

        // A response code of 0 is treated as no connection. Any other code goes through
        // couldNotLoadBlocks, which shows a toast and then also ends in onNoInternet.
        if (response.getResponseCode() == 0) {
            onNoInternet();
        } else {
            couldNotLoadBlocks();
        }
        // The end time is set after the failure screen has been handled, so the reported duration
        // covers the request and that handling.
        mEndTime = System.currentTimeMillis();
        tagHomeLoadFailed(response);
    }

    private void tagHomeLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();

        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Response", response.getBody());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));

        EventManager.tagEvent("Home Load Failed", map);
    }

    private void onNoInternet() {
        // With no cached response, the full-screen no-internet state replaces the content. With a
        // cache, the content stays on screen and an indefinite Snackbar offers a retry.
        if (mSharedPreferencesManager.getBannerResponse().equalsIgnoreCase("")) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(createFadeInAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(createFadeInAnimation(mConnectionContainer));
            if (mCoordinateLayout.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(createFadeOutAnimation(mCoordinateLayout));
            if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(createFadeOutAnimation(mProgressWheelLL));

        } else {

            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Problem Refreshing Data", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the reload so the next successful reply refreshes
                    // banners and tags without rebuilding the tabs already on screen.
                    fromSnackbar = true;
                    onRetryButtonClicked();
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void couldNotLoadBlocks() {
        // Only acts while attached, because the toast and the Snackbar both need the activity.
        if (isAdded()) {
            Toast.makeText(getActivity(), "Problem loading data", Toast.LENGTH_LONG).show();
            onNoInternet();
        }
    }

    @Override
    public void bannerClicked(int position) {
        // Positions outside the banner list are ignored. The click is recorded before the banner's
        // key chooses the screen to open.
        if (isAdded() && position < mBanners.size()) {
            Banner banner = mBanners.get(position);

            tagEventForBannerClick(banner);

            String type = banner.getKey();
            try {
                // A key of "App" picks an in-app screen by value: cart, refer-and-earn, or offers
                // titled with the banner name. Any other value opens nothing. A key of
                // "landing_page" opens the subcategory screen, and any other key opens the product
                // listing with the banner's title, key and value.
                if (type.equalsIgnoreCase("App")) {
                    String value = banner.getValue();

                    if (value.equalsIgnoreCase("Cart")) {

                        Intent intent = new Intent(getActivity(), CartActivity.class);
                        startActivity(intent);
                    } else if (value.equalsIgnoreCase("refer_and_earn")) {
                        Intent intent = new Intent(getActivity(), ReferAndEarnInfoActivity.class);
                        startActivity(intent);
                    } else if (value.equalsIgnoreCase("offers")) {
                        {

                            final Bundle bundle = new Bundle();
                            bundle.putString("title", banner.getName());
                            Intent intent = new Intent(getActivity(), OffersActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }

                } else if (type.equalsIgnoreCase("landing_page")) {

                    final Bundle bundle = new Bundle();
                    bundle.putString("title", banner.getName());
                    bundle.putString("key", banner.getKey());
                    bundle.putString("value", banner.getValue());
                    Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putString("title", banner.getName());
                    bundle.putString("key", banner.getKey());
                    bundle.putString("value", banner.getValue());
                    Intent intent = new Intent(getActivity(), ProductListingActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + " Banner Key/Value is null\n" + new Gson().toJson(banner) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Banner Key/Value is null\n" + new Gson().toJson(banner) + "\n" + e.toString()));
            }
        }
    }

    private void tagEventForBannerClick(Banner banner) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Banner Name", banner.getName());
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("key", banner.getKey());
        map.put("value", banner.getValue());

        EventManager.tagEvent("Banner Clicked", map);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry button's ripple is handled here. The menu ripple has its own listener in
        // initViews.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
        }
    }

    /**
     * Shows the progress state and sets setViewPager again, so a successful reply can rebuild the
     * tabs unless this retry came from the Snackbar.
     */
    private void onRetryButtonClicked() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(createFadeInAnimation(mProgressWheelLL));
        if (mNoInternetLL.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(createFadeOutAnimation(mNoInternetLL));
        setViewPager = true;
        loadBlocks();
    }

    @Override
    public void readUnseenNotification() {
        // Starts a new background read each time. Its result comes back to
        // unseenNotificationReadSuccess or unseenNotificationReadFailure.
        GetUnseenNotificationsAsync getUnseenNotificationsAsync = new GetUnseenNotificationsAsync(this);
        getUnseenNotificationsAsync.execute();
    }

    @Override
    public void unseenNotificationReadSuccess(Cursor cursor) {
        // The unseen count is the cursor's row count. It is stored in the static
        // EventManager.NOTIFICATION_COUNT, where other code can read it, and reported together
        // with whether it is above zero.
        Integer count = cursor.getCount();
        EventManager.NOTIFICATION_COUNT = count;

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        if (EventManager.NOTIFICATION_COUNT > 0) {
            map.put("Had Notification Badge", String.valueOf(true));
            map.put("Notification Badge Count", String.valueOf(EventManager.NOTIFICATION_COUNT));
        } else {
            map.put("Had Notification Badge", String.valueOf(false));
            map.put("Notification Badge Count", String.valueOf(EventManager.NOTIFICATION_COUNT));
        }
        EventManager.tagEvent("Home Screen Visited", map);
    }

    @Override
    public void unseenNotificationReadFailure() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key and value into the saved state before the superclass saves its own.
        // Nothing in this class reads the entry back.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references held for the view lifetime and cancels the pending blocks request,
        // interrupting it if it is running.
        if (mSharedPreferencesManager != null) mSharedPreferencesManager = null;
        if (mViewPager != null) mViewPager.removeAllViews();
        if (mBannerViewPager != null) mBannerViewPager.removeAllViews();
        if (mGetBlocksAscyn != null) {
            mGetBlocksAscyn.cancel(true);
            mGetBlocksAscyn = null;
        }

        if (mBannersPagerAdapter != null) mBannersPagerAdapter = null;

    }
}
