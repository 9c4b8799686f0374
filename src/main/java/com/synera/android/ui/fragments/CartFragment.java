/*
 * Shows the user's cart and sends every change to it as an async request against BASE_URL, then
 * reloads the whole cart when a change succeeds. onCartLoaded is the only place that parses a cart
 * body, and the coupon and referral answers are sent there too. As a result mCart and the
 * referral, wallet and coupon flags always hold the last cart the server returned. Checkout is a
 * chain: placeOrder checks login, stock and the minimum value, then loadAddressList picks an
 * address screen, onActivityResult takes the chosen addresses, and loadPaymentOptions opens
 * PaymentActivity. Every request gets its headers from getHeaders, and most callbacks return early
 * once the fragment is detached.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CartAsync;
import com.synera.android.async.CartDeleteItemAsync;
import com.synera.android.async.CartUpdateItemAsync;
import com.synera.android.async.ListAddressAsync;
import com.synera.android.async.MoveToWishListAsync;
import com.synera.android.async.wallet.ApplyReferralMoneyAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.models.cart.Cart;
import com.synera.android.models.cart.CartItems;
import com.synera.android.models.cart.CartWallet;
import com.synera.android.models.cart.LineItem;
import com.synera.android.models.cart.PushCart;
import com.synera.android.models.wallet.WalletDetails;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.AddBillingShippingActivity;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.PaymentActivity;
import com.synera.android.ui.activities.ViewAddressActivity;
import com.synera.android.ui.adapters.CartAdapterRecycler;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart (GET user/cart) with quantity, remove, move-to-wishlist, coupon and referral money,
 * the totals footer, and the checkout: address step (ViewAddressActivity, or
 * AddBillingShippingActivity when the user has no address yet), then the payment options
 * (PaymentActivity).
 */
public class CartFragment extends Fragment implements RippleView.OnRippleCompleteListener, CartAsync.CartLoader,
        CartUpdateItemAsync.UpdateItemCartLoader, CartDeleteItemAsync.DeleteItemCartLoader,
        MoveToWishListAsync.MoveToWishListLoader, ListAddressAsync.AddressLoader,
        ApplyReferralMoneyAsync.ReferralMoneyListener, CartAdapterRecycler.DataChanged,
        CartAdapterRecycler.WalletClickListener {

    public static final String TAG = CartFragment.class.getSimpleName();
    private static final String BASE_URL = "https://api.shop.example/api/v1/";
    /**
     * Request codes for the two address screens; onActivityResult handles both the same way.
     */
    private static final int VIEW_ADDRESS_REQUEST = 201;
    private static final int ADD_ADDRESS_REQUEST = 202;

    /**
     * Set in onAttach and used as the context for dialogs, broadcasts and requests, including
     * callbacks that arrive after the fragment has been detached.
     */
    private Activity mActivity;
    private SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Reset and refilled with fade animations each time the screen switches between loading,
     * empty, offline and cart views.
     */
    private AnimationSet mAnimationSet;
    private LinearLayout mEmptyCartLayout;
    private TextView mNoInternetTextView;
    private RippleView mRetryButtonRippleContainer;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mCartListView;
    private LinearLayout mPlaceOrderLL;
    private View mShadowView;
    private ProgressDialog mProgressDialog;

    private CartAdapterRecycler mCartAdapter;
    /**
     * The last non-empty cart parsed in onCartLoaded, and null after an empty or offline result;
     * placeOrder and moveItemToWishList do nothing while it is null.
     */
    private Cart mCart;
    /**
     * The item chosen for the wishlist, kept so that moveToWishList and the success event can read
     * it after the request.
     */
    private LineItem mLineItemToMove;
    /**
     * These three values are read from the cart body in onCartLoaded and passed to the footer;
     * setPaymentRelatedInfo and the referral failure path read them too.
     */
    private boolean mIsReferralChecked = false;
    private float mWalletDiscount = 0;
    private boolean mIsCouponApplied = false;
    /**
     * Makes markNotificationRead act once for each fragment, even though every cart load calls it.
     */
    private boolean mNotificationHandled = false;

    /**
     * The newest task of each kind is kept so onDestroy can cancel it; the coupon, referral and
     * payment option tasks are not kept here.
     */
    private CartAsync mCartAsync;
    private CartUpdateItemAsync mCartUpdateItemAsync;
    private CartDeleteItemAsync mCartDeleteItemAsync;
    private MoveToWishListAsync mMoveToWishListAsync;
    private ListAddressAsync mListAddressAsync;
    /**
     * Bracket a request for the timing value in analytics events; one pair is shared by all
     * request kinds, so a newer request overwrites the start time.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Reloads the cart on the login_success local broadcast, so after login the cart is fetched
     * again with the account headers.
     */
    private BroadcastReceiver mLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                loadCart();
            }
        }
    };

    public CartFragment() {
    }

    /**
     * The arguments can carry onNotificationClickFromStatusBar and rowId, which
     * markNotificationRead reads.
     */
    public static CartFragment newInstance(Bundle bundle) {
        CartFragment fragment = new CartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // moveItemToWishList, placeOrder and onWalletClicked cast this to BaseMenuActivity without
        // a check, so those paths need a BaseMenuActivity host.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(mActivity);
        // Registered in onCreate and removed in onDestroy, so the receiver outlives view
        // recreation and still fires while the fragment sits in the back stack; that is why
        // onReceive checks isAdded.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLoginBroadcastReceiver, new IntentFilter("login_success"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedSrollView);
        mEmptyCartLayout = (LinearLayout) view.findViewById(R.id.empty_cartLL);
        // Everything starts hidden; showProgressWheel, onEmptyCart and showCart decide which part
        // becomes visible.
        mEmptyCartLayout.setVisibility(View.GONE);
        mNoInternetTextView = (TextView) view.findViewById(R.id.noInternetTextView);
        mNoInternetTextView.setVisibility(View.GONE);
        mRetryButtonRippleContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        mRetryButtonRippleContainer.setVisibility(View.GONE);
        mRetryButtonRippleContainer.setOnRippleCompleteListener(this);

        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);

        mCartListView = (RecyclerView) view.findViewById(R.id.cartListView);
        mCartListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mCartListView.setVisibility(View.GONE);

        mPlaceOrderLL = (LinearLayout) view.findViewById(R.id.placeOrderLL);
        mShadowView = view.findViewById(R.id.shadowView);
        ((Button) view.findViewById(R.id.placeOrderButton)).setText(getString(R.string.place_order));
        mPlaceOrderLL.setVisibility(View.GONE);
        mShadowView.setVisibility(View.GONE);
        RippleView placeOrderRippleView = (RippleView) view.findViewById(R.id.rippleView);
        placeOrderRippleView.setOnRippleCompleteListener(this);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(getString(R.string.updating_your_cart));
        // Cancelling the dialog cancels only the newest quantity update, even though
        // loadAddressList shows this same dialog.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCartUpdateItemAsync != null)
                    mCartUpdateItemAsync.cancel(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on other screens, for example after
        // returning from the address or payment screens.
        loadCart();
    }

    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        headerMap.put("app_source", NetworkUtil.getSource());
        headerMap.put("app_version", NetworkUtil.getAppVersion());
        headerMap.put("Sub-App", EventManager.SUB_APP);
        // A guest's cart is kept by the device id, so the login headers are only added once signed in.
        if (mSharedPreferencesManager.getLoggedIn()) {
            // Each header in the stored login response is an array whose first element is used; a
            // missing key or bad JSON is reported, and the request goes out with the headers added
            // before the failure.
            try {
                JSONObject headerObject = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                headerMap.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
                headerMap.put("Client", headerObject.getJSONArray("Client").get(0).toString());
                headerMap.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
                headerMap.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }
        return headerMap;
    }

    private void showSnackbar(String message) {
        if (isAdded()) {
            Utils.showSnackbar(message, mActivity);
        }
    }

    /**
     * Hides the empty, retry and offline views, and queues fade-ins for the scroll view and wheel
     * only when the wheel is not already shown; the cart list stays as it is until the next
     * result.
     */
    private void showProgressWheel() {
        mAnimationSet.reset();
        MaterialProgressDrawable drawable = new MaterialProgressDrawable(mActivity, mProgressWheel);
        mProgressWheel.setImageDrawable(drawable);
        if (!mProgressWheelLL.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        }
        mEmptyCartLayout.setVisibility(View.GONE);
        mRetryButtonRippleContainer.setVisibility(View.GONE);
        mNoInternetTextView.setVisibility(View.GONE);
    }

    @Override
    public void loadCart() {
        showProgressWheel();
        mStartTime = System.currentTimeMillis();
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart", Request.RequestTypeEnum.GET)
                .setHeaders(getHeaders())
                .build();
        // Any cart load still running is cancelled first, so only the newest request reaches
        // onCartLoaded or onEmptyCart.
        if (mCartAsync != null)
            mCartAsync.cancel(true);
        mCartAsync = new CartAsync(this);
        mCartAsync.executeTask(request);
    }

    /**
     * Code 0 means no network and offers a retry; any other code (204 for an empty cart) shows the
     * empty cart.
     */
    @Override
    public void onEmptyCart(Response response) {
        if (!isAdded())
            return;
        mEndTime = System.currentTimeMillis();
        // Clearing the cart makes placeOrder and moveItemToWishList do nothing until a cart loads
        // again.
        mCart = null;
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mCartListView.setVisibility(View.GONE);
        mPlaceOrderLL.setVisibility(View.GONE);
        mShadowView.setVisibility(View.GONE);
        if (response.getResponseCode() == 0) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetTextView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRetryButtonRippleContainer));
        } else {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyCartLayout));
            // An emptied cart opened from a notification still marks that notification; an offline
            // result does not.
            markNotificationRead();
        }
    }

    /**
     * The body is the cart response (cart and cart_wallet); the coupon and referral answers carry
     * the same body. The cart's referral_applied, wallet_discount and coupon_code tell the footer
     * what is applied.
     */
    @Override
    public void onCartLoaded(Response response) {
        if (!isAdded())
            return;
        mEndTime = System.currentTimeMillis();
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body such as a 204, and a cart with no line items is
            // also sent to onEmptyCart.
            CartItems cartItems = gson.fromJson(response.getBody(), CartItems.class);
            if (cartItems == null || cartItems.getCart() == null || cartItems.getCart().getLineItems() == null
                    || cartItems.getCart().getLineItems().size() == 0) {
                onEmptyCart(response);
                return;
            }
            mCart = cartItems.getCart();
            // The flags are read from the raw JSON; missing keys give no referral, a wallet
            // discount of 0 and no coupon.
            JSONObject cartJson = new JSONObject(response.getBody()).getJSONObject("cart");
            mIsReferralChecked = cartJson.optBoolean("referral_applied", false);
            mWalletDiscount = (float) cartJson.optDouble("wallet_discount", 0);
            // optString would turn a JSON null coupon_code into the text "null", so isNull is
            // checked first.
            mIsCouponApplied = !cartJson.isNull("coupon_code") && !TextUtils.isEmpty(cartJson.optString("coupon_code"));
            showCart(cartItems.getCartWallet());
            tagCartLoadedEvent();
            markNotificationRead();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, getString(R.string.problem_loading_data), Toast.LENGTH_SHORT).show();
            Crashlytics.logException(new Throwable(TAG + " Cart Loaded " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Cart Loaded " + response.getBody() + "\n" + e.toString()));
        }
    }

    private void showCart(CartWallet cartWallet) {
        // The old adapter is released before a new one is built from mCart, so the list always
        // shows the latest cart.
        if (mCartAdapter != null)
            mCartAdapter.onFragmentDestroy();
        mCartAdapter = new CartAdapterRecycler(mActivity, mCart, this, this);
        mCartListView.setAdapter(mCartAdapter);

        mAnimationSet.reset();
        mEmptyCartLayout.setVisibility(View.GONE);
        mNoInternetTextView.setVisibility(View.GONE);
        mRetryButtonRippleContainer.setVisibility(View.GONE);
        if (mProgressWheelLL.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCartListView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mPlaceOrderLL));

        // The referral footer is filled only for a logged-in user whose body has a cart_wallet;
        // otherwise the adapter's own footer state stays.
        if (mSharedPreferencesManager.getLoggedIn() && cartWallet != null) {
            try {
                Gson gson = new Gson();
                // The CartWallet is copied into a WalletDetails by a JSON round trip, so fields
                // with matching names carry over.
                WalletDetails walletDetails = gson.fromJson(gson.toJson(cartWallet), WalletDetails.class);
                // The max amount is rounded to a whole number, for example 149.6 becomes "150"; a
                // missing value becomes "0".
                String maxValue = cartWallet.getMaxAmount() == null ? "0" : String.valueOf(Math.round(cartWallet.getMaxAmount()));
                mCartAdapter.updateReferralFooterView(walletDetails, mIsReferralChecked, false, mWalletDiscount,
                        String.valueOf(mCart.getGrandTotal()), mIsCouponApplied, maxValue);
            } catch (Exception e) {
                e.printStackTrace();
                mCartAdapter.couldNotLoadReferral();
            }
        }
    }

    /**
     * A cart opened from a notification marks it read (from the inbox) or clears it from the
     * status bar, once.
     */
    private void markNotificationRead() {
        Bundle b = getArguments();
        // Does nothing without the argument, and nothing after the first call.
        if (mNotificationHandled || b == null || b.getString("onNotificationClickFromStatusBar") == null)
            return;
        mNotificationHandled = true;
        // rowId serves both as the stored inbox row and as the status bar notification id.
        if (b.getString("onNotificationClickFromStatusBar").equalsIgnoreCase("true")) {
            NotificationsManager notificationsManager = new NotificationsManager();
            notificationsManager.updateNotificationStatusAsRead(b, b.getInt("rowId"));
        } else {
            NotificationManager notificationManager = Utils.getNotificationManager();
            notificationManager.cancel(b.getInt("rowId"));
        }
    }

    private void tagCartLoadedEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Number Of Items", String.valueOf(mCart.getLineItems().size()));
        map.put("Cart Total", String.valueOf(mCart.getGrandTotal()));
        // The time covers the last request that set mStartTime, which is this cart load.
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Cart Loaded", map);
    }

    private void cartChanged() {
        // The add_to_cart_success broadcast and the host's loadCart let other listeners and a
        // BaseMenuActivity host refresh their own cart data after a change.
        Intent intent = new Intent("add_to_cart_success");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        if (mActivity instanceof BaseMenuActivity) {
            ((BaseMenuActivity) mActivity).loadCart();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The retry ripple and the place-order ripple both report here; any other id is ignored.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                loadCart();
                break;
            case R.id.rippleView:
                placeOrder();
                break;
        }
    }

    //region Quantity, remove and move to wishlist

    @Override
    public void updateQuantity(int lineItemID, int quantity) {
        // The dialog is shown only through this entry point; updateCartItem and
        // updateCartItemPrice run without it when called directly.
        mProgressDialog.setMessage(getString(R.string.updating_your_cart));
        mProgressDialog.show();
        updateCartItem(lineItemID, quantity);
    }

    @Override
    public void updateCartItem(int cartId, int quantity) {
        mStartTime = System.currentTimeMillis();
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("quantity", String.valueOf(quantity));
        // A PUT with a quantity form field; for example quantity 3 for line item 42 sends quantity
        // "3" to user/cart/line_item/42.
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart/line_item/" + cartId, Request.RequestTypeEnum.PUT)
                .setHeaders(getHeaders())
                .setBody(bodyMap)
                .build();
        // Each call replaces mCartUpdateItemAsync without cancelling the earlier task, so the
        // dialog's cancel reaches only the newest one.
        mCartUpdateItemAsync = new CartUpdateItemAsync(this);
        mCartUpdateItemAsync.executeTask(request);
    }

    @Override
    public void updateCartItemPrice(int cartId) {
        mStartTime = System.currentTimeMillis();
        // The same update task with no body, sent to the line item's update_through_notification
        // path.
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart/line_item/" + cartId + "/update_through_notification", Request.RequestTypeEnum.PUT)
                .setHeaders(getHeaders())
                .build();
        mCartUpdateItemAsync = new CartUpdateItemAsync(this);
        mCartUpdateItemAsync.executeTask(request);
    }

    @Override
    public void cartItemUpdatedSuccessfully(Response response) {
        // The dialog is dismissed even when detached, so it does not outlive the fragment.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (isAdded()) {
            mEndTime = System.currentTimeMillis();
            HashMap<String, String> map = new HashMap<>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent("Cart Updation Success", map);
            // Every successful change is followed by a fresh cart load instead of patching mCart
            // locally.
            loadCart();
            cartChanged();
        }
    }

    @Override
    public void cartItemUpdationFailed(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (!isAdded())
            return;
        // A code of 0 means no network; 204 means the line item is gone, so the cart is reloaded
        // to drop it; any other code shows the server's error text.
        if (response.getResponseCode() == 0) {
            showSnackbar(getString(R.string.no_internet));
        } else if (response.getResponseCode() == 204) {
            showSnackbar(getString(R.string.cart_item_doesnt_exists));
            loadCart();
        } else {
            showSnackbar(getErrorMessage(response, getString(R.string.internal_server_error)));
        }
    }

    /**
     * Offers the actions of R.array.remove_from_cart: 0 deletes the item, 1 moves it to the
     * wishlist.
     */
    @Override
    public void removeItem(final LineItem lineItem) {
        if (!isAdded())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("What would you like to do?");
        builder.setItems(R.array.remove_from_cart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        removeItemFromCart(lineItem.getId());
                        break;
                    case 1:
                        // The position is looked up in the current mCart; an item no longer in it
                        // gives -1, which moveItemToWishList ignores.
                        moveItemToWishList(mCart.getLineItems().indexOf(lineItem));
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void removeItem(PushCart pushCart) {
        // Only the price-drop cart lists pushed items.
    }

    @Override
    public void removeItemFromCart(int id) {
        // The wheel is shown while the list stays as it is until the reload that follows.
        showProgressWheel();
        mStartTime = System.currentTimeMillis();
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart/line_item/" + id, Request.RequestTypeEnum.DELETE)
                .setHeaders(getHeaders())
                .build();
        mCartDeleteItemAsync = new CartDeleteItemAsync(this);
        mCartDeleteItemAsync.executeTask(request);
    }

    @Override
    public void cartItemDeletedSuccessfully(Response response) {
        if (!isAdded())
            return;
        mEndTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Cart Item Deletion Success", map);
        showSnackbar("Item deleted Successfully");
        loadCart();
        cartChanged();
    }

    @Override
    public void cartItemDeletionFailed(Response response) {
        if (!isAdded())
            return;
        if (response.getResponseCode() == 0) {
            showSnackbar(getString(R.string.no_internet));
        } else if (response.getResponseCode() == 204) {
            showSnackbar(getString(R.string.cart_item_doesnt_exists));
        } else {
            showSnackbar(getErrorMessage(response, getString(R.string.internal_server_error)));
        }
        // The cart is reloaded after every failure so the list matches the server.
        loadCart();
    }

    /**
     * A guest is asked to log in first, since the wishlist belongs to an account.
     */
    @Override
    public void moveItemToWishList(int position) {
        // A stale or out-of-range position is ignored.
        if (mCart == null || position < 0 || position >= mCart.getLineItems().size())
            return;
        if (!mSharedPreferencesManager.getLoggedIn()) {
            mSharedPreferencesManager.clearLoginFragmentShown();
            Bundle bundle = new Bundle();
            bundle.putString("title", "Log in to move to Wishlist\n\nConnect using");
            ((BaseMenuActivity) mActivity).showLoginFragment(bundle);
        } else {
            // Kept in a field because moveToWishList takes no argument and the success event reads
            // it later.
            mLineItemToMove = mCart.getLineItems().get(position);
            moveToWishList();
        }
    }

    @Override
    public void moveToWishList() {
        if (mLineItemToMove == null)
            return;
        // A call made while a move is still running is dropped.
        if (mMoveToWishListAsync != null && mMoveToWishListAsync.getStatus() == AsyncTask.Status.RUNNING)
            return;
        showProgressWheel();
        // The move is a DELETE on the line item, with the design id as a query parameter.
        String url = BASE_URL + "user/cart/line_item/" + mLineItemToMove.getId() + "/move_to_wishlist?design_id=" + mLineItemToMove.getDesignId();
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE)
                .setHeaders(getHeaders())
                .build();
        mMoveToWishListAsync = new MoveToWishListAsync(this, mActivity);
        mMoveToWishListAsync.executeTask(request);
    }

    @Override
    public void moveToWishListSuccess(Response response) {
        if (!isAdded())
            return;
        // The task can report success with another code; anything other than 200 is handled as a
        // failure.
        if (response.getResponseCode() == 200) {
            HashMap<String, String> map = new HashMap<>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Product Id", String.valueOf(mLineItemToMove.getDesignId()));
            EventManager.tagEvent(EventManager.MOVE_TO_WISHLIST_SUCCESS, map);
            showSnackbar("Item successfully moved to Wish List");
            // The new_wishlist broadcast tells wishlist listeners that an item was added.
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("new_wishlist"));
            loadCart();
            cartChanged();
        } else {
            moveToWishListFailure(response);
        }
    }

    @Override
    public void moveToWishListFailure(Response response) {
        if (!isAdded())
            return;
        if (response.getResponseCode() == 0) {
            showSnackbar(getString(R.string.no_internet));
        } else {
            showSnackbar(getString(R.string.internal_server_error));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        EventManager.tagEvent(EventManager.MOVE_TO_WISHLIST_FAILURE, map);
        loadCart();
    }

    //endregion

    //region Coupon and referral money

    @Override
    public void updateFooterData(Cart cart) {
        // The footer is filled from the cart each time the adapter binds it.
    }

    /**
     * POST user/cart/apply_coupon (form coupon_code); the answer is the cart with the coupon
     * applied, or 422 with the reason.
     */
    @Override
    public void couponApply(String couponCode) {
        // Empty codes and missing network are stopped here, before any dialog or request.
        if (TextUtils.isEmpty(couponCode)) {
            showSnackbar(getString(R.string.enter_coupon_code));
            return;
        }
        if (!Utils.isNetworkAvailable(mActivity)) {
            showSnackbar(getString(R.string.no_internet));
            return;
        }
        // The four-argument ProgressDialog.show is not cancelable, so the dialog stays until one
        // of the callbacks below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(mActivity, null, getString(R.string.applying_coupon), true);
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("coupon_code", couponCode);
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart/apply_coupon", Request.RequestTypeEnum.POST)
                .setHeaders(getHeaders())
                .setBody(bodyMap)
                .build();
        // Final so the anonymous loader can add the response code to it.
        final HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Coupon Code", couponCode);
        // CartAsync is used with an anonymous loader: its empty-cart callback carries the failure
        // and its loaded callback carries the cart with the coupon.
        new CartAsync(new CartAsync.CartLoader() {
            @Override
            public void loadCart() {
                CartFragment.this.loadCart();
            }

            @Override
            public void onEmptyCart(Response response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                map.put("Response Code", String.valueOf(response.getResponseCode()));
                EventManager.tagEvent("Coupon Apply Failed", map);
                if (!isAdded())
                    return;
                if (response.getResponseCode() == 0)
                    showSnackbar(getString(R.string.no_internet));
                else
                    showSnackbar(getErrorMessage(response, getString(R.string.coupon_not_applied)));
            }

            @Override
            public void onCartLoaded(Response response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The success event is tagged even after detach; only the snackbar and view update
                // are skipped.
                EventManager.tagEvent("Coupon Apply Success", map);
                if (!isAdded())
                    return;
                showSnackbar(getString(R.string.coupon_applied));
                // The body is a full cart, so the normal cart path rebuilds the list and the
                // footer with the coupon applied.
                CartFragment.this.onCartLoaded(response);
            }
        }).executeTask(request);
    }

    /**
     * POST user/cart/apply_referral (form apply_referral "true"/"false") through
     * ApplyReferralMoneyAsync; the answer is the cart with the wallet discount worked in.
     */
    @Override
    public void onReferralMoneyClickListener(boolean isReferralMoneyClicked) {
        // The wallet row shows progress until onCartLoaded rebuilds the adapter or the failure
        // path restores the row.
        if (mCartAdapter != null)
            mCartAdapter.showProgressOnWallet();
        HashMap<String, String> bodyMap = new HashMap<>();
        // String.valueOf gives the form value "true" or "false".
        bodyMap.put("apply_referral", String.valueOf(isReferralMoneyClicked));
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart/apply_referral", Request.RequestTypeEnum.POST)
                .setHeaders(getHeaders())
                .setBody(bodyMap)
                .build();
        new ApplyReferralMoneyAsync(this, mActivity).executeTask(request);
    }

    @Override
    public void onReferralApplySuccess(Response response) {
        if (!isAdded())
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Referral Money Apply Success", map);
        // The referral answer is a cart body, so onCartLoaded rereads referral_applied and
        // wallet_discount from it.
        onCartLoaded(response);
    }

    /**
     * The response is null when the request could not be sent. The checkbox goes back to the
     * state the server last reported.
     */
    @Override
    public void onReferralApplyFailed(Response response) {
        if (!isAdded())
            return;
        if (response == null || response.getResponseCode() == 0) {
            showSnackbar(getString(R.string.no_internet));
        } else {
            showSnackbar(getErrorMessage(response, getString(R.string.referral_not_applied)));
        }
        if (mCartAdapter != null) {
            // mIsReferralChecked and mIsCouponApplied still hold the last server state, because
            // onCartLoaded has not run for this request.
            mCartAdapter.couldNotLoadReferral();
            mCartAdapter.updateReferralData(mIsReferralChecked, mIsCouponApplied);
        }
        // The reload brings the list and footer back in line with the server after the failed
        // toggle.
        loadCart();
    }

    @Override
    public void onSyneraMoneyClickListener(boolean isSyneraMoneyClicked) {
        // The cart footer offers only the referral money.
    }

    @Override
    public void onWalletClicked() {
        // The login sheet is shown again even if it was dismissed before, with the login_to_enable
        // text as its title.
        mSharedPreferencesManager.clearLoginFragmentShown();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.login_to_enable) + "\n\nConnect using");
        ((BaseMenuActivity) mActivity).showLoginFragment(bundle);
    }

    /**
     * A 422 answer carries {"errors":"message"} or {"errors":{"field":["message"]}}.
     */
    private String getErrorMessage(Response response, String fallback) {
        // Starts as the fallback, which is returned for an unreadable body or a missing errors
        // key.
        String error = fallback;
        try {
            JSONObject body = new JSONObject(response.getBody());
            Object errors = body.get("errors");
            if (errors instanceof String) {
                error = (String) errors;
            } else if (errors instanceof JSONArray) {
                // A plain array of messages gives its first entry.
                error = ((JSONArray) errors).getString(0);
            } else if (errors instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) errors).keys();
                // Every key is visited and the last one wins; for example {"errors":{"code":["is
                // invalid"]}} gives "is invalid", and a value that is not an array gives its text.
                while (keys.hasNext()) {
                    Object value = ((JSONObject) errors).get(keys.next());
                    error = value instanceof JSONArray ? ((JSONArray) value).getString(0) : value.toString();
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "error body not readable: " + response.getBody());
        }
        return error;
    }

    //endregion

    //region Checkout

    /**
     * Place order: a guest logs in first; out of stock items must go; the total must reach the
     * minimum cart value; then the addresses are loaded for the address step.
     */
    private void placeOrder() {
        // Nothing happens until a non-empty cart has loaded.
        if (mCart == null)
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Cart Total", String.valueOf(mCart.getGrandTotal()));
        EventManager.tagEvent(EventManager.PLACE_ORDER_CLICKED, map);

        if (!mSharedPreferencesManager.getLoggedIn()) {
            mSharedPreferencesManager.clearLoginFragmentShown();
            Bundle bundle = new Bundle();
            bundle.putString("title", "Log in to place your order\n\nConnect using");
            ((BaseMenuActivity) mActivity).showLoginFragment(bundle);
            return;
        }
        // outOfStockItems and scrollToPosition are static fields of the adapter; any count above
        // zero blocks checkout and scrolls the list to the given row.
        if (CartAdapterRecycler.outOfStockItems > 0) {
            showSnackbar(getString(R.string.remove_out_of_stock_items));
            mCartListView.smoothScrollToPosition(CartAdapterRecycler.scrollToPosition);
            return;
        }
        // The minimum comes from remote config; a null grand total skips the check.
        long minCartValue = FirebaseRemoteConfigSingleton.getInstance().getLong(EventManager.MIN_CART_VALUE);
        if (mCart.getGrandTotal() != null && mCart.getGrandTotal() < minCartValue) {
            showMinCartValue(minCartValue);
            return;
        }
        // The success event and the shared payment info are set before the address step, because
        // the later payment screens read PaymentRelatedInfo.
        EventManager.tagEvent(EventManager.PLACE_ORDER_CLICKED_SUCCESS, map);
        setPaymentRelatedInfo();
        loadAddressList();
    }

    private String getCurrencySymbol() {
        // Utils.getCurrencySymbol gets three symbol fields of the cart, hex, string and plain.
        return Utils.getCurrencySymbol(mCart.getHexSymbol(), mCart.getStrCurrencySymbol(), mCart.getSymbol());
    }

    private void showMinCartValue(long minCartValue) {
        String symbol = getCurrencySymbol();
        // The gap is the minimum minus the grand total, rounded to two places; for example a
        // minimum of 500 and a total of 420.5 give 79.5.
        String minCartValueText = "The minimum order value is " + symbol + minCartValue + ". Add items worth "
                + symbol + Utils.round(minCartValue - mCart.getGrandTotal(), 2) + " more to place your order.";
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put(EventManager.MIN_CART_VALUE_STRING, minCartValueText);
        EventManager.tagEvent(EventManager.MIN_CART_VALUE_SHOWN, map);

        Bundle bundle = new Bundle();
        bundle.putString("minCartValueText", minCartValueText);
        // Replaces the content of R.id.container and adds the change to the back stack, so Back
        // returns to the cart.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, MinCartValueFragment.newInstance(bundle), "MinCartValueFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * The payment screens read these for their events.
     */
    private void setPaymentRelatedInfo() {
        // These static fields are read later by the payment screens, for example ORDER_TOTAL and
        // CURRENCY_SYMBOL in CardDetailFragment's events.
        PaymentRelatedInfo.ORDER_TOTAL = String.valueOf(mCart.getGrandTotal());
        PaymentRelatedInfo.DISCOUNT = String.valueOf(mCart.getDiscount());
        PaymentRelatedInfo.CURRENCY_SYMBOL = getCurrencySymbol();
        // REFERRAL_DISCOUNT carries the wallet discount only when the referral is applied;
        // WALLET_DISCOUNT always carries it, so an applied discount of 50 gives "50.0" in both.
        PaymentRelatedInfo.REFERRAL_DISCOUNT = mIsReferralChecked ? String.valueOf(mWalletDiscount) : "0";
        PaymentRelatedInfo.REFUND_MONEY = "0";
        PaymentRelatedInfo.WALLET_DISCOUNT = String.valueOf(mWalletDiscount);
    }

    @Override
    public void loadAddressList() {
        // This dialog is shared with quantity updates, so cancelling it here cancels
        // mCartUpdateItemAsync, not the address load.
        mProgressDialog.setMessage(getString(R.string.loading_addresses));
        mProgressDialog.show();
        Request request = new Request.RequestBuilder(BASE_URL + "user/addresses", Request.RequestTypeEnum.GET)
                .setHeaders(getHeaders())
                .build();
        mListAddressAsync = new ListAddressAsync(this, mActivity);
        mListAddressAsync.executeTask(request);
    }

    /**
     * 200: the saved addresses are stored and listed to choose from; 204: no address yet, so one
     * is added first.
     */
    @Override
    public void loadAddressSuccess(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (!isAdded())
            return;
        if (response.getResponseCode() == 200) {
            // The address list is stored in preferences before ViewAddressActivity opens.
            mSharedPreferencesManager.setAddresses(response.getBody());
            Intent intent = new Intent(mActivity, ViewAddressActivity.class);
            startActivityForResult(intent, VIEW_ADDRESS_REQUEST);
        } else if (response.getResponseCode() == 204) {
            // The stored list is cleared; isEnabled passes on whether location was on when the add
            // screen launched.
            mSharedPreferencesManager.clearAddresses();
            Intent intent = new Intent(mActivity, AddBillingShippingActivity.class);
            intent.putExtra("isEnabled", Utils.isLocationEnabled(mActivity));
            startActivityForResult(intent, ADD_ADDRESS_REQUEST);
        } else {
            // Any other code is handled as a failure.
            loadAddressFailed(response);
        }
    }

    @Override
    public void loadAddressFailed(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (!isAdded())
            return;
        if (response.getResponseCode() == 0)
            showSnackbar(getString(R.string.no_internet));
        else
            showSnackbar(getString(R.string.problem_loading_data));
    }

    /**
     * Both address screens answer with the stored address list in "addressJson"; with an address
     * to bill and ship to, the payment options are loaded next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == VIEW_ADDRESS_REQUEST || requestCode == ADD_ADDRESS_REQUEST)
                && resultCode == Activity.RESULT_OK && data != null) {
            String addressJson = data.getStringExtra("addressJson");
            // An empty extra keeps the list already stored.
            if (!TextUtils.isEmpty(addressJson)) {
                mSharedPreferencesManager.setAddresses(addressJson);
            }
            // Payment options load only when AddressUtil gives a billing id other than -1.
            if (AddressUtil.getBilling_id() != -1) {
                loadPaymentOptions();
            }
        }
    }

    /**
     * GET user/cart/payment_options; its body goes to PaymentActivity as AVAILABLE_PAY_OPTIONS.
     */
    private void loadPaymentOptions() {
        final ProgressDialog progressDialog = ProgressDialog.show(mActivity, null, getString(R.string.loading_payment_options), true);
        // A local start time, so requests that reset mStartTime cannot change this timing.
        final long startTime = System.currentTimeMillis();
        Request request = new Request.RequestBuilder(BASE_URL + "user/cart/payment_options", Request.RequestTypeEnum.GET)
                .setHeaders(getHeaders())
                .build();
        // CartAsync is used with an anonymous loader whose loaded callback passes the raw body on
        // without parsing it as a cart.
        new CartAsync(new CartAsync.CartLoader() {
            @Override
            public void loadCart() {
                CartFragment.this.loadCart();
            }

            @Override
            public void onEmptyCart(Response response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!isAdded())
                    return;
                if (response.getResponseCode() == 0)
                    showSnackbar(getString(R.string.no_internet));
                else
                    showSnackbar(getErrorMessage(response, getString(R.string.problem_loading_data)));
            }

            @Override
            public void onCartLoaded(Response response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!isAdded())
                    return;
                HashMap<String, String> map = new HashMap<>();
                map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
                map.put("Number Of milliseconds Taken", String.valueOf(System.currentTimeMillis() - startTime));
                EventManager.tagEvent(EventManager.PAYMENT_OPTIONS_LOADED, map);
                Intent intent = new Intent(mActivity, PaymentActivity.class);
                intent.putExtra("AVAILABLE_PAY_OPTIONS", response.getBody());
                // Started without a result, so this fragment gets nothing back from
                // PaymentActivity.
                startActivity(intent);
            }
        }).executeTask(request);
    }

    //endregion

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLoginBroadcastReceiver);
        // Only the kept tasks are cancelled, so their callbacks stop arriving after the fragment
        // is gone.
        if (mCartAsync != null)
            mCartAsync.cancel(true);
        if (mCartUpdateItemAsync != null)
            mCartUpdateItemAsync.cancel(true);
        if (mCartDeleteItemAsync != null)
            mCartDeleteItemAsync.cancel(true);
        if (mMoveToWishListAsync != null)
            mMoveToWishListAsync.cancel(true);
        if (mListAddressAsync != null)
            mListAddressAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // Releases the adapter's resources before the fragment goes away.
        if (mCartAdapter != null)
            mCartAdapter.onFragmentDestroy();
        super.onDestroy();
    }
}
