/*
 * Shows product listings as a swipeable card deck, loading search results page by page and adding
 * right-swiped products to the user's wishlist. Views are built in onViewCreated, then
 * getFirstPageData starts the first GetProductListingAsync request. Its callback either builds the
 * adapter (page 1) or appends designs (later pages), and records the next page and total pages.
 * Swipes near the end of the deck fetch more pages. A right swipe posts to the wishlist, or, when
 * logged out, opens the login dialog and sets a pending flag that the login broadcast receiver
 * consumes to retry the post.
 */
package com.synera.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.daprlabs.cardstack.SwipeDeck;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.GetProductListingAsync;
import com.synera.android.async.UserProfile.ModifyWishlistAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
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
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.SearchResultsActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.TinderLikeHomeAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static com.synera.android.Utils.AnimationUtil.createFadeInAnimation;
import static com.synera.android.Utils.AnimationUtil.createFadeOutAnimation;

/**
 * Acts as its own listener for the listing loader, the wishlist loader, adapter clicks, ripple
 * completions and the search view, so all network results and UI events come back to this one
 * fragment.
 */
public class TinderLikeHomeFragment extends Fragment implements PaginatedDataLoader, View.OnClickListener, GetProductListingAsync.ProductListingLoader,
        RippleView.OnRippleCompleteListener, TinderLikeHomeAdapter.TinderLikeHomeClickListener, ModifyWishlistAsync.ModifyWishlistLoader {

    private static final String TAG = TinderLikeHomeFragment.class.getSimpleName();

    /**
     * Query key and value appended to the search URL as key=value; set to fixed values in onCreate
     * and URL-encoded in getFirstPageData before the first request.
     */
    private String mKey, mValue;

    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private ProgressWheel mProgressWheelBottom;
    private RelativeLayout mConnectionContainer;
    SwipeDeck mTinderSwipeDeck;
    private LinearLayout mNoInternetLL;

    private GetProductListingAsync mProductListingAsync;
    /**
     * Number of cards left in the deck at which the next page is requested; with 20 loaded cards,
     * swiping the card at position 15 triggers the fetch.
     */
    private static int sThreshold = 5;

    AnimationSet mAnimationSet;
    SharedPreferencesManager mSharedPreferencesManager;

    Sorts mSortsResults;
    Filters mFilters;
    SearchResults mSearchResults;
    List<Design> mDesignResults;

    public TextView mSearchTextView;
    public RippleView mMenuRippleView;

    Button mProductLikeButton,mProductDislikeButton;

    TinderLikeHomeAdapter mTinderLikeHomeAdapter;

    /**
     * Completes a wishlist add that was interrupted by login: it acts only when the broadcast
     * reports a login and a right swipe set mWishlistLoginPending, and clears the flag first so a
     * later login broadcast does not add the item again.
     */
    private BroadcastReceiver mLoginBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("login_status").equalsIgnoreCase("login") && mWishlistLoginPending) {
                mWishlistLoginPending = false;
                modifyWishlist(true);
            }
        }
    };
    /**
     * Set when a logged-out user swipes right; read and cleared only by the login receiver.
     */
    boolean mWishlistLoginPending = false;
    /**
     * Index of the most recent right-swiped card; modifyWishlist and both event-tagging methods
     * read the design at this index, so it must stay valid while a wishlist request is in flight.
     */
    int mPosition;
    /**
     * Page number used by the next request; page 1 selects the full-screen loading and error views
     * and builds a new adapter, any higher page appends and uses snackbars.
     */
    int mPageCounter = 1;
    /**
     * Next page reported by the server; Integer.MAX_VALUE marks that no further page exists, which
     * both stops fetching and lets cardsDepleted show the end message.
     */
    int mNextPage = 1;
    /**
     * Total page count from the last response; a fetch is made only while mPageCounter is at most
     * this value.
     */
    int mTotalPages;
    String url = "";

    String mCurrencySymbol;


    public static TinderLikeHomeFragment newInstance() {
        Bundle args = new Bundle();
        TinderLikeHomeFragment fragment = new TinderLikeHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the login receiver here and unregisters it in onDestroy, so the two calls must
     * stay paired across the fragment's lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKey = "collection";
        mValue = "Trending";
        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadcastReciever, new IntentFilter("login_success"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tinder_like_home, container, false);

    }

    /**
     * Views must be bound before getFirstPageData runs, because it immediately changes the
     * visibility of the progress and connection views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        getFirstPageData();
    }

    private void initViews(View view) {
        initCardStack(view);
        initSearchRll(view);
        initProgressWheel(view);
        initNoInternetView(view);
    }

    /**
     * Wires the card deck callbacks and the like and dislike buttons, which start hidden and fade
     * in only after the first page loads.
     */
    private void initCardStack(View view) {
        mTinderSwipeDeck = (SwipeDeck) view.findViewById(R.id.tinderSwipeDeck);
        mTinderSwipeDeck.setLeftImage(R.id.leftImage);
        mTinderSwipeDeck.setRightImage(R.id.rightImage);
        mTinderSwipeDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                // Fetches more only when the swiped position is exactly the count minus the
                // threshold; e.g. 20 cards gives position 15, setNextPage copies mNextPage 2 into
                // mPageCounter, and with mTotalPages 4 the request for page 2 is made.
                if (position == (mTinderLikeHomeAdapter.getCount() - sThreshold)) {
                    setNextPage();
                    if (mPageCounter <= mTotalPages)
                        getNextPage();
                }
            }

            @Override
            public void cardSwipedRight(int position) {
                // Stored before the login check so that both the direct post and the deferred post
                // after login use this card.
                mPosition=position;
                if(mSharedPreferencesManager.getLoggedIn()){
                    modifyWishlist(true);
                }else{

                    // Resets the shown flag before asking the activity to show the login dialog,
                    // and marks the add as pending so the login receiver can finish it.
                    mSharedPreferencesManager.setLoginFragmentShown(false);
                    mWishlistLoginPending = true;
                    String dialogTitle = "Log in to add to Wishlist\n\nConnect using";
                    Bundle bundle = new Bundle();
                    bundle.putString("title", dialogTitle);
                    ((BaseMenuActivity) getActivity()).showLoginFragment(bundle);
                }
                // Same pagination check as a left swipe, so a right swipe at the threshold also
                // loads the next page whether or not the wishlist add went through.
                if(position==(mTinderLikeHomeAdapter.getCount()-sThreshold)){
                    setNextPage();
                    if(mPageCounter<=mTotalPages)
                        getNextPage();
                }
            }

            @Override
            public void cardsDepleted() {
                // Shows the end message only when the server said there is no next page; if cards
                // run out while a page is still loading nothing happens here.
                if(mNextPage==Integer.MAX_VALUE) {
                    Toast.makeText(getActivity(), "All products viewed", Toast.LENGTH_LONG).show();
                    mAnimationSet.addAnimation(createFadeOutAnimation(mProductLikeButton));
                    mAnimationSet.addAnimation(createFadeOutAnimation(mProductDislikeButton));
                }
            }
        });



        mProductLikeButton = (Button) view.findViewById(R.id.productLikeButton);
        mProductLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons drive the deck programmatically, so they trigger the same swipe
                // callbacks as a finger swipe, including wishlist and pagination logic.
                mTinderSwipeDeck.swipeTopCardRight(500);
            }
        });
        mProductLikeButton.setVisibility(View.GONE);

        mProductDislikeButton = (Button) view.findViewById(R.id.productDislikeButton);
        mProductDislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTinderSwipeDeck.swipeTopCardLeft(500);
            }
        });
        mProductDislikeButton.setVisibility(View.GONE);
    }

    private void initSearchRll(View view) {
        mMenuRippleView = (RippleView)view.findViewById(R.id.menuRippleView);
        mSearchTextView = (TextView) view.findViewById(R.id.searchTextView);
        mSearchTextView.setOnClickListener(this);
        mMenuRippleView.setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel)view.findViewById(R.id.progressWheelBottom);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.searchTextView:
                onSearchClicked();
                break;
        }
    }

    private void onSearchClicked() {
        Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
        startActivity(intent);
    }

    /**
     * Requires mProductListingAsync to be non-null, which loadProductListing guarantees before the
     * first call. A request is skipped while one is running; otherwise a fresh task is made, since
     * an AsyncTask instance can execute only once. The URL uses the current mPageCounter, so
     * callers must call setNextPage first to advance it; retry handlers call this directly to
     * request the same page again.
     */
    @Override
    public void getNextPage() {

            if (mProductListingAsync.getStatus() != AsyncTask.Status.RUNNING) {
                mProductListingAsync.cancel(true);
                mProductListingAsync = new GetProductListingAsync(this);
                url = "https://api.storefront.example/api/v1/search?" + mKey + "=" + mValue + "&page=" + mPageCounter;
                HashMap<String,String> requestHeaders=new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
                requestHeaders.put("Token", getString(R.string.token));
                requestHeaders.put("app_source", NetworkUtil.getSource());
                requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                requestHeaders.put("Sub-App", EventManager.SUB_APP);

                Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
                mProductListingAsync.executeTask(request);

                Logger.d(TAG, "Getting next page Product listing, page number: " + mPageCounter);

                // Only the first page switches to the full-screen loading view and hides the
                // no-internet view; later pages load in the background behind the deck.
                if (mPageCounter == 1) {

                    mAnimationSet.reset();
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(createFadeInAnimation(mProgressWheelLL));
                    mAnimationSet.reset();
                    if (!mProgressWheelLL.isShown()) {
                        mConnectionContainer.setVisibility(View.VISIBLE);
                        mAnimationSet.addAnimation(createFadeInAnimation(mProgressWheelLL));
                    }
                    mAnimationSet.addAnimation(createFadeOutAnimation(mNoInternetLL));
                }
            }

    }

    /**
     * Copies the server-reported next page into the counter; after the last page this becomes
     * Integer.MAX_VALUE, which exceeds mTotalPages and blocks further requests.
     */
    @Override
    public void setNextPage() {
        mPageCounter = mNextPage;
    }

    /**
     * For page 1 the deck is replaced by the full-screen no-internet view, whose retry ripple
     * calls getNextPage; for later pages an indefinite snackbar offers the same retry without
     * hiding the cards already loaded.
     */
    @Override
    public void onNoInternet() {
        mAnimationSet.reset();
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(createFadeOutAnimation(mProgressWheelLL));
            if (mTinderSwipeDeck.isShown())
                mAnimationSet.addAnimation(createFadeOutAnimation(mTinderSwipeDeck));
            mConnectionContainer.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(createFadeInAnimation(mNoInternetLL));
        } else {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getNextPage();
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Shows the loading view and hides the deck, encodes the query parts, then either creates the
     * loader or reuses the existing one. Any exception, such as an encoding failure, is logged to
     * the crash reporters and no request is made.
     */
    @Override
    public void getFirstPageData() {
        try {
            mAnimationSet.reset();
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(createFadeInAnimation(mProgressWheelLL));
            mTinderSwipeDeck.setVisibility(View.GONE);
            mKey = URLEncoder.encode("" + mKey, "UTF-8");

            // The value is encoded only when it contains a space, so a value without spaces is
            // sent as is.
            if (mValue.contains(" "))
                mValue = URLEncoder.encode("" + mValue, "UTF-8");

            if (mProductListingAsync == null)
                loadProductListing();
            else
                getNextPage();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "URL Dead", e);
            Crashlytics.logException(new Throwable(TAG + " URL Dead\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead\n" + e.toString()));
        }
    }

    @Override
    public void setFirstPageData(String response) {

    }

    /**
     * Creates the single loader instance that getNextPage later checks and replaces, then issues
     * the request for the current page.
     */
    @Override
    public void loadProductListing() {
        mProductListingAsync = new GetProductListingAsync(this);
        getNextPage();
    }

    /**
     * A 200 response is parsed with Gson into SearchResults. Page 1 builds a new adapter over the
     * parsed designs; later pages append to mDesignResults, the list handed to the adapter on page
     * 1, and notify it. Any exception during parsing or binding is reported together with the
     * response body and then handled like a failed load.
     */
    @Override
    public void onProductListingLoaded(Response response) {
        try {
            if (response.getResponseCode() == 200) {

                Gson gson = new Gson();
                mSearchResults = gson.fromJson(response.getBody(), SearchResults.class);
                if (mPageCounter == 1) {
                    mDesignResults = mSearchResults.getSearch().getDesigns();
                    mTinderLikeHomeAdapter=new TinderLikeHomeAdapter(mSearchResults.getSearch().getHexSymbol(),mDesignResults,mSearchResults.getSearch().getSymbol(),this,mSearchResults.getSearch().getStrCurrencySymbol());
                    mTinderSwipeDeck.setAdapter(mTinderLikeHomeAdapter);
                } else {
                    mDesignResults.addAll(mSearchResults.getSearch().getDesigns());
                    mTinderLikeHomeAdapter.notifyDataSetChanged();
                }



                try {
                    // Derives the currency symbol by parsing the hex string as a base-16 character
                    // code; if that fails, falls back to the string symbol when it is non-empty,
                    // otherwise to the plain symbol field. The result is prefixed to prices in the
                    // wishlist analytics events.
                    strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mSearchResults.getSearch().getHexSymbol(), 16)));
                }catch (Exception e){
                    CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

                    String strCurrencySymbol = mSearchResults.getSearch().getStrCurrencySymbol();
                    if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                        strSymbol = strCurrencySymbol;
                    } else {
                        strSymbol = mSearchResults.getSearch().getSymbol();
                    }
                }

                // A null next page from the server is mapped to Integer.MAX_VALUE, the sentinel
                // read by the pagination checks and cardsDepleted.
                if (mSearchResults.getSearch().getNextPage() != null)
                    mNextPage = mSearchResults.getSearch().getNextPage();
                else
                    mNextPage = Integer.MAX_VALUE;

                mTotalPages = mSearchResults.getSearch().getTotalPages();
                if (mPageCounter == mTotalPages) {
                }



                onProductListingPostLoad();
            } else
                onProductListingLoadFailed(response);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Response issue "+ response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Response issue "+ response.getBody() +"\n" + e.toString()));
            onProductListingLoadFailed(response);

        }
    }

    /**
     * A response code of 0 is treated as no connection, and any other non-200 code as a server
     * failure with its own message.
     */
    @Override
    public void onProductListingLoadFailed(Response responseCode) {
        if (responseCode.getResponseCode() == 0) {
            onNoInternet();
        } else
            couldNotLoadProductListing();
    }

    /**
     * Mirrors onNoInternet: page 1 swaps the deck for the full-screen retry view, later pages show
     * an indefinite snackbar whose retry requests the same page again.
     */
    @Override
    public void couldNotLoadProductListing() {
        Toast.makeText(getActivity(), "Could not load products", Toast.LENGTH_LONG).show();
        mAnimationSet.reset();
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(createFadeOutAnimation(mProgressWheelLL));
            if (mConnectionContainer.isShown())
                mAnimationSet.addAnimation(createFadeOutAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(createFadeOutAnimation(mTinderSwipeDeck));
            mConnectionContainer.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(createFadeInAnimation(mNoInternetLL));
        } else {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Could not load products", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getNextPage();
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Hides the loading views after every successful page, but fades in the deck and its buttons
     * only for page 1, since later pages are appended to a deck already showing.
     */
    @Override
    public void onProductListingPostLoad() {
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        mAnimationSet.addAnimation(createFadeOutAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(createFadeOutAnimation(mProgressWheelLL));
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(createFadeInAnimation(mTinderSwipeDeck));
            mAnimationSet.addAnimation(createFadeInAnimation(mProductDislikeButton));
            mAnimationSet.addAnimation(createFadeInAnimation(mProductLikeButton));
        }
    }

    /**
     * Dispatches on the ripple view id: the retry ripple re-requests the current page and the menu
     * ripple opens the host activity's drawer.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                getNextPage();
                break;
            case R.id.menuRippleView:
                openDrawer();
                break;
        }
    }

    /**
     * Assumes the host activity is a TabbedHomeActivity; the cast throws if the fragment is hosted
     * elsewhere.
     */
    private void openDrawer() {
        ((TabbedHomeActivity) getActivity()).openDrawer();
    }

    /**
     * Ignores positions at or beyond the loaded list size, then opens the detail screen with the
     * product id and title.
     */
    @Override
    public void onProductClicked(int position) {
        if(position<mDesignResults.size()) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", mDesignResults.get(position).getId().toString());
            bundle.putString("productTitle", mDesignResults.get(position).getTitle());
            bundle.putString("listingType", "Product Listing");
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    String wishlistUrl;
    String strSymbol;

    /**
     * Builds the authenticated headers from the stored login response, taking the first element of
     * each array under mHeaders. If reading them fails, the error is reported and the POST is
     * still sent with the headers added before the failure. The design is read at mPosition, so
     * this must run after a right swipe has set it.
     */
    @Override
    public void modifyWishlist(boolean isChecked) {
        ModifyWishlistAsync modifyWishlistAsync = new ModifyWishlistAsync(this, getActivity());
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String,String> requestHeaders=new HashMap<>();
        try {
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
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

        wishlistUrl = "https://api.storefront.example/api/v1/user/wishlists?design_id=" + mDesignResults.get(mPosition).getId();
        Request request = new Request.RequestBuilder(wishlistUrl, Request.RequestTypeEnum.POST).setHeaders(requestHeaders).build();
        modifyWishlistAsync.executeTask(request);
    }

    /**
     * The new_wishlist broadcast goes out before the response code is checked, so listeners are
     * notified for every completed response; only a 200 is recorded as a successful add, anything
     * else goes to the failure handler.
     */
    @Override
    public void onModifyWishlistSuccess(Response response) {
        Intent wishListIntent = new Intent("new_wishlist");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(wishListIntent);
        if (response.getResponseCode() == 200) {
            tagEventForWishListAdd();
        } else {

            onModifyWishlistFailed(response);
        }
    }

    /**
     * Records the added product with its prices prefixed by strSymbol, which is set in
     * onProductListingLoaded.
     */
    private void tagEventForWishListAdd() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mDesignResults.get(mPosition).getId()));
        map.put("Product Title", String.valueOf(mDesignResults.get(mPosition).getTitle()));
        map.put("Product Price", strSymbol.concat(String.valueOf(mDesignResults.get(mPosition).getPrice())));
        map.put("Product Discount Price", strSymbol.concat(String.valueOf(mDesignResults.get(mPosition).getDiscountPrice())));
        map.put("Product Designer", mDesignResults.get(mPosition).getDesigner().toString());
        EventManager.tagEvent("Add to WishList Tinder",map);
    }

    /**
     * Chooses the message by response code, 0 meaning no connection; both snackbars retry the add
     * for the same mPosition, and the failure is tagged for analytics either way.
     */
    @Override
    public void onModifyWishlistFailed(final Response response) {
        if (response.getResponseCode() == 0) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet, failed to add to WishList", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyWishlist(true);
                }
            });
            snackbar.show();

        }
        else{
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Server error, failed to add to WishList", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyWishlist(true);
                }
            });
            snackbar.show();
        }
        tagAddtoWishListFailed(response);
    }

    /**
     * Reads the body and code inside a try block so that a failure there is reported without
     * stopping the event from being tagged.
     */
    private void tagAddtoWishListFailed(Response response) {

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mDesignResults.get(mPosition).getId()));
        map.put("Product Title", String.valueOf(mDesignResults.get(mPosition).getTitle()));
        map.put("Product Price", strSymbol.concat(String.valueOf(mDesignResults.get(mPosition).getPrice())));
        map.put("Product Discount Price", strSymbol.concat(String.valueOf(mDesignResults.get(mPosition).getDiscountPrice())));
        map.put("Product Designer", mDesignResults.get(mPosition).getDesigner().toString());
        try {
            map.put("Response", response.getBody());
            map.put("Response Code", String.valueOf(response.getResponseCode()));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        EventManager.tagEvent("Add to WishList Failed Tinder", map);
    }

    /**
     * Cancels any listing request so its callback does not touch views after destruction, and
     * unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProductListingAsync != null)
            mProductListingAsync.cancel(true);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginBroadcastReciever);
    }

    /**
     * Styles a snackbar on the fragment's own view with a dark background, white text and vertical
     * padding.
     */
    private void showSnackbar(String message, int time) {
        Snackbar snackbar = Snackbar.make(getView(), message, time)
                .setAction("Action", null);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackbarTextView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setPadding(0, 10, 0, 10);
        snackbar.show();
    }

}
