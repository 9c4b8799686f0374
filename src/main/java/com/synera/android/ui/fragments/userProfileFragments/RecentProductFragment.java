/*
 * Shows recent product designs in a two-column staggered grid and fetches them one page at a time.
 * Each request goes through a fresh GetProductListingAsync task, which reports back through
 * onProductListingLoaded or onProductListingLoadFailed. mPageCounter, mNextPage and mTotalPages
 * are shared by the scroll listener, the response handlers and the sort/filter entry points, and
 * they decide what loads next. The loading, no-connection and empty-state views are switched by
 * fading them in and out. A local "new_recent" broadcast reloads the list from page 1, and product
 * clicks and load results are sent as analytics events.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.ViewPropertyAnimator;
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
import com.google.gson.reflect.TypeToken;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetProductListingAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.interfaces.SortAndFilterButtonListener;
import com.synera.android.interfaces.SortFilterChangeListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Recents.Design;
import com.synera.android.models.Recents.RecentResults;
import com.synera.android.models.searchResults.Filters;
import com.synera.android.models.searchResults.SearchResults;
import com.synera.android.models.searchResults.Sorts;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.FiltersColumnActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.userProfile.RecentsAdapter;
import com.synera.android.ui.fragments.SortDialogFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for several roles: it receives paging callbacks, sort and
 * filter buttons, the sort dialog, ripple completions on its views, and clicks on adapter items.
 */
public class RecentProductFragment extends Fragment implements PaginatedDataLoader, View.OnClickListener,
        GetProductListingAsync.ProductListingLoader, SortAndFilterButtonListener, SortDialogFragment.SortOptionClickListener,
        TabbedHomeActivity.SortFilterClickListener, RippleView.OnRippleCompleteListener, RecentsAdapter.RecentsClickListener {

    private String TAG = RecentProductFragment.class.getSimpleName();
    // next page is requested once the last visible item is within this many items of the end
    static int sThreshHold = 10;
    /**
     * Plain flag field with no reads or writes in the methods here.
     */
    Boolean isLoaded = false;

    private LinearLayout mNoInternetLL;
    private RelativeLayout mConnectionContainer;
    private MaterialProgressBar mProgressWheel;
    AnimationSet mAnimationSet;

    private RippleView mFilterLayout;
    private RippleView mSortLayout;
    private TextView mFilterButton;
    private ImageView mFilterImageView;
    private TextView mSortButton;
    private ImageView mSortImageView;
    RelativeLayout mSortFilterLL;
    private LinearLayout mProgressWheelLL;
    private ProgressWheel mProgressWheelBottom;
    private RecyclerView mRecyclerView;
    Filters mFilters;
    Sorts mSortsResults;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private GetProductListingAsync mProductListingAsync;
    /**
     * True while the sort/filter bar sits at its resting translation. The scroll listener flips it
     * when it slides the bar down by 50dp or back to 0.
     */
    boolean mSortFilterVisible = true;
    /**
     * Gate for scroll-triggered paging. It is cleared when a next-page load fires and set again by
     * the scroll listener's re-arm check.
     */
    boolean loading = true;
    /**
     * One entry per grid column, holding the last visible adapter position in that column, as
     * returned by findLastVisibleItemPositions.
     */
    int pastVisiblesItems[];
    int visibleItemCount, totalItemCount;
    /**
     * Page currently being loaded. It starts from 1.
     */
    int mPageCounter = 1;
    /**
     * Page number to load after the current one, copied into mPageCounter by setNextPage. Zero
     * pauses scroll paging. Integer.MAX_VALUE marks that the server gave no next page.
     */
    int mNextPage = 1;

    /**
     * Last request URL built by getNextPage. Failure analytics and crash reports include it.
     */
    String url = "";
    String mSortKey = "";
    private NestedScrollView mNestedScrollView;
    RelativeLayout mEmptyRecentsRLL;
    RippleView mEmptyRecentsRippleView;
    private String mKey;
    private String mValue;
    /**
     * Selected sort option id. Together with mSortKey and mFilterParams it decides whether an
     * empty 204 first page is reported as "no content for the applied Sort/Filter".
     */
    int mSortId = 0;
    String mFilterParams = "";
    /**
     * mStartTime is stamped when a request starts in getNextPage and mEndTime when a result
     * arrives. Their difference is the load time in milliseconds sent with analytics events.
     */
    private long mStartTime, mEndTime;

    /**
     * Most recent parsed response. Currency fields are read from its first design for click events
     * and for the filter screen.
     */
    RecentResults mRecentResults;
    /**
     * Backing list shared with mRecentsAdapter. Later pages are appended to it in place, so
     * adapter positions match indexes in this list.
     */
    List<Design> mDesignResults;
    RecentsAdapter mRecentsAdapter;
    SortAndFilterButtonListener mSortAndFilterButtonListerner;
    SortFilterChangeListener mSortFilterChangeListener;
    /**
     * Last chosen sort option id, passed back to SortDialogFragment so it can open with that
     * option marked.
     */
    int position;
    Filters data;
    DialogFragment mSortFragment;
    Tracker mTracker;
    /**
     * True while the sort/filter bar is faded in. Only hideSortFilterView and showSortFilterView
     * change it, and the hide animation runs only when it is true.
     */
    Boolean mSortFilterShown = true;
    /**
     * Page count from the latest successful response. Scroll paging compares mPageCounter against
     * it before fetching.
     */
    int mTotalPages;
    /**
     * Index of the design opened in the detail screen. A rating returned on request code 8882 is
     * written back at this index.
     */
    int mLastClickedDesignPosition;
    ViewPropertyAnimator viewPropertyAnimator;


    /**
     * Creates the fragment with arguments read in onCreate: "key" and "value" are URL-encoded
     * before loading, and "title" becomes the activity title.
     */
    public static RecentProductFragment newInstance(Bundle arguments) {
        RecentProductFragment f = new RecentProductFragment();
        f.setArguments(arguments);
        return f;
    }

    /**
     * The host activity must implement SortFilterChangeListener, or the cast throws
     * ClassCastException. Sort and filter button calls are routed back to this fragment through
     * mSortAndFilterButtonListerner.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSortAndFilterButtonListerner = this;
        mSortFilterChangeListener = (SortFilterChangeListener) activity;
    }

    /**
     * Registers the "new_recent" receiver here, paired with the unregister call in onDestroy. A
     * null argument bundle leaves mKey and mValue null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mKey = arguments.getString("key");
            mValue = arguments.getString("value");
            getActivity().setTitle(arguments.getString("title"));
        }
        mAnimationSet = new AnimationSet(false);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRecentBroadcastReciever, new IntentFilter("new_recent"));
        Synera application = (Synera) getActivity().getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_profile_recent_fragment, container, false);
        return view;
    }

    /**
     * Views must be bound by initViews before getFirstPageData runs, since that method touches
     * them. Paging state is reset to page 1 each time the view is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        mPageCounter = 1;
        mNextPage = 1;
        getFirstPageData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Logs the screen to the app-flow tracker each time the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventManager.tagAppFlow("Recent Products Screen");
        }
    }

    /**
     * Every view field used by the loading and animation code is bound here. Each init method also
     * sets that view's start visibility and listeners.
     */
    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initFilterAndSort(view);
        initEmptyRecents(view);
        initNestedScrollView(view);
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
    }

    private void initEmptyRecents(View view) {
        mEmptyRecentsRLL = (RelativeLayout) view.findViewById(R.id.emptyRecentsRLL);
        mEmptyRecentsRippleView = (RippleView) view.findViewById(R.id.emptyRecentsRippleView);
        mEmptyRecentsRippleView.setOnRippleCompleteListener(this);
        mEmptyRecentsRLL.setVisibility(View.GONE);
    }

    /**
     * Both ripple containers report to onComplete. The bar starts GONE, and because
     * mSortFilterShown starts true, hideSortFilterView also fades its alpha to 0 and clears the
     * flag.
     */
    private void initFilterAndSort(View view) {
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
     * Two vertical spans, so findLastVisibleItemPositions returns a two-element array, which the
     * scroll listener indexes as [0] and [1].
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of items laid out on screen. Item count is the adapter
                // total, including anything the adapter adds at the end.
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();

                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // Paging runs only while armed and not paused by a sort or filter (mNextPage 0).
                // For example, with 40 items and a threshold of 10, it fires once either column's
                // last visible position reaches 29, because 29 + 1 >= 40 - 10.
                if (loading && mNextPage != 0) {
                    if ((pastVisiblesItems[1] + 1 >= totalItemCount - sThreshHold)
                            || (pastVisiblesItems[0] + 1 >= totalItemCount - sThreshHold)) {
                        // Disarm first so later scroll events do not start more loads for the same
                        // page before the re-arm check passes.
                        loading = false;
                        setNextPage();
                        // If mNextPage was Integer.MAX_VALUE, mPageCounter now exceeds
                        // mTotalPages, so the adapter is only told it is at the last page and no
                        // request is sent.
                        if (mPageCounter <= mTotalPages) {
                            onRetryButton();
                        } else {
                            mRecentsAdapter.lastPage();
                        }
                    }
                }
                // Re-arms paging once the first column's last visible position plus the visible
                // count reaches the unseen remainder. For example, 40 total, 8 visible and
                // position 30 give 32 <= 38, which re-arms.
                if (!loading) {
                    if (totalItemCount - visibleItemCount <= pastVisiblesItems[0] + visibleItemCount) {
                        loading = true;
                    }
                }

                // Positive dy means the content scrolls toward later items. The bar then slides
                // 50dp down with a 500ms animation, and a scroll the other way slides it back to
                // offset 0.
                if (dy > 0 && mSortFilterVisible) {   // going up
                    Logger.d(TAG, "going up " + String.valueOf(dy));
                    ObjectAnimator.ofFloat(mSortFilterLL, "translationY", DensityUtils.getPxFromDp(50)).setDuration(500).start();
                    mSortFilterVisible = false;
                } else if (dy < 0 && !mSortFilterVisible) {  // going down
                    Logger.d(TAG, "going down " + String.valueOf(dy));
                    ObjectAnimator.ofFloat(mSortFilterLL, "translationY", -DensityUtils.getPxFromDp(0)).setDuration(500).start();
                    mSortFilterVisible = true;
                }

            }
        });

    }

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager field to null on
     * detach. If the field is missing or not accessible, the error is reported to both crash
     * services and rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds two spinners: mProgressWheel inside mProgressWheelLL for the full-screen first load,
     * and mProgressWheelBottom.
     */
    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    /**
     * The retry ripple reports to onComplete, which reloads through getFirstPageData. The
     * no-connection layout stays hidden until a failure shows it.
     */
    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        final RippleView rippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        rippleView.setOnRippleCompleteListener(this);
        mNoInternetLL.setVisibility(View.GONE);
    }



    /**
     * Does nothing while the previous task still reports RUNNING, so overlapping scroll triggers
     * cannot start a second request. Otherwise it replaces the task, because an AsyncTask instance
     * can only be executed once.
     */
    @Override
    public void getNextPage() {
        if (mProductListingAsync.getStatus() != AsyncTask.Status.RUNNING) {
            mProductListingAsync.cancel(true);
            mProductListingAsync = new GetProductListingAsync(this);
            mStartTime = System.currentTimeMillis();
            // The page number in the query comes from mPageCounter, so callers must set it first,
            // through setNextPage or by resetting it to 1.
            url = "https://api.store.example/api/v1/designs/recent_designs?page=" + mPageCounter;
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);
            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
            mProductListingAsync.executeTask(request);
            hideSortFilterView();
            Logger.d(TAG, "Getting next page Product listing, page number: " + mPageCounter);

            // Only the first page swaps the whole screen to the loading state. Later pages rely on
            // the adapter's own progress item, shown by onRetryButton.
            if (mPageCounter == 1) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
                if (!mProgressWheel.isShown()) {
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheel));
                }
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                if (mNoInternetLL.getVisibility() == View.VISIBLE) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
                }
            }
        }
    }

    @Override
    public void setNextPage() {
        mPageCounter = mNextPage;
    }

    @Override
    public void setFirstPageData(String response) {

    }

    /**
     * Shows the full-screen spinner, URL-encodes the arguments and starts a load for the current
     * mPageCounter. It does not reset mPageCounter itself; callers that want page 1 set it first,
     * so the retry path reloads whatever page was being fetched.
     */
    @Override
    public void getFirstPageData() {
        try {
            mAnimationSet.reset();
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            // Encoding runs on every call, so a repeated reload encodes the stored value again. A
            // null mKey becomes the text "null" through the string concatenation.
            mKey = URLEncoder.encode(mKey + "", "UTF-8");
            // Only values with a space are encoded. A null mValue makes contains throw, which ends
            // in the catch below: the error is reported and no request starts.
            if (mValue.contains(" ")) {
                mValue = URLEncoder.encode(mValue + "", "UTF-8");
            }
            // The first load goes through loadProductListing so that a task exists before
            // getNextPage checks its status.
            if (mProductListingAsync == null) {
                loadProductListing();
            } else {
                getNextPage();
            }
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "URL Dead", e);
            Crashlytics.logException(new Throwable(TAG + " URL Dead\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead\n" + e.toString()));
        }

    }

    @Override
    public void loadProductListing() {
        mProductListingAsync = new GetProductListingAsync(this);
        getNextPage();
    }

    /**
     * Handles a finished request. A 200 with designs either builds the list (page 1) or appends to
     * it, updates the paging fields, logs analytics and shows the list. A 200 with no designs
     * shows the empty state. Any other code, and any exception thrown while parsing or reading the
     * body, goes to onProductListingLoadFailed.
     */
    @Override
    public void onProductListingLoaded(Response response) {

        Gson gson = new Gson();
        String strResponse = response.getBody();
        Type searchResultsType = new TypeToken<SearchResults>() {
        }.getType();
        try {
            if (response.getResponseCode() == 200) {
                mRecentResults =
                        gson.fromJson(strResponse, RecentResults.class);
                if (mRecentResults.getRecentDesign() != null && (mRecentResults.getRecentDesign().getDesigns().size() != 0)) {
                    // Page 1 builds a new adapter with the currency fields of the first design,
                    // swaps it in and scrolls to the top. This also replaces any list left from an
                    // earlier sort, filter or broadcast reload.
                    if (mPageCounter ==1) {
                        mDesignResults = mRecentResults.getRecentDesign().getDesigns();
                        mRecentsAdapter = new RecentsAdapter(mDesignResults, this, mDesignResults.get(0).getHexSymbol(), mDesignResults.get(0).getSymbol(),mDesignResults.get(0).getStrCurrencySymbol());
                        mRecyclerView.swapAdapter(mRecentsAdapter, false);
                        mStaggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
                    } else {
                        // Appends in place and notifies only the new range. For example, 20
                        // existing items plus 20 new ones give notifyItemRangeInserted(20, 20).
                        int insertStart = mDesignResults.size();
                        mDesignResults.addAll(mRecentResults.getRecentDesign().getDesigns());
                        mRecentsAdapter.notifyItemRangeInserted(insertStart, mRecentResults.getRecentDesign().getDesigns().size());
                    }
                    mTotalPages = mRecentResults.getRecentDesign().getTotalPages();
                    // With mTotalPages 3, the footer switches to its last-page state as soon as
                    // page 3 arrives.
                    if (mPageCounter ==mTotalPages) {
                        mRecentsAdapter.lastPage();
                    }


                    // A null next page also ends paging. Integer.MAX_VALUE makes the scroll
                    // listener's next mPageCounter <= mTotalPages check fail, so no further
                    // request is sent.
                    if (mRecentResults.getRecentDesign().getNextPage() != null) {
                        mNextPage = mRecentResults.getRecentDesign().getNextPage();
                    } else {
                        mRecentsAdapter.lastPage();
                        mNextPage = Integer.MAX_VALUE;
                    }
                    mEndTime = System.currentTimeMillis();
                    tagEventForRecentProductLoaded(response);
                    onProductListingPostLoad();
                } else {
                    // no recent designs in the response
                    hideSortFilterView();
                    showEmptyRecents();
                }
            } else {
                onProductListingLoadFailed(response);
            }

        } catch (Exception e) {

            Logger.d(TAG, "" + e.getMessage());
            onProductListingLoadFailed(response);
            Crashlytics.logException(new Throwable(TAG + " Response\n" + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Response\n" + response.getBody() + "\n" + e.toString()));
        }
    }

    /**
     * Sends the page number, the load time measured from getNextPage to the response, and the raw
     * response body.
     */
    private void tagEventForRecentProductLoaded(Response response) {
        HashMap<String, String> properties = new HashMap<String, String>();
        double timeRequired = mEndTime - mStartTime;
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Page Number", String.valueOf(mPageCounter));
        properties.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        properties.put("Response", response.getBody());
        EventManager.tagEvent("Recent Products Load Success", properties);
    }

    /**
     * Chooses the UI for a failed request by page and response code. On page 1, code 0 shows the
     * no-connection view. A 204 shows a snackbar when a sort or filter is active and the empty
     * state when none is. A 500 shows a toast plus the no-connection view, and any other code
     * shows the generic error. On later pages only the footer changes, and a 204 marks the last
     * page.
     */
    @Override
    public void onProductListingLoadFailed(Response response) {

        mEndTime = System.currentTimeMillis();
        if (mPageCounter == 1) {
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if (response.getResponseCode() == 204 &&
                    (!mFilterParams.equalsIgnoreCase("") || ((mSortId != 0 && !(mSortKey.equalsIgnoreCase(""))) ))) {
                // The snackbar stays until dismissed with its action, because it is created with
                // LENGTH_INDEFINITE.
                final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No content found for the applied Sort/Filter", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
                snackbar.show();
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
            } else if (response.getResponseCode() == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                hideSortFilterView();
                showEmptyRecents();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                couldNotLoadProductListing();
            }
        } else {
            if (response.getResponseCode() == 0) {
                onNoInternetBottom();
            } else if (response.getResponseCode() == 204) {
                mRecentsAdapter.lastPage();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else {
                couldNotLoadProductListingBottom();
            }
        }

        // A 204 counts as an empty result rather than a failure, so it sends no failure analytics.
        if(response.getResponseCode()!=204) {
            tagRecentsLoadFailed(response);
        }
    }

    /**
     * Adds the request URL and response code on top of the timing and page fields of the success
     * event.
     */
    private void tagRecentsLoadFailed(Response response) {
        HashMap<String ,String > properties = new HashMap<>();
        double timeRequired =  mEndTime - mStartTime;
        properties.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        properties.put("Response Code", ""+response.getResponseCode());
        properties.put("Response",response.getBody());
        properties.put("Request URL" , url);
        properties.put("Page Number",String.valueOf(mPageCounter));
        properties.put("Number Of milliseconds Taken",String.valueOf(timeRequired));
        EventManager.tagEvent("Recents Load Failed",properties);
    }

    /**
     * Only hides the adapter's bottom progress item. Scrolling down again can fire a retry once
     * paging is re-armed.
     */
    public void onNoInternetBottom() {
        mRecentsAdapter.hideProgress();
    }

    public void couldNotLoadProductListingBottom() {
        mRecentsAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading products", Toast.LENGTH_LONG).show();
    }

    /**
     * Fades the no-connection layout in and the spinner out. The list is faded out only when it is
     * currently shown.
     */
    @Override
    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        if (mRecyclerView.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    /**
     * The isAdded check is needed because the toast and views need an attached activity when a
     * response arrives after the fragment has left.
     */
    @Override
    public void couldNotLoadProductListing() {
        if (isAdded()) {
            Toast.makeText(getActivity(), "Could not load products", Toast.LENGTH_LONG).show();
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            if (mProgressWheelLL.isShown()) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mConnectionContainer.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }
    }

    /**
     * Hides the connection layout and any empty-state view. For page 1 it also swaps the spinner
     * for the list; appended pages leave the visible list alone.
     */
    @Override
    public void onProductListingPostLoad() {
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        if (mConnectionContainer.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        }
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                if (mProgressWheelLL.getVisibility() == View.VISIBLE) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }

        if (mEmptyRecentsRLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyRecentsRLL));
        }
    }

    /**
     * Positions at or past the list end are ignored. The launch goes through the parent fragment
     * with request code 8882, the code onActivityResult checks for rating updates.
     */
    @Override
    public void onRecentProductClicked(View view, int position) {
        if (position < mDesignResults.size()) {
            tagEventForProductClick(position);
            mLastClickedDesignPosition =position;
            sendGADataForProductClick(position);
            Bundle args = new Bundle();
            args.putString("productId", mDesignResults.get(position).getId().toString());
            args.putString("productTitle", mDesignResults.get(position).getTitle());
            args.putString("listingType", "Recents Listing");
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtras(args);
        getParentFragment().startActivityForResult(intent, 8882);
        }
    }

    /**
     * Builds a Google Analytics click product with custom dimension 3 set to the listing name.
     */
    private void sendGADataForProductClick(int position) {
        Product product = new Product()
                .setId(String.valueOf(mDesignResults.get(position).getId()))
                .setName(mDesignResults.get(position).getTitle())
                .setCustomDimension(3, "Recents Listing");
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK);


        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .addProduct(product)
                .setProductAction(productAction);
    }

    /**
     * The currency prefix comes from the first design of the latest response, not from the clicked
     * design. Its hex text is parsed as a character code, so hex text 41 gives 65 and the letter
     * A.
     */
    private void tagEventForProductClick(int position) {
        String currencySymbol ;
        try {

            currencySymbol  = String.valueOf(Character.toChars((char) Integer.parseInt(
                    mRecentResults.getRecentDesign().getDesigns().get(0).getHexSymbol(), 16)));

        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "symbol encoding failed", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
            String strSymbol =mRecentResults.getRecentDesign().getDesigns().get(0).getStrCurrencySymbol();
            if(strSymbol!=null && !TextUtils.isEmpty(strSymbol)) {
                currencySymbol =strSymbol ;
            }
            else {
                currencySymbol =mRecentResults.getRecentDesign().getDesigns().get(0).getSymbol();
            }
        }
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Product Id", mDesignResults.get(position).getId().toString());
        properties.put("Product Title", mDesignResults.get(position).getTitle().toString());
        // Price and discount price are the currency prefix joined to the design's own values, for
        // example a prefix plus 499.
        properties.put("Product Price",  currencySymbol.concat(mDesignResults.get(position).getPrice().toString()));
        properties.put("Product Discount Price",currencySymbol.concat(this.mDesignResults.get(position).getDiscountPrice().toString()));
        properties.put("Product Designer", this.mDesignResults.get(position).getDesigner().toString());
        properties.put("Product Category", this.mDesignResults.get(position).getCategoryName());
        properties.put("Product Price INR", String.valueOf(mDesignResults.get(position).getInrPrice()));
        properties.put("Product Discount Value", String.valueOf(mDesignResults.get(position).getInrDiscountPrice()));
        properties.put("Product Discount Percent", String.valueOf(mDesignResults.get(position).getDiscountPercent()));
        properties.put("Position", String.valueOf(position));
        String remainingTime = "NA";
        // The remaining time is sent only when the design has an offer end time and the
        // campaign-timer remote flag is on. It is computed from that end time minus the current
        // time in milliseconds; otherwise "NA" is sent.
        if(mDesignResults.get(position).getPromotionOfferEndTime()!=null
                && FirebaseRemoteConfigSingleton.getInstance().getBoolean(EventManager.CAMPAIGN_TIMER)
                ) {
            remainingTime =  Utils.getTimeRemaining(mDesignResults.get(position).getPromotionOfferEndTime()-System.currentTimeMillis());
        }
        properties.put("Campaign Timer Feature Flag Status", String.valueOf(FirebaseRemoteConfigSingleton.getInstance().getBoolean(EventManager.CAMPAIGN_TIMER)));
        properties.put("Campaign Timer Remaining Time", remainingTime);
        EventManager.tagEvent("Recent Product Clicked", properties);

        // The same property map is reused, so the second event carries every field of the first
        // plus "Source".
        properties.put("Source","Recents Product Listing");
        EventManager.tagEvent("All Product Clicked", properties);
    }



    /**
     * Called by the scroll listener to fetch the next page. It shows the adapter's footer spinner
     * before requesting. Errors such as a missing adapter are reported with the page and URL
     * instead of crashing.
     */
    @Override
    public void onRetryButton() {
        try {
            mRecentsAdapter.showProgress();
            getNextPage();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + url, e);
            Crashlytics.logException(new Throwable(TAG + " Page number: " + mPageCounter + " URL " + url + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page number: " + mPageCounter + " URL " + url + "\n" + e.toString()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_sort_layout:
                mSortAndFilterButtonListerner.onSortButtonClicked(mSortsResults);
                break;
            case R.id.main_filter_layout:
                mSortAndFilterButtonListerner.onFilterButtonClicked(mFilters);
                break;
            case R.id.retryButton:
                onRetryButtonClicked();
                break;
        }
    }

    /**
     * Reloads through getFirstPageData with the current mPageCounter.
     */
    private void onRetryButtonClicked() {
        getFirstPageData();
    }

    /**
     * Cancels any running request, drops the listeners and tracker, tears down the adapter, and
     * unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProductListingAsync != null) {
            mProductListingAsync.cancel(true);
        }
        if (mSortAndFilterButtonListerner != null) {
            mSortAndFilterButtonListerner = null;
        }
        if (mSortFilterChangeListener != null) {
            mSortFilterChangeListener = null;
        }
        if (mTracker != null) {
            mTracker = null;
        }
        if (mRecentsAdapter != null) {
            mRecentsAdapter.onFragmentDestroy();
            mRecentsAdapter = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRecentBroadcastReciever);
    }

    /**
     * Stores the sort choice, cancels the running task and restarts at page 1. Setting mNextPage
     * to 0 pauses scroll paging until a response supplies the next page. getNextPage starts a
     * request only if the task is no longer reported running.
     */
    public void sort_results(int sort_id, String sort_key) {
        mSortId = sort_id;
        mSortKey = sort_key;
        if (mFilterParams != "") {
            String s = "https://api.store.example/api/v1/search?" + sort_key + "=" + sort_id + mFilterParams;
        } else {
            String s = "https://api.store.example/api/v1/search?" + sort_key + "=" + sort_id;
        }
        if (mProductListingAsync != null) {
            mProductListingAsync.cancel(true);
        }
        mPageCounter = 1;
        mNextPage = 0;
        getNextPage();
    }

    /**
     * Stores the filter query, which also controls the 204 snackbar branch, then restarts from
     * page 1 with paging paused the same way as sort_results.
     */
    public void filter_results(String filter_params) {
        mFilterParams = filter_params;
        if (mSortId != 0 && mSortKey != "") {
            String s = "https://api.store.example/api/v1/search?term=" + filter_params + "&" + mSortKey + "=" + mSortId;
        } else {
            String s = "https://api.store.example/api/v1/search?term=" + filter_params;
        }
        if (mProductListingAsync != null) {
            mProductListingAsync.cancel(true);
        }
        mPageCounter = 1;
        mNextPage = 0;
        getNextPage();
    }




    /**
     * Request code 1003 returns from the filter screen launched in onFilterButtonClicked; 8882
     * returns from product detail. A returned "product_rating" updates only the last clicked
     * design, and only while that index is still inside the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // The list is hidden before the filtered reload, and the saved filter state is
                // updated before filter_results triggers that reload.
                mRecyclerView.setVisibility(View.GONE);
                String filterQueryParams = data.getStringExtra("filterQueryParams");
                String filtersString = data.getStringExtra("filters");
                Boolean apply = data.getBooleanExtra("apply", false);
                updateFilters(filtersString);
                filter_results(filterQueryParams);
            }

        } else if(requestCode == 8882) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null && data.getExtras().containsKey("product_rating")) {
                    //Product Rating Changed
                    if(mDesignResults!=null && mLastClickedDesignPosition<mDesignResults.size()) {
                        mDesignResults.get(mLastClickedDesignPosition).setRating(data.getExtras().getFloat("product_rating"));
                        mRecentsAdapter.notifyItemChanged(mLastClickedDesignPosition);
                    }
                }
            }
        }
    }

    /**
     * Copies the returned id and range filters into the existing mFilters. This relies on mFilters
     * being set in onFilterButtonClicked before the filter screen opened.
     */
    private void updateFilters(String filters) {
        Gson gson = new Gson();
        Type filterType = new TypeToken<Filters>() {
        }.getType();
        Filters data = gson.fromJson(filters, filterType);
        if (filters != null) {
            mFilters.setIdFilters(data.getIdFilters());
            mFilters.setRangeFilters(data.getRangeFilters());
        }
    }

    @Override
    public void onSortButtonClicked(Sorts applicableSorts) {
        if (isAdded()) {
            mSortKey = applicableSorts.getKey();
            Gson gson = new Gson();
            String options = gson.toJson(applicableSorts);
            mSortFragment = SortDialogFragment.newInstance(options, this, position);
            mSortFragment.show(getActivity().getFragmentManager(), "SortDialogFragment");
        }
    }

    @Override
    public void onFilterButtonClicked(Filters filters) {
        try {
            Intent intent = new Intent(getActivity(), FiltersColumnActivity.class);
            Gson gson = new Gson();
            mFilters = filters;
            String data = gson.toJson(mFilters);
            Bundle bundle = new Bundle();
            bundle.putString("filters", data);
            bundle.putString("KEY_HEX_VALUE", mRecentResults.getRecentDesign().getDesigns().get(0).getHexSymbol());
            bundle.putString("STR_CURRENCY_SYMBOL", mRecentResults.getRecentDesign().getDesigns().get(0).getStrCurrencySymbol());
            bundle.putString("CURRENCY_SYMBOL",mRecentResults.getRecentDesign().getDesigns().get(0).getSymbol());
            intent.putExtras(bundle);
            mConnectionContainer.setVisibility(View.GONE);
            getParentFragment().startActivityForResult(intent, 1003);
            getActivity().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.fade_out);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Some problem in Filter", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    @Override
    public void onSortOptionClicked(int id) {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        position = id;
        if (this != null) {
            mSortFragment.dismiss();
            sort_results(id, mSortKey);
        }
    }

    @Override
    public void onSortClicked() {
        if (mSortsResults != null) {
            mSortAndFilterButtonListerner.onSortButtonClicked(mSortsResults);
        }
    }

    @Override
    public void onFilterClicked() {
        if (mFilters != null) {
            mSortAndFilterButtonListerner.onFilterButtonClicked(mFilters);
        }
    }

    /**
     * Runs after the ripple animation finishes, then dispatches by container id. The empty-state
     * ripple leaves the screen with a back press.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.main_sort_layout:
                onSortClicked();
                break;
            case R.id.main_filter_layout:
                onFilterClicked();
                break;
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
            case R.id.emptyRecentsRippleView:
                onEmptyRecentsClicked();
                break;
        }
    }

    private void onEmptyRecentsClicked() {
        getActivity().onBackPressed();
    }

    /**
     * Fades the bar in over 500ms and marks it shown, so the next hideSortFilterView call animates
     * it out.
     */
    private void showSortFilterView() {
        ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 0.f, 0.25f, 0.50f, 0.75f, 1.f).setDuration(500).start();
        mSortFilterShown = true;
    }

    /**
     * Runs only when the bar is marked shown, so repeated calls do not restart the fade-out.
     */
    private void hideSortFilterView() {
        if (mSortFilterShown) {
            ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 1f, 0.75f, 0.50f, 0.25f, 0.f).setDuration(200).start();
            mSortFilterShown = false;
        }
    }

    /**
     * Reloads the recent products from the first page when a "new_recent" broadcast arrives.
     */
    private BroadcastReceiver mRecentBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (mEmptyRecentsRLL.isShown()) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyRecentsRLL));
            }
            mPageCounter = 1;
            getFirstPageData();
        }
    };

    /**
     * Skipped when the fragment is not attached. Otherwise it hides the no-connection layout and
     * fades the empty-state layout in, in place of the loading container.
     */
    private void showEmptyRecents() {
        if (isAdded()) {
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyRecentsRLL));
        }
    }

    private class SCROLL_DIRECTION {
        public static final int ScrollUp = 0;
        public static final int ScrollDown = 1;
    }
    /**
     * Same reload as mRecentBroadcastReciever, but it also checks isAdded first, so nothing
     * touches the views while the fragment is detached.
     */
    private BroadcastReceiver mLoadRecentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (isAdded()) {
                if (mEmptyRecentsRLL.isShown()) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyRecentsRLL));
                }
                mPageCounter = 1;
                getFirstPageData();
            }
        }
    };
}
