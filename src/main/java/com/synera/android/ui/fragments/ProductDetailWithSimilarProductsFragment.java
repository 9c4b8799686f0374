/*
 * Shows one product's detail page as a two-span staggered list, fetching the product by the id in
 * the fragment arguments once the view exists and building a ProductDetailsAdapter from the parsed
 * response. When the remote-config flag for vertical similar products is on, a second request
 * fetches similar designs and hands them to the same adapter. Buy-now and add-to-cart clicks share
 * one path that checks size selection and add-on customization before posting a cart line item,
 * and mPlaceOrderClicked, set at click time, decides on the asynchronous result whether the cart
 * opens or a snackbar appears. Scroll events toggle the host's option buttons from where the tabs
 * view sits, and the sharing, review, designer and contact handlers reuse the loaded
 * mProductDetail, so most of them assume a product has already loaded. Loads, clicks and cart
 * outcomes are also tagged through EventManager.
 */
package com.synera.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.ContactsUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.AddToCartAsync;
import com.synera.android.async.GetSimilarProductsAsync;
import com.synera.android.async.ProductDetailAsync;
import com.synera.android.async.UserProfile.SetUserRecentProductsAsync;
import com.synera.android.interfaces.BuyNowAddToCartDisplayListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Recents.Design;
import com.synera.android.models.SimilarProducts;
import com.synera.android.models.productDetail.AddonOptionType;
import com.synera.android.models.productDetail.AddonType;
import com.synera.android.models.productDetail.AddonTypeValue;
import com.synera.android.models.productDetail.Image;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.models.productDetail.WhatsappContact;
import com.synera.android.models.ratings.RatingsList;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ReviewsListActivity;
import com.synera.android.ui.adapters.ProductDetailsAdapter;
import com.synera.android.ui.widgets.CustomRecyclerView;
import com.synera.android.ui.widgets.MaterialProgressBar;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the product, similar-products and add-to-cart loaders, as the
 * adapter's and the host activity's click listener, as the retry button's ripple listener and as
 * the customization dialog's result listener, so most of its methods are entered from outside this
 * class.
 */
public class ProductDetailWithSimilarProductsFragment extends Fragment implements ProductDetailAsync.ProductLoader,
        ProductDetailsAdapter.ProductDetailListener, ProductDetailActivity.BuyNowAddToCartClickListener,
        GetSimilarProductsAsync.SimilarProductsDataListeners, AddToCartAsync.AddedToCartLoader,
        RippleView.OnRippleCompleteListener, CustomizationDialogFragment.CustomizationSelectionListener {

    private static final String TAG = ProductDetailWithSimilarProductsFragment.class.getSimpleName();

    /**
     * Created only in onProductLoaded, so it is null until the first successful product load; the
     * scroll listener, the click handlers, onActivityResult and the share methods dereference it
     * and therefore depend on that load having finished.
     */
    private ProductDetailsAdapter mAdapter;

    private CustomRecyclerView mRecyclerView;

    private ProductDetailAsync mAsync;

    /**
     * Set to true by onBuyNowClicked and to false by onAddToCartClicked, then read later in
     * showCustomizationDialog, onCustomizationSelected and the add-to-cart result callbacks to
     * choose between opening the cart and showing a confirmation.
     */
    private boolean mPlaceOrderClicked = false;

    /**
     * The host activity itself, cast in onAttach; it receives the show and hide calls for the
     * option buttons and is passed to the adapter as well.
     */
    private BuyNowAddToCartDisplayListener mBuyNowAddToCartDisplayListener;

    /**
     * One shared set for every panel swap; each state change calls reset first so the fades added
     * by the previous change are dropped before the new pair is added.
     */
    private AnimationSet mAnimationSet;

    /**
     * The no-internet panel (with the retry button) and the progress panel; loads and failures
     * fade one out and the other in.
     */
    private LinearLayout mNoInternetLL, mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private RelativeLayout mConnectionContainerRL;

    private ProgressDialog mProgressDialog;

    /**
     * Both are read from the fragment arguments on every loadProduct call; the listing type also
     * controls recent tracking, the new_recent broadcast and the cart request's source field.
     */
    private String mProductId;
    private String mListingType;
    /**
     * The rating passed with the last rating-container click; when the reviews screen returns
     * loaded ratings, a value above 0 also refreshes the rating shown on the source listing.
     */
    private float mRatingValue;

    private GetSimilarProductsAsync mGetSimilarProductsAsync;
    private SimilarProducts mSimilarProducts;
    private SharedPreferencesManager mAppSharedPrefs;
    private AddToCartAsync mAddToCartAsync;
    private SetUserRecentProductsAsync mSetUserRecentProductsAsync;
    /**
     * Timing pair shared by the product load and the similar-products load: each load resets
     * mStartTime, its callback stamps mEndTime, and the success or failure event reports the
     * difference in milliseconds.
     */
    private long mStartTime;
    private long mEndTime;
    private ProductDetail mProductDetail;
    private Tracker mTracker;
    /**
     * Raw list of selected add-on value ids; element i is cast to int and paired with
     * mAddOnType.get(i) when the cart body is built, so both lists must follow the same order.
     */
    private ArrayList addOnOptionsIds;
    private ArrayList<Image> mImages;
    private int mShareImagePosition;
    /**
     * Scratch text rebuilt for each add-on while the cart body is built; it ends up as that
     * add-on's notes field.
     */
    private String ids;
    /**
     * Starts as the loaded product's add-on types and is replaced by the list the customization
     * dialog returns.
     */
    private List<AddonType> mAddOnType;
    /**
     * Currency prefix resolved once the product loads; every product event concatenates it in
     * front of the price and discount price, so those event methods need a loaded product.
     */
    private String strSymbol;
    /**
     * Holds the generated share link with the product id query appended; it is set inside the link
     * callbacks.
     */
    private String shareUrl;
    /**
     * Request code passed to requestPermissions from the contacts permission dialog.
     */
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1001;
    private Uri mImageUri;
    /**
     * Source of the VERTICAL_SIMILAR_PRODUCTS and CUSTOMIZATION_DROPDOWN flags; reads return
     * whatever values were last activated.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them; the
     * product id and listing type arrive through the arguments bundle instead.
     */
    public ProductDetailWithSimilarProductsFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The offer countdown would otherwise tick on with the page's views until the offer ends.
        if (mAdapter != null)
            mAdapter.cancelCountDownTimer();
    }

    /**
     * The cast throws ClassCastException if the host does not implement
     * BuyNowAddToCartDisplayListener, so only such activities can host this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBuyNowAddToCartDisplayListener = (BuyNowAddToCartDisplayListener) activity;
    }

    /**
     * Starts a remote-config fetch with the cache expiry kept in shared preferences, so values
     * younger than that expiry are served from cache instead of the network. A failed fetch
     * changes nothing and the previously activated values stay in use; onProductLoaded and the
     * cart flow may therefore read old flag values if they run before this fetch completes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        mAppSharedPrefs = new SharedPreferencesManager(getActivity());

        mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();
        Synera application = (Synera) getActivity().getApplication();

        mFirebaseRemoteConfig.fetch(mAppSharedPrefs.getFirebaseRemoteConfigCacheExpiry())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Logger.d(TAG, "Firebase Remote config fetch success");
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Inflates without attaching to the container because the fragment manager adds the returned
     * view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_product_detail_recyclerview, container, false);
    }

    /**
     * Views are bound before loadProduct because the load callbacks fade and hide those same
     * views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadProduct();

    }

    /**
     * Binds the list, the connection container and the no-internet and progress panels; each init
     * method caches its views in fields for the loader callbacks.
     */
    private void initViews(View view) {
        initRecyclerView(view);
        initConnectionContainer(view);
        initNoInternetViews(view);
        initProgressViews(view);
    }

    /**
     * The panel starts hidden and only appears when a load fails; the retry ripple is routed to
     * onComplete, which restarts the load.
     */
    private void initNoInternetViews(View view) {
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);

        RippleView retryButtonContainer =
                (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryButtonContainer.setOnRippleCompleteListener(this);
    }

    /**
     * Caches the progress panel that the load callbacks fade out, and colors its wheel.
     */
    private void initProgressViews(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initConnectionContainer(View view) {
        mConnectionContainerRL = (RelativeLayout) view.findViewById(R.id.connectionContainer);
    }

    /**
     * Two vertical spans, with gaps closed by moving items between spans rather than leaving holes
     * when item heights change.
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (CustomRecyclerView) view.findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        mRecyclerView.setLayoutManager(layoutManager);

        // On each scroll the tabs-visibility check runs first, then the size-section height is
        // read from the adapter, which must already be set.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkTabsOnScreen();
                mSizeLinearLayout_Y = mAdapter.getSizeLinearHeight();
                // The height stays 0 until measured, so only then is the first child on screen
                // inspected; once calculateSizeLLHeight has stored a non-zero value this branch is
                // skipped on later scrolls.
                if (mSizeLinearLayout_Y == 0) {
                    View view = recyclerView.getChildAt(0);
                    RecyclerView.ViewHolder ViewHolder = recyclerView.getChildViewHolder(view);
                    //Size LinearLayout is attached to Product Detail View Holder
                    if (ViewHolder instanceof ProductDetailsAdapter.ProductDetailHolder) {
                        mAdapter.calculateSizeLLHeight(view.getHeight(), view.getTop());
                    }
                }
            }
        });
    }

    /**
     * Fills scrollBounds with the list's hit rectangle, logs each span's last visible position,
     * then asks whether any part of the adapter's tabs view is on screen to pick the visible or
     * invisible handler.
     */
    public void checkTabsOnScreen() {
        Rect scrollBounds = new Rect();
        mRecyclerView.getHitRect(scrollBounds);
        View view = mAdapter.getTabsRL();
        printStaggeredLayoutItemInfo();
        // getLocalVisibleRect returns true when at least part of the tabs view is drawn on screen
        // and overwrites the rectangle with that visible part.
        if (view.getLocalVisibleRect(scrollBounds)) {
            onTabsVisible();
        } else {
            onTabsInvisible();
        }
    }

    /**
     * Element 1 is the last visible position in the second span: 0 means the first item is still
     * the last thing shown there, above 0 means later items are on screen, and -1 (no item in that
     * span) matches neither branch, so nothing happens.
     */
    private void onTabsVisible() {
        int lastItem[] = getLastVisibleChild();
        int lastChild = lastItem[1];

        if (lastChild == 0) {
            onTabsVisibleAtBottom();
        } else if (lastChild > 0) {
            onTabsVisibleAtTop();
        }
    }

    /**
     * Debug only: logs the last visible position of each span under tags info[0] and info[1] on
     * every scroll.
     */
    private void printStaggeredLayoutItemInfo() {
        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager)
                mRecyclerView.getLayoutManager();
        int[] into1 = gridLayoutManager.findLastVisibleItemPositions(null);
        printIntoInfo(into1);
    }

    /**
     * Passing null lets the layout manager allocate the array, one entry per span, so it always
     * has two entries here.
     */
    private int[] getLastVisibleChild() {
        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager)
                mRecyclerView.getLayoutManager();
        int[] into = gridLayoutManager.findLastVisibleItemPositions(null);
        return into;
    }

    private void printIntoInfo(int[] into) {
        for (int i = 0; i < into.length; i ++) {
            Log.d("info[" + i + "]", "" + into[i]);
        }
    }

    /**
     * Same position test as onTabsVisible, applied when the tabs view is fully off screen.
     */
    private void onTabsInvisible() {
        int lastItem[] = getLastVisibleChild();
        int lastChild = lastItem[1];

        if (lastChild == 0) {
            onTabsInvisibleAtBottom();
        } else if (lastChild > 0) {
            onTabsInvisibleAtTop();
        }
    }

    private void onTabsVisibleAtTop() {
        Log.d("blackstrip", " visible at top");
    }

    /**
     * With the tabs on screen while the first item is still the last one in the second span, the
     * host's option buttons are hidden.
     */
    private void onTabsVisibleAtBottom() {
        Log.d("blackstrip", " visible at bottom");
        mBuyNowAddToCartDisplayListener.hideOptionButtonsRL();
    }

    /**
     * No change to the option buttons when the tabs are off screen and later items are showing.
     */
    private void onTabsInvisibleAtTop() {

    }

    /**
     * The counterpart of onTabsVisibleAtBottom: with the tabs off screen and the first item still
     * last in the second span, the option buttons are shown again.
     */
    private void onTabsInvisibleAtBottom() {
        mBuyNowAddToCartDisplayListener.showOptionButtonsRL();
    }

    /**
     * Retry path: swaps the no-internet panel for the progress panel, then reloads with the same
     * arguments.
     */
    @Override
    public void onProductPreLoad() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        loadProduct();
    }

    /**
     * Builds and starts the product GET request; the response arrives in onProductLoaded or
     * onProductLoadFailed. Headers always carry the device id, app token, source and version, and
     * login headers are added when the user is logged in. Because the arguments are read again on
     * each call, a retry requests the same product.
     */
    @Override
    public void loadProduct() {

        Bundle detailsBundle = getArguments();
        // Without arguments the previous id and listing type stay in place; on a first call they
        // stay null and the id is concatenated into the URL as text.
        if (detailsBundle != null) {
            mProductId = detailsBundle.getString("productId");
            mListingType = detailsBundle.getString("listingType");
        }


        // Timing starts here; onProductLoaded stamps mEndTime and the success event reports the
        // difference.
        mStartTime = System.currentTimeMillis();
        mAsync = new ProductDetailAsync(this);
        String url = "https://api.storefront.example/api/v1//designs/" + mProductId;

        SharedPreferencesManager preferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        headers.put("Token", getString(R.string.token));
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());

        // The saved login response is a JSON object whose mHeaders entries are arrays, and the
        // first element of each becomes a header. Any exception is reported and the request still
        // goes out, possibly with only some login headers if the failure happened part way, for
        // example Access-Token added but Client missing.
        if (mAppSharedPrefs.getLoggedIn()) {
            try {
                JSONObject jsonObject = new JSONObject(preferencesManager.getLoginResponse());
                JSONObject mheaders = jsonObject.getJSONObject("mHeaders");

                headers.put("Access-Token", mheaders.getJSONArray("Access-Token").get(0).toString());
                headers.put("Client", mheaders.getJSONArray("Client").get(0).toString());
                headers.put("Token-Type", mheaders.getJSONArray("Token-Type").get(0).toString());
                headers.put("Uid", mheaders.getJSONArray("Uid").get(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            }
        }

        // Example: "recents listing" gets track_recent=false because the match ignores case, "Feed
        // Products List" gets track_recent=true, and a null listing type sends no query at all.
        if (mListingType != null) {


            try {
                if (mListingType.equalsIgnoreCase("Recents Listing")) {
                    url = url + "?track_recent=false";
                } else {
                    url = url + "?track_recent=true";
                }
            } catch (Exception e) {
                CrashReportManager.logException(0, TAG, "Recents Update URL issue", e);
                Crashlytics.logException(new Throwable(TAG + " " + "Recents Update URL issue" + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "Recents Update URL issue" + "\n" + e.toString()));
            }
        }
        // The request runs asynchronously; nothing after this line waits for it.
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                .setHeaders(headers)
                .build();
        mAsync.executeTask(request);
    }

    /**
     * Ignored once the fragment is detached, since it touches views, getActivity and the child
     * fragment manager. Otherwise it swaps the progress panel for the list, parses the body into
     * mProductDetail, resolves the currency symbol, tags the load, stores the recent product and
     * attaches a new adapter.
     */
    @Override
    public void onProductLoaded(Response response) {
        if (isAdded()) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mConnectionContainerRL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));

            mEndTime = System.currentTimeMillis();

            Gson gson = new Gson();
            // Every later handler reads this shared instance, so it is the point after which
            // clicks, sharing and tagging can work.
            mProductDetail = gson.fromJson(response.getBody(), ProductDetail.class);
            mAddOnType = mProductDetail.getAddonTypes();

            // Chooses among the hex symbol, the string symbol and the plain symbol using Utils;
            // the result prefixes every price sent in events.
            strSymbol = Utils.getCurrencySymbol(mProductDetail.getHexSymbol(),
                    mProductDetail.getStrCurrencySymbol(), mProductDetail.getSymbol());

            // Uses the same condition under which loadProduct sent track_recent=true, so the
            // new_recent local broadcast goes out exactly when the view was tracked.
            if (mListingType != null && !mListingType.equalsIgnoreCase("Recents Listing")) {
                Intent intent = new Intent("new_recent");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            // Runs after mEndTime was stamped above, so the reported duration covers the request
            // alone.
            tagProductDetailLoadSuccess(mProductDetail);

            saveUserRecentProduct(response.getBody());
            // With the flag on, the adapter is built with its boolean set to true and a
            // similar-products request follows; with it off, the adapter gets false and no such
            // request is made. mAdapter is assigned before loadSimilarProducts, so its callbacks
            // find the adapter even though it is attached to the list only afterwards.
            if (mFirebaseRemoteConfig.getBoolean(EventManager.VERTICAL_SIMILAR_PRODUCTS)) {
                mAdapter = new ProductDetailsAdapter(this, mProductDetail, getChildFragmentManager(),
                        mBuyNowAddToCartDisplayListener, this, getContext(), true, mFirebaseRemoteConfig);
                loadSimilarProducts();
            } else {
                mAdapter = new ProductDetailsAdapter(this, mProductDetail, getChildFragmentManager(),
                        mBuyNowAddToCartDisplayListener, this, getContext(), false, mFirebaseRemoteConfig);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Measures its own duration by resetting mStartTime, builds the URL from the loaded product's
     * id and sends only the device and app headers, without login headers. Results arrive in
     * onSimilarProductsLoaded or onSimilarProductsLoadFailed.
     */
    @Override
    public void loadSimilarProducts() {
        if (isAdded()) {
            mStartTime = System.currentTimeMillis();
            String url = "https://api.storefront.example/api/v1/designs/" + mProductDetail.getId() + "/similar_designs_unbxd";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headers.put("Token", getString(R.string.token));
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(headers)
                    .build();
            mGetSimilarProductsAsync = new GetSimilarProductsAsync(getActivity(), this);
            mGetSimilarProductsAsync.executeTask(request);
        }
    }

    /**
     * Hands the raw product response body to a background task; its result is not observed here.
     */
    private void saveUserRecentProduct(String response) {
        mSetUserRecentProductsAsync = new SetUserRecentProductsAsync();
        mSetUserRecentProductsAsync.executeTask(response);
    }

    /**
     * Reports the product load with its id, title, type, quantity, prices, state, designer,
     * category, source argument and duration, then records the designer as the most likely
     * designer with its image.
     */
    private void tagProductDetailLoadSuccess(ProductDetail productDetail) {
        if (mProductDetail != null) {
            HashMap<String, String> orderDetailsLoadFailedMap = new HashMap<>();
            // Example: start 1000 and end 1850 give 850.0, sent as the text "850.0" because the
            // value is a double.
            double timeRequire = mEndTime - mStartTime;
            orderDetailsLoadFailedMap.put(EventManager.getEmailIdKey(),
                    EventManager.getEmailIdValue());
            orderDetailsLoadFailedMap.put("Product Id",
                    productDetail.getId().toString());
            orderDetailsLoadFailedMap.put("Product Title",
                    productDetail.getTitle().toString());
            orderDetailsLoadFailedMap.put("Product Type",
                    productDetail.getType().toString());
            orderDetailsLoadFailedMap.put("Product Quantity",
                    productDetail.getQuantity().toString());
            orderDetailsLoadFailedMap.put("Product Price",
                    strSymbol.concat(productDetail.getPrice().toString()));
            orderDetailsLoadFailedMap.put("Product Discount Price",
                    strSymbol.concat(productDetail.getDiscountPrice().toString()));
            orderDetailsLoadFailedMap.put("Product State",
                    productDetail.getState().toString());
            orderDetailsLoadFailedMap.put("Product Designer",
                    productDetail.getDesigner().getName().toString());
            orderDetailsLoadFailedMap.put("Product Category",
                    productDetail.getCategoryName());
            // Reads the Source key from the fragment arguments, so callers are expected to include
            // it.
            orderDetailsLoadFailedMap.put("Source",
                    getArguments().getString("Source"));
            orderDetailsLoadFailedMap.put("Number Of milliseconds Taken",
                    String.valueOf(timeRequire));

            EventManager.tagEvent("Product Details Load Success", orderDetailsLoadFailedMap);

            // A second map, separate from the event, carries the designer id and name for
            // setMostLikelyDesigner.
            HashMap<String, String> mostLikelyDesignerDataMap = new HashMap<>();
            mostLikelyDesignerDataMap.put("Designer Id", String.valueOf(productDetail.getDesigner().getId()));
            mostLikelyDesignerDataMap.put("Designer Name", productDetail.getDesigner().getName());
            EventManager.setMostLikelyDesigner(mostLikelyDesignerDataMap, productDetail.getDesigner().getImage());
        }
    }

    /**
     * Code 0, treated here as no connection, swaps the progress panel for the retry panel. Code
     * 204 only hides the similar-products section if an adapter exists. Any other code, say 500,
     * shows the retry panel too, plus a snackbar when attached.
     */
    @Override
    public void onProductLoadFailed(Response response) {
        if (response.getResponseCode() == 0) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        } else if (response.getResponseCode() == 204) {
            if (mAdapter != null)
                mAdapter.hideSimilarProductsView();
        } else {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
            if (isAdded()) {
                Utils.showSnackBar(getString(R.string.something_went_wrong), getActivity(), Snackbar.LENGTH_LONG);
            }
        }
    }


    /**
     * Required by ProductLoader; there is nothing to do here.
     */
    @Override
    public void couldNotLoadProduct() {

    }

    /**
     * Required by ProductLoader; the view swaps happen in onProductLoaded instead.
     */
    @Override
    public void onProductPostLoad() {

    }

    /**
     * Picks one of four outcomes in order: a non-null review total opens the reviews list;
     * otherwise a rating of 0 opens the write-review dialog when logged in or the login prompt
     * when not; any other rating opens the reviews list. Reviews results come back through
     * onActivityResult.
     */
    @Override
    public void onRatingContainerClicked(ProductDetail productDetail, float rating) {
        mRatingValue = rating;
        // Trimmed and case-insensitive, so " IN_STOCK " counts as in stock; the reviews screen
        // receives this flag.
        boolean inStock = productDetail.getState().trim().equalsIgnoreCase("in_stock");

        if (productDetail.getTotalReview() != null) {
            Intent i = new Intent(getActivity(), ReviewsListActivity.class);
            i.putExtra("design_id", productDetail.getId());
            i.putExtra("in_stock", inStock);
            startActivityForResult(i, ReviewsListActivity.REQUEST_CODE);
        } else if (rating == 0.0f && mAppSharedPrefs.getLoggedIn()) {
            // The dialog gets the user name and design id with the remaining three arguments null,
            // and this fragment as target so it can report back.
            WriteReviewDialogFragment writeReviewDialogFragment
                    = WriteReviewDialogFragment
                    .newInstance(mAppSharedPrefs.getUserName(), productDetail.getId(), null, null, null);

            writeReviewDialogFragment.setTargetFragment(this, 0);
            // A target fragment must belong to the manager that shows the dialog.
            writeReviewDialogFragment.show(getFragmentManager(), "");

        } else if (rating == 0.0f && mAppSharedPrefs.getLoggedIn() == false) {
            // Resets the stored login-fragment flag before asking the host to show the login
            // fragment; the cast requires the host to be a BaseMenuActivity.
            mAppSharedPrefs.clearLoginFragmentShown();
            String dialogTitle = "You need to Log in to rate this product" + "\n\n" +
                    "Connect using";
            Bundle bundle = new Bundle();
            bundle.putString("title", dialogTitle);
            ((BaseMenuActivity) getActivity()).showLoginFragment(bundle);
        } else {
            // Reached when there is no review total and the rating is not 0, for example 4.5.
            Intent i = new Intent(getActivity(), ReviewsListActivity.class);
            i.putExtra("design_id", productDetail.getId());
            i.putExtra("in_stock", inStock);
            startActivityForResult(i, ReviewsListActivity.REQUEST_CODE);
        }

    }

    /**
     * Asks the host, which must be a BaseMenuActivity or the cast throws, to show the login
     * fragment titled for the wishlist.
     */
    @Override
    public void showLoginDialog() {
        String dialogTitle = "Log in to add to Wishlist" + "\n\n" +
                "Connect using";
        Bundle bundle = new Bundle();
        bundle.putString("title", dialogTitle);
        ((BaseMenuActivity) getActivity()).showLoginFragment(bundle);
    }

    /**
     * Skipped when detached because the snackbar needs the activity.
     */
    @Override
    public void showSnackbar(String message) {
        if(isAdded()) {
            Utils.showSnackBar(message, getActivity(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Reported by the adapter; onBuyNowClicked and onAddToCartClicked refuse to continue for
     * products with variants until this is true.
     */
    @Override
    public void setProductSizeSelected(boolean sizeSelected) {
        isSelectSize = sizeSelected;
    }

    /**
     * Opens a new detail page for the similar design, with its id as a string and the listing type
     * "Feed Products List", then tags the click.
     */
    @Override
    public void onSimilarProductClicked(Design similarDesign) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("productId", String.valueOf(similarDesign.getId()));
        bundle.putString("listingType", "Feed Products List");
        intent.putExtras(bundle);
        startActivity(intent);
        tagOnProductClicked(similarDesign);
    }

    /**
     * Opens the designer's page for the loaded product and tags the click first; the image URL is
     * passed on only for the event.
     */
    @Override
    public void onDesignerNameClicked(String productImageUrl) {
        if(isAdded()) {
            Intent designerActivityIntent = new Intent(getActivity(), DesignerActivity.class);
            // The id is put as a long, so the receiving activity must read it as a long extra.
            designerActivityIntent.putExtra("designer_id", (long) mProductDetail.getDesigner().getId());
            designerActivityIntent.putExtra("designer_name", mProductDetail.getDesigner().getName());
            tagProductDesignerClick(productImageUrl);
            startActivity(designerActivityIntent);
        }
    }

    /**
     * Needs a loaded product and strSymbol, since every field read here comes from them.
     */
    public void tagProductDesignerClick(String url) {
        HashMap<String, String> productDesignerClickMap = new HashMap<>();
        productDesignerClickMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        productDesignerClickMap.put("Product Id",
                mProductDetail.getId().toString());
        productDesignerClickMap.put("Product Title",
                mProductDetail.getTitle().toString());
        productDesignerClickMap.put("Product Type",
                mProductDetail.getType().toString());
        productDesignerClickMap.put("Product Image Url",
                url);
        productDesignerClickMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        productDesignerClickMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        productDesignerClickMap.put("Product Discount Percent",
                mProductDetail.getDiscountPercent().toString());
        productDesignerClickMap.put("Product Designer",
                mProductDetail.getDesigner().getName().toString());
        productDesignerClickMap.put("Product Category",
                mProductDetail.getCategoryName());
        productDesignerClickMap.put("Designer Id",
                String.valueOf(mProductDetail.getDesigner().getId()));
        EventManager.tagEvent("Product Designer Click", productDesignerClickMap);
    }

    /**
     * Tags a similar-product click twice, once as a similar-product event and once as a generic
     * product click with Source "Similar Products", then records it as the most likely product.
     */
    private void tagOnProductClicked(Design similarDesign) {
        // Resolved from the similar design's own fields rather than strSymbol, so its prices carry
        // that design's own symbol.
        String mCurrencySymbol = Utils.getCurrencySymbol(similarDesign.getHexSymbol(),
                similarDesign.getStrCurrencySymbol(), similarDesign.getSymbol());
        HashMap<String, String> similarProductClicked = new HashMap<>();
        similarProductClicked.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        similarProductClicked.put("Product Id",
                similarDesign.getId().toString());
        similarProductClicked.put("Product Title",
                similarDesign.getTitle().toString());
        similarProductClicked.put("Product Price",
                mCurrencySymbol.concat(similarDesign.getPrice().toString()));
        similarProductClicked.put("Product Discount Price",
                mCurrencySymbol.concat(similarDesign.getDiscountPrice().toString()));
        similarProductClicked.put("Product Designer",
                similarDesign.getDesigner().toString());
        similarProductClicked.put("Product Category",
                similarDesign.getCategoryName());
        EventManager.tagEvent("Similar Product Clicked", similarProductClicked);

        HashMap<String, String> allProductClicked = new HashMap<>();
        allProductClicked.put("Product Id",
                similarDesign.getId().toString());
        allProductClicked.put("Product Title",
                similarDesign.getTitle().toString());
        allProductClicked.put("Product Price",
                mCurrencySymbol.concat(similarDesign.getPrice().toString()));
        allProductClicked.put("Product Discount Price",
                mCurrencySymbol.concat(similarDesign.getDiscountPrice().toString()));
        allProductClicked.put("Product Designer",
                similarDesign.getDesigner().toString());
        allProductClicked.put("Source", "Similar Products");
        allProductClicked.put("Product Category",
                similarDesign.getCategoryName());
        EventManager.tagEvent("All Product Clicked", allProductClicked);

        // Any exception while reading the large image size or recording the product is reported
        // and swallowed, so the click still completes.
        try {
            EventManager.setMostLikelyProduct(similarProductClicked, similarDesign.getSizes().getLarge());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + "Setting most likely product" +
                    " issue" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "Setting most likely product" +
                    " issue" + "\n" + e.toString()));
        }
    }

    /**
     * False until the adapter reports a chosen size through setProductSizeSelected.
     */
    private boolean isSelectSize = false;
    /**
     * Last size-section height read from the adapter in the scroll listener; 0 means not yet
     * measured.
     */
    private int mSizeLinearLayout_Y = 0;

    /**
     * Marks the flow as buy-now, then checks, in order, whether a size is still needed and whether
     * add-ons need choosing before adding to cart. Example: a product with 3 variants and no size
     * chosen gets the "Select your size" snackbar and the size row is animated; once a size is set
     * and the product has 2 add-on types, the customization step runs instead.
     */
    @Override
    public void onBuyNowClicked() {
        try {
            mPlaceOrderClicked = true;
            // Products without variants skip the size check entirely; a product that has not
            // loaded falls to the else branch, which throws on the null product and ends in the
            // catch below.
            if (mProductDetail != null && mProductDetail.getVariants().size() != 0) {
                if (!isSelectSize) {
                    Utils.showSnackbar("Select your size", getActivity());
                    mAdapter.animateHorizontalScrollView(mRecyclerView);
                } else {
                    if (mProductDetail.getAddonTypes() != null && mProductDetail.getAddonTypes().size() > 0) {
                        showCustomizationDialog();
                    } else {
                        addToCart();
                    }
                }
            } else {
                if (mProductDetail.getAddonTypes() != null && mProductDetail.getAddonTypes().size() > 0) {
                    showCustomizationDialog();
                } else {
                    addToCart();
                }
            }
        } catch (Exception e) {
            // The whole product is serialized into the crash reports so the failing state can be
            // inspected, and the user only sees a generic error.
            Gson gson = new Gson();
            String productDetialJsonString = gson.toJson(mProductDetail);
            CrashReportManager.logException(1, TAG, productDetialJsonString, e);
            Crashlytics.logException(new Throwable(TAG + " " + productDetialJsonString + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + productDetialJsonString + "\n" + e.toString()));

            Utils.showSnackBar(getString(R.string.some_error_occured), getActivity(), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Buy-now uses the same request as add-to-cart; the two differ only through mPlaceOrderClicked
     * when the result arrives.
     */
    private void placeOrder() {
        addToCart();
    }

    /**
     * Same checks as onBuyNowClicked, but it clears mPlaceOrderClicked so a successful result
     * shows a confirmation instead of opening the cart. onActivityResult also calls this when the
     * reviews screen asks for it.
     */
    @Override
    public void onAddToCartClicked() {
        try {
            mPlaceOrderClicked = false;
            if (mProductDetail != null && mProductDetail.getVariants().size() != 0) {
                if (!isSelectSize) {
                    Utils.showSnackbar("Select your size", getActivity());
                    mAdapter.animateHorizontalScrollView(mRecyclerView);
                } else {
                    if (mProductDetail.getAddonTypes() != null && mProductDetail.getAddonTypes().size() > 0) {
                        showCustomizationDialog();
                    } else {
                        addToCart();
                    }
                }
            } else {
                if (mProductDetail.getAddonTypes() != null && mProductDetail.getAddonTypes().size() > 0) {
                    showCustomizationDialog();
                } else {
                    addToCart();
                }
            }
        } catch (Exception e) {
            Gson gson = new Gson();
            String productDetialJsonString = gson.toJson(mProductDetail);
            CrashReportManager.logException(1, TAG, productDetialJsonString, e);
            Crashlytics.logException(new Throwable(TAG + " " + productDetialJsonString + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + productDetialJsonString + "\n" + e.toString()));

            Utils.showSnackBar(getString(R.string.some_error_occured), getActivity(), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Does nothing without a loaded product, and shows the no-internet snackbar without sending
     * anything when offline.
     */
    private void addToCart() {
        if (mProductDetail != null) {
            if (Utils.isNetworkAvailable(getActivity())) {
                startAddingToCart();
            } else {
                Utils.showSnackbar(getString(R.string.no_internet), getActivity());
            }
        }
    }

    /**
     * Shows a cancelable progress dialog, builds the line-item JSON and posts it with the same
     * header rules as loadProduct; the result arrives in addedToCartSuccessful or
     * addedToCartFailed.
     */
    @Override
    public void startAddingToCart() {
        // Any dismissal, whether by the user or by the result handlers, runs the listener below,
        // which calls cancel(true) on the current task.
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Adding Product to Cart ...", true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAddToCartAsync != null) {
                    mAddToCartAsync.cancel(true);
                }
            }
        });

        String url = "https://api.storefront.example/api/v1/user/cart/line_item";
        // Body shape: a line_item object holding string values for design_id, quantity "1",
        // optional variant_id and name, optional line_item_addons_attributes, and source.
        JSONObject mainObject = new JSONObject();
        try {
            JSONObject childObject = new JSONObject();
            childObject.put("design_id", mProductDetail.getId().toString());
            // A variant id is only sent for products with variants; the adapter supplies the
            // selected one.
            if (mProductDetail.getVariants().size() > 0) {
                childObject.put("variant_id", String.valueOf(mAdapter.getVarientId()));
            }
            childObject.put("quantity", String.valueOf(1));
            // The selected size name is sent only when the adapter has one.
            if (mAdapter.getProductSize() != null) {
                childObject.put("name", mAdapter.getProductSize());
            }
            // The list of addon types may be null, as the click handlers allow.
            if (mProductDetail.getAddonTypes() != null && mProductDetail.getAddonTypes().size() != 0) {
                JSONObject attributejson = new JSONObject();


                // With the dropdown flag on, the options were picked inside the adapter, so its
                // ids replace any stored from the dialog; with it off, the ids stored by
                // onCustomizationSelected are used.
                if (mFirebaseRemoteConfig.getBoolean(EventManager.CUSTOMIZATION_DROPDOWN)) {
                    addOnOptionsIds = mAdapter.getAddOnOptionIds();
                }

                // Loops over the ids, not the add-on types, so each index i must exist in
                // mAddOnType as well.
                int mainSize = addOnOptionsIds.size();
                for (int i = 0; i < mainSize; i++) {
                    JSONObject obj = new JSONObject();
                    int addOnOptionId = (int) addOnOptionsIds.get(i);
                    List<AddonTypeValue> addonTypeValueArrayList = mAddOnType.get(i).getAddonTypeValues();
                    int size = addonTypeValueArrayList.size();

                    // Notes for add-on i list the choices under the value whose id equals the
                    // selected id and which has children. Example: selected value 12, no stitching
                    // size, option types "Select Neck" with selected id 5 and "Select Sleeve" with
                    // selected id 7 give " Neck:5,  Sleeve:7", keeping the space left where
                    // "Select" was removed. Values without children give empty notes.
                    ids = "";
                    for (int j = 0; j < size; j++) {
                        int tempId = addonTypeValueArrayList.get(j).getId();
                        if (addonTypeValueArrayList.get(j).getHasChild() && tempId == addOnOptionId) {

                            // When present, the standard stitching size comes first, as "Standard
                            // Stitching Size:size-" plus the size, and the options follow after a
                            // comma.
                            if (addonTypeValueArrayList.get(j).getSelectedStandardStitchingSize() != null) {
                                String selectedStandardStitchingSize = addonTypeValueArrayList.get(j).getSelectedStandardStitchingSize();
                                ids = ids + "Standard Stitching Size:size-" + selectedStandardStitchingSize;
                            }
                            List<AddonOptionType> addonOptionTypeArrayList = addonTypeValueArrayList.get(j).getAddonOptionTypes();
                            int addonOptionTypeArrayListSize = addonOptionTypeArrayList.size();
                            for (int k = 0; k < addonOptionTypeArrayListSize; k++) {
                                String optionName = addonOptionTypeArrayList.get(k).getPName();
                                optionName = optionName.replaceAll("Select", "");
                                if (ids.equalsIgnoreCase("")) {
                                    ids += optionName + ":" + addonOptionTypeArrayList.get(k).getSelectedId();
                                } else {
                                    ids += "," + " " + optionName + ":" + addonOptionTypeArrayList.get(k).getSelectedId();
                                }

                            }
                        }
                    }


                    // Each add-on becomes an entry keyed by its index, "0", "1" and so on, holding
                    // the selected value id and its notes.
                    obj.put("addon_type_value_id", String.valueOf(addOnOptionId));
                    obj.put("notes", ids);
                    attributejson.put(String.valueOf(i), obj);
                }
                childObject.put("line_item_addons_attributes", attributejson);

            }

            // With a null listing type, org.json's put removes the key, so the request then
            // carries no source field.
            childObject.put("source", mListingType);
            mainObject.put("line_item", childObject);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }

        SharedPreferencesManager preferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Token", getString(R.string.token));
        headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());

        // Same login-header extraction as loadProduct, but only JSONException is caught here.
        if (mAppSharedPrefs.getLoggedIn()) {
            try {
                JSONObject jsonObject = new JSONObject(preferencesManager.getLoginResponse());
                JSONObject mheaders = jsonObject.getJSONObject("mHeaders");

                headers.put("Access-Token", mheaders.getJSONArray("Access-Token").get(0).toString());
                headers.put("Client", mheaders.getJSONArray("Client").get(0).toString());
                headers.put("Token-Type", mheaders.getJSONArray("Token-Type").get(0).toString());
                headers.put("Uid", mheaders.getJSONArray("Uid").get(0).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            }
        }

        // The JSON object goes out as the POST body, and the async task reports back to this
        // fragment.
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST)
                .setBodyJson(mainObject)
                .setHeaders(headers)
                .build();

        mAddToCartAsync = new AddToCartAsync(this, getActivity());
        mAddToCartAsync.executeTask(request);
    }

    private void sendAddToCartDataToGA() {
        Product product = new Product()
                .setId(String.valueOf(mProductDetail.getId()))
                .setName(mProductDetail.getTitle())
                .setCustomDimension(3, mListingType);

        ProductAction mProductAction = new ProductAction(ProductAction.ACTION_ADD);
        HitBuilders.EventBuilder mBuilder = new HitBuilders.EventBuilder()
                .addProduct(product)
                .setProductAction(mProductAction);
        mTracker.send(mBuilder.build());
    }

    /**
     * Ignored when detached. Code 200 opens the cart for buy-now or shows "Added to cart"
     * otherwise, and both cases broadcast add_to_cart_success and reload the host's cart if the
     * host is a BaseMenuActivity. Any other code tags the failure and shows the first server error
     * as a toast.
     */
    @Override
    public void addedToCartSuccessful(Response response) {
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Only exactly 200 counts as success here; other codes delivered to this method are
            // handled as errors.
            if (response.getResponseCode() == 200) {
                if (mPlaceOrderClicked) {
                    tagBuyNowCLickSuccessEvent();
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    startActivity(intent);
                } else {
                    tagAddToCartSuccessEvent();
                    Utils.showSnackBar("Added to cart", getActivity(), Snackbar.LENGTH_SHORT);
                }
                // Sent after either success case so listeners refresh no matter which button was
                // used.
                Intent intent = new Intent("add_to_cart_success");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                if (getActivity() instanceof BaseMenuActivity) {
                    BaseMenuActivity baseActivity = (BaseMenuActivity) getActivity();
                    baseActivity.loadCart();
                }

            } else {
                // Example: body {"errors":{"quantity":["is out of stock"]}} gives the toast
                // "quantity is out of stock". An empty errors object gives an empty toast, and a
                // first value that is not an array makes getJSONArray throw, sending control to
                // the catch below.
                try {
                    if (mPlaceOrderClicked) {
                        tagBuyNowCLickFailedEvent(response);
                    } else {
                        tagAddToCartFailEvent(response);
                    }


                    JSONObject jObject = new JSONObject(response.getBody());
                    JSONObject error = jObject.getJSONObject("errors");
                    Iterator<?> keys = error.keys();

                    String key = "";
                    if (keys.hasNext()) {
                        key = (String) keys.next();
                        if (error.getJSONArray(key) instanceof JSONArray) {
                            JSONArray keyArray = error.getJSONArray(key);

                            key = key + " " + keyArray.get(0).toString();
                        }

                    }
                    addToCartFailed(key);
                } catch (Exception e) {
                    Logger.v("", "Exception: " + e.toString());
                    Crashlytics.logException(new Throwable(TAG + " " + "Add to cart Response issue " + response.getBody() + "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " " + "Add to cart Response issue " + response.getBody() + "\n" + e.toString()));
                    // The fallback runs addedToCartFailed, which tags the failure again and shows
                    // a snackbar for the same response.
                    addedToCartFailed(response);
                }
            }
        }
    }

    /**
     * Tags the failure for the flow chosen at click time, then shows no-internet for code 0 or the
     * first server error otherwise, using the same "key message" text as addedToCartSuccessful.
     */
    @Override
    public void addedToCartFailed(Response response) {
        // The progress dialog is dismissed only while the fragment is attached. The event tags and
        // the error-key snackbar still run when it is not.
        if (isAdded() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mPlaceOrderClicked) {
            tagBuyNowCLickFailedEvent(response);
        } else {
            tagAddToCartFailEvent(response);
        }
        Integer responseCode = response.getResponseCode();

        // Code 0 is treated as no connection, and its snackbar needs an attached fragment.
        if (responseCode == 0) {
            if (isAdded()) {
                Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_SHORT);
            }
        } else {
            // This snackbar is not guarded by isAdded, unlike the code-0 branch.
            try {
                JSONObject jObject = new JSONObject(response.getBody());
                JSONObject error = jObject.getJSONObject("errors");
                Iterator<?> keys = error.keys();

                String key = "";
                if (keys.hasNext()) {
                    key = (String) keys.next();
                    if (error.getJSONArray(key) instanceof JSONArray) {
                        JSONArray keyArray = error.getJSONArray(key);

                        key = key + " " + keyArray.get(0).toString();
                    }

                }
                Utils.showSnackBar(key, getActivity(), Snackbar.LENGTH_SHORT);
            } catch (Exception e) {
                Logger.v("", "Exception: " + e.toString());
                Crashlytics.logException(new Throwable(TAG + " " + "Add to cart Response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "Add to cart Failed Response issue " + response.getBody() + "\n" + e.toString()));
            }
        }
    }

    /**
     * Skipped when detached; an empty key shows an empty toast.
     */
    private void addToCartFailed(String key) {
        if(isAdded()) {
            Toast.makeText(getActivity(), key, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a successful buy-now with the product fields; strSymbol must already be set.
     */
    private void tagBuyNowCLickSuccessEvent() {
        HashMap<String, String> addToCartClickSuccessMap = new HashMap<>();
        addToCartClickSuccessMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        addToCartClickSuccessMap.put("Product Id",
                mProductDetail.getId().toString());
        addToCartClickSuccessMap.put("Product Title",
                mProductDetail.getTitle().toString());
        addToCartClickSuccessMap.put("Product Type",
                mProductDetail.getType().toString());
        addToCartClickSuccessMap.put("Product Quantity",
                mProductDetail.getQuantity().toString());
        addToCartClickSuccessMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        addToCartClickSuccessMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        addToCartClickSuccessMap.put("Product State",
                mProductDetail.getState().toString());
        addToCartClickSuccessMap.put("Product Designer",
                mProductDetail.getDesigner().getName().toString());
        addToCartClickSuccessMap.put("Product Category",
                mProductDetail.getCategoryName());
        EventManager.tagEvent("Buy Now Click Success", addToCartClickSuccessMap);
        // The same map also goes out under "Buy Now Clicked", which the failure tag sends too, so
        // that event counts every outcome.
        EventManager.tagEvent("Buy Now Clicked", addToCartClickSuccessMap);
    }

    /**
     * Add-to-cart counterpart of tagBuyNowCLickSuccessEvent, sent under a success event and the
     * shared "Add To Cart Clicked" event.
     */
    private void tagAddToCartSuccessEvent() {
        HashMap<String, String> addToCartClickSuccessMap = new HashMap<>();
        addToCartClickSuccessMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        addToCartClickSuccessMap.put("Product Id",
                mProductDetail.getId().toString());
        addToCartClickSuccessMap.put("Product Title",
                mProductDetail.getTitle().toString());
        addToCartClickSuccessMap.put("Product Type",
                mProductDetail.getType().toString());
        addToCartClickSuccessMap.put("Product Quantity",
                mProductDetail.getQuantity().toString());
        addToCartClickSuccessMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        addToCartClickSuccessMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        addToCartClickSuccessMap.put("Product State",
                mProductDetail.getState().toString());
        addToCartClickSuccessMap.put("Product Designer",
                mProductDetail.getDesigner().getName().toString());
        addToCartClickSuccessMap.put("Product Category",
                mProductDetail.getCategoryName());
        EventManager.tagEvent("Add To Cart Click Success", addToCartClickSuccessMap);
        EventManager.tagEvent("Add To Cart Clicked", addToCartClickSuccessMap);
    }

    /**
     * Reports a failed buy-now with the product fields plus the response body, code and request
     * URL, again under both the failure event and the shared "Buy Now Clicked" event.
     */
    private void tagBuyNowCLickFailedEvent(Response response) {
        HashMap<String, String> addToCartClickSuccessMap = new HashMap<>();
        addToCartClickSuccessMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        addToCartClickSuccessMap.put("Product Id",
                mProductDetail.getId().toString());
        addToCartClickSuccessMap.put("Product Title",
                mProductDetail.getTitle().toString());
        addToCartClickSuccessMap.put("Product Type",
                mProductDetail.getType().toString());
        addToCartClickSuccessMap.put("Product Quantity",
                mProductDetail.getQuantity().toString());
        addToCartClickSuccessMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        addToCartClickSuccessMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        addToCartClickSuccessMap.put("Product State",
                mProductDetail.getState().toString());
        addToCartClickSuccessMap.put("Product Designer",
                mProductDetail.getDesigner().getName().toString());
        addToCartClickSuccessMap.put("Product Category",
                mProductDetail.getCategoryName());
        // The response fields are added inside their own try so the event is still sent even if
        // they cannot be read.
        try {
            addToCartClickSuccessMap.put("Response", response.getBody());
            addToCartClickSuccessMap.put("Response Code",
                    String.valueOf(response.getResponseCode()));
            addToCartClickSuccessMap.put("Request URL", response.getRequest().getUrl());
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG+ " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }
        EventManager.tagEvent("Buy Now Click Failed", addToCartClickSuccessMap);
        EventManager.tagEvent("Buy Now Clicked", addToCartClickSuccessMap);
    }

    /**
     * Add-to-cart counterpart of tagBuyNowCLickFailedEvent, with the same product and response
     * fields.
     */
    private void tagAddToCartFailEvent(Response response) {
        HashMap<String, String> addToCartClickSuccessMap = new HashMap<>();
        addToCartClickSuccessMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        addToCartClickSuccessMap.put("Product Id",
                mProductDetail.getId().toString());
        addToCartClickSuccessMap.put("Product Title",
                mProductDetail.getTitle().toString());
        addToCartClickSuccessMap.put("Product Type",
                mProductDetail.getType().toString());
        addToCartClickSuccessMap.put("Product Quantity",
                mProductDetail.getQuantity().toString());
        addToCartClickSuccessMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        addToCartClickSuccessMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        addToCartClickSuccessMap.put("Product State",
                mProductDetail.getState().toString());
        addToCartClickSuccessMap.put("Product Designer",
                mProductDetail.getDesigner().getName().toString());
        addToCartClickSuccessMap.put("Product Category",
                mProductDetail.getCategoryName());
        try {
            addToCartClickSuccessMap.put("Response", response.getBody());
            addToCartClickSuccessMap.put("Response Code",
                    String.valueOf(response.getResponseCode()));
            addToCartClickSuccessMap.put("Request URL", response.getRequest().getUrl());
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG+ " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }
        EventManager.tagEvent("Add To Cart Click Failed", addToCartClickSuccessMap);
        EventManager.tagEvent("Add To Cart Clicked", addToCartClickSuccessMap);
    }

    /**
     * Only a 200 response is parsed and shown; other codes arriving here are ignored. The adapter
     * was created before the request was sent, so it is available here.
     */
    @Override
    public void onSimilarProductsLoaded(Response response) {
        if(isAdded()) {
            Gson gson = new Gson();
            if (response.getResponseCode() == 200) {

                mEndTime = System.currentTimeMillis();

                String responseString = response.getBody();

                mSimilarProducts = gson.fromJson(responseString, SimilarProducts.class);
                mAdapter.showSimilarProducts(mSimilarProducts);
                tagSimilarProductsLoadedEvent();
            }
        }
    }

    /**
     * Duration is measured from the reset in loadSimilarProducts, not from the product load.
     */
    private void tagSimilarProductsLoadedEvent() {
        double timeRequire = mEndTime - mStartTime;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        hashMap.put("Number Of milliseconds Taken",
                String.valueOf(timeRequire));
        hashMap.put("Product Id",
                mProductDetail.getId().toString());
        hashMap.put("Product Title",
                mProductDetail.getTitle().toString());
        hashMap.put("Product Type",
                mProductDetail.getType().toString());
        hashMap.put("Product Quantity",
                mProductDetail.getQuantity().toString());
        hashMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        hashMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        EventManager.tagEvent("Similar Products Load Success", hashMap);
    }

    /**
     * Ignored when detached. Code 0 shows the adapter's no-internet state with a long snackbar,
     * 204 hides the section, and any other code shows the same state with a generic error.
     */
    @Override
    public void onSimilarProductsLoadFailed(Response response) {
        if(isAdded()) {
            mEndTime = System.currentTimeMillis();
            if (response.getResponseCode() == 0) {
                // display no internet view
                mAdapter.showNoIntenetForSimilarProducts();
                Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_LONG);
            } else if (response.getResponseCode() == 204) {
                mAdapter.hideSimilarProductsView();
            } else {
                mAdapter.showNoIntenetForSimilarProducts();
                // A duration of 0 is the value of Snackbar.LENGTH_LONG, so both snackbars here
                // last equally long.
                Utils.showSnackBar(getString(R.string.something_went_wrong), getActivity(),
                        0);
            }
            // A 204 is treated as having no similar products rather than as a failure, so it is
            // not tagged.
            if (response.getResponseCode() != 204) {
                tagSimilarProductsLoadFailedEvent();
            }
        }
    }

    /**
     * Same fields as the success event, sent under the failure name.
     */
    private void tagSimilarProductsLoadFailedEvent() {
        double timeRequire = mEndTime - mStartTime;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        hashMap.put("Number Of milliseconds Taken",
                String.valueOf(timeRequire));
        hashMap.put("Product Id",
                mProductDetail.getId().toString());
        hashMap.put("Product Title",
                mProductDetail.getTitle().toString());
        hashMap.put("Product Type",
                mProductDetail.getType().toString());
        hashMap.put("Product Quantity",
                mProductDetail.getQuantity().toString());
        hashMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        hashMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        EventManager.tagEvent("Similar Products Load Failed", hashMap);
    }

    /**
     * Handles only results from the reviews screen. Loaded ratings refresh the adapter, and an
     * add_to_cart_clicked flag then starts the add-to-cart flow as if the button had been pressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReviewsListActivity.REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("reviews_loaded") &&
                            bundle.getBoolean("reviews_loaded")) {

                        Gson gson = new Gson();

                        // The extra is read with get and toString, so a JSON string extra is
                        // parsed back into a RatingsList.
                        RatingsList ratingsList = gson.fromJson(bundle.get("ratings_list").toString(),
                                RatingsList.class);
                        mAdapter.refreshRatings(ratingsList);

                        // Only a click that carried a non-zero rating also refreshes the rating on
                        // the source listing.
                        if (mRatingValue > 0) {
                            mAdapter.refreshRatingValueOfSourceListing();
                        }

                    }

                    if (bundle.containsKey("add_to_cart_clicked") &&
                            bundle.getBoolean("add_to_cart_clicked")) {
                        onAddToCartClicked();
                    }
                }
            }
        }
    }

    /**
     * Forwards the submitted rating and text to the adapter, which must already exist.
     */
    public void onReviewSubmitted(int mRating, String reviewEditText) {
        mAdapter.onReviewSubmitted(mRating, reviewEditText);
    }

    /**
     * Shares the image currently shown in the pager together with a generated link. The image must
     * already be in the image pipeline's main disk cache; if it is not, or anything else throws
     * before the link request starts, the "Error Loading Image" toast appears. The link callback
     * runs later, outside this try.
     */
    public void shareProduct() {
        try {
            if (mProductDetail != null) {
                mImages = mProductDetail.getImages();
                if (mImages != null) {


                    final int currentItem = mAdapter.getCurrentItemInViewPager();
                    // The pager position may exceed the image count, so it is wrapped. Example: 5
                    // images and position 12 give index 2; an empty image list throws on the
                    // modulo and ends in the catch.
                    final int imagePosition = currentItem % mImages.size();
                    Uri uri2 = Uri.parse(Utils.addHttpSchemeIfMissing(mImages.get(imagePosition).getSizes().getLarge()));
                    ImageRequest imageRequest = ImageRequest.fromUri(uri2);
                    // The cache key is derived from the same URI the image was requested with, so
                    // a different scheme or size would miss the cached file.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    // A missing cache entry makes resource null, and getFile then throws into the
                    // catch below.
                    File file = ((FileBinaryResource) resource).getFile();

                    if (file != null) {
                        BranchUniversalObject buo = new BranchUniversalObject()
                                .setTitle("Storefront")
                                .setContentDescription("Product on Storefront")
                                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                .setContentImageUrl(mImages.get(imagePosition).getSizes().getLarge());
                        LinkProperties lp = new LinkProperties()
                                .setFeature("product_sharing")
                                .setChannel("android_app")
                                .addControlParameter("$deeplink_path", "product?productId=" + mProductDetail.getId() + "&" + "listingType=deepLink")
                                .addControlParameter("$android_url", mProductDetail.getDesignShareUrl())
                                .addControlParameter("$ios_url", mProductDetail.getDesignShareUrl())
                                .addControlParameter("$og_title", mProductDetail.getTitle())
                                .addControlParameter("$og_description", mProductDetail.getDescription())
                                .addControlParameter("$og_image_url", Utils.addHttpSchemeIfMissing(mImages.get(imagePosition).getSizes().getLarge()))
                                .addControlParameter("~campaign", "app_product_share");

                        // Create a branch link for the page we're sharing.
                        buo.generateShortUrl(getActivity(), lp, new Branch.BranchLinkCreateListener() {
                            @Override
                            public void onLinkCreate(String url, BranchError error) {

                                if (error == null) {
                                    shareUrl = url;
                                    // Example: a generated link L becomes L?product_id=42 for
                                    // product 42.
                                    shareUrl = shareUrl + "?product_id=" + mProductDetail.getId();
                                    View viewAtCurrentPosition = mAdapter.getViewPagerViewAt(currentItem);
                                    ImageView currentImageView;
                                    // The pager page is either the ImageView itself or a layout
                                    // holding one with the productImageView id.
                                    if (viewAtCurrentPosition instanceof ImageView) {
                                        currentImageView = (ImageView) viewAtCurrentPosition;
                                    } else {
                                        currentImageView = (ImageView) viewAtCurrentPosition.findViewById(R.id.productImageView);
                                    }
                                    mImageUri = Utils.getLocalBitmapUri(currentImageView, uri2);
                                    // Sharing needs the host's bottom sheet, so other hosts get
                                    // the link but nothing is shared.
                                    if (getActivity() instanceof ProductDetailActivity) {
                                        Utils.shareProduct(getActivity(), file, mProductDetail.getTitle(),
                                                shareUrl, mImages.get(imagePosition).getSizes().getLarge(), ((ProductDetailActivity) getActivity()).mBottomSheet, mImageUri);
                                    }
                                }


                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Reported under the cache-loading label whatever the cause, and the user is told the
            // image could not be loaded.
            Crashlytics.logException(new Throwable(TAG + "\n Error Loading Image From Cache\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\n Error Loading Image From Cache\n" + e.toString()));
            Toast.makeText(getActivity(), "Error Loading Image", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the same link as shareProduct but shares text only; the product and at least one
     * image must be loaded, since nothing here checks for null or empty lists.
     */
    public void shareProductWithoutImage() {
        mImages = mProductDetail.getImages();
        final int currentItem = mAdapter.getCurrentItemInViewPager();
        final int imagePosition = currentItem % mImages.size();
        // Stored so the link metadata and the later share event use the same wrapped index.
        mShareImagePosition = imagePosition;
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle("Storefront")
                .setContentDescription("Product on Storefront")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentImageUrl(mImages.get(mShareImagePosition).getSizes().getLarge());
        LinkProperties lp = new LinkProperties()
                .setFeature("product_sharing")
                .setChannel("android_app")
                .addControlParameter("$deeplink_path", "product?productId=" + mProductDetail.getId() + "&" + "listingType=deepLink")
                .addControlParameter("$android_url", mProductDetail.getDesignShareUrl())
                .addControlParameter("$ios_url", mProductDetail.getDesignShareUrl())
                .addControlParameter("$og_title", mProductDetail.getTitle())
                .addControlParameter("$og_description", mProductDetail.getDescription())
                .addControlParameter("$og_image_url", Utils.addHttpSchemeIfMissing(mImages.get(mShareImagePosition).getSizes().getLarge()))
                .addControlParameter("~campaign", "app_product_share");

        // Create a branch link for the page we're sharing.
        buo.generateShortUrl(getActivity(), lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    try {
                        shareUrl = url;
                        shareUrl = shareUrl + "?product_id=" + mProductDetail.getId();
                        // The cast to ProductDetailActivity sits inside the try, so another host
                        // is reported instead of crashing the callback.
                        Utils.shareProductWithoutImage(getActivity(), mProductDetail.getTitle(),
                                shareUrl, ((ProductDetailActivity) getActivity()).mBottomSheet);
                    } catch (Exception e) {
                        Crashlytics.logException(new Throwable(TAG + " " + "Share product without image issue" + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " " + "Share product without image issue" + "\n" + e.toString()));
                    }
                }
            }
        });
    }

    /*Add the store's WhatsApp number to the user's contacts and start a chat */
    @Override
    public void writeSyneraContacts() {
        // Without the contacts-write permission, the rationale dialog appears only when the system
        // says a rationale should be shown; otherwise, as on a first request or after the user
        // chose not to be asked again, only a toast appears and no request is made.
        final int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            // The dialog offers to request a permission or to copy the number for adding by hand.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {
                showWhatsappChatPermissionsDialog();
            } else {
                Toast.makeText(getActivity(), "App doesn't have permissions.", Toast.LENGTH_LONG).show();
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                addSyneraContactAndStartChat();
            }
        }
    }

    /**
     * The positive button requests a permission with READ_CONTACTS_PERMISSIONS_REQUEST; the
     * negative button copies the first stored contact number and marks contacts as added.
     */
    private void showWhatsappChatPermissionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.order_on_whatsapp_permission_text)
                .setPositiveButton(R.string.grant_permissions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSIONS_REQUEST);
                    }
                })
                .setNegativeButton(R.string.add_number_manually, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyWhatsappContactToClipboard();
                        Toast.makeText(getActivity(), R.string.add_whatsapp_number_manually_message, Toast.LENGTH_LONG).show();
                        // Marking contacts as added makes later taps skip adding contacts and go
                        // straight to sharing in addSyneraContactAndStartChat.
                        mAppSharedPrefs.setSyneraContactsAdded(true);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Parses the stored contact list and copies only the first entry's mobile number.
     */
    private void copyWhatsappContactToClipboard() {
        String contactsJSON = mAppSharedPrefs.getSyneraContactsJSON();
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<WhatsappContact>>() {

        }.getType();

        ArrayList<WhatsappContact> whatsappContacts = gson.fromJson(contactsJSON, listType);
        WhatsappContact contact = whatsappContacts.get(0);
        Utils.copyToClipboard(getActivity(), "whatsapp contact", contact.getMobileNumber());
    }

    /**
     * On the first successful run the stored contacts are added and flagged, then the product info
     * is shared; later runs share directly. Empty stored JSON hides the order button in this
     * fragment's view instead.
     */
    private void addSyneraContactAndStartChat() {

        if (!mAppSharedPrefs.syneraContactsAdded()) {
            String contactsJSON = mAppSharedPrefs.getSyneraContactsJSON();
            if (!TextUtils.isEmpty(contactsJSON)) {
                try {
                    Gson gson = new Gson();

                    Type listType = new TypeToken<ArrayList<WhatsappContact>>() {
                    }.getType();

                    ArrayList<WhatsappContact> whatsappContacts = gson.fromJson(contactsJSON, listType);
                    ContactsUtil.addSyneraContacts(getActivity(), whatsappContacts);
                    mAppSharedPrefs.setSyneraContactsAdded(true);
                    mAdapter.shareProductInfoOnWhatsapp();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.failed_to_add_contacts, Toast.LENGTH_LONG).show();
                    // Clearing the flag on failure lets the next tap try adding the contacts
                    // again.
                    mAppSharedPrefs.setSyneraContactsAdded(false);
                }
            } else {
                // getView is used here, so the fragment's view must still exist.
                getView().findViewById(R.id.orderOnWhatsappRippleContainer).setVisibility(View.GONE);
            }
        } else {
            mAdapter.shareProductInfoOnWhatsapp();
        }
    }

    /**
     * Reports a share with the product fields and the chosen channel; mImages is set only by
     * shareProduct or shareProductWithoutImage, so one of them must run before this.
     */
    public void tagProductShareClick(String shareChannel, Boolean withPermission) {
        HashMap<String, String> productShareClickMap = new HashMap<>();
        productShareClickMap.put(EventManager.getEmailIdKey(),
                EventManager.getEmailIdValue());
        productShareClickMap.put("Product Id",
                mProductDetail.getId().toString());
        productShareClickMap.put("Product Title",
                mProductDetail.getTitle().toString());
        productShareClickMap.put("Product Type",
                mProductDetail.getType().toString());
        // Uses the same pager-position wrap as the share methods, so the reported image matches
        // the shared one.
        productShareClickMap.put("Product Image Url",
                mImages.get(mAdapter.getCurrentItemInViewPager() % mImages.size()).getSizes().getLarge());
        productShareClickMap.put("Product Price",
                strSymbol.concat(mProductDetail.getPrice().toString()));
        productShareClickMap.put("Product Discount Price",
                strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        productShareClickMap.put("Product Discount Percent",
                mProductDetail.getDiscountPercent().toString());
        productShareClickMap.put("Product Designer",
                mProductDetail.getDesigner().getName().toString());
        productShareClickMap.put("Share Channel", shareChannel);
        productShareClickMap.put("Product Category",
                mProductDetail.getCategoryName());
        if (withPermission) {
            productShareClickMap.put("Share Content", "Image And Text");
        } else {
            productShareClickMap.put("Share Content", "Text");
        }
        EventManager.tagEvent("Product Share Click", productShareClickMap);
        EventManager.tagEvent("Product Detail Share Product Clicked", productShareClickMap);
    }

    /**
     * Only the retry ripple is handled; it restarts the load through onProductPreLoad.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        switch (id) {
            case R.id.retry_button_ripple_container:
                onProductPreLoad();
                break;
            default:
                break;
        }
    }


    /*Show customization dialog*/
    private void showCustomizationDialog() {
        // With the dropdown flag off, the dialog receives the product as JSON and the currency
        // symbol, is shown through the activity's fragment manager, and reports back through
        // onCustomizationSelected. With the flag on, the choices are already in the adapter, so
        // the flow goes straight to the cart request.
        if (!mFirebaseRemoteConfig.getBoolean(EventManager.CUSTOMIZATION_DROPDOWN)) {
            Gson gson = new Gson();
            String productDetailJsonString = gson.toJson(mProductDetail);
            Bundle bundle = new Bundle();
            bundle.putString("productDetailResponse", productDetailJsonString);
            bundle.putString("symbol", strSymbol);
            DialogFragment customizationDialog = CustomizationDialogFragment.newInstance(bundle, this);
            customizationDialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            if (mPlaceOrderClicked)
                placeOrder();
            else
                addToCart();
        }

    }

    /**
     * Stores the dialog's ids and add-on types, which startAddingToCart pairs by index, then
     * continues the flow chosen at click time.
     */
    @Override
    public void onCustomizationSelected(ArrayList addonOptionIds, List<AddonType> addonTypes) {
        Logger.d(TAG, addonOptionIds.toString());
        addOnOptionsIds = addonOptionIds;
        mAddOnType = addonTypes;
        if (mPlaceOrderClicked)
            placeOrder();
        else
            addToCart();
    }

    /**
     * Sets RESULT_OK with the given intent on the host, to be delivered to its caller when it
     * finishes; skipped when detached.
     */
    public void setWishlistResult(Intent intent) {
        if (isAdded()) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
}
