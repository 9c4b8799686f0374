/*
 * Shows a two-column grid of product designs for one search key and value taken from the fragment
 * arguments, loading it page by page through GetProductListingAsync and parsing each JSON reply
 * with Gson. onViewCreated binds the views and then calls getFirstPageData, which encodes the key
 * and value and reaches getNextPage, where the request URL and headers are built from the current
 * page, sort and filter state. Replies come back through onProductListingLoaded or
 * onProductListingLoadFailed, which switch between the progress, no-internet and grid views using
 * one shared AnimationSet. A scroll listener asks for the next page when either column nears the
 * end, using mPageCounter, mNextPage, mTotalPages and the loading flag. Choices from the sort
 * dialog and the filter activity reset paging to page 1 and reload, and the sort/filter bar fades
 * out while a request runs and back in when it ends.
 */
package com.synera.android.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.GetProductListingAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.interfaces.SortAndFilterButtonListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.searchResults.Design;
import com.synera.android.models.searchResults.Filters;
import com.synera.android.models.searchResults.SearchResults;
import com.synera.android.models.searchResults.Sorts;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.FiltersColumnActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.SearchResultsActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.ProductListingAdapter;
import com.synera.android.ui.adapters.ProductListingHomeAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class ProductListingHomeFragment extends Fragment implements PaginatedDataLoader, View.OnClickListener, GetProductListingAsync.ProductListingLoader, RippleView.OnRippleCompleteListener, ProductListingAdapter.ProductListingClickListener, ProductListingHomeAdapter.SearchClickListener, SortDialogFragment.SortOptionClickListener, SortAndFilterButtonListener {
    static final String TAG = ProductListingHomeFragment.class.getSimpleName();
    /**
     * How many items from the end of the list a column may reach before the next page is
     * requested; with 40 items, a last visible position of 29 gives 29 + 1 >= 40 - 10, so loading
     * starts.
     */
    static int sThreshHold = 10;
    Filters data;
    AnimationSet mAnimationSet;
    String mCurrencySymbol;
    List<Design> mDesignResults;
    Filters mFilters;
    ProductListingHomeAdapter mProductListingHomeAdapter;
    SearchResults mSearchResults;
    SharedPreferencesManager mSharedPreferencesManager;
    SortAndFilterButtonListener mSortAndFilterButtonListerner;
    RelativeLayout mSortFilterLL;
    DialogFragment mSortFragment;
    Sorts mSortsResults;
    /**
     * Page count from the latest response; the scroll listener stops requesting pages once
     * mPageCounter goes past it.
     */
    int mTotalPages;
    ViewPropertyAnimator viewPropertyAnimator;
    int[] pastVisiblesItems;
    int position;
    int totalItemCount;
    private String mKey;
    private GetProductListingAsync mProductListingAsync;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private RecyclerView mRecyclerView;
    private RippleView mSortLayout;
    private TextView mSortButton;
    private RippleView mFilterLayout;
    private TextView mFilterButton;
    private ImageView mSortImageView;
    private ImageView mFilterImageView;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private ProgressWheel mProgressWheelBottom;
    private LinearLayout mNoInternetLL;
    private String mValue;
    /**
     * Tracks the slide (translationY) state of the sort/filter bar on scroll, separate from
     * mSortFilterShown, which tracks its fade (alpha) state.
     */
    boolean mSortFilterVisible = true;
    /**
     * True while the scroll listener may trigger another page; set false as soon as a page is
     * triggered so repeated scroll events don't request it again.
     */
    boolean loading = true;
    /**
     * Page number put into the request URL; the value 1 also decides that a reply replaces the
     * adapter and that failures take over the whole screen.
     */
    int mPageCounter = 1;
    /**
     * Page named by the last reply; 0 suspends scroll paging after a sort or filter reset, and
     * Integer.MAX_VALUE marks that no page follows.
     */
    int mNextPage = 1;
    private RelativeLayout mConnectionContainer;
    /**
     * Last URL built by getNextPage; it is also handed to the filter activity and included in
     * crash reports.
     */
    String url = "";
    Boolean mSortFilterShown = true;
        //sort and filter params
        String mSortKey = "";
        /**
         * Zero means no sort is applied; getNextPage adds the sort parameter only when this is
         * non-zero and mSortKey is non-empty.
         */
        int mSortId = 0;
        /**
         * Query fragment from the filter activity; getNextPage appends it right after the page
         * number without adding a separator, and empty means no filter.
         */
        String mFilterParams = "";
        int visibleItemCount;

        /**
         * Callers pass a bundle with "key" and "value" strings, which onCreate reads as the search
         * parameter.
         */
        public static ProductListingHomeFragment newInstance(Bundle args) {
                ProductListingHomeFragment fragment = new ProductListingHomeFragment();
                fragment.setArguments(args);
                return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
                // Routes the sort and filter ripple clicks in onComplete back into this fragment's
                // own onSortButtonClicked and onFilterButtonClicked.
                mSortAndFilterButtonListerner = this;
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed later by onProductListingPostLoad to compare and store the currency symbol.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        View view = inflater.inflate(R.layout.fragment_product_listing_home, container, false);
                return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Bundle bundle = getArguments();
                if(bundle !=null) {
                        // If "value" is absent, mValue stays null and the contains call in
                        // getFirstPageData throws, which that method's catch only reports.
                        mKey = bundle.getString("key");
                        mValue = bundle.getString("value");
                }
                // One set reused for every view transition; each handler resets it before adding
                // fade animations, so earlier animations are dropped rather than piling up.
                mAnimationSet = new AnimationSet(false);
        }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because getFirstPageData touches the progress, connection and
        // recycler views straight away.
        initViews(view);
        getFirstPageData();
    }

    private void initViews(View view) {
        initSortAndFilter(view);
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
    }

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
        // The bar starts hidden; because mSortFilterShown starts true this fade runs, and the bar
        // is shown again once the first load succeeds or fails.
        hideSortFilterView();
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);

        // With two spans, findLastVisibleItemPositions returns one position per column, which the
        // scroll listener reads as indexes 0 and 1.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //for paging and for showing hiding the sort filter layout
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Counts are read on every scroll event so that the paging checks below always use
                // the current adapter size.
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);

                if (loading) {
                    if (mNextPage != 0) { // paging is not suspended by a new sort/filter
                        // Triggers when the last visible item in either column is within
                        // sThreshHold of the end; for example, column 1 at position 35 with 45
                        // items gives 36 >= 35.
                        if ((pastVisiblesItems[1] + 1) >= totalItemCount - sThreshHold
                                || (pastVisiblesItems[0] + 1) >= totalItemCount - sThreshHold) { // either column is close to the end
                            // Cleared before the request so later scroll events skip this block
                            // until the re-arm check below sets loading back to true.
                            loading = false;

                            // set mPageCounter to next page which will come
                            setNextPage();

                            // if nextPage return null
                            // no loading needed return/end

                            if (mPageCounter <= mTotalPages) {
                                // Goes through onRetryButton, which calls getNextPage and reports
                                // any exception together with the page and URL.
                                onRetryButton();
                            } else {
                                // Reached once the counter has passed mTotalPages, for example
                                // after a null next page set mNextPage to Integer.MAX_VALUE, so
                                // the adapter is told no more pages come.
                                mProductListingHomeAdapter.lastPage();
                            }
                        }
                    }
                }
                if (!loading) {// when processing
                    // Re-arms paging; with 40 items, 8 visible and column 0 ending at position 30,
                    // 32 <= 38 holds and loading becomes true again.
                    if ((totalItemCount - visibleItemCount)
                            <= (pastVisiblesItems[0] + visibleItemCount)) {
                        loading = true;
                    }
                }

                // A positive dy slides the bar 50dp down, out of the way, and a negative dy
                // returns it to zero offset; the flag makes each slide start only once per
                // direction.
                if (dy > 0 && mSortFilterVisible) {
                    Logger.d(TAG, "going up " + dy);
                    ObjectAnimator.ofFloat(mSortFilterLL, "translationY", DensityUtils.getPxFromDp(50f)).setDuration(500).start();
                    mSortFilterVisible = false;
                } else if (dy < 0 && !mSortFilterVisible) {
                    Logger.d(TAG, "going down " + dy);
                    ObjectAnimator.ofFloat(mSortFilterLL, "translationY", -DensityUtils.getPxFromDp(0)).setDuration(500).start();
                    mSortFilterVisible = true;
                }
            }
        });
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // The retry ripple reports to onComplete, which sends it to onRetryButtonClicked and so to
        // getFirstPageData.
        RippleView mRetryButtonRipple = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        mRetryButtonRipple.setOnRippleCompleteListener(this);
    }

    @Override
    public void getNextPage() {
        // The task must already exist here, which loadProductListing ensures; if a request is
        // running and not cancelled, the call does nothing, and otherwise a fresh task object is
        // made for each request.
        if (mProductListingAsync.getStatus() != AsyncTask.Status.RUNNING || mProductListingAsync.isCancelled()) {
            mProductListingAsync.cancel(true);
            mProductListingAsync = new GetProductListingAsync(this);

            //setting the required url for sort/filters
            if (mSortId != 0 && mSortKey != "" && mFilterParams != "")
                url = "https://api.shop.example/api/v1/search?" + mKey + "=" + mValue + "&page=" + mPageCounter + mFilterParams + "&" + mSortKey + "=" + mSortId; // when both sort and filter
            else if (mFilterParams != "")
                url = "https://api.shop.example/api/v1/search?" + mKey + "=" + mValue + "&page=" + mPageCounter + mFilterParams; // when only filter avaliable
            else if (mSortId != 0 && mSortKey != "")
                url = "https://api.shop.example/api/v1/search?" + mKey + "=" + mValue + "&page=" + mPageCounter + "&" + mSortKey + "=" + mSortId; // when only sort available
            else
                url = "https://api.shop.example/api/v1/search?" + mKey + "=" + mValue + "&page=" + mPageCounter; // when no sort and filter params
                // Each request carries the device id, the token string resource, app source, app
                // version and sub-app name as headers.
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
                requestHeaders.put("Token", getString(R.string.token));
                requestHeaders.put("app_source", NetworkUtil.getSource());
                requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                requestHeaders.put("Sub-App", EventManager.SUB_APP);

                Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders)
                        .build();


                mProductListingAsync.executeTask(request);
                Logger.d(TAG, "Getting next page Product listing, page number: " + mPageCounter);
                // Only the first page shows the full-screen progress view; when a sort or filter
                // is active, the no-internet view is also faded out in case it was showing.
                if (mPageCounter == 1) {
                    mAnimationSet.reset();
                    mConnectionContainer.setVisibility(View.VISIBLE); // show connectionContainer only for first page
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                    if(mSortId!=0 || mFilterParams!=""){
                        mAnimationSet.reset();
                        if(!mProgressWheelLL.isShown()){
                            mConnectionContainer.setVisibility(View.VISIBLE); // show connectionContainer only for first page
                            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                        }
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));

                    }
            }
            // The bar stays hidden while the request is in flight; onProductListingPostLoad or the
            // failure handler shows it again.
            hideSortFilterView();
        }
    }

    @Override
    public void setNextPage() {
        // Copies the page named by the last reply; the scroll listener calls this before comparing
        // mPageCounter with mTotalPages.
        mPageCounter = mNextPage;
    }

    @Override
    public void getFirstPageData() {
        try {
                    // Puts the screen into its loading state: connection container and progress
                    // shown, grid and no-internet view hidden.
                    mAnimationSet.reset();
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
			mRecyclerView.setVisibility(View.GONE);
                    // The key is always URL-encoded as UTF-8, while the value is encoded only when
                    // it contains a space.
                    mKey = URLEncoder.encode("" + mKey, "UTF-8");
                    if (mValue.contains(" "))
                            mValue = URLEncoder.encode("" + mValue, "UTF-8");
                    // The first call creates the task through loadProductListing; later calls,
                    // such as a retry, reuse it and go straight to getNextPage.
                    if (mProductListingAsync == null)
                            loadProductListing();
                    else {
                        getNextPage();
                    }
        } catch (Exception e) {
            // Any exception here is only reported to the crash services, so the loading views set
            // above stay on screen.
            CrashReportManager.logException(1, TAG, "URL Dead", e);
        	Crashlytics.logException( new Throwable(TAG + " URL Dead" + "\n" + e.toString()));
        	FirebaseCrash.report( new Exception(TAG + " URL Dead" + "\n" + e.toString()));
        }
        }

        /**
         * Left empty; page data arrives through onProductListingLoaded.
         */
        @Override
        public void setFirstPageData(String response) {

        }

        @Override
        public void loadProductListing() {
                // Creates the task first because getNextPage reads its status before doing
                // anything else.
                mProductListingAsync = new GetProductListingAsync(this);
                getNextPage();
        }

        @Override
        public void onProductListingLoaded(com.synera.android.network.Response response) {
                Gson gson = new Gson();
                String strResponse = response.getBody();
                try {
                        // Only HTTP 200 is parsed; any other code is passed to
                        // onProductListingLoadFailed unchanged.
                        if (response.getResponseCode() == 200) {
                                mSearchResults = gson.fromJson(strResponse, SearchResults.class);
                                mSortsResults = mSearchResults.getSearch().getSorts();

                                // Filters are taken from the first successful reply only; later
                                // pages and sorted reloads keep that object, which updateFilters
                                // changes in place.
                                if (mFilters == null)
                                        mFilters = mSearchResults.getSearch().getFilters();
                                mCurrencySymbol = mSearchResults.getSearch().getSymbol();
                                // Page 1 builds a new adapter, swaps it in and scrolls to the top,
                                // which also clears any earlier sort or filter results; later
                                // pages append to mDesignResults.
                                if (mPageCounter == 1) {
                                        mDesignResults = mSearchResults.getSearch().getDesigns();
                                        mProductListingHomeAdapter = new ProductListingHomeAdapter(mSearchResults.getSearch().getHexSymbol(), mDesignResults, this, this,mSearchResults.getSearch().getSymbol(), mSearchResults.getSearch().getStrCurrencySymbol());
                                        mRecyclerView.swapAdapter(mProductListingHomeAdapter,false);
                                        mStaggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
                                } else {
                                        // For example, with 20 designs before and 10 new ones, the
                                        // insert starts at position 21 and covers 10 rows.
                                        int insertStart = mDesignResults.size() + 1;
                                        mDesignResults.addAll(mSearchResults.getSearch().getDesigns());
                                        // The insert starts after the search header row and
                                        // the designs counted before addAll, at the first
                                        // new item.
                                        mProductListingHomeAdapter.notifyItemRangeInserted(insertStart,mSearchResults.getSearch().getDesigns().size());
                                }
                                mTotalPages = mSearchResults.getSearch().getTotalPages();
                                // A non-null next page becomes the page the scroll listener
                                // requests next through setNextPage.
                                if (mSearchResults.getSearch().getNextPage() != null) {
                                        mNextPage = mSearchResults.getSearch().getNextPage();
                                } else {
                                		mProductListingHomeAdapter.lastPage();
                                        mNextPage = Integer.MAX_VALUE; // when next page is null the page counter will exceed the total pages, so no further page is requested
                                }
                                // Also marks the last page when the counter equals the total, even
                                // if the reply still named a next page.
                                if (mPageCounter == mTotalPages) {
                                		mProductListingHomeAdapter.lastPage();
                                }
                                onProductListingPostLoad();

                        } else {
                                onProductListingLoadFailed(response);
                        }
                } catch (Exception e) {
                        Logger.d(TAG, "" + e.getMessage());
                        Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                        onProductListingLoadFailed(response);
                }

        }

        @Override
        public void onProductListingLoadFailed(Response response) {
                // First-page failures change the whole screen, while failures on later pages only
                // affect the adapter's bottom progress.
                if(mPageCounter == 1) {
                    // A response code of 0 is handled as no network and shows the no-internet view
                    // with its retry button.
                    if (response.getResponseCode() == 0) {
                            onNoInternet();
                    } else if (response.getResponseCode() == 204) {
                        // With a sort or filter active, a 204 keeps the grid and the bar on
                        // screen; without one, dismissing the snackbar finishes the activity,
                        // because the search itself returned nothing.
                        if(!mFilterParams.equalsIgnoreCase("") || (mSortId!=0 && !mSortKey.equalsIgnoreCase(""))){
                    	Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No content found for the applied Sort/Filter", Snackbar.LENGTH_INDEFINITE);
                    	  snackbar.setAction("Dismiss", new View.OnClickListener() {
                    	      @Override
                    	      public void onClick(View view) {
                    	          snackbar.dismiss();
                    	      }
                    	  });
                    	  snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
                       	  snackbar.show();
                       	mAnimationSet.reset();
                           mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                           mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                           mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                           showSortFilterView();

                    }else{
                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No content found for the applied Sort/Filter", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                    getActivity().finish();
                                }
                            });
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
                            snackbar.show();
                            mAnimationSet.reset();
                            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                        }
                    }
                else if(response.getResponseCode() == 500){
                        Toast.makeText(getActivity(),"Server error",Toast.LENGTH_LONG).show();
                        onNoInternet();
                }else {
                            couldNotLoadProductListing();
                    }
        }else{
                    // On later pages, no network hides the bottom progress, and a 204 means the
                    // list has simply ended.
                    if (response.getResponseCode() == 0) {
                            onNoInternetBottom();
                    } else if (response.getResponseCode() == 204) {
                            mProductListingHomeAdapter.lastPage();
                    } else if(response.getResponseCode() == 500){
                        Toast.makeText(getActivity(),"Server error",Toast.LENGTH_LONG).show();
                        onNoInternetBottom();
                    } else {
                            couldNotLoadProductListingBottom();
                    }
                    // Every later-page failure brings the bar back, since getNextPage hid it.
                    showSortFilterView();
            }
    }

    /**
     * Only removes the adapter's bottom progress; the items already loaded stay visible.
     */
    public void onNoInternetBottom(){
        mProductListingHomeAdapter.hideProgress();
        }

         public void couldNotLoadProductListingBottom(){
                mProductListingHomeAdapter.hideProgress();
                Toast.makeText(getActivity(), "Problem loading products", Toast.LENGTH_LONG).show();
        }

        @Override
        public void couldNotLoadProductListing() {
                // Replaces the grid with the no-internet layout, whose retry button restarts
                // through getFirstPageData.
                Toast.makeText(getActivity(), "Could not load products", Toast.LENGTH_LONG).show();
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                if (mConnectionContainer.isShown())
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                // The container is made visible before the no-internet view fades in inside it.
                mConnectionContainer.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }

        @Override
        public void onNoInternet() {
                // Fades the grid out only if it is on screen; the no-internet view then fades in
                // inside the visible container.
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));

                // TODO what if user scrolled, so connectionContainer is not shown.
                // TODO then recyclerview should be hidden.
                if (mRecyclerView.isShown())
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

                mConnectionContainer.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }

        @Override
        public void onProductListingPostLoad() {
                // Clears any earlier error view before the connection container fades out.
                mNoInternetLL.setVisibility(View.GONE);
                mAnimationSet.reset();

                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                if (mPageCounter == 1) {// to hide progress wheel and show recycler view if it is first page
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                }
                // A symbol that differs, ignoring case, is stored and the dialog-shown flag is
                // cleared; the dialog then appears unless the symbol is INR or Rs.
                if (!mSharedPreferencesManager.getCurrencySymbol().equalsIgnoreCase(mCurrencySymbol)) {
                        mSharedPreferencesManager.setCurrencySymbol(mCurrencySymbol);
                        mSharedPreferencesManager.clearCurrencyDialogShown();
                        if (!mCurrencySymbol.equalsIgnoreCase("INR") && !mCurrencySymbol.equalsIgnoreCase("Rs"))
                                showCurrencyDialog();
                }

                showSortFilterView();
        }

        private void showCurrencyDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Pressing "Got it" records in preferences that the dialog was shown and then
                // closes it.
                builder.setMessage("All the prices shown throughout the app are in " + mCurrencySymbol);
                builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                                mSharedPreferencesManager.setCurrencyDialogShown(true);
                                dialogInterface.dismiss();

                        }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
        }

        @Override
        public void onProductListingClicked(View v) {
                // The view's tag must hold an Integer design index; an index outside
                // mDesignResults opens nothing.
                int designPosition = (Integer) v.getTag();
                if (designPosition < mDesignResults.size()) {
                        Bundle bundle = new Bundle();
                        // The id, title and listing type are the extras passed to the detail
                        // screen.
                        bundle.putString("productId", mDesignResults.get(designPosition).getId().toString());
                        bundle.putString("productTitle", mDesignResults.get(designPosition).getTitle());
                        bundle.putString("listingType", "Product Listing");
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                }

        }

        @Override
        public void onHeartClicked(Integer position) {

        }

        @Override
        public void onRetryButton() {
                // Wraps getNextPage so that any failure is reported with the current page number
                // and URL instead of being thrown into the scroll listener.
                try{
                        getNextPage();
                }catch (Exception e) {
                        CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + url, e);
                        Crashlytics.logException( new Throwable(TAG + " Page number " + mPageCounter + " url " + url + "\n" + e.toString()));
                        FirebaseCrash.report( new Exception(TAG + " Page number " + mPageCounter + " url " + url + "\n" + e.toString()));
                }
        }

        private void showSortFilterView() {
                // Fades in over 500ms every time it is called, even if the bar is already visible.
                ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 0, 0.25f, 0.5f, 0.75f, 1).setDuration(500).start();
                mSortFilterShown = true;

        }

        private void hideSortFilterView() {
                // The flag skips the fade-out when the bar is already hidden, so repeated requests
                // don't restart the animation.
                if (mSortFilterShown) { // to skip this if it is already hidden
                        ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 1, 0.75f, 0.5f, 0.25f, 0).setDuration(200).start();
                        mSortFilterShown = false;
                }
        }

        @Override
        public void onComplete(RippleView rippleView) {
                // Dispatches by view id among the retry, sort and filter ripples; any other id is
                // ignored.
                int viewId = rippleView.getId();
                if (viewId == R.id.retry_button_ripple_container) {
                        onRetryButtonClicked();
                } else if (viewId == R.id.main_sort_layout) {
                        // Passes the sorts from the latest reply; before the first load it is null
                        // and onSortButtonClicked returns early.
                        mSortAndFilterButtonListerner.onSortButtonClicked(mSortsResults);
                } else if (viewId == R.id.main_filter_layout) {
                        mSortAndFilterButtonListerner.onFilterButtonClicked(mFilters);

                }
        }

        private void onRetryButtonClicked() {//on no internet view Retry button
        // Restarts the loading flow for whatever page mPageCounter holds.
        getFirstPageData();

        }

        @Override
        public void onClick(View v) {
                // Handles only the retryButton id; other views reaching this listener are ignored.
                switch (v.getId()) {
                	case R.id.retryButton:
        			onRetryButtonClicked();
        			break;
                }
        }

        @Override
        public void onSearchClicked() {
                Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
                startActivity(intent);
        }

        @Override
        public void onMenuClicked() {
                // Opens the drawer only when the host activity is TabbedHomeActivity.
                if (getActivity() instanceof TabbedHomeActivity)
                        ((TabbedHomeActivity) getActivity()).openDrawer();
        }

        @Override
        public void onSortButtonClicked(Sorts applicableSorts) {
                // No sorts exist until a reply has loaded, so the click is ignored until then.
                if (applicableSorts == null)
                        return;
                // The key is stored now, before an option is chosen, because onSortOptionClicked
                // later passes mSortKey into sort_results.
                mSortKey = applicableSorts.getKey();
                Gson gson = new Gson();
                String options = gson.toJson(applicableSorts);
                // The sort options are passed as JSON together with the id of the last chosen
                // option, which is kept in position.
                mSortFragment = SortDialogFragment.newInstance(options, this,position);

                // SortDialogFragment is a platform DialogFragment, so it is shown through the
                // platform fragment manager rather than the support one.
                mSortFragment.show(getActivity().getFragmentManager(), "SortDialogFragment");

        }

        @Override
        public void onFilterButtonClicked(Filters filters) {

                try {
                        // The current filters, currency fields and last URL are passed to the
                        // filter activity as extras, with the filters serialized as JSON.
                        Intent intent = new Intent(getActivity(), FiltersColumnActivity.class);
                        Gson gson = new Gson();
                        mFilters = filters;
                        String data = gson.toJson(mFilters);
                        Bundle bundle = new Bundle();
                        bundle.putString("filters", data);
                        bundle.putString("KEY_HEX_VALUE", mSearchResults.getSearch().getHexSymbol());
                        bundle.putString("STR_CURRENCY_SYMBOL", mSearchResults.getSearch().getStrCurrencySymbol());
                        bundle.putString("CURRENCY_SYMBOL", mSearchResults.getSearch().getSymbol());
                        bundle.putString(FiltersColumnActivity.FILTER_URL, url);
                        intent.putExtras(bundle);
                        // The container is hidden so that no loading or error layer is left over
                        // while the filter screen is open.
                        mConnectionContainer.setVisibility(View.GONE);
                        // Started from the host activity with request code 1004, which
                        // onActivityResult below checks for.
                        getActivity().startActivityForResult(intent, 1004);
                        getActivity().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.fade_out);
                } catch (Exception e) {
                        Toast.makeText(getActivity(), "Some problem in Filter", Toast.LENGTH_SHORT).show();
                    Crashlytics.logException(new Throwable(TAG + " Problem in filter"+"\n"+e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Problem in filter"+"\n"+e.toString()));
                }
        }

    //parsing the query params for sort
    public void sort_results(int sort_id, String sort_key) {

        //setting the sortId and sortKey for the apis
        mSortId = sort_id;
        // getNextPage reads the sort id and key from these fields, so they must be set before the
        // reload below.
        mSortKey = sort_key;

        //building the url with different conditions
        if (mFilterParams != "") {
            String sortUrl = "https://api.shop.example/api/v1/search?" + sort_key + "=" + sort_id + mFilterParams;//when both sort and filter is avaliable
        }
        else {
            String sortUrl = "https://api.shop.example/api/v1/search?" + sort_key + "=" + sort_id; // when only sort available
        }

        //getting response for the products with sort and filter params
        if (mProductListingAsync != null)
            mProductListingAsync.cancel(true);
        // Cancelling any running task first lets getNextPage's status check accept the new page-1
        // request.
        mPageCounter = 1; // as we have to load recyclerview with first page
        mNextPage = 0; // as even if user scrolled and next page has come ,it is not to be loaded
        // The URL for the reload is built in getNextPage from the current key, value, sort and
        // filter fields.
        getNextPage();

    }

    public void filter_results(String filter_params) {
        // Stored for getNextPage, which appends it to every later page request until it is
        // replaced.
        mFilterParams = filter_params;
        if (mSortId != 0 && mSortKey != "") {
            //building the url with different conditions
            String filterUrl = "https://api.shop.example/api/v1/search?" + "term" + "=" + filter_params + "&" + mSortKey + "=" + mSortId; // when sort is also available
        }
        else {
            String filterUrl = "https://api.shop.example/api/v1/search?" + "term" + "=" + filter_params; // when only filter available
        }

        // getting response for the products with sort and filter params
        if (mProductListingAsync != null)
            mProductListingAsync.cancel(true);
        // As in sort_results, cancelling first lets the new first-page request start even while an
        // older one is still running.
        mPageCounter = 1; // as we have to load recyclerview with first page
        mNextPage = 0; // as even if user scrolled and next page has come ,it is not to be loaded
        getNextPage();
    }

        @Override
        public void onSortOptionClicked(int id) {
            // The grid fades out while sorted results load; the chosen id is kept in position so
            // the dialog can receive it next time.
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            position = id;
                if(this!=null)
                {
                        mSortFragment.dismiss();
                        sort_results(id, mSortKey);
                }

        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        // On OK the grid is hidden, the returned filter JSON updates mFilters, and the query
        // fragment reloads from page 1; any other result is ignored.
        if (requestCode == 1004) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                        mRecyclerView.setVisibility(View.GONE);
                String filterQueryParams = data.getStringExtra("filterQueryParams");
                String filtersString = data.getStringExtra("filters");
                data.getBooleanExtra("apply", false);
                updateFilters(filtersString);
                filter_results(filterQueryParams);
            } else {
                activity = getActivity();
            }
        }
    }

    /**
     * Parses the returned JSON and copies its id and range filters into the existing mFilters, so
     * the next filter screen opens with these selections.
     */
    private void updateFilters(String filters) {
        Gson gson = new Gson();
        Type type = new TypeToken<Filters>() {

        }.getType();
        Filters data = gson.fromJson(filters, type);
        // When the extra is missing, gson returns null and the copy is skipped, leaving the
        // earlier filters unchanged.
        if (filters != null) {
            mFilters.setIdFilters(data.getIdFilters());
            mFilters.setRangeFilters(data.getRangeFilters());
        }
    }
    @Override
    public void onDestroy() {
        // Cancels any running request when the fragment is destroyed, so its reply is not applied
        // to views that are gone.
        super.onDestroy();
        if (mProductListingAsync != null)
            mProductListingAsync.cancel(true);
    }
}
