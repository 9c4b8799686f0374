/*
 * Shows a paged feed of product designs from a design-feed endpoint, with wishlist toggling and
 * link-based sharing for each design. onViewCreated renders the feed response saved in preferences
 * at once, then getFirstPageData and getNextPage send GetFeedsAsync requests whose
 * onFeedsDataLoaded either builds the adapter, holds fresh designs behind a "new products" banner,
 * or appends a page. The scroll listener advances pages through setNextPage, and mPageCounter,
 * mNextPage, mTotalPages and loading are the state it shares with the load callbacks. Wishlist
 * taps send ModifyWishlistAsync requests whose answers update the design at the position stored
 * for that request. Sharing builds a Branch short link and attaches the image from the Fresco disk
 * cache, or falls back through permission dialogs, an image download, or a text-only share.
 */
package com.synera.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.adapters.FeedsAdapter;
import com.synera.android.async.GetFeedsAsync;
import com.synera.android.async.ImageLoaderAsync;
import com.synera.android.async.UserProfile.ModifyWishlistAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.feeds.FeedDesign;
import com.synera.android.models.feeds.FeedsData;
import com.synera.android.models.productDetail.Image;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.widgets.CustomRecyclerView;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.behavior.VariableScrollSpeedLinearLayoutManager;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsFragment extends Fragment implements RippleView.OnRippleCompleteListener, GetFeedsAsync.FeedsListener,
        PaginatedDataLoader, FeedsAdapter.FeedItemClickListener, ModifyWishlistAsync.ModifyWishlistLoader,
        ImageLoaderAsync.CacheImageLoader, View.OnClickListener {
    private static final String TAG = FeedsFragment.class.getSimpleName();
    /**
     * Last parsed response, from the cache, a first page or a later page;
     * showNewProductsAvailableView takes its designs from here.
     */
    private FeedsData mFeedsData;
    private Activity mActivity;
    /**
     * Page number put into the next request URL. The value 1 selects the first-page branches in
     * onFeedsDataLoaded, onFeedsLoadFailed and onRetryButtonClicked, so it must be reset before a
     * full reload.
     */
    private int mPageCounter=1;
    /**
     * Page count from the latest response; once mPageCounter equals it, the adapter is switched to
     * its last-page state.
     */
    private int mTotalPages;
    /**
     * Next page reported by the server, or Integer.MAX_VALUE when the response has none;
     * setNextPage copies it into mPageCounter.
     */
    private int mNextPage=1;
    private GetFeedsAsync mGetFeedsAsync;
    private SharedPreferencesManager mSharedPreferencesManager;
    private CustomRecyclerView mRecyclerView;
    private FeedsAdapter mFeedAdapter;
    /**
     * The list the current adapter displays; wishlist handlers, receivers and share code all index
     * into it by adapter position.
     */
    private List<FeedDesign> mFeedDesigns;
    /**
     * Fresh first-page designs that wait here until the banner is tapped and swapFeedsAdapter
     * installs them.
     */
    private List<FeedDesign> mNewFeedDesigns;
    private RelativeLayout mConnectionContainer;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL;
    private LinearLayout mNoInternetLL;
    private AnimationSet mAnimationSet;
    /**
     * Filled by the scroll listener with findLastVisibleItemPosition; moveToTop does nothing while
     * it is 0.
     */
    private int pastVisibleitems;
    private int visibleItemCount=0;
    private int totalItemsCount;
    /**
     * Arms the scroll listener: while true, crossing the threshold may start a page load; it is
     * cleared when the threshold is crossed and set again by setNextPage, getFirstPageData or the
     * waiting branch of the listener.
     */
    private boolean loading=true;
    /**
     * How many rows before the end the next page is requested; with 20 items it fires once the
     * last visible position passes 10.
     */
    private int sThreshHold=10;
    /**
     * Position the wishlist callbacks and their analytics act on; each response first restores it
     * from mWishlistRequestPositions.
     */
    private int mLastClickedDesignPosition;
    /**
     * The position each wishlist request was sent for; its answer updates that design, whatever was
     * tapped since.
     */
    private HashMap<Request, Integer> mWishlistRequestPositions = new HashMap<>();
    private ModifyWishlistAsync mModifyWishlistAsync;
    private NestedScrollView mNestedScrollView;
    /**
     * Position and image index of the product being shared, kept so the permission dialogs and
     * onImageLoaded can resume the same share after asynchronous steps.
     */
    private Integer mShareProductPosition;
    private BottomSheetLayout mBottomSheetLayout;
    ProgressDialog mImageLoadingProgressDialog;
    /**
     * Set by getNextPage and by the load callbacks; the difference is logged as the load duration
     * in milliseconds.
     */
    private long mStartTime=0;
    private long mEndTime=0;
    private TextView mNewProductsAvailableTextView;
    private String shareUrl;
    private ImageView mImageView;
    private Integer mImagePosition;
    /**
     * Supplies FEED_POSITION, which decides whether the first page loads on view creation or only
     * when the fragment becomes visible.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();

    /**
     * Mirrors wishlist additions made elsewhere: every design whose id, compared as a string,
     * equals the "id" extra gets its count raised by one and the "wishlist_id" extra stored.
     * Intents without "id" are ignored, and the adapter is refreshed once per match.
     */
    BroadcastReceiver mWishlistAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey("id")) {
                String productId = bundle.getString("id");
                String wishlistId = bundle.getString("wishlist_id");
                if (mFeedDesigns != null) {
                    for (int i = 0; i < mFeedDesigns.size(); i++) {
                        String id = String.valueOf(mFeedDesigns.get(i).getId());
                        if (id.equals(productId)) {
                            int wishlistCount = (mFeedDesigns.get(i).getWishlistCount() + 1);
                            mFeedDesigns.get(i).setWishlistCount(wishlistCount);
                            mFeedDesigns.get(i).setWishlistId(wishlistId);
                            if (mFeedAdapter != null)
                                mFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Counterpart of the added receiver: each matching design loses one from its count and has its
     * wishlist id cleared, so the next tap on it sends a POST again.
     */
    BroadcastReceiver mWishlistRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey("id")) {
                String productId = bundle.getString("id");
                if (mFeedDesigns != null) {
                    for (int i = 0; i < mFeedDesigns.size(); i++) {
                        String id = String.valueOf(mFeedDesigns.get(i).getId());
                        if (id.equals(productId)) {
                            int wishlistCount = (mFeedDesigns.get(i).getWishlistCount() - 1);
                            mFeedDesigns.get(i).setWishlistCount(wishlistCount);
                            mFeedDesigns.get(i).setWishlistId(null);
                            if (mFeedAdapter != null)
                                mFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Local image URIs written for shares; onResume hands them to Utils.deleteShareFile once the
     * user comes back from the share target.
     */
    ArrayList<Uri> mSharedImagesArrayList = new ArrayList<Uri>();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS = 1;
    /**
     * Delay in milliseconds before onImageLoaded checks the disk cache; the first check waits
     * 4000, and each repeat after a missing file sets it to 2000.
     */
    private int mWaitTime = 4000;

    public FeedsFragment() {

    }

    /**
     * Fetches remote config using the cache expiry from preferences and activates it only when the
     * fetch succeeds. The fetch completes asynchronously, so the FEED_POSITION read in
     * onViewCreated can still see earlier activated values.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mFirebaseRemoteConfig.fetch(mSharedPreferencesManager.getFirebaseRemoteConfigCacheExpiry()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                }
            }
        });
    }

    /**
     * Share files can only be removed once the share activity has finished with them, which is why
     * deletion waits until the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSharedImagesArrayList.size() > 0)
            Utils.deleteShareFile(mSharedImagesArrayList);
    }

    /**
     * mActivity is kept for broadcasts, device id lookup, toasts and the login fragment; it is
     * used from onViewCreated onward.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_feeds,container,false);
        return rootView;
    }

    /**
     * Receivers are registered here and unregistered in onDestroyView, so they live exactly as
     * long as the view that their adapter refreshes.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mWishlistAddedReceiver, new IntentFilter("wishlist_added"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mWishlistRemovedReceiver, new IntentFilter("wishlist_removed"));
        initViews(view);
        // A saved feed is wrapped in a Response with code 200 and rendered before any network
        // call, so the user sees the last feed at once while the fresh one loads.
        if (mSharedPreferencesManager != null && !mSharedPreferencesManager.getFeedResponse().equalsIgnoreCase("")) {
            Response response = new Response();
            response.setBody(mSharedPreferencesManager.getFeedResponse());
            response.setResponseCode(200);
            loadFeedFromCache(response);
            mProgressWheelLL.setVisibility(View.GONE);
            mConnectionContainer.setVisibility(View.GONE);
            mAnimationSet.reset();
            if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            if (mConnectionContainer.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
        // FEED_POSITION 0 loads at once; 1 loads here only if the fragment is already visible,
        // otherwise setUserVisibleHint does it later; any other value starts no load from here.
        long feedPosition = mFirebaseRemoteConfig.getLong(EventManager.FEED_POSITION);
        if (feedPosition == 0 || (feedPosition == 1 && getUserVisibleHint()))
            getFirstPageData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is the visible-only counterpart of the FEED_POSITION check in onViewCreated. It can
        // run before onViewCreated, while the views and mActivity are still unset; onViewCreated
        // then makes the call instead.
        if (isVisibleToUser && isAdded() && getView() != null && mFirebaseRemoteConfig.getLong(EventManager.FEED_POSITION) == 1)
            getFirstPageData();
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initNoInternetView(view);
        initProgressWheel(view);
        initBottomSheetLayout(view);
        initNestedScrollView(view);
        initNewProductsAvailableView(view);
    }

    /**
     * The banner starts hidden and is shown by showNewProductsAvailableView; its clicks reach
     * onClick.
     */
    private void initNewProductsAvailableView(View view) {
        mNewProductsAvailableTextView = (TextView) view.findViewById(R.id.newProductAvailableTextView);
        mNewProductsAvailableTextView.setOnClickListener(this);
        mNewProductsAvailableTextView.setVisibility(View.GONE);
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
    }

    private void initBottomSheetLayout(View view) {
        mBottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottomsheet);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);
    }

    /**
     * The scroll listener reads mFeedAdapter on every scroll, so it relies on an adapter being set
     * before the user can scroll.
     */
    private void initRecyclerView(View view) {
        mRecyclerView =(CustomRecyclerView)view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new VariableScrollSpeedLinearLayoutManager(view.getContext(), 2));
        mRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));

        // Trace with totalPages 5: after page 1, mPageCounter 1 and mNextPage 2; crossing the
        // threshold clears loading, and 1 < 2 calls setNextPage (counter 2, loading true) and
        // requests page 2. Scrolling on before the answer finds 2 == mNextPage, so the second
        // block only shows the footer spinner and rearms loading without another request. Once the
        // answer sets mNextPage to 3, the next crossing requests page 3.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                totalItemsCount = mFeedAdapter.getItemCount();
                pastVisibleitems = linearLayoutManager.findLastVisibleItemPosition();
                if (loading) {
                    if(pastVisibleitems>(totalItemsCount-sThreshHold)) {
                        Logger.d("FeedAdapter", "pastvisibeleItme = totalItemsCount: " + pastVisibleitems + " " + totalItemsCount);
                        loading = false;
                        // On the final page nothing is requested; the adapter only switches to its
                        // end-of-list state.
                        if (mPageCounter == mTotalPages) {
                            Logger.d("FeedAdapter", "Last page done");
                            mFeedAdapter.lastPage();
                        } else if (mPageCounter < mNextPage) {
                            setNextPage();
                            getNextPage();
                        }

                    }
                }
                // Runs when the threshold was crossed but no request went out, either while the
                // current page is still loading or once the last page has been reached.
                if(!loading) {
                    if(mPageCounter==mNextPage && mNextPage<mTotalPages) {
                        Logger.d("FeedAdapter", "pagecounter<=nextpage: " + mPageCounter + " " + mNextPage);
                        if(mFeedAdapter!=null)
                            mFeedAdapter.showProgress();
                        loading=true;
                    }
                    else if(mPageCounter==mTotalPages &&mFeedAdapter!=null)
                        mFeedAdapter.lastPage();

                }
            }
        });
    }

    /**
     * The bundle is only attached as fragment arguments; nothing in this class reads it back.
     */
    public static FeedsFragment newInstance(Bundle bundle) {
        FeedsFragment feedsFragment = new FeedsFragment();
        feedsFragment.setArguments(bundle);
        return feedsFragment;
    }

    /**
     * Only the retry button's ripple leads anywhere; its listener is set in initNoInternetView.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
            default:
                break;
        }


    }

    /**
     * A failed later page leaves mPageCounter on the page that setNextPage chose, so getNextPage
     * requests that same page again; a failure on page 1 restarts the full first load, including
     * the loading overlay when nothing is cached.
     */
    @Override
    public void onRetryButtonClicked() {
        if (mPageCounter == 1) {
            getFirstPageData();
        } else {
            mFeedAdapter.showProgress();
            getNextPage();
        }
    }

    @Override
    public void getFeedsData() {

    }

    /**
     * Any exception while parsing or applying the response, including a Gson failure or a missing
     * field, is reported and then handled exactly like a failed load.
     */
    @Override
    public void onFeedsDataLoaded(Response response) {
        try {
            Gson gson = new Gson();
            String responseString = response.getBody();
            mFeedsData = gson.fromJson(responseString, FeedsData.class);
            if(mPageCounter==1) {
                // With no cached feed, this response is the first content the user sees, so the
                // adapter is built and swapped in at once. With a cached feed on screen, the fresh
                // designs are held aside, and only the "new products" banner appears.
                // The visible list is left alone until the banner is tapped.
                if (mSharedPreferencesManager.getFeedResponse().equalsIgnoreCase("")) {
                    mFeedDesigns = mFeedsData.getDesigns();
                    mAnimationSet.reset();
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                    mFeedAdapter = new FeedsAdapter(mFeedDesigns, getActivity(), this);
                    mRecyclerView.swapAdapter(mFeedAdapter, false);
                } else {
                    showNewProductsAvailableView();
                }
                // The body is saved even when it only feeds the banner, so the next launch opens
                // directly on this fresher first page.
                mSharedPreferencesManager.setFeedResponse(response.getBody());
            }
            else{
                // The new rows go after the designs already shown, before the footer row.
                int insertStart = mFeedDesigns.size();
                // The new designs are added both to mFeedDesigns and to the adapter, which keeps
                // the positions that the wishlist and share handlers use in line with the rows on
                // screen.
                mFeedDesigns.addAll(mFeedsData.getDesigns());
                mFeedAdapter.addFeedDesigns(mFeedsData.getDesigns());
                mFeedAdapter.notifyItemRangeInserted(insertStart, mFeedsData.getDesigns().size());
            }

            // Total and next page are read from every response, so the end-of-list state can come
            // from either a null next page or reaching the last page count.
            mTotalPages = mFeedsData.getTotalPages();
            if(mFeedsData.getNextPage()!=null)
                mNextPage = mFeedsData.getNextPage();
            else {
                mFeedAdapter.lastPage();
                mNextPage = Integer.MAX_VALUE;
            }

            if(mPageCounter==mTotalPages)
                mFeedAdapter.lastPage();

            // mEndTime is taken after rendering, so the logged duration covers the request plus
            // parsing and adapter updates.
            mEndTime = System.currentTimeMillis();
            tagEventForFeedsLoaded(response);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " " + e.getMessage()));
            FirebaseCrash.report(new Exception(TAG + " " + e.getMessage()));
            e.printStackTrace();
            onFeedsLoadFailed(response);
        }
    }

    /**
     * mNewFeedDesigns holds the fresh designs while the old adapter still displays the cached
     * ones. Wishlist receivers and clicks keep indexing into the displayed list.
     */
    private void showNewProductsAvailableView() {
        mNewFeedDesigns = mFeedsData.getDesigns();
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNewProductsAvailableTextView));
    }

    /**
     * Visibility is set to GONE directly after the fade-out is queued, so the banner cannot be
     * tapped again while it fades.
     */
    private void hideNewProductsAvailableView() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNewProductsAvailableTextView));
        mNewProductsAvailableTextView.setVisibility(View.GONE);
    }

    /**
     * The swap only happens when the held list has designs; a null or empty fresh page leaves the
     * cached list in place while still scrolling up and hiding the banner. Passing true makes
     * RecyclerView remove and recycle the old rows instead of reusing them for the new list.
     */
    private void swapFeedsAdapter() {
        moveToTop();
        hideNewProductsAvailableView();
        if (mNewFeedDesigns != null && mNewFeedDesigns.size() > 0) {
            mFeedDesigns = mNewFeedDesigns;
            mFeedAdapter = new FeedsAdapter(mFeedDesigns, getActivity(), this);
            mRecyclerView.swapAdapter(mFeedAdapter, true);
        }
    }

    /**
     * A saved body that cannot be parsed is only reported; no adapter is set from it, and the
     * network load started afterwards decides what appears.
     */
    private void loadFeedFromCache(Response response) {
        try {
            Gson gson = new Gson();
            String responseString = response.getBody();
            mFeedsData = gson.fromJson(responseString, FeedsData.class);
            mFeedDesigns = mFeedsData.getDesigns();
            mFeedAdapter = new FeedsAdapter(mFeedDesigns, getActivity(), this);
            mRecyclerView.swapAdapter(mFeedAdapter, false);
            mTotalPages = mFeedsData.getTotalPages();
            if(mFeedsData.getNextPage()!=null)
                mNextPage = mFeedsData.getNextPage();
            else {
                mFeedAdapter.lastPage();
                mNextPage = Integer.MAX_VALUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + "\nError loading feed from cache\n" + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\nError loading feed from cache\n" + response.getBody() + "\n" + e.toString()));
        }
    }

    /**
     * The duration is mEndTime minus mStartTime in milliseconds, for example a start of 1000 and
     * an end of 1850 give 850.0 under "Number Of milliseconds Taken".
     */
    private void tagEventForFeedsLoaded(Response response) {
        HashMap<String, String> map = new HashMap<>();
        double timeRequired = mEndTime-mStartTime;
        Logger.d("time required to get feed data : ", timeRequired+" seconds");
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Page Number",""+mPageCounter);
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Feeds Load Success",map);
    }

    /**
     * Page 1 failures go to onNoInternet, with an extra toast when a response code other than 0
     * came back. Failures on later pages only hide the footer spinner and keep the counters, so
     * retry can repeat the page.
     */
    @Override
    public void onFeedsLoadFailed(Response response) {

        if(mPageCounter==1) {
            if (response.getResponseCode() == 0) {
               onNoInternet();

            } else {
                onNoInternet();
                Toast.makeText(mActivity,"server error",Toast.LENGTH_SHORT).show();
            }
        }
        else {
            mFeedAdapter.hideProgress();
        }

        mEndTime = System.currentTimeMillis();
        tagEventForFeedLoadFail(response);
    }

    /**
     * The request URL is read from the response, so the failure callback needs a response that
     * carries its Request.
     */
    private void tagEventForFeedLoadFail(Response response) {
        HashMap<String, String> map = new HashMap<>();
        double timeRequired = mEndTime-mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Page Number",""+mPageCounter);
        map.put("Response Code",""+response.getResponseCode());
        map.put("Request URL",response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Feeds Load Failure",map);
    }

    /**
     * Acts only when no feed is saved; with a cached feed the cached list stays on screen and the
     * failure shows at most the toast.
     */
    @Override
    public void onNoInternet() {
        if (mSharedPreferencesManager != null && mSharedPreferencesManager.getFeedResponse().equalsIgnoreCase("")) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mRecyclerView.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mProgressWheelLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
            mNoInternetLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The full-screen loading overlay is shown only when nothing is cached. In every case the
     * counter returns to page 1 and loading is re-armed, so a reload after paging starts cleanly
     * from the top.
     */
    @Override
    public void getFirstPageData() {
        if (mSharedPreferencesManager != null && mSharedPreferencesManager.getFeedResponse().equalsIgnoreCase("")) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mRecyclerView.setVisibility(View.GONE);
        }
        mPageCounter = 1;
        loading = true;
        getNextPage();
    }

    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void onCouldNotLoadData() {

    }

    /**
     * Builds the request for whatever mPageCounter holds, so callers set the counter first, as
     * setNextPage and getFirstPageData do. A new GetFeedsAsync is created for every call because
     * an AsyncTask instance can run only once.
     */
    @Override
    public void getNextPage() {
        String url= "https://api.storefront.example/api/v1/design_feed?page="+mPageCounter;
        mStartTime= System.currentTimeMillis();
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        requestHeaders.put("Token", getString(R.string.token));
        requestHeaders.put("app_source", NetworkUtil.getSource());
        requestHeaders.put("app_version", NetworkUtil.getAppVersion());
        requestHeaders.put("Sub-App", EventManager.SUB_APP);

        // Logged-in users add auth headers taken from the first element of each array under
        // "mHeaders" in the saved login response. If that JSON cannot be read, the error is
        // reported and the request still goes out with whatever headers were added.
        if (mSharedPreferencesManager.getLoggedIn()) {

            try {
                JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }
        mGetFeedsAsync = new GetFeedsAsync(this);
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                .setHeaders(requestHeaders)
                .build();
        mGetFeedsAsync.execute(request);
    }

    /**
     * Moving the counter and re-arming loading together lets the scroll listener tell a request in
     * flight (counter equal to mNextPage) from one that can still be started.
     */
    @Override
    public void setNextPage() {
        loading=true;
        mPageCounter=mNextPage;
    }

    /**
     * Taps are sent only when the user is logged in, the fragment is attached and the position is
     * within the list. A design without a wishlist id gets a POST that adds it, one with an id
     * gets a DELETE that removes it.
     */
    @Override
    public void onWishlistIconClickListener(int position) {
        if(mSharedPreferencesManager.getLoggedIn()) {
            if (isAdded()) {
                if(position<mFeedDesigns.size()) {
                    FeedDesign design = mFeedDesigns.get(position);
                    mLastClickedDesignPosition = position;
                    if (mModifyWishlistAsync != null && mModifyWishlistAsync.getStatus() != AsyncTask.Status.RUNNING)
                        mModifyWishlistAsync.cancel(true);
                    mModifyWishlistAsync = new ModifyWishlistAsync(this, mActivity);
                    // The auth headers come from the saved login response in the same layout that
                    // getNextPage reads; if it cannot be parsed, the request is still sent without
                    // them.
                    SharedPreferencesManager sharedPreferencesManager =new SharedPreferencesManager(mActivity);
                    HashMap<String, String> requestHeaders = new HashMap<>();
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                    JSONObject head;
                    try {

                        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
                        requestHeaders.put("Token", getString(R.string.token));

                        head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                        requestHeaders.put("Access-Token",head.getJSONArray("Access-Token").get(0).toString());
                        requestHeaders.put("Client",head.getJSONArray("Client").get(0).toString());
                        requestHeaders.put("Token-Type",head.getJSONArray("Token-Type").get(0).toString());
                        requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                    }
                    Request request;
                    if (design.getWishlistId() == null) {
                        String wishlistUrl = "https://api.storefront.example/api/v1/user/wishlists?design_id=" + mFeedDesigns.get(position).getId();
                        request = new Request.
                                RequestBuilder(wishlistUrl, Request.RequestTypeEnum.POST).
                                setHeaders(requestHeaders).
                                build();
                    } else {
                        String wishlistUrl = "https://api.storefront.example/api/v1//designs/"
                                + mFeedDesigns.get(position).getId() + "/remove_wishlist";
                        request = new Request.
                                RequestBuilder(wishlistUrl, Request.RequestTypeEnum.DELETE).
                                setHeaders(requestHeaders).
                                build();
                    }
                    // Each request is stored with its position, so if position 5 and then 8 are
                    // tapped before either answer, the reply to the first request still updates
                    // design 5.
                    mWishlistRequestPositions.put(request, position);
                    mModifyWishlistAsync.executeTask(new Request[]{request});
                }
            }
        }else{
            // For a logged-out user the row is redrawn from its unchanged design and the login
            // fragment is shown instead; the hosting activity must be a BaseMenuActivity.
            mLastClickedDesignPosition = position;
            mFeedAdapter.notifyItemChanged(position);
            mSharedPreferencesManager.setLoginFragmentShown(false);
            String dialogTitle="Log in to add to Wishlist\n\nConnect using";
            Bundle bundle = new Bundle();
            bundle.putString("title",dialogTitle);
            ((BaseMenuActivity)mActivity).showLoginFragment(bundle);
        }
    }

    @Override
    public void onShareProductClicked(int position, ImageView imageView, Integer currentItem) {
        shareProduct(position, imageView, currentItem);
    }

    /**
     * Reads the product at mShareProductPosition, so it can only run after a share has set that
     * position. The price fields are prefixed with the currency symbol built from the design's
     * three symbol fields, and the image URL is always the first image's large size.
     */
    public void tagEventForShareProductClicked(String channel) {
        HashMap<String, String> map = new HashMap<>();

        String hexSymbol = mFeedDesigns.get(mShareProductPosition).getHexSymbol();
        String stringSymbol = mFeedDesigns.get(mShareProductPosition).getStringSymbol();
        String symbol = mFeedDesigns.get(mShareProductPosition).getSymbol();
        String currencySymbol = Utils.getCurrencySymbol(hexSymbol, stringSymbol, symbol);

        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", mFeedDesigns.get(mShareProductPosition).getId().toString());
        map.put("Product Title", mFeedDesigns.get(mShareProductPosition).getTitle().toString());
        map.put("Product Type", mFeedDesigns.get(mShareProductPosition).getType().toString());
        map.put("Product Image Url", mFeedDesigns.get(mShareProductPosition).getImages().get(0).getSizes().getLarge());
        map.put("Product Price", currencySymbol.concat(mFeedDesigns.get(mShareProductPosition).getPrice().toString()));
        map.put("Product Discount Price", currencySymbol.concat(mFeedDesigns.get(mShareProductPosition).getDiscountPrice().toString()));
        map.put("Product Discount Percent", mFeedDesigns.get(mShareProductPosition).getDiscountPercent().toString());
        map.put("Product Designer", mFeedDesigns.get(mShareProductPosition).getDesigner().toString());
        map.put("Share Channel", channel);
        map.put("Product Category", mFeedDesigns.get(mShareProductPosition).getCategoryName());
        EventManager.tagEvent("Product Share Click", map);
        EventManager.tagEvent("Feed Product Share Click", map);
    }

    @Override
    public void modifyWishlist(boolean isChecked) {

    }

    /**
     * A "new_wishlist" broadcast goes out for every response. Code 200 means the design was added,
     * so the new wishlist id is read from the body's "id" and the count goes up by one; 201 means
     * it was removed, so the id is cleared and the count drops by one.
     */
    @Override
    public void onModifyWishlistSuccess(Response response) {
        if (mWishlistRequestPositions.containsKey(response.getRequest()))
            mLastClickedDesignPosition = mWishlistRequestPositions.remove(response.getRequest());
        Intent wishListIntent = new Intent("new_wishlist");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(wishListIntent);
        if(response.getResponseCode()== 200){

            try {
                int wishlistCount = mFeedDesigns.get(mLastClickedDesignPosition).getWishlistCount();
                wishlistCount++;
                int id= new JSONObject(response.getBody()).getInt("id");
                mFeedDesigns.get(mLastClickedDesignPosition).setWishlistId(id);
                mFeedDesigns.get(mLastClickedDesignPosition).setWishlistCount(wishlistCount);
                mFeedAdapter.notifyItemChanged(mLastClickedDesignPosition);
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
            // The analytics use mLastClickedDesignPosition, so they must run before the reset to 0
            // at the end of this method.
            tagEventForWishListAdd();
        }else if(response.getResponseCode()== 201){
            int wishlistCount = mFeedDesigns.get(mLastClickedDesignPosition).getWishlistCount();
            wishlistCount--;
            mFeedDesigns.get(mLastClickedDesignPosition).setWishlistId(null);
            mFeedDesigns.get(mLastClickedDesignPosition).setWishlistCount(wishlistCount);
            mFeedAdapter.notifyItemChanged(mLastClickedDesignPosition);
            tagEventForWishListRemove();
        }
        if(isAdded()) {
            if (response.getResponseCode() == 200)
                Utils.showSnackBar("Added to your Wishlist", mActivity, Snackbar.LENGTH_SHORT);
            else if (response.getResponseCode() == 201)
                Utils.showSnackBar("Removed from your Wishlist", mActivity, Snackbar.LENGTH_SHORT);
            else
                onModifyWishlistFailed(response);
        }
        // mLastClickedDesignPosition goes back to 0 after each response; a later response takes its
        // own position back from mWishlistRequestPositions.
        mLastClickedDesignPosition = 0;
    }

    /**
     * The row is redrawn from its unchanged design, putting the icon back as it was before the
     * tap; code 0 is reported as no internet, any other code as a server error.
     */
    @Override
    public void onModifyWishlistFailed(Response response) {
        if (mWishlistRequestPositions.containsKey(response.getRequest()))
            mLastClickedDesignPosition = mWishlistRequestPositions.remove(response.getRequest());
        if(isAdded()) {
            if (response.getResponseCode() == 0) {
                mFeedAdapter.notifyItemChanged(mLastClickedDesignPosition);
                Utils.showSnackBar(getString(R.string.no_internet), mActivity, Snackbar.LENGTH_SHORT);
            } else {
                mFeedAdapter.notifyItemChanged(mLastClickedDesignPosition);
                Utils.showSnackBar("Server error", mActivity, Snackbar.LENGTH_SHORT);
            }
        }
        mLastClickedDesignPosition=0;
    }

    /**
     * The currency symbol is built from the first design in the list, while every product field
     * comes from mLastClickedDesignPosition.
     */
    private void tagEventForWishListAdd() {
        String strCurrencySymbol = Utils.getCurrencySymbol(mFeedDesigns.get(0).getHexSymbol(),mFeedDesigns.get(0).getStringSymbol(),mFeedDesigns.get(0).getSymbol());
        HashMap<String,String> map = new HashMap();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id",String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getId()));
        map.put("Product Title",String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getTitle()));
        map.put("Product Price",strCurrencySymbol.concat(String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getPrice())));
        map.put("Product Discount Price",strCurrencySymbol.concat(String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getDiscountPrice())));
        map.put("Product Designer",mFeedDesigns.get(mLastClickedDesignPosition).getDesigner());
        map.put("Product Category", mFeedDesigns.get(mLastClickedDesignPosition).getCategoryName());
        EventManager.tagEvent("Feed Product Added To Wishlist",map);
        EventManager.tagEvent("Add to WishList",map);
    }

    /**
     * Mirrors tagEventForWishListAdd, including the currency symbol taken from the first design,
     * but sends the removal events.
     */
    private void tagEventForWishListRemove() {
        String strCurrencySymbol = Utils.getCurrencySymbol(mFeedDesigns.get(0).getHexSymbol(),mFeedDesigns.get(0).getStringSymbol(),mFeedDesigns.get(0).getSymbol());
        HashMap<String,String> map = new HashMap();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id",String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getId()));
        map.put("Product Title",String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getTitle()));
        map.put("Product Price",strCurrencySymbol.concat(String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getPrice())));
        map.put("Product Discount Price",strCurrencySymbol.concat(String.valueOf(mFeedDesigns.get(mLastClickedDesignPosition).getDiscountPrice())));
        map.put("Product Designer",mFeedDesigns.get(mLastClickedDesignPosition).getDesigner());
        map.put("Product Category", mFeedDesigns.get(mLastClickedDesignPosition).getCategoryName());
        EventManager.tagEvent("Feed Product Removed from Wishlist",map);
        EventManager.tagEvent("Remove from WishList",map);
    }

    /**
     * Stores the position, image view and image index first, so the permission and download paths
     * can resume this same share. The image is looked up in Fresco's main disk cache by its
     * encoded cache key; an image that cannot be read from there ends in the catch with an error
     * toast and nothing is shared.
     */
    private void shareProduct(final int position, final ImageView imageView, final Integer currentItem) {
        mShareProductPosition = position;
        mImageView = imageView;
        mImagePosition = currentItem;
        try {
            final Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(mFeedDesigns.get(position).getImages().get(currentItem).getSizes().getLarge()));

            ImageRequest imageRequest = ImageRequest.fromUri(uri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            final File file = ((FileBinaryResource) binaryResource).getFile();

            if (file != null) {
                // The link's preview image is the design's first image, while the Open Graph image
                // and the shared file use the image currently on screen.
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setTitle("Storefront")
                        .setContentDescription("Product on Storefront")
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .setContentImageUrl(mFeedDesigns.get(position).getImages().get(0).getSizes().getLarge());

                LinkProperties lp = new LinkProperties()
                        .setFeature("product_sharing")
                        .setChannel("android_app")
                        .addControlParameter("$deeplink_path","product?productId="+mFeedDesigns.get(position).getId()+"&listingType=deepLink")
                        .addControlParameter("$android_url",mFeedDesigns.get(position).getDesignShareUrl())
                        .addControlParameter("$ios_url",mFeedDesigns.get(position).getDesignShareUrl())
                        .addControlParameter("$og_title",mFeedDesigns.get(position).getTitle())
                        .addControlParameter("$og_description",mFeedDesigns.get(position).getTitle())
                        .addControlParameter("$og_image_url",Utils.addHttpSchemeIfMissing(mFeedDesigns.get(position).getImages().get(currentItem).getSizes().getLarge()))
                        .addControlParameter("~campaign","app_product_share");

                // If Branch returns an error, nothing is shared and no message is shown. On
                // success the product id is appended as "?product_id=" to the short link, and the
                // local copy of the image is recorded so onResume can delete it later.
                buo.generateShortUrl(getActivity(), lp, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            try {
                                shareUrl = url;
                                shareUrl = shareUrl + "?product_id=" + mFeedDesigns.get(position).getId();
                                Uri localImageUri = Utils.getLocalBitmapUri(imageView, uri);
                                mSharedImagesArrayList.add(localImageUri);
                                Utils.shareProduct(getActivity(), file, mFeedDesigns.get(position).getTitle(), shareUrl, mFeedDesigns.get(position).getImages().get(currentItem).getSizes().getLarge(), mBottomSheetLayout, localImageUri);
                            } catch (Exception e) {
                                CrashReportManager.logException(1, TAG, "Size : " + mFeedDesigns.size() + " Position : " + position, e);
                                Crashlytics.logException(new Throwable(TAG + " " + e.toString()));
                                FirebaseCrash.report(new Exception(TAG + " " + e.toString()));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + "\n Error Loading image from Cache\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\n Error Loading image from Cache\n" + e.toString()));
            Toast.makeText(getActivity(), "Error Loading Image", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the same Branch link as shareProduct but shares only the title and URL; it is the end
     * point of every permission refusal and of a failed image download.
     */
    private void shareProductWithoutImage(final Integer position, Integer currentItem) {
        mShareProductPosition = position;
        mImagePosition = currentItem;

        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle("Storefront")
                .setContentDescription("Product on Storefront")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentImageUrl(mFeedDesigns.get(position).getImages().get(0).getSizes().getLarge());

        LinkProperties lp = new LinkProperties()
                .setFeature("product_sharing")
                .setChannel("android_app")
                .addControlParameter("$deeplink_path", "product?productId=" + mFeedDesigns.get(position).getId() + "&listingType=deepLink")
                .addControlParameter("$android_url", mFeedDesigns.get(position).getDesignShareUrl())
                .addControlParameter("$ios_url", mFeedDesigns.get(position).getDesignShareUrl())
                .addControlParameter("$og_title", mFeedDesigns.get(position).getTitle())
                .addControlParameter("$og_description", mFeedDesigns.get(position).getTitle())
                .addControlParameter("$og_image_url", Utils.addHttpSchemeIfMissing(mFeedDesigns.get(position).getImages().get(currentItem).getSizes().getLarge()))
                .addControlParameter("~campaign", "app_product_share");

        buo.generateShortUrl(getActivity(), lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String s, BranchError error) {
                if (error == null) {
                    try {
                        shareUrl = s;
                        shareUrl = shareUrl + "?product_id=" + mFeedDesigns.get(position).getId();
                        Utils.shareProductWithoutImage(getActivity(), (mFeedDesigns.get(position).getTitle()), shareUrl, mBottomSheetLayout);
                    } catch (Exception e) {
                        CrashReportManager.logException(1, TAG, "Size : " + mFeedDesigns.size() + " Position : " + String.valueOf(position), e);
                        Crashlytics.logException(new Throwable(TAG + " " + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " " + e.toString()));
                    }
                }
            }
        });
    }

    /**
     * Next asks for the storage permission; Cancel leads to the warning dialog, which ends in a
     * text-only share.
     */
    private void showPermissionRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.storage_permission_justification));
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPermissionRequest();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showWarningDialog();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Both OK and dismissing with back continue into a text-only share, so the user still gets a
     * share after declining.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.share_product_permission_warning));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shareProductWithoutImage(mShareProductPosition, (mImagePosition));
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shareProductWithoutImage(mShareProductPosition, (mImagePosition));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Using the fragment's requestPermissions sends the result back to this fragment's
     * onRequestPermissionsResult with MY_PERMISSIONS.
     */
    private void startPermissionRequest() {
        List<String> strings = new ArrayList<>();
        strings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final String[] perms = strings.toArray(new String[strings.size()]);
        requestPermissions(perms, MY_PERMISSIONS);
    }

    /**
     * The result is checked again with checkSelfPermission instead of grantResults. When denied
     * and no rationale should be shown, as after the user chose not to be asked again, the
     * preference stops future requests and the settings dialog follows; otherwise the warning
     * dialog leads to a text-only share.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS: {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Thank you!", Toast.LENGTH_LONG).show();
                    fetchImageAndShareProduct();
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mSharedPreferencesManager.setAskForStoragePermission(false);
                        showGotoSettingsDialog();
                    } else {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            showWarningDialog();
                    }
                }
                break;
            }
        }
    }

    /**
     * The progress dialog can be cancelled, and cancelling it also cancels the download; when
     * ImageLoaderAsync finishes it calls onImageLoaded, which shares once the file is in the disk
     * cache.
     */
    private void fetchImageAndShareProduct() {
        mImageLoadingProgressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Loading Image", true);
        mImageLoadingProgressDialog.setCancelable(true);
        final ImageLoaderAsync imageLoaderAsync = new ImageLoaderAsync(this);
        mImageLoadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                imageLoaderAsync.cancel(true);
            }
        });
        imageLoaderAsync.execute(Utils.addHttpSchemeIfMissing(mFeedDesigns.get(mShareProductPosition).getImages().get(mImagePosition).getSizes().getLarge()));
    }

    /**
     * Like the warning dialog, both OK and cancel fall back to a text-only share.
     */
    private void showGotoSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.share_product_goto_settings));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shareProductWithoutImage(mShareProductPosition, (mImagePosition));
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shareProductWithoutImage(mShareProductPosition, (mImagePosition));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Far down the list it jumps to position 3 first and then smooth-scrolls to 0, so the
     * animation covers at most three rows; with a last visible position of 40 the list jumps to 3
     * and glides up from there.
     */
    public void moveToTop() {
        if(mRecyclerView!=null && mFeedAdapter!=null && pastVisibleitems!=0) {
            if(pastVisibleitems>3)
                mRecyclerView.scrollToPosition(3);
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Waits mWaitTime before checking the disk cache for the downloaded image. A null file sets
     * the delay to 2000 and checks again, so the cache is polled every 2 seconds; any exception
     * dismisses the dialog, shows a toast and falls back to a text-only share.
     */
    @Override
    public void onImageLoaded() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    final Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(mFeedDesigns.get(mShareProductPosition).getImages().get(mImagePosition).getSizes().getLarge()));

                    ImageRequest imageRequest = ImageRequest.fromUri(uri);
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    final File file = ((FileBinaryResource) binaryResource).getFile();

                    if (file == null) {
                        mWaitTime = 2000;
                        onImageLoaded();
                    } else {
                        if (mImageLoadingProgressDialog != null)
                            mImageLoadingProgressDialog.dismiss();
                        // shareProduct is called again with the saved position, view and image
                        // index, and this time finds the file in the cache.
                        shareProduct(mShareProductPosition, mImageView, mImagePosition);
                    }
                } catch (Exception e) {
                    if (mImageLoadingProgressDialog != null)
                        mImageLoadingProgressDialog.dismiss();
                    Crashlytics.logException(new Throwable(TAG + "\n Error Loading Image\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + "\n Error Loading Image\n" + e.toString()));
                    Toast.makeText(getActivity(), "Error Loading Image", Toast.LENGTH_LONG).show();
                    shareProductWithoutImage(mShareProductPosition, mImagePosition);
                }
            }
        }, mWaitTime);
    }

    /**
     * Deletes the file behind the path of each recorded share URI.
     */
    private void deleteShareFile(){
        if(mSharedImagesArrayList.size()>0){
            for(int i=0;i<mSharedImagesArrayList.size();i++){
                File file = new File(mSharedImagesArrayList.get(i).getPath());
                if(file!=null)
                    file.delete();
            }
        }
    }

    /**
     * Unregisters the receivers from onViewCreated before the view goes away, so broadcasts no
     * longer refresh an adapter whose view is gone.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mWishlistAddedReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mWishlistRemovedReceiver);
        super.onDestroyView();
    }

    /**
     * A tap on the banner is the only point where the fresh first page replaces the displayed
     * list.
     */
    @Override
    public void onClick(View v) {
        Integer id = v.getId();
        switch (id) {
            case R.id.newProductAvailableTextView:
                swapFeedsAdapter();
                break;
        }
    }
}
