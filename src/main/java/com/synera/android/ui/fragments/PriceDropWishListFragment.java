/*
 * Shows one wishlist item that arrived in a push notification about a price or quantity drop,
 * refreshes it from the server, and lets the user open it or toggle it in the wishlist. On each
 * resume the argument bundle is turned into a JSON object and read by Gson into a PushWishList,
 * and that item's id drives a GET of the wishlist listing. A 200 answer stores the designs;
 * updatePushWishList then merges the first design's live fields into the notification data, and
 * showWishlist puts that single item into a new adapter. Other answers are routed by status code:
 * to the retry view, to a toast that deletes the stored notification row and closes the activity,
 * or, for 401, to showing the notification data alone. Heart taps send a POST or DELETE through
 * ModifyWishlistAsync, and mWishlistRequestPositions ties each answer back to the item it was sent
 * for.
 */
package com.synera.android.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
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
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetNotificationsTableAsync;
import com.synera.android.async.GetProductListingAsync;
import com.synera.android.async.UserProfile.DeleteWishListItemAsync;
import com.synera.android.async.UserProfile.ModifyWishlistAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Wishlist.Design;
import com.synera.android.models.Wishlist.PushWishList;
import com.synera.android.models.Wishlist.WishlistResults;
import com.synera.android.models.searchResults.SearchResults;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.adapters.userProfile.PriceDropWishListAdapter;
import com.synera.android.ui.adapters.userProfile.WishlistAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks of the ripple buttons, the item adapter and the three async tasks, so
 * every network answer and tap comes back into this one object and works on its shared fields.
 */
public class PriceDropWishListFragment extends Fragment implements RippleView.OnRippleCompleteListener, WishlistAdapter.WishlistProductClickListener, GetProductListingAsync.ProductListingLoader,ModifyWishlistAsync.ModifyWishlistLoader, DeleteWishListItemAsync.DeleteWishListItemLoader {
    /**
     * Prefix for the crash reports and log lines written by this class.
     */
    private String TAG = PriceDropWishListFragment.class.getSimpleName();
    private Activity mActivity;
    /**
     * hideSortFilterView runs its fade only while this is true, and clears it afterwards.
     */
    private boolean mSortFilterShown;

    private RippleView mSortLayout;
    private RippleView mFilterLayout;
    private ImageView mSortImageView;
    private ImageView mFilterImageView;
    private TextView mSortButton;
    private TextView mFilterButton;
    /**
     * Shared by every view-state method, each of which resets it and then adds the fade animations
     * for its own set of views.
     */
    AnimationSet mAnimationSet;
    private Tracker mTracker;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mNoInternetLL;
    private SharedPreferencesManager mSharedPreferencesManager;
    private RelativeLayout mSortFilterLL;
    private RippleView mEmptyWishlistRippleView;
    /**
     * The notification item currently shown. showNotification replaces it for each bundle, and
     * updatePushWishList overwrites its state, stock, prices and rating with the first design's
     * values.
     */
    private PushWishList mPushWishlistResults;
    private RelativeLayout mEmptyWishlistRLL;
    private DeleteWishListItemAsync mDeleteWishListItemAsync;
    private RelativeLayout mConnectionContainer;
    /**
     * Read from a 200 listing answer.
     */
    private int mTotalPages;
    /**
     * Read from the "type" argument. updatePushWishList compares it with the quantity-drop and
     * price-drop type names, and it also goes to the adapter and to the wishlist analytics events.
     */
    private String mNotificationType;
    private String mKey;
    /**
     * Goes into the delete URL built by createAsyncObject and into the delete success and failure
     * events.
     */
    private int mWishListItemId;
    private WishlistResults mWishlistResults;
    private Bundle mBundle;
    private String mValue;
    private String mCurrencySymbol;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    /**
     * Queue of DELETE requests, filled by createAsyncObject and sent by deleteWishListItem.
     */
    List<Request> mRequestList = new ArrayList<>();
    private GetProductListingAsync mProductListingAsync;
    private ModifyWishlistAsync mModifyWishlistAsync;
    private PriceDropWishListAdapter mWishlistAdapter;

    /**
     * Item index the wishlist callbacks act on. A tap sets it, the map lookup in each callback
     * replaces it with the position the answer belongs to, and onModifyWishlistFailed sets it back
     * to 0.
     */
    private int mLastClickedDesignPosition = 0;
    /**
     * The position each wishlist request was sent for; its answer updates that design, whatever was
     * tapped since.
     */
    private HashMap<Request, Integer> mWishlistRequestPositions = new HashMap<>();
    /**
     * mStartTime is taken just before the listing request and mEndTime when its answer arrives;
     * the difference in milliseconds is sent with the load success and failure events.
     */
    private long mStartTime, mEndTime;
    /**
     * Designs from the last 200 listing answer. It stays null until one arrives, so a first load
     * that ends in 401 leaves clicks and heart taps without a design. Index i is read as the
     * design of mWishListArrayList item i.
     */
    private List<Design> mDesignResults;
    /**
     * Index that a successful delete tags and removes from mWishListArrayList. As an int field it
     * starts at 0, the only item.
     */
    private int mDeletePosition;
    /**
     * The list the adapter is built with. Code here changes it in place and then calls
     * notifyItemChanged or notifyDataSetChanged on the adapter.
     */
    List<PushWishList> mWishListArrayList = new ArrayList<PushWishList>();
    private boolean mUndoClicked;

    /**
     * Holds the argument bundle when one was given; showNotification parses each entry.
     */
    private List<Bundle> mBundlesList = new ArrayList<>();
    private GetNotificationsTableAsync mGetNotificationsFromDBAsync;
    /**
     * Id of the stored notification row, removed from the local table when the item turns out to
     * be gone (204) or is deleted.
     */
    private int mRowId;

    /**
     * A null bundle leaves the arguments unset, so onCreate reads no type or row id and
     * mBundlesList stays empty.
     */
    public static PriceDropWishListFragment newInstance(Bundle bundle) {
        PriceDropWishListFragment fragment = new PriceDropWishListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for contexts, broadcasts and finish calls made from the async
        // callbacks.
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(mActivity);
        Synera application = (Synera) mActivity.getApplication();
        mBundle = getArguments();
        if(mBundle != null) {
            mNotificationType = mBundle.getString("type");
            mRowId = mBundle.getInt("rowId");
            // Adding the arguments bundle here makes it the only source that showNotification
            // parses on each resume.
            mBundlesList.add(mBundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            EventManager.tagAppFlow("Wishlist Screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Every view field has to be bound here before onResume, because onNotificationReceived
     * touches them right away.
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

    @Override
    public void onResume() {
        super.onResume();
        onNotificationReceived();
    }

    /**
     * Hides the empty, list and no-internet views, then rebuilds the item from the bundle. A
     * JSONException from building the JSON object is reported and not rethrown, so the views stay
     * as set here. The retry button also enters here.
     */
    private void onNotificationReceived() {
        mAnimationSet.reset();
        if (!mProgressWheelLL.isShown()) {
            mConnectionContainer.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        }
        mEmptyWishlistRLL.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mConnectionContainer.setVisibility(View.GONE);
        mNoInternetLL.setVisibility(View.GONE);
        try {
            showNotification();
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Copies every key of each non-empty bundle into a JSON object with its value converted by
     * toString, so an int extra 42 is stored as "42". Gson then reads that text into a
     * PushWishList, and one listing request is sent per bundle.
     */
    private void showNotification() throws JSONException {
        Gson gson = new Gson();
        // Clearing first keeps a repeated resume from adding the same item twice.
        mWishListArrayList.clear();
        for (int i = 0; i < mBundlesList.size(); i++) {
            Bundle bundle = mBundlesList.get(i);
            if (bundle.size() > 0) {
                Set<String> keyset = bundle.keySet();
                JSONObject dataList = new JSONObject();
                for (String key : keyset) {
                    dataList.put(key, bundle.get(key).toString());
                }
                Logger.v("Wishlist Item : ", " " + dataList.toString());
                mPushWishlistResults = gson.fromJson(dataList.toString(), PushWishList.class);
                // Each request's answer replaces the earlier one through the shared fields, so
                // with several bundles the last answer to arrive decides what is shown.
                loadProductListing();
            }
        }
    }

    /**
     * Runs after a 200 listing answer and after a 401. It merges the design data when present and
     * builds a fresh adapter around the one-item list.
     */
    public void showWishlist() {

        updatePushWishList();
        // Replaces the symbol that onProductListingLoaded took from the first design, so the
        // notification's hex symbol is the one the adapter and the click event use.
        mCurrencySymbol = mPushWishlistResults.getHexSymbol();

        mAnimationSet.reset();

        if (mConnectionContainer.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        if (mProgressWheelLL.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));

        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));

        mWishlistAdapter = new PriceDropWishListAdapter(mWishListArrayList, mCurrencySymbol, this,mNotificationType,mPushWishlistResults.getSymbol(),mPushWishlistResults.getStrCurrencySymbol());
        // Passing false to swapAdapter keeps the existing item views instead of removing and
        // recycling them.
        mRecyclerView.swapAdapter(mWishlistAdapter, false);
    }

    /**
     * With designs loaded, refreshes the notification item from the first design; without them,
     * the notification values are used as they came.
     */
    private void updatePushWishList() {
        if (mDesignResults != null) {
            mWishListArrayList.clear();
            // Only the first design is read, because the listing is requested for this single
            // wishlist id.
            Design design = mDesignResults.get(0);
            mPushWishlistResults.setState(design.getState());
            mPushWishlistResults.setStock(design.getStock());
            // The numeric discount price becomes text here; the price-drop branch below parses it
            // back.
            mPushWishlistResults.setDiscountPrice(design.getDiscountPrice()+"");
            mPushWishlistResults.setRating(design.getRating());
            // Only a quantity-drop notification takes the design's current price.
            if(mNotificationType.equals("Quantity_Dropped_Wishlist")) {
                mPushWishlistResults.setPrice(design.getPrice());
            }
            // Computes the drop from the notification's actual price and the discount price just
            // set from the design, so this step must come after the discount price is copied. For
            // example, actual "1500" and discount "1200.0" give a reduced amount of "300.00".
            if(mNotificationType.equals("Price_Dropped_Wishlist")) {
                double actulaPrice = Double.parseDouble(mPushWishlistResults.getActualPrice());
                double discountPrice = Double.parseDouble(mPushWishlistResults.getDiscountPrice());
                if(actulaPrice>discountPrice) {
                    Double reducedAmount = actulaPrice - discountPrice;
                    mPushWishlistResults.setReducedAmount(String.format("%.2f", reducedAmount));
                }else {
                    mPushWishlistResults.setReducedAmount(null);
                }
            }
        }
        // The list was cleared either just above or by showNotification, so after this it holds
        // exactly this one item.
        mWishListArrayList.add(mPushWishlistResults);
    }

    /**
     * Binds the sort and filter controls and keeps their bar hidden on this screen.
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
     * Fades the bar's alpha from 1 to 0 over 200 ms, in quarter steps.
     */
    private void hideSortFilterView() {
        if (mSortFilterShown) {
            ObjectAnimator.ofFloat(mSortFilterLL, "alpha", 1f, 0.75f, 0.5f, 0.25f, 0f).setDuration(200).start();
            mSortFilterShown = false;
        }
    }

    /**
     * Binds the empty-wishlist state, whose button goes back through onComplete, and hides it at
     * first.
     */
    private void initEmptyRecents(View view) {
        mEmptyWishlistRLL = (RelativeLayout) view.findViewById(R.id.emptyWishlistRLL);
        mEmptyWishlistRippleView = (RippleView) view.findViewById(R.id.emptyWishlistRippleView);
        mEmptyWishlistRippleView.setOnRippleCompleteListener(this);
        mEmptyWishlistRLL.setVisibility(View.GONE);
    }

    /**
     * The retry ripple calls onComplete, which reruns the whole load.
     */
    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    /**
     * Two-column vertical staggered grid with MarginDecoration spacing. setHasFixedSize tells the
     * RecyclerView that adapter changes do not alter its own size.
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewWishlist);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.addItemDecoration(new MarginDecoration(mActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
            case R.id.emptyWishlistRippleView:
                onEmptyWishlistClicked();
                break;
            default:
                break;
        }
    }

    /**
     * The empty state's button closes the screen the same way the back key does.
     */
    private void onEmptyWishlistClicked() {
        mActivity.onBackPressed();
    }

    private void onRetryButtonClicked() {
        onNotificationReceived();
    }

    @Override
    public void onWishlistProductClicked(int position) {
        if (position < mWishListArrayList.size()) {

            // Broadcasting and starting an activity need an attached fragment, so detached clicks
            // are dropped. Without the listing's designs (a 401 answer) there is no design to open.
            if (!isAdded() || mDesignResults == null) {
                return;
            }

            // The title comes from the notification item while the product id comes from
            // mDesignResults, so both lists must share the same order.
            PushWishList priceDropWishList = mWishListArrayList.get(position);
            tagEventForProductClick(position);
            Intent broadcastIntent = new Intent("new_recent");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadcastIntent);

            sendGADataForProductClick(position);

            Bundle bundle = new Bundle();
            bundle.putString("productId", mDesignResults.get(position).getId().toString());
            bundle.putString("productTitle", priceDropWishList.getTitle());
            bundle.putString("listingType", "Wishlist Listing");

            Intent intent = new Intent(mActivity, ProductDetailActivity.class);
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    /**
     * Describes the click as an enhanced-ecommerce click action on the item, with custom dimension
     * 3 set to the listing name.
     */
    private void sendGADataForProductClick(int position) {
        PushWishList priceDropWishList = mWishListArrayList.get(position);
        Product product = new Product()
                .setId(String.valueOf(priceDropWishList.getId()))
                .setName(priceDropWishList.getTitle())
                .setCustomDimension(3, "Wishlist Listing");
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK);

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .addProduct(product)
                .setProductAction(productAction);
    }

    /**
     * Tags the click with the item's id, title, designer and price. The price is prefixed with a
     * currency character decoded from mCurrencySymbol as hexadecimal; for example "24" parses to
     * 36 and becomes "$".
     */
    private void tagEventForProductClick(int position) {
        PushWishList priceDropWishList = mWishListArrayList.get(position);

        String strCurrencySymbol;

        try {
            strCurrencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCurrencySymbol, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

            if (priceDropWishList.getStrCurrencySymbol() != null && !TextUtils.isEmpty(priceDropWishList.getStrCurrencySymbol())) {
                strCurrencySymbol = priceDropWishList.getStrCurrencySymbol();
            } else {
                strCurrencySymbol = priceDropWishList.getSymbol();
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", priceDropWishList.getId().toString());
        map.put("Product Title", priceDropWishList.getTitle().toString());
        map.put("Product Price", strCurrencySymbol.concat(priceDropWishList.getPrice().toString()));
        map.put("Product Designer", priceDropWishList.getDesigner().toString());

        // The same data is tagged under the wishlist-specific event name and under the event
        // shared by all product clicks.
        EventManager.tagEvent("Wishlist Product Clicked", map);
        EventManager.tagEvent("All Product Clicked", map);
    }


    @Override
    public void onWishlistProductDeleteClicked(int position) {
        if (position < mWishListArrayList.size()) {
            // Without the listing's designs the server answered 401, so the heart asks to log in.
            if (mSharedPreferencesManager.getLoggedIn() && mDesignResults != null) {
                PushWishList design = mWishListArrayList.get(position);
                // A task is cancelled only when it is not running, so a request that is still in
                // flight is replaced without being cancelled; its callback still arrives and updates
                // the position it was sent for.
                if (mModifyWishlistAsync != null && mModifyWishlistAsync.getStatus() != AsyncTask.Status.RUNNING) {
                    mModifyWishlistAsync.cancel(true);
                }

                mModifyWishlistAsync = new ModifyWishlistAsync(this, mActivity);

                // Kept as the fallback position for a callback whose request is not found in
                // mWishlistRequestPositions.
                mLastClickedDesignPosition = position;

                String requestUrl;
                Request request;

                // Headers come from the stored login response, taking the first element of each
                // array under "mHeaders". If parsing fails it is reported, and the request still
                // goes out with whichever headers were added before the failure.
                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mActivity);

                HashMap<String, String> requestHeaders = new HashMap<>();

                try {
                    requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
                    requestHeaders.put("Token", getString(R.string.token));

                    JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }

                // A null wishlist id means the item is not in the wishlist, so a POST adds it;
                // otherwise a DELETE removes it.
                if (design.getWishlistId() == null) {
                    // Indexing mDesignResults by adapter position requires that its order matches
                    // mWishListArrayList.
                    requestUrl = "https://api.shopfront.example/api/v1/user/wishlists?design_id=" + mDesignResults.get(position).getId();
                    request = new Request.RequestBuilder(requestUrl, Request.RequestTypeEnum.POST).setHeaders(requestHeaders).build();
                } else {
                    requestUrl = "https://api.shopfront.example/api/v1//designs/" + mDesignResults.get(position).getId() + "/remove_wishlist";
                    request = new Request.RequestBuilder(requestUrl, Request.RequestTypeEnum.DELETE).setHeaders(requestHeaders).build();
                }

                // The callbacks look the position up again with response.getRequest() and remove
                // the entry when they find it.
                mWishlistRequestPositions.put(request, position);
                mModifyWishlistAsync.executeTask(request);
            } else {
                //shows login window
                mLastClickedDesignPosition = position;
                // Redrawing the item puts the heart back to what its data says, since the tap was
                // not sent.
                mWishlistAdapter.notifyItemChanged(position);

                // The login-fragment flag is cleared in preferences before the activity is asked
                // to show the login fragment with this title.
                mSharedPreferencesManager.setLoginFragmentShown(false);

                String dialogTitle = "Log in to modify your wishlist\n\nConnect using";
                Bundle bundle = new Bundle();
                bundle.putString("title", dialogTitle);

                ((BaseMenuActivity) mActivity).showLoginFragment(bundle);
            }
        }
    }

    /**
     * Shows the progress wheel inside the connection container, with a fresh spinner drawable, and
     * fades out the list when it is visible.
     */
    private void hideWishlist() {
        mAnimationSet.reset();

        if (mProgressWheelLL.getVisibility() == View.GONE) {
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);

            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mActivity, mProgressWheel);
            mProgressWheel.setImageDrawable(null);
            mProgressWheel.setImageDrawable(drawable);

            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        }
        if (mRecyclerView.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
    }

    /**
     * Fades out the progress wheel and its container when they are showing, then fades in the
     * list.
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
     * Queues a DELETE for mWishListItemId, with the same login headers as the wishlist toggle, for
     * deleteWishListItem to send.
     */
    private void createAsyncObject() {
        String strDeleteItemUrl = "https://api.shopfront.example/api/v1/user/wishlists/" + mWishListItemId;

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mActivity);

        HashMap<String, String> requestHeaders = new HashMap<>();

        try {
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
            requestHeaders.put("Token", getString(R.string.token));

            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        Request mRequest = new Request.RequestBuilder(strDeleteItemUrl, Request.RequestTypeEnum.DELETE).setHeaders(requestHeaders).build();
        mRequestList.add(mRequest);
    }

    @Override
    public void onRetryButton() {

    }

    @Override
    public void onShareButton() {

    }


    @Override
    public void loadProductListing() {
        mProductListingAsync = new GetProductListingAsync(this);
        mAnimationSet.reset();
        MaterialProgressDrawable drawable = new MaterialProgressDrawable(mActivity, mProgressWheel);
        mProgressWheel.setImageDrawable(null);
        mProgressWheel.setImageDrawable(drawable);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        mStartTime = System.currentTimeMillis();
        String url = "https://api.shopfront.example/api/v1/user/wishlists?wishlist_ids=" + mPushWishlistResults.getId();

        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        Logger.v("Device-ID", " " + NetworkUtil.getDeviceId(mActivity));
        requestHeaders.put("Token", getString(R.string.token));
        requestHeaders.put("app_source", NetworkUtil.getSource());
        requestHeaders.put("app_version", NetworkUtil.getAppVersion());

        // Logged-out requests carry only the device, token and app headers. A failure while
        // reading the stored login headers is reported and the request is sent without the rest of
        // them.
        if (mSharedPreferencesManager.getLoggedIn()) {
            try {
                JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                Logger.v("Token-Type", " " + head.getJSONArray("Token-Type").get(0).toString());
                requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
        hideSortFilterView();
        mProductListingAsync.executeTask(request);
    }

    @Override
    public void onProductListingLoaded(Response response) {

        Gson gson = new Gson();
        String strResponse = response.getBody();
        new TypeToken<SearchResults>(){}.getType();

        try {
            if (response.getResponseCode() == 200) {
                mEndTime = System.currentTimeMillis();
                Logger.v(TAG, "response : " + strResponse);
                mWishlistResults = gson.fromJson(strResponse, WishlistResults.class);

                mTotalPages = mWishlistResults.getWishlist().getTotalPages();
                // An empty design list makes get(0) throw here. The catch then passes the 200
                // response to onProductListingLoadFailed, whose final branch shows the retry view.
                mCurrencySymbol = mWishlistResults.getWishlist().getDesigns().get(0).getHexSymbol();

                mDesignResults = mWishlistResults.getWishlist().getDesigns();

                onProductListingPostLoad();
                // The success event is tagged only after the item has been shown, so an exception
                // while building skips it.
                tagEventForWishlistDetailLoadSuccess(response);
            } else {
                onProductListingLoadFailed(response);
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Resposne issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Resposne issue " + response.getBody() + "\n" + e.toString()));
            Logger.d(TAG, "" + e.getMessage());
            onProductListingLoadFailed(response);
        }

    }

    /**
     * Sends the full response body and the elapsed milliseconds with the success event.
     */
    private void tagEventForWishlistDetailLoadSuccess(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Body", response.getBody());
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent("Wishlist Details Load Success", map);
    }

    @Override
    public void onProductListingLoadFailed(Response response) {
        mEndTime = System.currentTimeMillis();
        tagEventForWishlistDetailLoadFailed(response);

        if (response.getResponseCode() == 0) {
            couldNotLoadProductListing();
        } else if(response.getResponseCode() == 204){
            Toast.makeText(mActivity, getString(R.string.item_not_in_wishlist), Toast.LENGTH_SHORT).show();
            // The activity closes only when the row was actually removed. With 0 rows removed, the
            // screen stays as it is behind the toast.
            NotificationsManager notificationsManager = new NotificationsManager();
            int deletedFromNotificationTable = notificationsManager.removeNotificationById(mRowId);
            if (deletedFromNotificationTable > 0) {

                mActivity.finish();
            }
        }else if (response.getResponseCode() == 401){
            // mDesignResults keeps whatever an earlier 200 answer left, which is null on a first
            // load, so updatePushWishList skips the merge.
            showWishlist();
        } else {
            couldNotLoadProductListing();
        }
    }

    /**
     * Logs the status code, the request URL and the elapsed milliseconds for a failed load.
     */
    private void tagEventForWishlistDetailLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent("Wishlist Details Load Failed", map);
    }

    @Override
    public void couldNotLoadProductListing() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));

        if (mConnectionContainer.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));

        if (mProgressWheelLL.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));

        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));

        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));

        if (mNoInternetLL.getVisibility() == View.GONE)
            mNoInternetLL.setVisibility(View.VISIBLE);

        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void onProductListingPostLoad() {
        showWishlist();
    }

    @Override
    public void modifyWishlist(boolean wishlist) {

    }

    @Override
    public void onModifyWishlistSuccess(Response response) {
        if (mWishlistRequestPositions.containsKey(response.getRequest()))
            mLastClickedDesignPosition = mWishlistRequestPositions.remove(response.getRequest());

        Intent wishListIntent = new Intent("new_wishlist");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(wishListIntent);

        if (response.getResponseCode() == 200) {
            int id;
            try {
                // For example, a body of {"id": 57} stores 57 as the item's wishlist id, so its
                // next tap sends the DELETE branch. A JSONException leaves the item unchanged, but
                // the add event is still tagged and the snackbar still shown.
                id = new JSONObject(response.getBody()).getInt("id");
                mWishListArrayList.get(mLastClickedDesignPosition).setWishlistId(id);
                mWishlistAdapter.notifyItemChanged(mLastClickedDesignPosition);
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
            }
            tagEventForWishListAdd();
        } else if (response.getResponseCode() == 201) {
            mWishListArrayList.get(mLastClickedDesignPosition).setWishlistId(null);
            mWishlistAdapter.notifyItemChanged(mLastClickedDesignPosition);
            tagEventForWishListRemove();
        }

        // The snackbars need an attached fragment, while the data updates above happen either way.
        if (isAdded()) {
            if (response.getResponseCode() == 200) {
                Utils.showSnackBar("Added to your Wishlist", mActivity, Snackbar.LENGTH_SHORT);
            } else if (response.getResponseCode() == 201) {
                Utils.showSnackBar("Removed from your Wishlist", mActivity, Snackbar.LENGTH_SHORT);
            } else {
                // The map entry was already removed above, so the failure handler keeps the
                // position set at the start of this method.
                onModifyWishlistFailed(response);
            }
        }
    }

    @Override
    public void onModifyWishlistFailed(Response response) {
        if (mWishlistRequestPositions.containsKey(response.getRequest()))
            mLastClickedDesignPosition = mWishlistRequestPositions.remove(response.getRequest());
        if (isAdded()) {
            if (response.getResponseCode() == 0) {
                mWishlistAdapter.notifyItemChanged(mLastClickedDesignPosition);
                Utils.showSnackBar(getString(R.string.no_internet), mActivity, Snackbar.LENGTH_SHORT);
            } else {
                mWishlistAdapter.notifyItemChanged(mLastClickedDesignPosition);
                Utils.showSnackBar("Server error", mActivity, Snackbar.LENGTH_SHORT);
            }
        }
        // Reset even when detached, so a later answer without a map entry falls back to index 0.
        mLastClickedDesignPosition = 0;
    }

    /**
     * Reads the design at the same index as the changed item. The prices are prefixed with
     * mCurrencySymbol as stored, and the event also carries the notification type.
     */
    private void tagEventForWishListAdd() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getId()));
        map.put("Product Title", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getTitle()));
        map.put("Product Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getPrice())));
        map.put("Product Discount Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getDiscountPrice())));
        map.put("Product Designer", mDesignResults.get(mLastClickedDesignPosition).getDesigner());
        map.put("Product Category", mDesignResults.get(mLastClickedDesignPosition).getCategoryName());
        map.put("Notification Type",mNotificationType);

        EventManager.tagEvent("Added to Wishlist From Notification", map);
    }

    /**
     * Same fields as the add event, tagged under the removal event name.
     */
    private void tagEventForWishListRemove() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getId()));
        map.put("Product Title", String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getTitle()));
        map.put("Product Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getPrice())));
        map.put("Product Discount Price", mCurrencySymbol.concat(String.valueOf(mDesignResults.get(mLastClickedDesignPosition).getDiscountPrice())));
        map.put("Product Designer", mDesignResults.get(mLastClickedDesignPosition).getDesigner());
        map.put("Product Category", mDesignResults.get(mLastClickedDesignPosition).getCategoryName());
        map.put("Notification Type",mNotificationType);

        EventManager.tagEvent("Removed Wishlist From Notification", map);
    }

    @Override
    public void deleteWishListItem() {
        if (mRequestList.size() > 0) {
            for (int i = 0; i < mRequestList.size(); i++) {
                mDeleteWishListItemAsync = new DeleteWishListItemAsync(this, mActivity);
                mDeleteWishListItemAsync.execute(mRequestList.get(i));
                if (i == mRequestList.size() - 1) {
                    for (int j = 0; j < mRequestList.size(); j++) {
                        mRequestList.remove(0);//Remove all sent request.
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteWishListItemSuccess(Response response) {
        if (response.getResponseCode() == 200) {
            tagWishListItemDelete();
            tagWishListItemDeleteSuccess();
            NotificationsManager notificationsManager = new NotificationsManager();
            int deletedFromNotificationTable = notificationsManager.removeNotificationById(mRowId);
            if (deletedFromNotificationTable > 0) {

                mWishListArrayList.remove(mDeletePosition);
                mWishlistAdapter.notifyDataSetChanged();
                Intent wishListIntent = new Intent("new_wishlist");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(wishListIntent);
                if (mWishListArrayList.size() == 0) {
                    mActivity.finish();
                }
            }
        } else {
            tagWishListItemDeletFailure(response);
            // Non-200 answers are tagged as failures and then handled like a failed delete.
            onDeleteWishListItemFailure(response);
        }
    }

    @Override
    public void onDeleteWishListItemFailure(Response response) {
        if (response.getResponseCode() == 0) {
            Utils.showSnackbar(getString(R.string.no_internet), mActivity);
            showWishlist();
        } else if (response.getResponseCode() == 204) {
            Toast.makeText(mActivity, getString(R.string.item_not_in_wishlist), Toast.LENGTH_SHORT).show();
            NotificationsManager notificationsManager = new NotificationsManager();
            int deletedFromNotificationTable = notificationsManager.removeNotificationById(mRowId);
            if (deletedFromNotificationTable > 0) {

                mActivity.finish();
            }
        }
    }

    /**
     * Uses the same hex decoding of the currency symbol, and the same fallbacks, as
     * tagEventForProductClick, for the item at mDeletePosition.
     */
    private void tagWishListItemDelete() {

        PushWishList priceDropWishList = mWishListArrayList.get(mDeletePosition);
        String strCurrencySymbol;

        try {
            strCurrencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCurrencySymbol, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

            if (priceDropWishList.getStrCurrencySymbol() != null && !TextUtils.isEmpty(priceDropWishList.getStrCurrencySymbol())) {
                strCurrencySymbol = priceDropWishList.getStrCurrencySymbol();
            } else {
                strCurrencySymbol = priceDropWishList.getSymbol();
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", priceDropWishList.getId().toString());
        map.put("Product Title", priceDropWishList.getTitle().toString());
        map.put("Product Price", strCurrencySymbol.concat(priceDropWishList.getPrice().toString()));
        map.put("Product Designer", priceDropWishList.getDesigner().toString());

        EventManager.tagEvent("Delete Wishlist Item", map);
    }

    /**
     * Records the wishlist id that the delete was sent for.
     */
    private void tagWishListItemDeleteSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Wishlist ID", String.valueOf(mWishListItemId));

        EventManager.tagEvent("Delete Wishlist Item Success", map);
    }

    /**
     * Reading the response is guarded, so the failure event is still sent with the wishlist id
     * even if that step throws.
     */
    private void tagWishListItemDeletFailure(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            map.put("Response", response.getBody());
            map.put("Response Code", String.valueOf(response.getResponseCode()));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        map.put("Wishlist ID", String.valueOf(mWishListItemId));

        EventManager.tagEvent("Delete Wishlist Item Failure", map);
    }

    /**
     * Hides the no-internet view, fades out the connection container and any visible list, and
     * fades in the empty-wishlist state.
     */
    private void showEmptyWishlist() {
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        if (mRecyclerView.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyWishlistRLL));
    }

}
