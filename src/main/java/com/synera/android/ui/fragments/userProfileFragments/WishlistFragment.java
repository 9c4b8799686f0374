/*
 * Shows the signed-in user's wishlist as a two-column grid that loads page by page, and handles
 * deleting items with undo, sharing, and switching between public and private. getFirstPageData
 * starts a load: loadProductListing or getNextPage builds an authenticated GET for mPageCounter
 * and passes it to GetProductListingAsync, whose reply arrives in onProductListingLoaded or
 * onProductListingLoadFailed. Those methods grow mDesignResults and the adapter, then pick the
 * visible layer through the shared mAnimationSet, which each state method resets first. The scroll
 * listener pages on using mPageCounter, mNextPage, mTotalPages and two flags. Deletes wait in
 * mRequestList until the undo snackbar closes; privacy changes send a PUT.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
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
import com.google.gson.reflect.TypeToken;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetProductListingAsync;
import com.synera.android.async.ToggleWishlistPrivacyAsync;
import com.synera.android.async.UserProfile.DeleteWishListItemAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.interfaces.SortAndFilterButtonListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Wishlist.Design;
import com.synera.android.models.Wishlist.WishlistResults;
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
import com.synera.android.ui.adapters.userProfile.WishlistAdapter;
import com.synera.android.ui.fragments.SortDialogFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WishlistFragment extends android.support.v4.app.Fragment implements
        RippleView.OnRippleCompleteListener,
        PaginatedDataLoader,
        View.OnClickListener,
        GetProductListingAsync.ProductListingLoader,
        SortAndFilterButtonListener,
        SortDialogFragment.SortOptionClickListener,
        WishlistAdapter.WishlistProductClickListener,
        DeleteWishListItemAsync.DeleteWishListItemLoader,
        ToggleWishlistPrivacyAsync.ToggleWishlistPrivacyLoader {


    /**
     * Prefix on the log lines and crash reports raised from this fragment.
     */
    private String TAG = WishlistFragment.class.getSimpleName();
    private String mKey;
    private String mValue;
    private boolean mWishListLoaded = false;
    /**
     * Tracks whether the sort and filter bar sits at its resting offset. The scroll listener flips
     * it, so the slide animation runs once per change of scroll direction rather than on every
     * scroll event.
     */
    boolean mSortFilterVisible = true;
    /**
     * Pagination gate: while it is true, crossing the threshold near the end of the grid requests
     * the next page. It starts true, is cleared when a page is requested, and is set again only
     * after that page's reply is in and the re-arm condition in onScrolled holds.
     */
    boolean loading = true;
    /**
     * Set when the scroll listener asks for a page and cleared by onProductListingLoaded or
     * onProductListingLoadFailed. While it is set, the listener will not re-arm loading, so a
     * second request cannot be armed before the first one answers.
     */
    boolean mPageRequestPending = false;
    /**
     * Scroll bookkeeping and paging state. pastVisiblesItems holds the last visible position in
     * each of the two grid columns. mPageCounter is the 1-based page being requested or last
     * loaded. mNextPage is the next page the server reported; 0 stops the scroll listener from
     * paging, and Integer.MAX_VALUE marks that the last page is in. position is the last sort
     * option chosen, and mTotalPages is the server's page count.
     */
    int totalItemCount,
            pastVisiblesItems[],
            visibleItemCount
            ,
    /*
    *Page count for pagination load
    */
    mPageCounter = 1,
            mNextPage = 1,
            position,
            mTotalPages;

    /**
     * Full-screen no-internet and progress layers, both held inside mConnectionContainer.
     */
    private LinearLayout mNoInternetLL,
            mProgressWheelLL;

    String url = "";
    /**
     * Alpha state of the sort and filter bar. hideSortFilterView animates only while this is true,
     * and showSortFilterView sets it, so repeated hides before each page request do nothing extra.
     */
    Boolean mSortFilterShown = true;

    RelativeLayout
            mSortFilterLL,
            mEmptyWishlistRLL;

    /**
     * Parent of the progress and no-internet layers. It is made visible before either is faded in,
     * and faded or hidden when the grid or the empty layout takes over.
     */
    private RelativeLayout mConnectionContainer;
    /*
    *Sort and filter images
    */
    private ImageView
            mSortImageView,
            mFilterImageView;
    /*
    *RecyclerView for wishlist display
    */
    private RecyclerView
            mRecyclerView;

    /**
     * Background layer faded in behind the progress wheel and the empty layout, and faded out when
     * the grid is shown.
     */
    private NestedScrollView mNestedScrollView;

    private TextView mSortButton,
            mFilterButton;

    private RippleView mSortLayout,
            mFilterLayout;

    private MaterialProgressBar mProgressWheel;
    /*
    *Filter and sort code
    */
    Filters data;
    /**
     * mSortKey comes from the applicable sorts and is reused by the sort and filter reloads.
     * mFilterParams is the query string last returned by the filter screen. mCurrencySymbol is the
     * hex code of the currency symbol, taken from the first design of each loaded page and decoded
     * by the click and delete tagging.
     */
    String mSortKey =
            "",
            mFilterParams =
                    "",
            mCurrencySymbol;
    /**
     * Sort option last applied; filter_results adds the sort to its query only when this is
     * non-zero and a sort key is set.
     */
    int mSortId = 0;
    /**
     * Source of the three currency extras that onFilterButtonClicked passes to the filter screen;
     * any exception while reading it is caught there.
     */
    SearchResults mSearchResults;

    /*
    *Async classes
    */
    private GetProductListingAsync mProductListingAsync;
    /*
    *Adapter class to show the products
    */
    WishlistAdapter mWishlistAdapter;
    /*
    *Anticipate the loading of next product
    */
    static int
            sThreshHold = 4;
    /**
     * Listener for sort and filter button presses.
     */
    SortAndFilterButtonListener
            mSortAndFilterButtonListerner;

    /**
     * Filters last handed to the filter screen. updateFilters copies the screen's id and range
     * filters back into this object, so it has to be set before a filter result arrives.
     */
    Filters
            mFilters;

    /**
     * Sorts passed to the sort dialog when the sort ripple completes.
     */
    Sorts
            mSortsResults;
    /*
    *For preferences
     */
    private SharedPreferencesManager
            mSharedPreferencesManager;

    /**
     * Kept so onSortOptionClicked can dismiss the dialog once an option has been picked.
     */
    DialogFragment
            mSortFragment;

    Tracker
            mTracker;
    /*
    *wishlist broadcast reciever for sudden wishlist response
     */
    private
    BroadcastReceiver
            mWishListBroadCastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on a "new_wishlist" local broadcast. Resetting the counter to 1 makes
            // getFirstPageData reload from the first page rather than the page last scrolled to.
            mPageCounter = 1;
            getFirstPageData();
        }
    };
    /*
   *login broadcast reciever, reloads the wishlist after login
    */
    private BroadcastReceiver
            mLoginBroadCastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("login_status");
            // Same first-page reload on a "login_success" broadcast, so a user who signs in while
            // this fragment exists gets their list without reopening it.
            mPageCounter = 1;
            getFirstPageData();
        }
    };
    /*
    *For animation of views
     */
    AnimationSet
            mAnimationSet;

    /**
     * Pending delete requests.
     **/
    List<Request>
            mRequestList = new ArrayList<>();

    /**
     * Index in mDesignResults of the item whose delete is pending; onDeleteWishListItemSuccess
     * removes the item at this index once the server replies with 200.
     */
    int
            mDeletePosition;

    /**
     * Timestamps around a wishlist page request. The start is taken in getNextPage and the end
     * when a reply or failure arrives; their difference is sent as the load time in the analytics
     * events.
     */
    private long
            mEndTime,
            mStartTime;

    private List<Integer>
            mWishListItemIds = new ArrayList<>();

    /**
     * Shown while a privacy change is in flight. Both privacy callbacks dismiss it, and cancelling
     * it by hand cancels the task.
     */
    ProgressDialog
            mToggleProgressDialog;

    /**
     * Server wishlist id of the item most recently marked for deletion. It forms the DELETE URL
     * and is sent with the delete success and failure events.
     */
    private int
            mWishListItemId;

    String
            strDeleteItemUrl;

    /**
     * Tasks are kept in fields so they can be cancelled: the privacy task from its progress
     * dialog, and the delete task from UNDO and from onDestroy.
     */
    ToggleWishlistPrivacyAsync
            mToggleWishlistPrivacyAsync;

    DeleteWishListItemAsync
            mDeleteWishListItemAsync;

    /*
    *Need for snackbar undo action
    */
    Boolean
            mUndoClicked = false;

    /**
     * Last parsed page of the wishlist. Its public flag decides which options the share dialog
     * offers and what the privacy PUT asks for, and it is flipped locally after a successful
     * change.
     */
    WishlistResults
            mWishlistResults;

    /**
     * Backing list of the grid. The first page replaces it; later pages are appended and the
     * adapter is told which range was inserted. Deletes remove from it by index.
     */
    List<Design>
            mDesignResults;

    /**
     * Stored on product click so the rating returned from the detail screen can be written to the
     * same item.
     */
    int
            mLastClickedDesignPosition;

    RippleView
            mEmptyWishlistRippleView;
    /*
    *Layout manager for the recycler view
    */
    private StaggeredGridLayoutManager
            mStaggeredGridLayoutManager;

    /**
     * Arguments are attached only when a bundle is given; without them onCreate reads no key,
     * value or title.
     */
    public static WishlistFragment newInstance(Bundle bundle) {
        WishlistFragment wishlistFragment = new WishlistFragment();
        if (bundle != null) {
            wishlistFragment.setArguments(bundle);
        }
        return wishlistFragment;
    }

    /**
     * Points the sort and filter dispatch in onComplete at this fragment, so those ripples end up
     * in onSortButtonClicked and onFilterButtonClicked below.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mSortAndFilterButtonListerner = this;

    }

    /**
     * Reads the arguments, sets the host activity's title, creates the shared animation set and
     * the preferences, and registers the two reload receivers. Reload broadcasts therefore reach
     * the fragment from creation until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKey = bundle.getString("key");
            mValue = bundle.getString("value");
            /*
            * Set the title
             */
            getActivity().setTitle(bundle.getString("title"));
        }

        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // LocalBroadcastManager holds these receivers until they are unregistered; onDestroy
        // unregisters both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mWishListBroadCastReciever), new IntentFilter("new_wishlist"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadCastReciever, new IntentFilter("login_success"));
        Synera application = (Synera) getActivity().getApplication();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wishlist, container, false);
        return v;
    }

    /**
     * Loads the first page each time the fragment becomes visible to a signed-in user. The
     * exception is when it sits in TabbedHomeActivity and that activity reports that no reload is
     * wanted. Setting mNextPage to 0 keeps the scroll listener from paging until the first reply
     * supplies the real next page. The activity's flag is then cleared, so the next visit keeps
     * the loaded list. A signed-out user gets the empty layout instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventManager.tagAppFlow("Wishlist Screen");
            if ((!(getActivity() instanceof TabbedHomeActivity) || ((TabbedHomeActivity) getActivity()).getLoadWishlist()) && mSharedPreferencesManager.getLoggedIn()) {
                mPageCounter = 1;
                mNextPage = 0;
                getFirstPageData();
                mWishListLoaded = true;
                if (getActivity() instanceof TabbedHomeActivity)
                    ((TabbedHomeActivity) getActivity()).setLoadWishlist(false);
            } else if (!mSharedPreferencesManager.getLoggedIn()) {
                showEmptyWishlist();
            }
        }
    }

    /**
     * Binds the views and sets the starting fade state, before any load tries to animate them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setDefaultView();
    }

    /**
     * Starting state: the no-internet layer faded out and the progress wheel faded in, so the
     * loader is the first thing shown.
     */
    private void setDefaultView() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * <pre>
     * Initialize the views.
     * </pre>
     */
    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initEmptyRecents(view);
        initSortAndFilter(view);
        initNestedScrollView(view);
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
    }

    /**
     * <pre>
     * Sort and filter related part of code
     * </pre>
     */
    private void initSortAndFilter(View view) {
        mSortFilterLL = (RelativeLayout) view.findViewById(R.id.sortFilterListingRLL);
        mSortLayout = (RippleView) view.findViewById(R.id.main_sort_layout);
        mFilterLayout = (RippleView) view.findViewById(R.id.main_filter_layout);
        mSortImageView = (ImageView) view.findViewById(R.id.sort_imageview);
        mSortButton = (TextView) view.findViewById(R.id.sortButton);
        mFilterImageView = (ImageView) view.findViewById(R.id.filter_imageview);
        mFilterButton = (TextView) view.findViewById(R.id.filterButton);
        /*
        * Adding the click listerners to the sort and filter views.
         */
        mSortLayout.setOnRippleCompleteListener(this);
        mFilterLayout.setOnRippleCompleteListener(this);
        // The bar starts gone. hideSortFilterView also drops its alpha to zero and clears
        // mSortFilterShown, so the hides before later requests skip the animation.
        mSortFilterLL.setVisibility(View.GONE);
        hideSortFilterView();

    }

    /**
     * <pre>
     * Empty wishlist layout
     * This will be shown only when the
     * user does not have any wishlisted
     * products
     * </pre>
     */
    private void initEmptyRecents(View view) {
        // The empty layout starts hidden. showEmptyWishlist fades it in, and getFirstPageData and
        // onProductListingPostLoad fade it out again. Its ripple goes through onComplete to back
        // navigation.
        mEmptyWishlistRLL = (RelativeLayout) view.findViewById(R.id.emptyWishlistRLL);
        mEmptyWishlistRippleView = (RippleView) view.findViewById(R.id.emptyWishlistRippleView);
        mEmptyWishlistRippleView.setOnRippleCompleteListener(this);
        mEmptyWishlistRLL.setVisibility(View.GONE);
    }

    /**
     * <pre>
     * Initialize the recycler view.
     * </pre>
     */
    private void initRecyclerView(View view) {
        /*
         * Initialize the recycler view and
         * its basic operations.
         */
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewWishlist);
        // Two vertical columns. findLastVisibleItemPositions then returns one position per column,
        // which the scroll listener reads at indexes 0 and 1.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // Tells the RecyclerView that its own size does not depend on its contents, so item
        // changes need no re-layout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        /*
        * Add a scroll listener to check the next page data to be loaded or
        * if it has to be loaded at all
         */

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshed on every scroll event: getChildCount counts the attached item views,
                // and getItemCount is the adapter total.
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // Paging fires when it is armed and a next page is known. Example with sThreshHold
                // 4 and 24 items: last visible positions {18, 19} give 19 + 1 = 20 >= 24 - 4, so a
                // page is requested. setNextPage copies mNextPage into mPageCounter. While that
                // stays within mTotalPages, the request goes through onRetryButton, which also
                // shows the footer spinner. After the last page mNextPage is Integer.MAX_VALUE, so
                // the counter passes mTotalPages and the adapter is only told it has the last
                // page.
                if (loading && mNextPage != 0) {
                    if (((pastVisiblesItems[1] + 1) >= (totalItemCount - sThreshHold)) || ((pastVisiblesItems[0] + 1) >= (totalItemCount - sThreshHold))) {
                        // loading is cleared before the request so that further scroll callbacks
                        // during the same gesture do not queue the same page again; it is re-armed
                        // below once that page's response has arrived and the grid has room.
                        loading = false;
                        setNextPage();
                        if (mPageCounter <= mTotalPages) {
                            mPageRequestPending = true;
                            onRetryButton();
                        } else {
                            mWishlistAdapter.lastPage();
                        }
                    }
                }
                // Re-arms paging once no request is pending and the first column's last visible
                // position plus the visible count reaches the off-screen count. Example: 40 items,
                // 8 visible and the first column at 30 give 40 - 8 = 32 <= 38, so loading becomes
                // true again.
                if (!loading && !mPageRequestPending) {
                    if (totalItemCount - visibleItemCount <= (pastVisiblesItems[0]
                            + visibleItemCount)) {
                        loading = true;
                    }
                }
                // The bar slides down by 50 dp while dy is positive and back to zero offset while
                // dy is negative. The flag skips repeats in the same direction.
                if (dy > 0) {
                    //scroll up
                    if (mSortFilterVisible) {
                        Logger.d(TAG, "going up " + dy);
                        ObjectAnimator.ofFloat(mSortFilterLL, "translationY", DensityUtils.getPxFromDp(50))
                                .setDuration(500).start();
                        mSortFilterVisible = false;
                    }
                } else if (dy < 0) {
                    //scroll down
                    if (!mSortFilterVisible) {
                        Logger.d(TAG, "going down " + dy);
                        ObjectAnimator.ofFloat(mSortFilterLL, "translationY", -DensityUtils.getPxFromDp(0))
                                .setDuration(500).start();
                        mSortFilterVisible = true;
                    }
                }
            }
        });
    }

    /**
     * <pre>
     * Clears the child fragment manager through reflection.
     * </pre>
     */
    public void onDetach() {
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detaching. If the field does not exist or cannot be written, the error goes
        // to both crash reporters and is rethrown as a RuntimeException, so detaching then fails
        // with that exception.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
            throw new RuntimeException(e);
        }
    }

    /**
     * <pre>
     * Initialize the progress wheel.
     * </pre>
     */
    private void initProgressWheel(View view) {
        // Progress wheel colours come from one colour resource. The drawable itself is replaced
        // before each full-screen load so its animation starts fresh.
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    /**
     * <pre>
     * initialize the no internet view.
     * </pre>
     */
    private void initNoInternetView(View view) {
        // A completed retry ripple reaches onRetryButtonClicked through onComplete.
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView retryButtonContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryButtonContainer.setOnRippleCompleteListener(this);
    }

    /**
     * Dispatches the ripples this fragment listens to by view id; ids not listed are ignored. Sort
     * and filter go through mSortAndFilterButtonListerner, which onAttach set to this fragment,
     * and carry the sorts and filters held here.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.main_sort_layout:
                mSortAndFilterButtonListerner.onSortButtonClicked(mSortsResults);
                break;
            case R.id.main_filter_layout:
                mSortAndFilterButtonListerner.onFilterButtonClicked(mFilters);
                break;
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
            case R.id.emptyWishlistRippleView:
                onEmptyWishlistClicked();
                break;
        }
    }

    /**
     * <pre>
     * This method is called when the empty Wishlist button is pressed.
     * </pre>
     */
    private void onEmptyWishlistClicked() {
        /*
        *Go back to the previous fragment
         */
        getActivity().onBackPressed();
    }

    /**
     * Requests the page in mPageCounter. The old task is cancelled without a null check, so a task
     * must already exist: the first request has to come from loadProductListing, which creates
     * one. A new task is made for every request.
     */
    @Override
    public void getNextPage() {
        /*
          * cancel previous async and create a new one on this page.
         */
        mProductListingAsync.cancel(true);
        mProductListingAsync = new GetProductListingAsync(this);

        // Start of the load timing reported by the success and failure events.
        mStartTime = System.currentTimeMillis();

        MaterialProgressDrawable materialProgressDrawable =
                new MaterialProgressDrawable(getActivity(), mProgressWheel);
        // Clearing the drawable and then setting a new one restarts the spinner animation from the
        // beginning.
        mProgressWheel.setImageDrawable(null);
        mProgressWheel.setImageDrawable(materialProgressDrawable);

        // Only the page number goes in the query; for example, mPageCounter 3 gives page=3. The
        // URL is kept in the field for the failure event and the crash reports.
        url = "https://api.store.example/api/v1/user/wishlists?page=" +

                String.valueOf(mPageCounter);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        headers.put("Token", getString(R.string.token));
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());
        headers.put("Sub-App", EventManager.SUB_APP);
        // Auth headers are added only for a signed-in user. They come from the stored login
        // response JSON, where each entry under "mHeaders" is an array and its first element is
        // used. If parsing fails, the error is reported and the request goes out with only the
        // base headers.
        if (mSharedPreferencesManager.getLoggedIn()) {
            try {
                JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
                JSONObject headerObject = loginResponse.getJSONObject("mHeaders");
                headers.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
                headers.put("Client", headerObject.getJSONArray("Client").get(0).toString());
                headers.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
                headers.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
            }
        }
        Request request = new Request.RequestBuilder(
                url,
                Request.RequestTypeEnum.GET)
                .setHeaders(headers)
                .build();
        // The bar is hidden before each page request; hideSortFilterView skips the fade when the
        // bar is already hidden.
        hideSortFilterView();
        mProductListingAsync.executeTask(request);

        // Only the first page uses the full-screen loader. The container and wheel are faded in
        // unless the wheel is already shown, and the grid and no-internet layer fade out. Later
        // pages rely on the adapter's footer spinner, which onRetryButton turns on.
        if (mPageCounter == 1) {
            mAnimationSet.reset();
            if (!mProgressWheelLL.isShown()) {
                mConnectionContainer.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            }
            if (mRecyclerView.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
    }

    /**
     * The scroll listener calls this just before deciding whether to request. The value is not
     * checked, so 0 or Integer.MAX_VALUE are copied unchanged.
     */
    @Override
    public void setNextPage() {
        /*
        *Sets the page counter to the next page
         */
        mPageCounter = mNextPage;
    }

    /**
     * <pre>
     * MAIN LOAD METHOD
     * getFirstPageData - initiates the data load process.
     * </pre>
     */

    @Override
    public void getFirstPageData() {

        // Loads whatever page mPageCounter holds; callers that want a fresh list set it to 1
        // first, as the receivers and setUserVisibleHint do. Nothing happens while the fragment is
        // not added to an activity.
        if (isAdded()) {

            try {
                mAnimationSet.reset();
                if (mEmptyWishlistRLL != null && mEmptyWishlistRLL.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyWishlistRLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
                mConnectionContainer.setVisibility(View.VISIBLE);
                mNoInternetLL.setVisibility(View.GONE);
                /*
                * Change the material progressbar drawable to get the
                * first load everytime a similar animation.
                 */
                MaterialProgressDrawable materialProgressDrawable =
                        new MaterialProgressDrawable(getActivity(), mProgressWheel);
                mProgressWheel.setImageDrawable(null);
                mProgressWheel.setImageDrawable(materialProgressDrawable);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));

                // The grid is hidden at once rather than faded, so old rows do not show under the
                // loader.
                mRecyclerView.setVisibility(View.GONE);
                /*
                * Start the load.
                 */
                if (mProductListingAsync == null) {
                    //This is the very first load i.e loader hasn't been created yet
                    loadProductListing();
                } else {
                    //Loader already exists start loading for first page
                    getNextPage();
                }
            } catch (Exception e) {
                // Any exception while switching views or starting the request is reported to all
                // three crash channels and swallowed, leaving the last shown layer in place.
                CrashReportManager.logException(1, TAG, "URL Dead", e);
                Crashlytics.logException(new Throwable(TAG +" URL Dead\n"+e.toString()));
                FirebaseCrash.report(new Exception(TAG + " URL Dead\n"+ e.toString()));
            }
        }
    }

    @Override
    public void setFirstPageData(String result) {
        //Since this fragment won't need this write nothing
    }

    /**
     * First-load path: creates the first task so that getNextPage has one to cancel.
     */
    @Override
    public void loadProductListing() {
        mProductListingAsync = new GetProductListingAsync(this);
        getNextPage();
    }

    @Override
    public void onProductListingLoaded(Response response) {
        // Cleared before parsing, so a parse failure still lets the scroll listener re-arm.
        mPageRequestPending = false;
        /*
        * JSON parsing using GSON
         */
        Gson gson = new Gson();
        String strResponse = response.getBody();
        Type type = new TypeToken<SearchResults>() {
        }.getType();
        try {
            if (response.getResponseCode() == 200) {

                // A null or malformed body throws here and is handled by the catch below as a
                // failed load.
                mWishlistResults = gson.fromJson(strResponse, WishlistResults.class);
                mEndTime = System.currentTimeMillis();

                // A missing page count keeps the previous mTotalPages.
                if (mWishlistResults.getWishlist().getTotalPages() != null) {
                    mTotalPages = mWishlistResults.getWishlist().getTotalPages();
                }
                // Currency data comes from the first design, so a 200 reply with no designs throws
                // here. The catch passes it to onProductListingLoadFailed, where code 200 on page
                // 1 falls through to couldNotLoadProductListing.
                mCurrencySymbol = mWishlistResults.getWishlist().getDesigns().get(0).getHexSymbol();

                // Page 1 builds a fresh adapter over the new list and scrolls to the top, dropping
                // any earlier pages. The adapter also receives the first design's string and plain
                // currency symbols.
                if (mPageCounter == 1) {
                    mDesignResults = mWishlistResults.getWishlist().getDesigns();
                    /*
                    *Initialise the Adapter for wishlist listing
                    */
                    mWishlistAdapter = new WishlistAdapter(mDesignResults, mCurrencySymbol, this, mWishlistResults.getWishlist().getDesigns().get(0).getStrCurrencySymbol(), mWishlistResults.getWishlist().getDesigns().get(0).getSymbol());
                    mRecyclerView.swapAdapter(mWishlistAdapter, false);
                    mStaggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    int insertStart = mDesignResults.size() + 1;
                    mDesignResults.addAll(mWishlistResults.getWishlist().getDesigns());
                    // The start index is the list size read before addAll plus the header row, so
                    // it points at the first new row.
                    mWishlistAdapter.notifyItemRangeInserted(insertStart, mWishlistResults.getWishlist().getDesigns().size());
                }
                // If the reply has no next page, mNextPage keeps its old value.
                if (mWishlistResults.getWishlist().getNextPage() != null) {
                    mNextPage = mWishlistResults.getWishlist().getNextPage();
                }

                // Example: with 3 total pages, receiving page 3 tells the adapter that no more
                // pages follow; onProductListingPostLoad then does the same and parks mNextPage.
                if (mPageCounter == mTotalPages) {
                    mWishlistAdapter.lastPage();
                }

                // The success event is tagged before the layers change; it carries the full
                // response body and the elapsed time.
                tagEventWishlistLoadSuccess(response);

                onProductListingPostLoad();
            } else {
                onProductListingLoadFailed(response);
            }

        } catch (Exception e) {
            // Any exception during parsing or the view updates turns the reply into a failed load,
            // even when the code was 200.
            Logger.d(TAG, "" + e.getMessage());
            onProductListingLoadFailed(response);
            Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
        }
    }

    /**
     * <pre>
     * Tag the Wishlist load success.
     * </pre>
     */
    private void tagEventWishlistLoadSuccess(Response response) {
        // Elapsed time is the end minus the start of the latest page request, as a double in
        // milliseconds; for example, 1200 and 1650 give "450.0".
        HashMap<String, String> properties = new HashMap<>();
        double timeRequired = mEndTime - mStartTime;
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Response Body",
                response.getBody());
        properties.put("Page Number",
                String.valueOf(mPageCounter));
        properties.put("Number Of milliseconds Taken",
                String.valueOf(timeRequired));
        EventManager.tagEvent("Wishlist Products Load Success", properties);
    }


    /**
     * Clears the pending flag so paging can re-arm. On page 1 the whole screen changes: code 0
     * shows the no-internet layer, 204 or 401 the empty wishlist, 500 a toast plus the no-internet
     * layer, and anything else couldNotLoadProductListing. On later pages only the footer changes:
     * 0 and 500 hide the spinner, 204 marks the last page, and other codes hide it with a toast.
     */
    @Override
    public void onProductListingLoadFailed(Response response) {
        mPageRequestPending = false;
        mEndTime = System.currentTimeMillis();
        if (mPageCounter == 1) {
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if (response.getResponseCode() == 204 || response.getResponseCode() == 401) {

                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                }
                showEmptyWishlist();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                couldNotLoadProductListing();
            }
        }
        else {
            if (response.getResponseCode() == 0) {
                onNoInternetBottom();
            } else if (response.getResponseCode() == 204) {
                mWishlistAdapter.lastPage();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else {
                couldNotLoadProductListingBottom();
            }
        }
        // 204 means no content rather than an error, so it is the one code left out of the failure
        // event.
        if (response.getResponseCode() != 204) {
            tagWishlistLoadFailed(response);
        }
    }

    /**
     * <pre>
     * Tag the Wishlist load failed.
     * </pre>
     */
    private void tagWishlistLoadFailed(Response response) {
        // Same timing as the success event, plus the response code, the body, and the last
        // requested URL.
        HashMap<String, String> properties = new HashMap<>();
        double timeRequired = mEndTime - mStartTime;
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Response Code",
                "" + response.getResponseCode());
        properties.put("Response",
                response.getBody());
        properties.put("Request URL",
                url);
        properties.put("Page Number",
                String.valueOf(mPageCounter));
        properties.put("Number Of milliseconds Taken",
                String.valueOf(timeRequired));
        EventManager.tagEvent("Wishlist Load Failed", properties);
    }

    /**
     * <pre>
     * Show the empty wishlist page.
     * </pre>
     */
    private void showEmptyWishlist() {
        // Used for a signed-out user and for 204 or 401 on the first page. The background stays,
        // the container and grid fade out, and the empty layout fades in.
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyWishlistRLL));
    }

    /**
     * A failed later page only loses its footer spinner; the rows already loaded stay.
     */
    public void onNoInternetBottom() {
        mWishlistAdapter.hideProgress();
    }

    /**
     * Same as onNoInternetBottom, plus a toast.
     */
    public void couldNotLoadProductListingBottom() {
        mWishlistAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading products", Toast.LENGTH_LONG).show();
    }

    /**
     * Full-screen offline state: the wheel and a shown grid fade out, and the no-internet layer
     * with its retry ripple fades in inside the container.
     */
    @Override
    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        if (mRecyclerView.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    /**
     * First-page error state: a toast, then the no-internet layer with its retry ripple.
     */
    @Override
    public void couldNotLoadProductListing() {
        Toast.makeText(getActivity(), "Could not load products", Toast.LENGTH_LONG).show();
        mAnimationSet.reset();
        if (mPageCounter == 1) {
            if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    /**
     * On page 1 the grid replaces the loader and background. When the last page is in, mNextPage
     * becomes Integer.MAX_VALUE, so the next threshold crossing moves mPageCounter past
     * mTotalPages and only marks the last page instead of sending a request. A visible empty
     * layout fades out.
     */
    @Override
    public void onProductListingPostLoad() {
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        if (mConnectionContainer.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        }

        if (mPageCounter == 1) {
            if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
        if (mPageCounter == mTotalPages) {
            mWishlistAdapter.lastPage();
            mNextPage = Integer.MAX_VALUE;
        }
        if (mEmptyWishlistRLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyWishlistRLL));
        }
    }

    /**
     * Later-page request path used by the scroll listener: shows the adapter's footer spinner,
     * then requests mPageCounter. If the adapter is null or the request throws, the page number
     * and URL are reported and the user sees nothing.
     */
    @Override
    public void onRetryButton() {
        try {

            mWishlistAdapter.showProgress();

            getNextPage();

        } catch (Exception e) {
            CrashReportManager.logException(1, TAG,
                    "ShowProgress on page number: "
                            + mPageCounter + " and url: " + url, e);
            Crashlytics.logException(new Throwable(TAG + " Page number "
                    + mPageCounter+" url: "+url+"\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page number "
                    + mPageCounter+" url: "+url +"\n"+ e.toString()));
        }
    }

    /**
     * Builds a two-item dialog whose option list depends on the current public flag. Item 0 shares
     * the wishlist and item 1 sends the privacy change; each is followed by its click event.
     */
    @Override
    public void onShareButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        int publicID;
        //Check and show correct options.
        if (!mWishlistResults.getWishlist().getPublic())
            publicID = R.array.wishlist_options_public;
        else {
            publicID = R.array.wishlist_options_private;
        }
        builder.setItems(publicID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Utils.shareWishlist(getActivity());
                        tagEventForWishlistShareClick();
                        break;
                    case 1:
                        toggleWishlistPrivacy();
                        tagEventForWishlistPrivacyToggleClick();
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * <pre>
     * Tag event for privacy toggle click.
     * </pre>
     */
    private void tagEventForWishlistPrivacyToggleClick() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        EventManager.tagEvent("Wishlist Privacy Toggle Click", properties);
    }

    /**
     * <pre>
     * Tag event for share button click.
     * </pre>
     */
    private void tagEventForWishlistShareClick() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        EventManager.tagEvent("Wishlist Share Click", properties);
    }

    /**
     * <pre>
     * This method tags event for product click.
     * </pre>
     */
    private void tagEventForProductClick(int position) {
        /*
        * Tag product listing page click event.
        */
        String currencySymbol = "";
        // Decodes mCurrencySymbol as a hexadecimal code point into its character. A null or
        // non-hex value throws and is reported; the item's string currency symbol is then used, or
        // its plain symbol when that is empty.
        try {
            currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCurrencySymbol, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            Crashlytics.logException(new Throwable(TAG + " Currency Symbol issue\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency Symbol issue\n"+e.toString()));
            String typeface = mDesignResults.get(position).getStrCurrencySymbol();
            if (typeface == null || TextUtils.isEmpty(typeface)) {
                currencySymbol = mDesignResults.get(position).getSymbol();
            } else {
                currencySymbol = typeface;
            }
        }
        // Prices are prefixed with the decoded symbol. toString is called directly on the id,
        // title, prices and designer, so each getter has to return non-null.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Product Id",
                mDesignResults.get(position).getId().toString());
        properties.put("Product Title",
                mDesignResults.get(position).getTitle().toString());
        properties.put("Product Price",
                currencySymbol.concat(mDesignResults.get(position).getPrice().toString()));
        properties.put("Product Discount Price",
                currencySymbol.concat(mDesignResults.get(position).getDiscountPrice().toString()));
        properties.put("Product Designer",
                mDesignResults.get(position).getDesigner().toString());
        properties.put("Product Category",
                mDesignResults.get(position).getCategoryName());
        properties.put("Product Price INR", String.valueOf(mDesignResults.get(position).getInrPrice()));
        properties.put("Product Discount Value", String.valueOf(mDesignResults.get(position).getInrDiscountPrice()));
        properties.put("Product Discount Percent", String.valueOf(mDesignResults.get(position).getDiscountPercent()));
        properties.put("Position", String.valueOf(position));
        // Stays "NA" unless the item has a promotion end time and the remote campaign-timer flag
        // is on. The remaining time is the end time minus now in milliseconds, formatted by
        // Utils.getTimeRemaining.
        String timeRemaining = "NA";
        if (mDesignResults.get(position).getPromotionOfferEndTime() != null && FirebaseRemoteConfigSingleton
                .getInstance()
                .getBoolean(EventManager.CAMPAIGN_TIMER)) {
            timeRemaining = Utils.getTimeRemaining(mDesignResults.get(position).getPromotionOfferEndTime() - System.currentTimeMillis());
        }
        properties.put("Campaign Timer Feature Flag Status", String.valueOf(FirebaseRemoteConfigSingleton
                .getInstance()
                .getBoolean(EventManager.CAMPAIGN_TIMER)));
        properties.put("Campaign Timer Remaining Time", timeRemaining);
        // The same map is tagged twice. "Source" is added only after the wishlist event, so only
        // the general product event carries it.
        EventManager.tagEvent("Wishlist Product Clicked", properties);
        properties.put("Source", "Wishlist Product Listing");
        EventManager.tagEvent("All Product Clicked", properties);
    }

    /**
     * A plain click on the retry button is handled the same way as a completed retry ripple.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retryButton:
                onRetryButtonClicked();
                break;
        }
    }

    /**
     * Positions at or past the list size are ignored. A valid click tags analytics, sends a
     * "new_recent" local broadcast, and opens the detail screen through the parent fragment with
     * request code 8881, so this fragment has to be nested in another fragment. The returned
     * rating is applied in onActivityResult.
     */
    @Override
    public void onWishlistProductClicked(int position) {
        if (position < mDesignResults.size()) {
            tagEventForProductClick(position);
            mLastClickedDesignPosition = position;
            Intent localIntent = new Intent("new_recent");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
            //Send GA Data for the product click.
            sendGADataForProductClick(position);
            Bundle bundle = new Bundle();
            bundle.putString("productId", mDesignResults.get(position).getId().toString());
            bundle.putString("productTitle", mDesignResults.get(position).getTitle());
            bundle.putString("listingType", "Wishlist Listing");
            Intent i = new Intent(getActivity(), ProductDetailActivity.class);
            i.putExtras(bundle);
            getParentFragment().startActivityForResult(i, 8881);
        }
    }





    /**
     * Builds the analytics product click data; the event is not sent.
     * @param position position of the product item
     */
    private void sendGADataForProductClick(int position) {
        Product impressionProduct = new Product()
                .setId(String.valueOf(mDesignResults.get(position).getId()))
                .setName(mDesignResults.get(position).getTitle())
                .setCustomDimension(3, "Wishlist Listing");

        ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .addProduct(impressionProduct)
                .setProductAction(productAction);
    }

    /**
     * Task to perform when clicked on the
     * retry button.
     */
    private void onRetryButtonClicked() {

        // Reloads mPageCounter through the first-page path, which shows the full-screen loader
        // again.
        getFirstPageData();
    }

    /**
     * Cancels the listing and delete tasks, lets the adapter release its resources, drops it, and
     * unregisters both receivers registered in onCreate, so no broadcast reload reaches a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /*
        * Cancel running tasks and release the adapter.
         */
        if (mProductListingAsync != null) mProductListingAsync.cancel(true);
        if (mDeleteWishListItemAsync != null) mDeleteWishListItemAsync.cancel(true);
        if (mWishlistAdapter != null) {
            mWishlistAdapter.onFragmentdestroy();
            mWishlistAdapter = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((mWishListBroadCastReciever));
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginBroadCastReciever);
    }

    /**
     * <pre>
     * This method makes us see the sort and filter view.
     * </pre>
     */
    private void showSortFilterView() {
        // Fades the bar in over 500 ms in quarter steps and marks it shown, so the next hide
        // animates.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 0f, .25f, .5f, .75f, 1f);
        animation.setDuration(500);
        animation.start();
        mSortFilterShown = true;
    }

    /**
     * <pre>
     * This method hides the sort and filter view.
     * </pre>
     */
    private void hideSortFilterView() {
        // 200 ms fade out, run only while the bar is marked shown.
        if (mSortFilterShown) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 1f, .75f, .5f, .25f, 0f);
            animation.setDuration(200);
            animation.start();
            mSortFilterShown = false;
        }
    }

    /**
     * <pre>
     * This method is what get called when the user click on sort button.
     * </pre>
     */
    @Override
    public void onSortButtonClicked(Sorts applicableSorts) {
        // The applicable sorts go to the dialog as JSON, along with the last chosen option. The
        // dialog is a platform DialogFragment, so it is shown on the activity's platform
        // FragmentManager rather than the support one.
        mSortKey = applicableSorts.getKey();
        Gson gson = new Gson();
        String jsonApplicableSorts = gson.toJson(applicableSorts);
        /*
        *Creating a dialog fragment for sorting mechanism
        */
        mSortFragment = SortDialogFragment.newInstance(jsonApplicableSorts, this, position);
        mSortFragment.show(getActivity().getFragmentManager(), "SortDialogFragment");
    }

    /**
     * <pre>
     * This method is what get called when the
     * user click on filter button.
     * </pre>
     */
    @Override
    public void onFilterButtonClicked(Filters filters) {
        // Opens the filter screen through the parent fragment with request code 1002, passing the
        // filters as JSON and three currency values; the result comes back to onActivityResult.
        // The connection container is hidden first. Any exception becomes a toast and crash
        // reports.
        try {
            Intent filterIntent = new Intent(getActivity(), FiltersColumnActivity.class);
            Gson gson = new Gson();
            mFilters = filters;
            String jsonFilters = gson.toJson(mFilters);
            Bundle bundle = new Bundle();
            bundle.putString("filters", jsonFilters);
            bundle.putString("KEY_HEX_VALUE", mSearchResults.getSearch().getHexSymbol());
            bundle.putString("STR_CURRENCY_SYMBOL", mSearchResults.getSearch().getStrCurrencySymbol());
            bundle.putString("CURRENCY_SYMBOL", mSearchResults.getSearch().getSymbol());
            filterIntent.putExtras(bundle);
            mConnectionContainer.setVisibility(View.GONE);
            getParentFragment().startActivityForResult(filterIntent, 1002);
            getActivity().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.fade_out);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Some problem in Filter", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(new Throwable(TAG +" Problem in filter\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Problem in filter\n"+ e.toString()));
        }

    }

    /*
     * Stores the sort parameters and reloads the first page.
     * The search url built here is not used.
     */
    public void sort_results(int sort_id, String sort_key) {
        // Both reload methods reset to page 1 with mNextPage 0 and call getNextPage directly. They
        // therefore need an earlier load to have created the listing task.
        mSortId = sort_id;
        mSortKey = sort_key;
        String mSearchQueryUrl = "";
        if (mFilterParams != "") {
            mSearchQueryUrl = "https://api.store.example/api/v1/search?" + sort_key + "=" + sort_id + mFilterParams;
        } else {
            mSearchQueryUrl = "https://api.store.example/api/v1/search?" + sort_key + "=" + sort_id;
        }
        if (mProductListingAsync != null) {
            mProductListingAsync.cancel(true);
        }
        mPageCounter = 1;
        mNextPage = 0;
        getNextPage();

    }

    /**
     * Stores the filter query for later sorting, then reloads from page 1 as sort_results does.
     */
    public void filter_results(String filter_params) {
        mFilterParams = filter_params;
        String mSearchQueryUrl = "";
        if (mSortId != 0 && mSortKey != "") {
            mSearchQueryUrl = "https://api.store.example/api/v1/search?term=" + filter_params + "&" + mSortKey + "=" + mSortId;
        } else {
            mSearchQueryUrl = "https://api.store.example/api/v1/search?term=" + filter_params;
        }
        if (mProductListingAsync != null) {
            mProductListingAsync.cancel(true);
        }
        mPageCounter = 1;
        mNextPage = 0;
        getNextPage();
    }

    /**
     * <pre>
     * This method will be called when there
     * is an option clicked in the sort dialog
     * fragment.
     * </pre>
     */
    @Override
    public void onSortOptionClicked(int option) {
        /*
        *Do the sorted search
         */
        mAnimationSet.reset();
        // The grid fades out while the dialog closes. The chosen option is then stored for the
        // next time the dialog opens, and the sorted reload starts with the key from the last
        // sort-button press.
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

        position = option;

        if (this != null) {
            mSortFragment.dismiss();
            sort_results(option, mSortKey);
        }

    }

    /**
     * Code 1002 is the filter screen: the query and the filters JSON must both be present and
     * non-null, otherwise nothing changes. Code 8881 is the product detail screen: a returned
     * "product_rating" is written to the last clicked item if that index is still inside the list,
     * and only that row is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("filterQueryParams") &&
                        data.getStringExtra("filterQueryParams") != null &&
                        data.hasExtra("filters") &&
                        data.getStringExtra("filters") != null
                        ) {
                    // The grid stays hidden until onProductListingPostLoad fades it back in for
                    // the new first page.
                    mRecyclerView.setVisibility(View.GONE);

                    String mQueryResultFromFilter = data.getStringExtra("filterQueryParams");
                    String mFiltersJson = data.getStringExtra("filters");
                    data.getBooleanExtra("apply", false);
                    //Update the local mFilters with the updated values of filters from the
                    //UI Filter fragment.
                    updateFilters(mFiltersJson);
                    filter_results(mQueryResultFromFilter);
                }
            }
        } else if (requestCode == 8881) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null && data.getExtras().containsKey("product_rating")
                        && mDesignResults != null && mLastClickedDesignPosition < mDesignResults.size()) {
                    float rating = data.getExtras().getFloat("product_rating");
                    mDesignResults.get(mLastClickedDesignPosition).setRating(rating);
                    mWishlistAdapter.notifyItemChanged(mLastClickedDesignPosition);
                }
            }
        }
    }

    /**
     * <pre>
     * This method is responsible for
     * updating fillters locally
     * </pre>
     *
     * @param filtersJson string version of filters.
     */
    private void updateFilters(String filtersJson) {
        // Only the id and range filters are copied into mFilters; other fields of the parsed
        // object are dropped. A null JSON string makes Gson return null, and the check below then
        // leaves mFilters unchanged.
        Gson gson = new Gson();
        Type empFilters = new TypeToken<Filters>() {
        }.getType();
        Filters filtersResult = gson.fromJson(filtersJson, empFilters);
        //condition when filtersJson is valid
        if (filtersJson != null) {
            mFilters.setIdFilters(filtersResult.getIdFilters());
            mFilters.setRangeFilters(filtersResult.getRangeFilters());
        }

    }

    /**
     * Records the item, queues its DELETE, hides the grid behind the loader, and offers a long
     * snackbar with UNDO. Clicking UNDO also dismisses the snackbar, so onDismissed runs in both
     * cases. With the flag set it just brings the grid back; otherwise it takes this request off
     * the queue and sends it on its own task.
     */
    @Override
    public void onWishlistProductDeleteClicked(int position) {
        if (position < mDesignResults.size()) {
            mDeletePosition = position;
            mUndoClicked = false;
            mWishListItemId = mDesignResults.get(position).getWishlistId();
            createAsyncObject();
            // createAsyncObject appends, so the request it just built is the last element.
            final Request deleteRequest = mRequestList.get(mRequestList.size() - 1);
            /*
            *Hide the entire recyclerview
            */
            hideWishlist();
            /*
            *Snackbar with an undo action
            */
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), "Item will be deleted from wish list", Snackbar.LENGTH_LONG);
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo also cancels any delete task already running, since the request may
                    // have started from an earlier snackbar, and drops the queued request so a
                    // later delete does not send it.
                    mUndoClicked = true;
                    mRequestList.remove(deleteRequest);
                    if (mDeleteWishListItemAsync != null)
                        mDeleteWishListItemAsync.cancel(true);
                }
            });
            /*
            *custom dark grey color for the snackbar
            */
            snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.dark_grey));
            // 10 px of top and bottom padding, not dp.
            snackbar.getView().setPadding(0, 10, 0, 10);
            snackbar.show();
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    if (mUndoClicked) {
                        showWishList();
                    } else {
                        mRequestList.remove(deleteRequest);
                        mDeleteWishListItemAsync = new DeleteWishListItemAsync(WishlistFragment.this, getActivity());
                        mDeleteWishListItemAsync.execute(deleteRequest);
                    }
                }
            });
        }
    }

    /**
     * Returns from the loader to the grid: the wheel and container are hidden if the wheel is
     * showing, the background fades out, and the grid fades in. Used after undo and after each
     * delete reply.
     */
    private void showWishList() {
        mAnimationSet.reset();
        if (mProgressWheelLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mConnectionContainer.setVisibility(View.GONE);
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
    }

    /**
     * Shows the loader over the background while a delete is pending. The wheel gets a fresh
     * drawable only when it is not already showing, and a visible grid fades out.
     */
    private void hideWishlist() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        if (!mProgressWheelLL.isShown()) {
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
            /*
            * Change the material progressbar drawable to get the
            * first load everytime a similar animation.
             */
            MaterialProgressDrawable materialProgressDrawable =
                    new MaterialProgressDrawable(getActivity(), mProgressWheel);
            mProgressWheel.setImageDrawable(null);
            mProgressWheel.setImageDrawable(materialProgressDrawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        }
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
    }

    /**
     * Builds the DELETE for mWishListItemId (for example, id 57 gives a path ending in
     * /wishlists/57) and appends it to mRequestList. The later base headers sit in the same try as
     * the login parsing, so if parsing fails the request carries only Device-ID and Token.
     */
    private void createAsyncObject() {

        strDeleteItemUrl = "https://api.store.example/api/v1/user/wishlists/" + mWishListItemId;
        Request mRequest;
        HashMap<String, String> headers = new HashMap<>();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        try {
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headers.put("Token", getString(R.string.token));
            JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
            JSONObject headerObject = loginResponse.getJSONObject("mHeaders");
            headers.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
            headers.put("Client", headerObject.getJSONArray("Client").get(0).toString());
            headers.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
            headers.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
        }

        mRequest = new Request.RequestBuilder(strDeleteItemUrl,
                Request.RequestTypeEnum.DELETE)
                .setHeaders(headers)
                .build();

        mRequestList.add(mRequest);
    }

    /**
     * Sends each queued request on its own task and clears the list after the last send;
     * mDeleteWishListItemAsync ends up holding the last task. An empty queue sends nothing.
     */
    @Override
    public void deleteWishListItem() {

        if (mRequestList.size() > 0) {
            for (int i = 0; i < mRequestList.size(); i++) {
                mDeleteWishListItemAsync = new DeleteWishListItemAsync(this, getActivity());
                mDeleteWishListItemAsync.execute(mRequestList.get(i));
                if (i == mRequestList.size() - 1) {
                    mRequestList.clear();
                }
            }
        }
    }

    /**
     * On 200, the item at mDeletePosition is announced with a "wishlist_removed" broadcast
     * carrying its product id. It is then removed from the list, the whole grid is refreshed, and
     * an empty list shows the empty layout. Tagging runs before the removal. Any other code is
     * tagged and handled as a failure.
     */
    @Override
    public void onDeleteWishListItemSuccess(Response response) {
        if (response.getResponseCode() == 200) {
            tagWishListItemDelete();
            tagWishListItemDeleteSuccess();
            if (mDeletePosition < mDesignResults.size()) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(mDesignResults.get(mDeletePosition).getId()));
                Intent localIntent = new Intent("wishlist_removed");
                localIntent.putExtras(bundle);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                /*
                *Remove the element from list
                */
                mDesignResults.remove(mDeletePosition);
                if (mWishlistAdapter != null)
                    mWishlistAdapter.notifyDataSetChanged();
                showWishList();
            }
            if (mDesignResults.size() == 0) {
                showEmptyWishlist();
            }
        } else {
            tagWishListItemDeletFailure(response);
            onDeleteWishListItemFailure(response);
        }
    }

    /**
     * Skipped when the fragment is no longer added. Code 0 shows the no-internet snackbar, 204
     * shows nothing, and other codes show the server-error snackbar. The grid comes back in every
     * case, with the item still in it.
     */
    @Override
    public void onDeleteWishListItemFailure(Response response) {
        if (isAdded()) {
            if (response.getResponseCode() == 0) {
                Utils.showSnackBar(getActivity().getResources().getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_LONG);
            } else if (response.getResponseCode() != 204) {
                Utils.showSnackBar(getActivity().getResources().getString(R.string.internal_server_error), getActivity(), Snackbar.LENGTH_LONG);
            }
            showWishList();
        }
    }

    /**
     * <pre>
     * This method will be called for tagging the event.
     * This must be called in the success method of wishlistItem
     * remome.
     * </pre>
     */
    private void tagWishListItemDelete() {
        // Decodes the currency symbol the same way as tagEventForProductClick, with the same
        // fallbacks.
        String currencySymbol = "";
        /*
         * Tag product listing page click event on delete.
        */
        try {
            currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCurrencySymbol, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG +" Currency symbol issue\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency symbol issue\n"+ e.toString()));
            String typeface = mDesignResults.get(position).getStrCurrencySymbol();
            if (typeface == null || TextUtils.isEmpty(typeface)) {
                currencySymbol = mDesignResults.get(position).getSymbol();
            } else {
                currencySymbol = typeface;
            }        }
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Product Id",
                mDesignResults.get(position).getId().toString());
        properties.put("Product Title",
                mDesignResults.get(position).getTitle().toString());
        properties.put("Product Price",
                currencySymbol.concat(mDesignResults.get(position).getPrice().toString()));
        properties.put("Product Discount Price",
                currencySymbol.concat(mDesignResults.get(position).getDiscountPrice().toString()));
        properties.put("Product Designer",
                mDesignResults.get(position).getDesigner().toString());
        properties.put("Product Category",
                mDesignResults.get(position).getCategoryName());
        EventManager.tagEvent("Delete Wishlist Item", properties);
    }

    /**
     * <pre>
     * Tag this method when wishlist item deleted successfully.
     * </pre>
     */
    private void tagWishListItemDeleteSuccess() {
        // Carries the id of the latest item sent for deletion.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Wishlist ID",
                String.valueOf(mWishListItemId));
        EventManager.tagEvent("Delete Wishlist Item Success", properties);
    }

    /**
     * <pre>
     * Tag this method when wishlist item failed to deleted successfully.
     * </pre>
     */
    private void tagWishListItemDeletFailure(Response response) {
        // Reading the body and code is wrapped in a try, so a bad response still produces the
        // event with the id.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Wishlist ID",
                String.valueOf(mWishListItemId));
        try {
            properties.put("Response", response.getBody());
            properties.put("Response Code", String.valueOf(response.getResponseCode()));

        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
            //body or responsCode not found
        }
        EventManager.tagEvent("Delete Wishlist Item Failure", properties);

    }

    /**
     * The progress dialog can be cancelled, which cancels the task. The body asks for the opposite
     * of the current flag as a string; for example, a public wishlist sends "false". If the login
     * headers cannot be parsed, the request carries only Device-ID and Token, since the other
     * headers share that try.
     */
    @Override
    public void toggleWishlistPrivacy() {
        mToggleWishlistPrivacyAsync = new ToggleWishlistPrivacyAsync(this);
        mToggleProgressDialog = ProgressDialog.show(getActivity(), "Saving", "Saving your Preferences");
        mToggleProgressDialog.setCancelable(true);
        mToggleProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mToggleWishlistPrivacyAsync.cancel(true);
            }
        });
        String url = "https://api.store.example/api/v1/user/update_privacy_setting";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        headers.put("Token", getString(R.string.token));
        try {
            JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
            JSONObject headerObject = loginResponse.getJSONObject("mHeaders");
            headers.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
            headers.put("Client", headerObject.getJSONArray("Client").get(0).toString());
            headers.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
            headers.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ e.toString()));
        }
        /*
        *Form the body object
         */
        JSONObject body = new JSONObject();
        try {
            body.put("wishlist_public", String.valueOf(!mWishlistResults.getWishlist().getPublic()));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Problem creating Body", e);
            Crashlytics.logException(new Throwable(TAG +" Problem creating body\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Problem creating body\n"+ e.toString()));
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.PUT).setBodyJson(body).setHeaders(headers).build();
        mToggleWishlistPrivacyAsync.executeTask(request);
    }

    @Override
    public void toggleWishlistPrivacySuccess(Response response) {
        // Dismisses the dialog first. On 200 the local flag is flipped, so the next share dialog
        // offers the other option set; other codes go to the failure path.
        mToggleProgressDialog.dismiss();
        if (response.getResponseCode() == 200) {
            /*
            *show the snack bar
             */
            Utils.showSnackBar("Preference Saved", getActivity(), Snackbar.LENGTH_LONG);
            mWishlistResults.getWishlist().setPublic(!mWishlistResults.getWishlist().getPublic());
            tagToggleWishlistPrivacySuccess();
        } else {
            toggleWishlistPrivacyFailure(response);
        }
    }

    /**
     * <pre>
     * Tag toggle wishlist privacy success.
     * </pre>
     */
    private void tagToggleWishlistPrivacySuccess() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        EventManager.tagEvent("Wishlist Privacy Toggle Success", properties);
    }

    @Override
    public void toggleWishlistPrivacyFailure(Response response) {
        // The dialog is dismissed before the isAdded check, so it closes even after the fragment
        // has left; the snackbar and event run only while the fragment is added. Code 0 shows the
        // no-internet text and any other code the server-error text.
        mToggleProgressDialog.dismiss();
        if (!isAdded())
            return;
        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_LONG);
        } else {
            Utils.showSnackBar(getString(R.string.internal_server_error), getActivity(), Snackbar.LENGTH_LONG);
        }
        //tag about the failure of the wishlist privacy command.
        tagToggleWishlistPrivacyFailure(response);
    }

    /**
     * <pre>
     * Tag toggle wishlist privacy failure.
     * </pre>
     * @param response server response.
     */
    private void tagToggleWishlistPrivacyFailure(Response response) {
        // Records the code and body of the failed privacy change.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        properties.put("Response Code", "" + response.getResponseCode());
        properties.put("Response", response.getBody());
        EventManager.tagEvent("Wishlist Privacy Toggle Failure", properties);
    }
}
