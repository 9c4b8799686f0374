/*
 * Shows another user's wishlist designs in a two-column staggered grid, loading them page by page
 * from the wishlist endpoint and letting the viewer add or remove each design in their own
 * wishlist. getFirstPageData starts page one and getNextPage builds and sends each page request.
 * onWishListLoadSuccess or onWishListLoadFailed then either fill the adapter or switch to the
 * progress, empty, no-internet or retry views. A scroll listener uses the loading,
 * mPageRequestPending, mNextPage and mPageCounter fields to ask for one further page at a time as
 * the user nears the end. Heart taps go out through onWishlistProductDeleteClicked and return
 * through onModifyWishlistSuccess or onModifyWishlistFailed, which find the design from the
 * request each answer belongs to.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetUsersWishListAsyc;
import com.synera.android.async.UserProfile.ModifyWishlistAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Wishlist.Design;
import com.synera.android.models.Wishlist.WishlistResults;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.SharedWishlistActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.activities.WishlistActivity;
import com.synera.android.ui.adapters.userProfile.UsersWishListAdapter;
import com.synera.android.ui.adapters.userProfile.WishlistAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pager, ripple listener, page-load callback, item-click listener and
 * wishlist-change callback, so every network answer and tap comes back into this fragment's
 * methods.
 */
public class UsersWishListFragment extends Fragment implements PaginatedDataLoader, RippleView.OnRippleCompleteListener,
        GetUsersWishListAsyc.UsersWishListLoader,
        WishlistAdapter.WishlistProductClickListener, ModifyWishlistAsync.ModifyWishlistLoader {

    private static final String TAG = UsersWishListFragment.class.getSimpleName();

    /**
     * Collects fade animations in one shared set; each state change resets it before adding the
     * animations for the views it shows or hides.
     */
    private AnimationSet mAnimationSet;
    private MaterialProgressBar mProgressWheel;
    private RecyclerView mRecyclerView;
    private UsersWishListAdapter mAdapter;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mProgressWheelLL, mNoInternetLL;
    private NestedScrollView mNestedScrollView;
    /**
     * Only the latest page task is kept: getNextPage cancels the earlier one before replacing it,
     * and onDestroy cancels it.
     */
    private GetUsersWishListAsyc mUserWishListAsync;
    /**
     * All designs loaded so far, in page order; adapter positions passed to the click callbacks
     * index into this list.
     */
    private List<Design> mDesignResults;
    private WishlistResults mWishlistResults;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * mPageCounter is the page last requested and starts at 1. mNextPage is the page the server
     * named next: 0 until a response sets it, and Integer.MAX_VALUE once the final page has
     * loaded. mTotalPages is taken from each successful response.
     */
    private int totalItemCount, mPageCounter = 1, mTotalPages, visibleItemCount, mNextPage;
    /**
     * Armed by the scroll listener when the viewed rows near the end; while it is true, reaching
     * the threshold sends exactly one next-page request and clears it.
     */
    private boolean loading = false;
    /**
     * True from sending a scroll-driven page request until either load callback runs, so the
     * listener cannot re-arm loading while that page is still outstanding.
     */
    private boolean mPageRequestPending = false;
    /**
     * Last visible position of each column; with two spans the array has two entries.
     */
    private int[] pastVisiblesItems;
    /**
     * Holds the host activity weakly; every context, broadcast and login-screen call goes through
     * it.
     */
    private WeakReference<BaseMenuActivity> mWeakReference;
    /**
     * mLastClickedDesignPosition names the design a wishlist answer applies to; the modify
     * callbacks set it from mWishlistRequestPositions and put it back to 0 when they finish.
     */
    private int mUserAccountableId, mLastClickedDesignPosition;
    private String mUrl, mUserName, mCurrencySymbol;
    private Tracker mTracker;
    /**
     * The position each wishlist request was sent for; its answer updates that design, whatever was
     * tapped since.
     */
    private HashMap<Request, Integer> mWishlistRequestPositions = new HashMap<>();
    private ModifyWishlistAsync mModifyWishlistAsync;
    private SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Times a load for analytics. mStartTime is set only in getFirstPageData, so for later pages
     * the figure runs from the first-page request.
     */
    private long mStartTime, mEndTime;
    private TextView mEmptyTextView;
    private RelativeLayout mSortFilterLL;
    private TextView mFilterButton;
    private RippleView mSortLayout;
    private RippleView mFilterLayout;
    private TextView mSortButton;
    private ImageView mFilterImageView;
    private ImageView mSortImageView;
    /**
     * Whether the sort and filter bar sits at zero offset. It starts false, so the first scroll
     * toward the start of the list (dy below 0) moves the bar there.
     */
    private boolean mSortFilterVisible;


    /**
     * Sets the weak reference only when the host is one of these three activities. onCreate and
     * later steps call mWeakReference.get(), so the fragment must be hosted by one of them.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (getActivity() instanceof UsersProfileActivity) {
            mWeakReference = new WeakReference<BaseMenuActivity>((UsersProfileActivity) context);
        } else if (getActivity() instanceof WishlistActivity) {
            mWeakReference = new WeakReference<BaseMenuActivity>((WishlistActivity) context);
        } else if (getActivity() instanceof SharedWishlistActivity) {
            mWeakReference = new WeakReference<BaseMenuActivity>((SharedWishlistActivity) context);
        }
    }

    /**
     * Reads userId and the optional userName from the arguments. The id goes into every page URL
     * and the name into the private-wishlist message; the deepLink and Source arguments are read
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here and reused by every state change, which resets it before use.
        mAnimationSet = new AnimationSet(false);
        Synera syneraApplication = (Synera) getActivity().getApplication();
        mSharedPreferencesManager = new SharedPreferencesManager(mWeakReference.get());

        Bundle b = getArguments();
        if (b != null) {
            mUserAccountableId = b.getInt("userId");
            if (b.containsKey("userName")) {
                mUserName = b.getString("userName");
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_users_wishlist, container, false);
    }

    /**
     * initViews must run first, because both the receiver's reload and getFirstPageData touch the
     * views. The receiver registered here is removed in onDestroy.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);


        LocalBroadcastManager.getInstance(mWeakReference.get()).registerReceiver(mLoginBroadCastReceiever,
                new IntentFilter("login_success"));

        getFirstPageData();
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheelLL(view);
        initOnNoInternetView(view);
        initNestedScrollView(view);
        initSortAndFilter(view);
        mEmptyTextView = (TextView) view.findViewById(R.id.emptyWishlistTextView);
        mEmptyTextView.setVisibility(View.GONE);
    }

    /**
     * The bar starts GONE. Because mSortFilterShown starts true, the hideSortFilterView call below
     * also fades its alpha to 0. Both ripple clicks arrive in onComplete.
     */
    private void initSortAndFilter(View view) {
        mSortFilterLL = (RelativeLayout) view.findViewById(R.id.sortFilterListingRLL);
        mSortLayout = (RippleView) view.findViewById(R.id.main_sort_layout);
        mFilterLayout = (RippleView) view.findViewById(R.id.main_filter_layout);
        mSortImageView = (ImageView) view.findViewById(R.id.sort_imageview);
        mSortButton = (TextView) view.findViewById(R.id.sortButton);
        mFilterImageView = (ImageView) view.findViewById(R.id.filter_imageview);
        mFilterButton = (TextView) view.findViewById(R.id.filterButton);


        mSortLayout.setOnRippleCompleteListener(this);
        mFilterLayout.setOnRippleCompleteListener(this);

        mSortFilterLL.setVisibility(View.GONE);
        hideSortFilterView();
    }

    /**
     * Fades the bar from alpha 0 to 1 over 500 ms in four equal steps, then marks it shown so a
     * later hide animates again.
     */
    private void showSortFilterView() {
        ObjectAnimator
                .ofFloat(mSortFilterLL, "alpha", 0, .25f, .5f, .75f, 1)
                .setDuration(500)
                .start();
        mSortFilterShown = true;
    }


    /**
     * Guards hideSortFilterView so a fade-out runs only when the bar was last marked shown;
     * starting true makes the first hide during set-up animate.
     */
    private boolean mSortFilterShown = true;

    private void hideSortFilterView() {
        if (mSortFilterShown) {
            ObjectAnimator
                    .ofFloat(mSortFilterLL, "alpha", 1, 0.75f, 0.5f, .25f, 0)
                    .setDuration(200)
                    .start();
            mSortFilterShown = false;
        }
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
    }

    private void initOnNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView retryLL = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryLL.setOnRippleCompleteListener(this);
    }

    private void initProgressWheelLL(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }


    /**
     * Two vertical columns, each reporting its own last visible row, which is why the listener
     * tests both entries of pastVisiblesItems.
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewWishlist);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.addItemDecoration(new MarginDecoration(mWeakReference.get()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Refreshed on every scroll event and shared by the trigger check and the re-arm
                // check below.
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);

                // Once armed, and once a next page is known, coming within sThreshHold rows of the
                // end in either column moves mPageCounter to mNextPage. For example, with
                // mTotalPages 3 and mNextPage 2, page 2 is requested. After the final page
                // mNextPage is Integer.MAX_VALUE, so mPageCounter exceeds mTotalPages and only the
                // footer switches to its last-page state.
                if (loading && mNextPage != 0) {
                    if ((pastVisiblesItems[1] + 1 >= totalItemCount - sThreshHold) ||
                            (pastVisiblesItems[0] + 1 >= totalItemCount - sThreshHold)) {
                        loading = false;
                        setNextPage();
                        if (mPageCounter <= mTotalPages) {
                            mPageRequestPending = true;
                            onRetryButton();
                        } else {
                            mAdapter.lastPage();
                        }
                    }
                }

                // Re-arm once that page's response has arrived and the viewed items come near the
                // end of the list; for example 20 items, 6 visible and first-column last position
                // 14 gives 14 <= 20, so the next scroll may load.
                if (!loading && !mPageRequestPending) {
                    if ((totalItemCount - visibleItemCount) <= (pastVisiblesItems[0] + visibleItemCount)) {
                        loading = true;
                    }
                }

                // Slides the sort and filter bar 50 dp down while the list scrolls toward its end
                // (dy above 0) and back to zero offset when it scrolls toward the start. The flag
                // makes each direction animate once per change, and each animation starts from the
                // current offset.
                if (dy > 0 && mSortFilterVisible) {
                    Logger.d(TAG, "going up " + dy);
                    ObjectAnimator
                            .ofFloat(mSortFilterLL, "translationY", DensityUtils.getPxFromDp(50))
                            .setDuration(500)
                            .start();
                    mSortFilterVisible = false;
                } else if (dy < 0 && !mSortFilterVisible) {
                    Logger.d(TAG, "going down " + dy);
                    ObjectAnimator
                            .ofFloat(mSortFilterLL, "translationY", -DensityUtils.getPxFromDp(0))
                            .setDuration(500)
                            .start();
                    mSortFilterVisible = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            if (mAdapter != null) {
            }
        }
    }

    /**
     * The arguments bundle supplies userId, userName, deepLink and Source.
     */
    public static UsersWishListFragment newInstance(Bundle b) {
        UsersWishListFragment usersWishListFragment = new UsersWishListFragment();
        usersWishListFragment.setArguments(b);
        return usersWishListFragment;
    }

    /**
     * Requests page mPageCounter of mUserAccountableId's wishlist, so callers must set the counter
     * before calling. It returns early when the fragment is detached, since getString needs a
     * host.
     */
    @Override
    public void getNextPage() {
        if (!isAdded())
            return;

        if (mUserWishListAsync != null) {
            mUserWishListAsync.cancel(true);
        }

        mUserWishListAsync = new GetUsersWishListAsyc(this);

        MaterialProgressDrawable circularProgressDrawable = new MaterialProgressDrawable(mWeakReference.get(), mProgressWheel);
        mProgressWheel.setImageDrawable(null);
        mProgressWheel.setImageDrawable(circularProgressDrawable);

        mUrl = "https://api.shop.example/api/v1/user/wishlist_designs?user_id=" + mUserAccountableId + "&page=" + mPageCounter;
        // Deep-link opens add show=true to the query.
        if (getArguments().getBoolean("deepLink", false)) {
            mUrl = mUrl + "&show=true";
        }

        HashMap<String, String> requestHeaders = new HashMap<>();

        // Each of Access-Token, Client, Token-Type and Uid is the first entry of its array under
        // mHeaders in the stored login response. If anything here throws, the error is reported
        // and the request still goes out with only the headers added before the failure; for
        // example, only Device-ID and Token are sent when the stored login response is not valid
        // JSON.
        try {
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mWeakReference.get()));
            requestHeaders.put("Token", getString(R.string.token));
            JSONObject headers = new JSONObject(mSharedPreferencesManager.getLoginResponse());
            headers = headers.getJSONObject("mHeaders");

            requestHeaders.put("Access-Token", headers.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", headers.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", headers.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", headers.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }

        com.synera.android.network.Request request = new com.synera.android.network.Request.
                RequestBuilder(mUrl, Request.RequestTypeEnum.GET).
                setHeaders(requestHeaders).build();

        mUserWishListAsync.executeTask(request);
    }


    /**
     * Called by the scroll listener before it sends a request. A failed page leaves mNextPage
     * unchanged, so the next trigger asks for the same page again: if page 3 fails, mNextPage is
     * still 3.
     */
    @Override
    public void setNextPage() {
        mPageCounter = mNextPage;
    }

    /**
     * Shows the connection container holding the no-internet layout and its retry button, and
     * fades out the progress wheel, plus the list when it is on screen.
     */
    @Override
    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));

        if (mRecyclerView.isShown())
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));

    }

    /**
     * Number of rows before the end at which the scroll listener asks for the next page; both
     * column checks subtract it from totalItemCount.
     */
    private int sThreshHold;

    /**
     * Switches to the loading state (empty text hidden, connection container with the progress
     * wheel shown, list GONE) and then requests page mPageCounter. The retry button and the login
     * receiver also call it, and the receiver first resets mPageCounter to 1. Any exception from
     * the view work or the request is reported as a dead URL instead of being thrown.
     */
    @Override
    public void getFirstPageData() {
        try {
            mAnimationSet.reset();

            if (mEmptyTextView != null && mEmptyTextView.getVisibility() == View.VISIBLE) {
                mEmptyTextView.setVisibility(View.GONE);
            }

            mStartTime = System.currentTimeMillis();
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
            MaterialProgressDrawable circularProgressDrawable = new MaterialProgressDrawable(mWeakReference.get(), mProgressWheel);
            mProgressWheel.setImageDrawable(null);
            mProgressWheel.setImageDrawable(circularProgressDrawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            mRecyclerView.setVisibility(View.GONE);

            getNextPage();

            // The page-one animation set is rebuilt after the request is sent, and it fades in the
            // wheel only when the wheel is not already on screen.
            if (mPageCounter == 1) {
                mAnimationSet.reset();

                if (!mProgressWheelLL.isShown()) {
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                }
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));

                if (mRecyclerView.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            }
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "URL dead", e);
            Crashlytics.logException(new Throwable(TAG + " URL Dead" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead" + "\n" + e.toString()));
        }
    }

    @Override
    public void setFirstPageData(String productsResponse) {
    }

    /**
     * Only the retry button has a case; the sort and filter ripples registered in
     * initSortAndFilter fall through to default.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                getFirstPageData();
                break;
            default:
                break;
        }
    }

    /**
     * Clears mPageRequestPending first, so the scroll listener can re-arm whatever the outcome.
     * Only a 200 is parsed; any other code, and any exception while parsing, goes to
     * onWishListLoadFailed. A 200 with an empty designs list throws at get(0); on page one it then
     * ends in couldNotLoadData, because 200 matches none of that method's codes.
     */
    @Override
    public void onWishListLoadSuccess(Response response) {
        mPageRequestPending = false;
        Gson gson = new Gson();
        String strResponse = response.getBody();
        try {
            if (response.getResponseCode() == 200) {

                mEndTime = System.currentTimeMillis();

                mWishlistResults = gson.fromJson(strResponse, WishlistResults.class);
                mTotalPages = mWishlistResults.getWishlist().getTotalPages();
                // The currency values for the whole list come from the first design of each
                // response.
                mCurrencySymbol = mWishlistResults.getWishlist().getDesigns().get(0).getHexSymbol();
                // Page one replaces the list and the adapter and scrolls to the top. Later pages
                // append to mDesignResults and notify the current adapter of the inserted range.
                if (mPageCounter == 1) {
                    mDesignResults = mWishlistResults.getWishlist().getDesigns();
                    mAdapter = new UsersWishListAdapter(mCurrencySymbol, this, mDesignResults, mWishlistResults.getWishlist().getDesigns().get(0).getStrCurrencySymbol(), mWishlistResults.getWishlist().getDesigns().get(0).getSymbol());
                    mRecyclerView.swapAdapter(mAdapter, false);
                    mStaggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    int insertStart = mDesignResults.size();
                    mDesignResults.addAll(mWishlistResults.getWishlist().getDesigns());
                    // The list size is read before addAll, so the start index passed here is the
                    // first new row, ahead of the footer.
                    mAdapter.notifyItemRangeInserted(insertStart, mWishlistResults.getWishlist().getDesigns().size());
                }

                // A null next page leaves mNextPage at its earlier value. For example, once page 2
                // names page 3, mNextPage is 3 and the next trigger sets mPageCounter to 3.
                if (mWishlistResults.getWishlist().getNextPage() != null) {
                    mNextPage = mWishlistResults.getWishlist().getNextPage();
                }
                // Marks the footer as last as soon as the final page's rows are in;
                // onWishListLoaded repeats this and also sets mNextPage.
                if (mPageCounter == mTotalPages)
                    mAdapter.lastPage();

                onWishListLoaded();
            } else {
                onWishListLoadFailed(response);
            }
        } catch (Exception e) {
            Logger.d(TAG, " " + e.getMessage());
            // treat a response that could not be parsed as a failed load
            onWishListLoadFailed(response);
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));

        }

    }

    /**
     * Hides the connection container and, on page one, swaps the progress wheel for the list. On
     * the final page it sets mNextPage to Integer.MAX_VALUE, so the next scroll trigger moves past
     * mTotalPages and marks the footer as last instead of sending a request.
     */
    private void onWishListLoaded() {
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        if (mConnectionContainer.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        }
        if (mPageCounter == 1) {
            if (mProgressWheelLL.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
        if (mPageCounter == mTotalPages) {
            mAdapter.lastPage();
            mNextPage = Integer.MAX_VALUE;
        }
        if (mEmptyTextView.getVisibility() == View.VISIBLE) {
            mEmptyTextView.setVisibility(View.GONE);
        }

        tagEventForWishLoadSuccess();

    }

    /**
     * Reports the email value, the Source argument and the load time in milliseconds.
     */
    private void tagEventForWishLoadSuccess() {
        HashMap<String, String> userWishListLoadSuccess = new HashMap<>();
        userWishListLoadSuccess.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        userWishListLoadSuccess.put("Source", getArguments().getString("Source"));
        userWishListLoadSuccess.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("User Wishlist Load Success", userWishListLoadSuccess);
    }

    /**
     * On page one the code picks a full-screen state: 0 gives the no-internet view, 204 the
     * empty-wishlist text, 500 a toast plus the no-internet view, 422 the private-wishlist message
     * with mUserName, and any other code couldNotLoadData. Later pages only change the adapter
     * footer: 204 marks it as the last page and every other code hides its progress.
     */
    @Override
    public void onWishListLoadFailed(Response response) {
        mPageRequestPending = false;
        mEndTime = System.currentTimeMillis();
        if (mPageCounter == 1) {
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if (response.getResponseCode() == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));

                if (mRecyclerView.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

                if (isAdded()) {
                    showEmptyWishlist(getString(R.string.empty_wishlist_text));
                }

            } else if (response.getResponseCode() == 500) {
                Toast.makeText(mWeakReference.get(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else if (response.getResponseCode() == 422) {
                if (isAdded()) {
                    showEmptyWishlist(mUserName + " " + getString(R.string.private_wishlist_error));
                }
            } else {
                couldNotLoadData();
            }
        } else {
            // For later pages the loaded rows stay on screen, and the scroll listener can re-arm
            // because the pending flag was cleared above.
            if (response.getResponseCode() == 0) {
                mAdapter.hideProgress();
            } else if (response.getResponseCode() == 204) {
                mAdapter.lastPage();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(mWeakReference.get(), "Server error", Toast.LENGTH_LONG).show();
                mAdapter.hideProgress();
            } else {
                mAdapter.hideProgress();

            }
        }
        if (response.getResponseCode() != 204) {
            tagEventForWishListLoadFailure(response);
        }
    }

    private void tagEventForWishListLoadFailure(Response response) {
        HashMap<String, String> userWishListLoadFailure = new HashMap<>();
        userWishListLoadFailure.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        userWishListLoadFailure.put("Source", getArguments().getString("Source"));
        userWishListLoadFailure.put("Response Code", response.getResponseCode() + "");
        userWishListLoadFailure.put("Response", response.getBody());
        userWishListLoadFailure.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("User Wishlist Load Failure", userWishListLoadFailure);
    }

    /**
     * Guarded by isAdded. Hides the list and the connection container and shows the text in their
     * place; it is reached for 204 and 422 on page one.
     */
    private void showEmptyWishlist(String text) {
        if (isAdded()) {
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));

            if (mRecyclerView.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(text);
        }
    }

    /**
     * Shows a toast and the no-internet layout with its retry button. A retry click calls
     * getFirstPageData, which asks again for the current mPageCounter.
     */
    @Override
    public void couldNotLoadData() {
        Toast.makeText(mWeakReference.get(), "Could not load products", Toast.LENGTH_LONG).show();
        mAnimationSet.reset();
        if (mPageCounter == 1) {
            if (mProgressWheelLL.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    /**
     * Ignores positions at or past mDesignResults.size(), that is, rows beyond the loaded designs.
     * A "new_recent" local broadcast goes out before the detail screen opens with the design's id,
     * title, listing type and the Source argument.
     */
    @Override
    public void onWishlistProductClicked(int position) {

        if (position < mDesignResults.size()) {
            tagEventForProductClick(position);
            mLastClickedDesignPosition = position;

            Intent intent = new Intent("new_recent");
            LocalBroadcastManager.getInstance(mWeakReference.get()).sendBroadcast(intent);

            sendGADataForProductClick(position);
            Bundle b = new Bundle();
            b.putString("productId", mDesignResults.get(position).getId().toString());
            b.putString("productTitle", mDesignResults.get(position).getTitle());
            b.putString("listingType", "Wishlist Listing");
            b.putString("Source", getArguments().getString("Source"));
            intent = new Intent(mWeakReference.get(), ProductDetailActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Reads mCurrencySymbol as a hexadecimal character code, so "41" parses to 65 and becomes "A".
     * If parsing fails, including when the field is null, it uses the design's string symbol, or
     * its plain symbol when that is null or empty.
     */
    private void tagEventForProductClick(int position) {
        String currencySymbol;
        try {
            currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCurrencySymbol, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency symbol issue" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency symbol issue" + "\n" + e.toString()));
            currencySymbol = mDesignResults.get(position).getStrCurrencySymbol();
            if (currencySymbol != null && !TextUtils.isEmpty(currencySymbol)) {
                currencySymbol = mDesignResults.get(position).getStrCurrencySymbol();
            } else {
                currencySymbol = mDesignResults.get(position).getSymbol();
            }
        }

        HashMap<String, String> productClick = new HashMap<>();
        productClick.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        productClick.put("Product Id", mDesignResults.get(position).getId().toString());
        productClick.put("Product Title", mDesignResults.get(position).getTitle().toString());
        productClick.put("Product Price", currencySymbol.concat(mDesignResults.get(position).getPrice().toString()));
        productClick.put("Product Discount Price", currencySymbol.concat(mDesignResults.get(position).getDiscountPrice().toString()));
        productClick.put("Product Designer", mDesignResults.get(position).getDesigner().toString());
        productClick.put("Product Category", mDesignResults.get(position).getCategoryName());
        productClick.put("Position", String.valueOf(position));
        String timeRemaining = "NA";
        // Reports the remaining campaign time only when the design has an end time and the remote
        // flag is on; otherwise the value is "NA".
        if (mDesignResults.get(position).getPromotionOfferEndTime() != null && (FirebaseRemoteConfigSingleton.getInstance().getBoolean(EventManager.CAMPAIGN_TIMER))) {
            timeRemaining = Utils.getTimeRemaining(mDesignResults.get(position).getPromotionOfferEndTime() - System.currentTimeMillis());
        }
        productClick.put("Campaign Timer Feature Flag Status", String.valueOf(FirebaseRemoteConfigSingleton.getInstance().getBoolean(EventManager.CAMPAIGN_TIMER)));
        productClick.put("Campaign Timer Remaining Time", timeRemaining);
        EventManager.tagEvent("Other Users WishList Item Clicked", productClick);

        // The same map, now with Source added, is sent as a second event, so both events carry
        // every product field.
        productClick.put("Source", "Users Wishlist Listing");
        EventManager.tagEvent("All Product Clicked", productClick);
    }


    /**
     * Describes the tap as a Google Analytics enhanced-ecommerce product click, with custom
     * dimension 3 set to the listing name.
     */
    private void sendGADataForProductClick(int position) {
        Product product = new Product()
                .setId(String.valueOf(mDesignResults.get(position).getId()))
                .setName(mDesignResults.get(position).getTitle())
                .setCustomDimension(3, "Wishlist Listing");

        ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .addProduct(product)
                .setProductAction(productAction);
    }

    /**
     * Toggles the tapped design in the viewer's own wishlist. A null wishlist id means the design
     * is not in it yet, so a POST adds it; otherwise a DELETE removes it. When the viewer is
     * logged out, the row is redrawn and the login screen is shown; the receiver reloads from page
     * one when a login or logout broadcast later arrives.
     */
    @Override
    public void onWishlistProductDeleteClicked(int position) {
        if (mSharedPreferencesManager.getLoggedIn()) {
            Design design = mDesignResults.get(position);
            mLastClickedDesignPosition = position;


            if (mModifyWishlistAsync != null && mModifyWishlistAsync.getStatus() != AsyncTask.Status.RUNNING) {
                mModifyWishlistAsync.cancel(true);
            }
            mModifyWishlistAsync = new ModifyWishlistAsync(this, mWeakReference.get());

            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mWeakReference.get());
            String url;
            Request request;

            HashMap<String, String> requestHeaders = new HashMap<>();

            try {
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mWeakReference.get()));
                requestHeaders.put("Token", getString(R.string.token));
                JSONObject headers = new JSONObject(sharedPreferencesManager.getLoginResponse());
                headers = headers.getJSONObject("mHeaders");

                requestHeaders.put("Access-Token", headers.getJSONArray("Access-Token").get(0).toString());
                requestHeaders.put("Client", headers.getJSONArray("Client").get(0).toString());
                requestHeaders.put("Token-Type", headers.getJSONArray("Token-Type").get(0).toString());
                requestHeaders.put("Uid", headers.getJSONArray("Uid").get(0).toString());
                requestHeaders.put("app_source", NetworkUtil.getSource());
                requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            }


            if (design.getWishlistId() == null) {
                url = "https://api.shop.example/api/v1/user/wishlists?design_id=" + mDesignResults.get(position).getId();
                request = new com.synera.android.network.Request.RequestBuilder(url, Request.RequestTypeEnum.POST).
                        setHeaders(requestHeaders).build();
            } else {
                url = "https://api.shop.example/api/v1//designs/" + mDesignResults.get(position).getId() + "/remove_wishlist";
                request = new com.synera.android.network.Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE).
                        setHeaders(requestHeaders).build();
            }
            // Stored before execution, so the answer is always able to find its position even if
            // it comes back quickly.
            mWishlistRequestPositions.put(request, position);
            mModifyWishlistAsync.executeTask(request);
        } else {
            mLastClickedDesignPosition = position;
            mAdapter.notifyItemChanged(position);
            mSharedPreferencesManager.setLoginFragmentShown(false);
            String titleText = "Log in to add to Wishlist" + "\n" + "\n" + "Connect using";
            Bundle bundle = new Bundle();
            bundle.putString("title", titleText);
            mWeakReference.get().showLoginFragment(bundle);
        }
    }


    /**
     * Shows the adapter's footer progress and requests page mPageCounter. The scroll listener
     * calls it after advancing the counter. Any exception is reported with the page number and URL
     * instead of being thrown.
     */
    @Override
    public void onRetryButton() {
        try {
            mAdapter.showProgress();
            getNextPage();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl, e);
            Crashlytics.logException(new Throwable(TAG + " Page number: " + mPageCounter + " url: " + mUrl + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page number: " + mPageCounter + " url: " + mUrl + "\n" + e.toString()));
        }
    }

    @Override
    public void onShareButton() {
    }

    @Override
    public void modifyWishlist(boolean wishlistStatus) {

    }

    /**
     * A 200 means an add, and the body's id becomes the design's wishlist id. A 201 means a
     * removal, and the id is cleared. Each is followed by its analytics event and, while attached,
     * a snackbar; any other code goes to onModifyWishlistFailed. The "new_wishlist" broadcast goes
     * out whatever the code.
     */
    @Override
    public void onModifyWishlistSuccess(Response response) {
        // The entry is removed here, so when onModifyWishlistFailed runs for the same response it
        // finds no entry and keeps the position set here.
        if (mWishlistRequestPositions.containsKey(response.getRequest()))
            mLastClickedDesignPosition = mWishlistRequestPositions.remove(response.getRequest());

        Intent intent = new Intent("new_wishlist");
        LocalBroadcastManager.getInstance(mWeakReference.get()).sendBroadcast(intent);

        if (response.getResponseCode() == 200) {
            try {
                JSONObject responseBody = new JSONObject(response.getBody());
                int wishListItemId = responseBody.getInt("id");
                mDesignResults.get(mLastClickedDesignPosition).setWishlistId(wishListItemId);
                mAdapter.notifyItemChanged(mLastClickedDesignPosition);

            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            }
            tagEventForWishListAdd();
        } else if (response.getResponseCode() == 201) {
            mDesignResults.get(mLastClickedDesignPosition).setWishlistId(null);
            mAdapter.notifyItemChanged(mLastClickedDesignPosition);
            tagEventForWishListRemove();
        }
        // Snackbars and the failure path need a host, so they run only while attached; the list
        // updates above run either way.
        if (isAdded()) {
            if (response.getResponseCode() == 200) {
                Utils.showSnackBar("Added to your Wishlist", mWeakReference.get(), Snackbar.LENGTH_SHORT);
            } else if (response.getResponseCode() == 201) {
                Utils.showSnackBar("Removed from your Wishlist", mWeakReference.get(), Snackbar.LENGTH_SHORT);
            } else {
                onModifyWishlistFailed(response);
            }
        }

        // Reset to 0 after each result; a later response takes its own position back from
        // mWishlistRequestPositions.
        mLastClickedDesignPosition = 0;
    }

    /**
     * Redraws the design's row, whose wishlist id this path leaves unchanged, and explains code 0
     * as no internet and any other code as a server error. Nothing is shown once the fragment is
     * detached, but the map entry is still removed first.
     */
    @Override
    public void onModifyWishlistFailed(Response response) {
        if (mWishlistRequestPositions.containsKey(response.getRequest()))
            mLastClickedDesignPosition = mWishlistRequestPositions.remove(response.getRequest());
        if (!isAdded())
            return;
        if (response.getResponseCode() == 0) {
            mAdapter.notifyItemChanged(mLastClickedDesignPosition);
            Utils.showSnackBar(getString(R.string.no_internet), mWeakReference.get(), Snackbar.LENGTH_SHORT);
        } else {
            mAdapter.notifyItemChanged(mLastClickedDesignPosition);
            Utils.showSnackBar("Server error", mWeakReference.get(), Snackbar.LENGTH_SHORT);
        }
        mLastClickedDesignPosition = 0;
    }

    /**
     * Both tag methods read the design at mLastClickedDesignPosition, so they must run before the
     * reset to 0 at the end of onModifyWishlistSuccess. Their price fields are prefixed with the
     * raw mCurrencySymbol string.
     */
    private void tagEventForWishListAdd() {
        HashMap<String, String> usersWishListItemAdd = new HashMap<>();

        usersWishListItemAdd.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        usersWishListItemAdd.put("Product Id", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getId()));
        usersWishListItemAdd.put("Product Title", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getTitle()));
        usersWishListItemAdd.put("Product Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getPrice())));
        usersWishListItemAdd.put("Product Discount Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getDiscountPrice())));
        usersWishListItemAdd.put("Product Designer", mDesignResults.get(mLastClickedDesignPosition).getDesigner());
        usersWishListItemAdd.put("Product Category", mDesignResults.get(mLastClickedDesignPosition).getCategoryName());

        EventManager.tagEvent("Add to WishList", usersWishListItemAdd);
    }

    private void tagEventForWishListRemove() {
        HashMap<String, String> usersWishListItemRemove = new HashMap<>();
        usersWishListItemRemove.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        usersWishListItemRemove.put("Product Id", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getId()));
        usersWishListItemRemove.put("Product Title", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getTitle()));
        usersWishListItemRemove.put("Product Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getPrice())));
        usersWishListItemRemove.put("Product Discount Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getDiscountPrice())));
        usersWishListItemRemove.put("Product Designer", mDesignResults.get(mLastClickedDesignPosition).getDesigner());
        usersWishListItemRemove.put("Product Category", mDesignResults.get(mLastClickedDesignPosition).getCategoryName());

        EventManager.tagEvent("Remove from WishList", usersWishListItemRemove);
    }

    /**
     * Cancels both tasks and unregisters the receiver registered in onViewCreated, using the same
     * host reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mModifyWishlistAsync != null)
            mModifyWishlistAsync.cancel(true);
        if (mUserWishListAsync != null)
            mUserWishListAsync.cancel(true);
        if (mTracker != null)
            mTracker = null;

        LocalBroadcastManager.getInstance(mWeakReference.get()).unregisterReceiver(mLoginBroadCastReceiever);
    }

    /**
     * On a "login" or "logout" status it resets to page one and sets mNextPage to 0, which stops
     * the scroll listener from requesting more until the first page names a next page, and then
     * reloads.
     */
    private BroadcastReceiver mLoginBroadCastReceiever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loginStatus = intent.getStringExtra("login_status");

            if (loginStatus.equalsIgnoreCase("logout") || loginStatus.equalsIgnoreCase("login")) {
                Logger.d(TAG, "login received");

                mPageCounter = 1;
                mNextPage = 0;
                getFirstPageData();

            }

        }
    };
}
