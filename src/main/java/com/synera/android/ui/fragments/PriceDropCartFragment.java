/*
 * Shows one cart line item that arrived through a push notification (for example a price drop),
 * refreshes it from the server and lets the user change its quantity, remove it, move it to the
 * wish list or go on to the full cart. The arguments bundle is queued in mBundleList, and onResume
 * converts each queued bundle to JSON, parses it with Gson into mPushCartItem and calls loadCart.
 * loadCart sends a PUT through CartAsync, and the async task classes call back into this same
 * fragment with results. UpdateCartInfo merges the server's LineItem into mPushCartItem, rebuilds
 * the one-item list and binds a fresh adapter. View changes are queued as fade animations in the
 * shared mAnimationSet, and several success paths then mark the originating notification as read
 * or cancel it.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CartAsync;
import com.synera.android.async.CartDeleteItemAsync;
import com.synera.android.async.CartUpdateItemAsync;
import com.synera.android.async.GetNotificationsTableAsync;
import com.synera.android.async.ListAddressAsync;
import com.synera.android.async.MoveToWishListAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.interfaces.CartCountChangeListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.cart.Cart;
import com.synera.android.models.cart.LineItem;
import com.synera.android.models.cart.PushCart;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.adapters.PriceDropCartAdapter;
import com.synera.android.ui.fragments.filters.NetworkStatusDialogFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener interface of the cart async tasks and of the adapter, so one instance
 * both issues requests and handles their results; the callbacks touch view fields, so they rely on
 * initViews having already run in onViewCreated.
 */
public class PriceDropCartFragment extends Fragment implements RippleView.OnRippleCompleteListener, CartUpdateItemAsync.UpdateItemCartLoader, PriceDropCartAdapter.DataChanged,
        CartDeleteItemAsync.DeleteItemCartLoader, CartAsync.CartLoader, MoveToWishListAsync.MoveToWishListLoader {

    private static final String TAG = PriceDropCartFragment.class.getSimpleName();
    /**
     * Created in moveItemToWishList on first use and replaced by a new instance before each
     * request in moveToWishList, because an AsyncTask instance can be executed only once.
     */
    private MoveToWishListAsync mMoveToWishListAsync;

    /**
     * Id of the item the user picked in the remove dialog; it is passed to the retry dialog when a
     * deletion fails.
     */
    private int mIdRemove;
    private Bundle mBundle;
    private Activity mActivity;
    private CartAsync mCartAsync;
    /**
     * Last quantity and line-item id requested through updateQuantity.
     */
    private int mQuantity,mIdUpdate;
    /**
     * mStartTime is set when a request is sent and mEndTime when its callback arrives; their
     * difference is reported as milliseconds taken, e.g. start 1000 and end 1350 give "350".
     */
    private long mEndTime;
    private long mStartTime;
    /**
     * Snapshot of mCartLineItem taken when a wish-list move starts; moveToWishList sends no
     * request while it is null.
     */
    private LineItem mLineItemToMove;
    private SharedPreferencesManager mAppSharedPrefs;
    /**
     * Item parsed from the notification bundle; UpdateCartInfo overwrites its price, total, stock
     * and quantity with server values, and it is the single entry shown in the list.
     */
    private PushCart mPushCartItem;
    /**
     * Backing list for the adapter; UpdateCartInfo clears it and adds mPushCartItem, so after each
     * refresh it holds exactly one entry.
     */
    private List<PushCart> mCartItemList=new ArrayList<>();
    /**
     * Bundles waiting to be shown; onCreateView appends the arguments on every call,
     * showNotification loads once per entry, and a successful deletion that removes the stored
     * notification clears it.
     */
    private List<Bundle>mBundleList=new ArrayList<>();
    private LinearLayout mEmptyCartLayout;
    private TextView mNoInternetTextView;
    private RippleView mRetryButtonRippleContainer;
    /**
     * Shared set of fade animations built by AnimationUtil; each flow resets it before adding its
     * own fades so that earlier steps do not carry over.
     */
    private AnimationSet mAnimationSet;
    private boolean mShowProgressWheelOnCartLoad;
    private MaterialProgressBar mProgressWheel;
    private RecyclerView mCartListView;
    private PriceDropCartAdapter mCartAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout mPlaceOrderLL;
    private Button mContinueToCartButton;
    private View mShadowView;
    /**
     * Server copy of the line item from the last successful load; it stays null until onCartLoaded
     * parses a response body.
     */
    private LineItem mCartLineItem;
    private ListAddressAsync mAddAddressAsync;
    private CartDeleteItemAsync mCartDeleteItemAsync;
    private CartUpdateItemAsync mCartUpdateItemAsync;
    /**
     * Shown by updateQuantity and dismissed by either update callback; cancelling it also cancels
     * the running update task.
     */
    private ProgressDialog mProgressDialog;
    private GetNotificationsTableAsync mGetNotificationsFromDBAsync;
    private CartCountChangeListener cartCountChangeListener;
    private LinearLayout mProgressWheelLL;
    private NestedScrollView mNestedScrollView;
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Value of the "type" argument; "Price_Dropped_Cart" turns on the savings calculation in
     * UpdateCartInfo, and the value is also handed to the adapter.
     */
    private String mNotificationType;
    /**
     * Value of the "rowId" argument; used after a deletion to remove the stored notification row.
     */
    private int mRowId;


    /**
     * The host must be an Activity; the cast reference serves as the context for dialogs,
     * preferences and requests.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * The set is built once here, before any view code adds animations to it; passing false lets
     * each child animation keep its own interpolator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * The bundle must carry "type" and "rowId" plus keys matching PushCart fields, because
     * onCreateView reads the arguments without a null check.
     */
    public static PriceDropCartFragment newInstance(Bundle bundle) {
        PriceDropCartFragment fragment = new PriceDropCartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Public no-argument constructor lets the framework recreate the fragment, with its state
     * restored from setArguments.
     */
    public PriceDropCartFragment() {

    }

    /**
     * Reads the arguments before the view is returned and queues the bundle so that onResume can
     * load it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        mAppSharedPrefs = new SharedPreferencesManager(mActivity);
        mBundle = getArguments();
        mNotificationType = mBundle.getString("type");
        mRowId = mBundle.getInt("rowId");
        mBundleList.add(mBundle);


        return view;

    }
    /**
     * Wiring views here guarantees every view field is set before onResume starts the first load.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * Starts with the progress wheel visible and the list, footer and empty or offline views
     * hidden until a response arrives.
     */
    private void initViews(View view) {
        initEmptyCartView(view);
        initProgressWheel(view);
        initCartListView(view);
        initPlaceOrderView(view);
        initProgressDialog();
        initNestedScrollView(view);
        // Field instance read by loadCart and the update methods for the logged-in state and the
        // stored login response.
        mSharedPreferencesManager = new SharedPreferencesManager(mActivity);
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView)view.findViewById(R.id.nestedSrollView);
    }

    /**
     * A single dialog is reused for every quantity update.
     */
    private void initProgressDialog() {

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(getString(R.string.updating_your_cart));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Null check covers a cancellation that happens before updateCartItem has created
                // a task.
                if (mCartUpdateItemAsync != null)
                    mCartUpdateItemAsync.cancel(true);
            }
        });
    }

    /**
     * The footer button is relabelled to lead to the main cart and stays hidden until a load
     * succeeds; its ripple completion reaches onComplete with the id rippleView.
     */
    private void initPlaceOrderView(View view) {
        mPlaceOrderLL = (LinearLayout) view.findViewById(R.id.placeOrderLL);
        mContinueToCartButton = (Button) view.findViewById(R.id.placeOrderButton);
        mContinueToCartButton.setText(getString(R.string.continue_to_main_cart));
        mShadowView = view.findViewById(R.id.shadowView);
        mPlaceOrderLL.setVisibility(View.GONE);
        mShadowView.setVisibility(View.GONE);
        RippleView rippleView = (RippleView) view.findViewById(R.id.rippleView);
        rippleView.setOnRippleCompleteListener(this);
    }

    /**
     * The list stays hidden with no adapter until cart data is bound.
     */
    private void initCartListView(View view) {
        mCartListView = (RecyclerView) view.findViewById(R.id.cartListView);
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mCartListView.setLayoutManager(mLinearLayoutManager);
        mCartListView.setVisibility(View.GONE);
    }

    /**
     * The wheel is visible from the start, so the first load shows progress without a fade-in.
     */
    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelLL.setVisibility(View.VISIBLE);
    }

    /**
     * Empty-cart, offline and retry views start hidden; the retry ripple also routes its
     * completion to onComplete.
     */
    private void initEmptyCartView(View view) {
        mEmptyCartLayout = (LinearLayout) view.findViewById(R.id.empty_cartLL);
        mEmptyCartLayout.setVisibility(View.GONE);
        mNoInternetTextView = (TextView) view.findViewById(R.id.noInternetTextView);
        mNoInternetTextView.setVisibility(View.GONE);
        mRetryButtonRippleContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        mRetryButtonRippleContainer.setVisibility(View.GONE);
        mRetryButtonRippleContainer.setOnRippleCompleteListener(this);
    }

    /**
     * Every return to the foreground installs a new progress drawable and runs the load again, so
     * the item is refetched each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAnimationSet.reset();
        MaterialProgressDrawable drawable = new MaterialProgressDrawable(mActivity, mProgressWheel);
        mProgressWheel.setImageDrawable(drawable);
        onNotificationReceived();

    }

    /**
     * JSON errors from showNotification are logged and reported to both crash services instead of
     * being thrown to the lifecycle caller.
     */
    private void onNotificationReceived() {
        try {
            showNotification();
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

    }

    /**
     * Each queued bundle becomes one JSONObject: the "design_add_ons" string is parsed as an
     * array, "design_variants" as an object, and every other value goes in as its toString text,
     * so an int 42 becomes "42". Every value must be non-null, and one malformed add-on or variant
     * string throws and stops the loop.
     */
    private void showNotification() throws JSONException {

        final Gson gson = new Gson();
        // With nothing queued, the empty-cart layout is faded in instead of loading.
        if(mBundleList.size()>0) {
            for (int i=0;i< mBundleList.size();i++) {
                           Bundle bundle = mBundleList.get(i);
                Set<String> keyset = bundle.keySet();
                JSONObject data = new JSONObject();
                for (String key : keyset) {
                    if (key.equals("design_add_ons")) {
                        JSONArray object = new JSONArray(bundle.get(key).toString());
                        data.put(key, object);
                    } else if (key.equals("design_variants")) {
                        JSONObject object = new JSONObject(bundle.get(key).toString());
                        data.put(key, object);
                    } else {
                        data.put(key, bundle.get(key).toString());
                    }
                }
                Logger.v("Cart String :", " " + data.toString());
                // Gson maps the JSON keys onto PushCart fields; each iteration replaces the
                // previous item.
                mPushCartItem = gson.fromJson(data.toString(), PushCart.class);
                // Called inside the loop, so every bundle sends its own request; loadCart builds
                // its URL from mPushCartItem at once, before the next iteration replaces it.
                loadCart();
            }}
        else{
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyCartLayout));
        }
    }


    /**
     * Fades in the footer, shadow and list, fades out the empty and progress views only when they
     * are currently visible, and binds a new adapter over mCartItemList.
     */
    public void showCart() {
        int totalQuantity = 0;
        int noOfDistinctItems = mCartItemList.size();
        for (int i = 0; i < noOfDistinctItems; i++) {
            totalQuantity = totalQuantity + mCartItemList.get(i).getStock();
        }

        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mPlaceOrderLL));
        if (mEmptyCartLayout.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyCartLayout));
        }
        if(mProgressWheelLL.getVisibility()==View.VISIBLE){
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));

        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCartListView));
        // A new adapter is created on each call rather than notifying the existing one.
        mCartAdapter = new PriceDropCartAdapter(mCartItemList, mActivity, this,mNotificationType);
        mCartListView.setAdapter(mCartAdapter);

    }
    /**
     * Merges every row's "bundle" column, which holds JSON text, into one Bundle of strings; a
     * later row overwrites keys it shares with an earlier one, a row with invalid JSON is reported
     * and skipped, and a null cursor yields an empty Bundle.
     */
    private Bundle convertCursorIntoBundle(Cursor cursor) {

        Bundle b = new Bundle();
        while (cursor != null && cursor.moveToNext()) {
            try {
                String bundle = cursor.getString(cursor.getColumnIndex("bundle"));
                JSONObject jsonObject = new JSONObject(bundle);
                Iterator<String> ite = jsonObject.keys();

                while (ite.hasNext()) {
                    String key = ite.next();
                    // String.valueOf stores numbers and nested JSON as text, e.g. 5 becomes "5".
                    b.putString(key, String.valueOf(jsonObject.get(key)));
                }
            } catch (JSONException e) {
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                e.printStackTrace();
            }
        }
        return b;
    }


    /**
     * The retry button reloads the item and the footer button opens CartActivity; any other id is
     * ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {


            case R.id.retry_button_ripple_container:
                loadCart();
                break;
            case R.id.rippleView:
                Intent intent = new Intent(mActivity, CartActivity.class);
                startActivity(intent);
        }
    }
    /**
     * Reports the email key and value together with the elapsed milliseconds of the last update.
     */
    private void tagCartItemUpdatedSuccessEvent()
    {

        HashMap<String, String> cartUpdatedSuccessMap = new HashMap<>();
        cartUpdatedSuccessMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        cartUpdatedSuccessMap.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Cart Updation Success", cartUpdatedSuccessMap);
    }

    /**
     * The isAdded guard matters because getView and getResources need an attached fragment; the
     * action has a null listener, so tapping it only dismisses the bar.
     */
    private void showSnackbar(String message, int duration)
    {
        if (isAdded())
        {
            Snackbar snackbar = Snackbar.make(getView(), message, duration).setAction("Action", null);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.dark_grey));
            snackbar.show();
        }
    }



    /**
     * Sends a PUT with the new quantity in the body. The auth headers come from the stored login
     * response; if parsing it fails, the error is reported and the request goes out with only
     * Token and Device-ID, because the app and sub-app headers are set inside the same try.
     */
    @Override
    public void updateCartItem(int cartId, int quantity)
    {
        mStartTime = System.currentTimeMillis();
        String url = "https://api.store.example/api/v1/user/cart/line_item/" + cartId;
        HashMap<String, String> headerMap = new HashMap();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        try
        {
            // The stored login JSON holds an "mHeaders" object whose values are arrays, and the
            // first element of each array becomes the header value.
            JSONObject headerObject = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", headerObject.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"  + e.toString()));
        }
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("quantity", String.valueOf(quantity));

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.PUT)
                .setHeaders(headerMap)
                .setBody(bodyMap)
                .build();
        // A new task is created for each request; its outcome arrives in
        // cartItemUpdatedSuccessfully or cartItemUpdationFailed.
        mCartUpdateItemAsync = new CartUpdateItemAsync(this);
        mCartUpdateItemAsync.executeTask(request);
    }


    /**
     * Same headers and callbacks as updateCartItem, but the PUT goes to the line item's
     * update_through_notification path and carries no body.
     */
    @Override
    public void updateCartItemPrice(int cartId)
    {
        mStartTime = System.currentTimeMillis();
        String url = "https://api.store.example/api/v1/user/cart/line_item/" + cartId+"/update_through_notification";
        HashMap<String, String> headerMap = new HashMap();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        try
        {
            JSONObject headerObject = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", headerObject.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"  + e.toString()));
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.PUT)
                .setHeaders(headerMap)
                .build();
        mCartUpdateItemAsync = new CartUpdateItemAsync(this);
        mCartUpdateItemAsync.executeTask(request);
    }



    /**
     * The dialog is dismissed whether or not the fragment is attached. When attached, the method
     * records timing, tags the event, reloads this item, broadcasts "add_to_cart_success" and asks
     * a BaseMenuActivity host to reload its own cart.
     */
    @Override
    public void cartItemUpdatedSuccessfully(Response response)
    {
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if(isAdded()){
            mEndTime = System.currentTimeMillis();
            tagCartItemUpdatedSuccessEvent();
            loadCart();
            Intent intent = new Intent("add_to_cart_success");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            if (getActivity() instanceof BaseMenuActivity)
            {
                BaseMenuActivity baseActivity = (BaseMenuActivity)getActivity();
                baseActivity.loadCart();
            }
        }
        Logger.v(TAG, "Success : " + response.getBody().toString());
    }

    /**
     * Response code 0 means no network and shows a snackbar. Code 204 hides the continue button
     * and shadow and redraws from the last known server copy. Any other code is only logged.
     */
    @Override
    public void cartItemUpdationFailed(Response response)
    {
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        mEndTime = System.currentTimeMillis();
        // The analytics event is sent before the attachment check, so it goes out even when the
        // fragment is detached.
        tagCartItemDeletionFailedEvent();
        if (!isAdded())
            return;
        int  responseCode = response.getResponseCode();
        if(responseCode == 0)
        {
            Utils.showSnackbar(getString(R.string.no_internet), mActivity);
        }
        else if(responseCode == 204)
        {
            mContinueToCartButton.setVisibility(View.GONE);
            mShadowView.setVisibility(View.GONE);
            UpdateCartInfo();

        }

        // The body is logged only when one is present.
        if(response!=null&&response.getBody()!=null){
            Logger.v(TAG, "failure : " + response.getBody().toString());
        }

    }

    /**
     * Empty because this screen shows no cart footer totals.
     */
    @Override
    public void updateFooterData(Cart cartDetails)
    {

    }

    /**
     * Empty; PushCart items are removed through the other overload.
     */
    @Override
    public void removeItem(LineItem lineItem) {

    }

    /**
     * Offers the choices in R.array.remove_from_cart: index 0 deletes the line item by id and
     * index 1 starts a wish-list move, so the array order must match these cases. Position 0 is
     * passed because the list holds a single item.
     */
    @Override
    public void removeItem(final PushCart lineItem) {
        if(isAdded())
        {
            mIdRemove = lineItem.getId();
            Logger.v("ID REMOVE","REMOVE ID: "+lineItem.getId());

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
                            moveItemToWishList(0);
                            break;
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Position is only checked against the list size. A guest gets the login fragment with a
     * custom title, which needs a BaseMenuActivity host. A logged-in user moves mCartLineItem, the
     * server copy from the last load.
     */
    @Override
    public void moveItemToWishList(int position) {
        if (position < mCartItemList.size()) {
            if (!mAppSharedPrefs.getLoggedIn()) {
                mAppSharedPrefs.clearLoginFragmentShown();
                String dialogTitle = "Log in to move to Wishlist\n\nConnect using";
                Bundle bundle = new Bundle();
                bundle.putString("title", dialogTitle);
                ((BaseMenuActivity) mActivity).showLoginFragment(bundle);
            } else {
                mLineItemToMove = mCartLineItem;
                if (mMoveToWishListAsync == null)
                    mMoveToWishListAsync = new MoveToWishListAsync(this, mActivity);
                moveToWishList();
            }
        }

    }

    /**
     * Stores the request, shows the blocking dialog and sends the PUT; the dialog is dismissed in
     * either update callback.
     */
    @Override//PUT
    public void updateQuantity(int id, int quantity) {
        mIdUpdate=id;
        mQuantity=quantity;
        mProgressDialog.show();
        updateCartItem(id,quantity);
    }

    /**
     * Coupons are not handled on this screen.
     */
    @Override
    public void couponApply(String couponCode) {

    }


    /**
     * Resets the animations, shows the wheel and hides the list, empty and offline views, then
     * sends a PUT to the current item's update_through_notification path. mPushCartItem must
     * already be parsed, since its id goes into the URL. The result arrives in onCartLoaded or
     * onEmptyCart.
     */
    @Override
    public void loadCart() {
        mAnimationSet.reset();
        MaterialProgressDrawable drawable = new MaterialProgressDrawable(mActivity, mProgressWheel);
        mProgressWheel.setImageDrawable(drawable);
        // isShown is true only when the wheel and all its ancestors are visible, so the fade-in is
        // skipped when the wheel is already on screen.
        if (!mProgressWheelLL.isShown())
        {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        }

        mEmptyCartLayout.setVisibility(View.GONE);
        mCartListView.setVisibility(View.GONE);
        mRetryButtonRippleContainer.setVisibility(View.GONE);
        mNoInternetTextView.setVisibility(View.GONE);
        mStartTime = System.currentTimeMillis();
        String url = "https://api.store.example/api/v1/user/cart/line_item/" + mPushCartItem.getId() + "/update_through_notification";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mActivity);
        HashMap<String, String> headerMap = new HashMap();
        headerMap.put("Token",  getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        headerMap.put("app_source", NetworkUtil.getSource());
        headerMap.put("app_version", NetworkUtil.getAppVersion());
        headerMap.put("Sub-App", EventManager.SUB_APP);
        Logger.v("Device Id", "DEVICE_ID: " + NetworkUtil.getDeviceId(mActivity));
        // Guests send the request without auth headers; a logged-in user with an unreadable login
        // response gets the same headers, after the error is reported.
        if(mSharedPreferencesManager.getLoggedIn()){
            try {
                JSONObject headerObject = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                headerMap.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
                headerMap.put("Client", headerObject.getJSONArray("Client").get(0).toString());
                headerMap.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
                Logger.v("Token Type", "TOKEN TYPE: " + headerObject.getJSONArray("Token-Type").get(0).toString());
                headerMap.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n"  + e.toString()));

            }
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.PUT)
                .setHeaders(headerMap)
                .build();
        // A new task per call, because a task instance runs only once.
        mCartAsync = new CartAsync(this);
        mCartAsync.executeTask(request);
    }

        /**
         * Code 0 shows the offline text and retry button. Code 204 (no content), when attached,
         * hides the continue button and redraws the item from the last server copy. Any other code
         * handles the notification and shows the empty layout. The footer and shadow are hidden
         * after every branch.
         */
        @Override
        public void onEmptyCart(Response response)
        {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mCartListView.setVisibility(View.GONE);
            mEndTime = System.currentTimeMillis();
            if (response.getResponseCode() == 0) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetTextView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRetryButtonRippleContainer));
            } else if (response.getResponseCode() == 204){
                if (isAdded())
                {
                    mContinueToCartButton.setVisibility(View.GONE);
                    mShadowView.setVisibility(View.GONE);
                    UpdateCartInfo();

                }
            }
            else {
                // When "onNotificationClickFromStatusBar" is "true", the stored notification row
                // is marked read. Any other value cancels the system notification whose id is
                // rowId. When the key is absent, nothing happens.
                Bundle b=getArguments();
                if(b!=null&& b.getString("onNotificationClickFromStatusBar")!=null){

                    if(b.getString("onNotificationClickFromStatusBar").equalsIgnoreCase("true")){
                        NotificationsManager notificationsManager=new NotificationsManager();
                        notificationsManager.updateNotificationStatusAsRead(b,b.getInt("rowId"));
                    }else{
                        NotificationManager notificationManager= Utils.getNotificationManager();
                        notificationManager.cancel(b.getInt("rowId"));
                    }
                }
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyCartLayout));
            }
            mShadowView.setVisibility(View.GONE);
            mPlaceOrderLL.setVisibility(View.GONE);
        }

        /**
         * Parses the body into mCartLineItem, queues the footer fade-ins and lets UpdateCartInfo
         * merge the server values into the displayed item. It then binds a fresh adapter and marks
         * the originating notification read or cancels it.
         */
        @Override
        public void onCartLoaded(Response response)
        {
            Gson gson = new Gson();
            try
            {                mEndTime = System.currentTimeMillis();
                Logger.v("", "Response Body: " + response.getBody());
                Logger.v("", "Response Code: " + response.getResponseCode());
                // A body that does not match LineItem makes Gson throw, which the catch below
                // turns into a toast.
                mCartLineItem = gson.fromJson(response.getBody(), LineItem.class);
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mPlaceOrderLL));
                // This line also needs mPushCartItem to be non-null; a NullPointerException here
                // lands in the same catch.
                Logger.v("Total", "Total: " + mCartLineItem.getTotal()+"   "+mPushCartItem.getDiscountPrice());
                    UpdateCartInfo();
                    mCartAdapter = new PriceDropCartAdapter(mCartItemList, mActivity , PriceDropCartFragment.this,mNotificationType);
                    mCartListView.setAdapter(mCartAdapter);
                    mCartAdapter.notifyDataSetChanged();
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCartListView));
                Bundle b=getArguments();
                if(b!=null&& b.getString("onNotificationClickFromStatusBar")!=null){

                    if(b.getString("onNotificationClickFromStatusBar").equalsIgnoreCase("true")){
                        NotificationsManager notificationsManager=new NotificationsManager();
                        notificationsManager.updateNotificationStatusAsRead(b,b.getInt("rowId"));
                    }else{
                        NotificationManager notificationManager= Utils.getNotificationManager();
                        notificationManager.cancel(b.getInt("rowId"));
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception during parsing or view updates shows a short toast and reports the
                // raw body together with the error.
                Toast.makeText(mActivity, "Problem Loading Data.", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(new Throwable(TAG + " Cart Loaded "+ response.getBody() +"\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Cart Loaded "+ response.getBody() +"\n" + e.toString()));
            }
        }

    /**
     * Rebuilds the one-item list. When a server copy exists, its price, total, stock, add-ons and
     * variant are copied onto mPushCartItem, the quantity is capped at stock, required stock
     * becomes the state text, and price-drop items get their savings. Without a server copy, the
     * item is shown as parsed from the notification.
     */
    private void UpdateCartInfo() {
        mCartItemList.clear();
        if(mCartLineItem!=null)
        {
            mPushCartItem.setPrice(mCartLineItem.getSnapshotPrice());
            mPushCartItem.setTotal(mCartLineItem.getTotal());
            mPushCartItem.setStock(mCartLineItem.getStock());
            mPushCartItem.setLineItemAddons(mCartLineItem.getLineItemAddons());
            mPushCartItem.setVariant(mCartLineItem.getVariant());
            // Quantity is capped at available stock, e.g. stock 2 and quantity 5 give 2, while
            // stock 5 and quantity 3 keep 3.
            if(mCartLineItem.getStock()<mCartLineItem.getQuantity())
            {
                mPushCartItem.setQuantity(mCartLineItem.getStock());
            }
            else{
                mPushCartItem.setQuantity(mCartLineItem.getQuantity());
            }
            // String concatenation turns the number into text, e.g. 4 becomes "4".
            mPushCartItem.setState(""+mCartLineItem.getRequiredStock());

            // mNotificationType must be non-null here, because equals is called on it.
            if (mNotificationType.equals("Price_Dropped_Cart"))
            {
                // Savings are the old price minus the snapshot price, times the capped quantity.
                // For example, "1200.00", "999.50" and 2 give 401.0, formatted as "401.00". Prices
                // must parse as numbers, and the default-locale format may use a comma as the
                // decimal separator.
                Double totalsave= (Double.parseDouble(mPushCartItem.getActualPrice()) -Double.parseDouble(mCartLineItem.getSnapshotPrice())) * mPushCartItem.getQuantity();
                mPushCartItem.setReducedAmount(String.format("%.2f",totalsave));
                mPushCartItem.setNotes(mCartLineItem.getNotes());
            }
        }

        // The item is added whether or not a server copy exists, so the list always ends with one
        // entry.
        mCartItemList.add(mPushCartItem);
        mCartAdapter = new PriceDropCartAdapter(mCartItemList, mActivity , PriceDropCartFragment.this,mNotificationType);
        mCartListView.setAdapter(mCartAdapter);
        mCartAdapter.notifyDataSetChanged();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCartListView));
        Bundle b=getArguments();
        if(b!=null&& b.getString("onNotificationClickFromStatusBar")!=null){

            if(b.getString("onNotificationClickFromStatusBar").equalsIgnoreCase("true")){
                NotificationsManager notificationsManager=new NotificationsManager();
                notificationsManager.updateNotificationStatusAsRead(b,b.getInt("rowId"));
            }else{
                NotificationManager notificationManager= Utils.getNotificationManager();
                notificationManager.cancel(b.getInt("rowId"));
            }
        }
    }

    /**
     * Queues fades that swap the list and footer for the wheel, then sends a DELETE for the given
     * line-item id with auth headers from the stored login. When the headers parse, the animation
     * set is reset again, so only the footer and shadow fade-outs remain.
     */
    @Override
    public void removeItemFromCart(int id) {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mCartListView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mPlaceOrderLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mShadowView));
        mShowProgressWheelOnCartLoad = false;
        mStartTime = System.currentTimeMillis();
        String url = "https://api.store.example/api/v1/user/cart/line_item/" + id;
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mActivity);
        HashMap<String, String> headerMap = new HashMap();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        try {
            JSONObject headerObject = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", headerObject.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source",NetworkUtil.getSource());
            headerMap.put("app_version",NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mPlaceOrderLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mShadowView));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"  + e.toString()));
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE)
                .setHeaders(headerMap)
                .build();
        // The result arrives in cartItemDeletedSuccessfully or cartItemDeletionFailed.
        mCartDeleteItemAsync = new CartDeleteItemAsync(this);
        mCartDeleteItemAsync.executeTask(request);

    }

    /**
     * When attached, the method records timing, tags the event, shows a snackbar, broadcasts
     * "add_to_cart_success" and reloads a BaseMenuActivity host's cart. It then deletes the stored
     * notification row; only when at least one row was removed does it clear the queued bundles
     * and finish the activity.
     */
    @Override
    public void cartItemDeletedSuccessfully(Response response) {
        if(isAdded())
        {
            mEndTime = System.currentTimeMillis();
            tagCartItemDeletedSuccessEvent();
            showSnackbar("Item deleted Successfully", Toast.LENGTH_SHORT);
            Intent intent = new Intent("add_to_cart_success");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            if (getActivity() instanceof BaseMenuActivity)
            {
                BaseMenuActivity baseActivity = (BaseMenuActivity)getActivity();
                baseActivity.loadCart();
            }
            NotificationsManager notificationsManager=new NotificationsManager();
            int column_affected=notificationsManager.removeNotificationById(mRowId);
            if(column_affected>0){
                mBundleList.clear();
                mActivity.finish();
            }


        }
    }
    /**
     * Builds the currency symbol by reading the hex code as a character code, e.g. "20AC" gives
     * 8364 and "€". If that throws, the non-empty string symbol is used, and otherwise getSymbol.
     * The symbol is prefixed to the price, quantity and designer values.
     */
    private void tagCartItemDeletedSuccessEvent()
    {
        String currencySymbol = null;
        try{
            // The char cast keeps only the low 16 bits of the parsed value.
            currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCartLineItem.getHexSymbol(), 16)));
        } catch(Exception e){
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n"+ e.toString()));
            String strCurrencySymbol = mCartLineItem.getStrCurrencySymbol();
            if ((strCurrencySymbol != null)&&(!TextUtils.isEmpty(strCurrencySymbol)))
            {
                currencySymbol = strCurrencySymbol;
            }
            else
            {
                currencySymbol = mCartLineItem.getSymbol();
            }
        }
        HashMap<String, String> cartUpdatedSuccessMap = new HashMap<>();
        cartUpdatedSuccessMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        cartUpdatedSuccessMap.put("Product Id", mCartLineItem.getId().toString());
        cartUpdatedSuccessMap.put("Product Title", mCartLineItem.getTitle().toString());
        cartUpdatedSuccessMap.put("Product Price", currencySymbol.concat(mCartLineItem.getTotal().toString()));
        cartUpdatedSuccessMap.put("Product Quantity", currencySymbol.concat(mCartLineItem.getQuantity().toString()));
        cartUpdatedSuccessMap.put("Product Designer", currencySymbol.concat(mCartLineItem.getDesigner().toString()));
        cartUpdatedSuccessMap.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Cart Item Deletion Success", cartUpdatedSuccessMap);
    }
    /**
     * All work is inside the try, so any exception, including one from a null mCartLineItem, is
     * reported to both crash services and no event is tagged.
     */
    private void tagCartItemDeletionFailedEvent()
    {
        try
        {
            String currencySymbol = Utils.getCurrencySymbol(mCartLineItem.getHexSymbol(), mCartLineItem.getStrCurrencySymbol(), mCartLineItem.getSymbol());
            HashMap<String, String> cartUpdatedSuccessMap = new HashMap<>();
            cartUpdatedSuccessMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            if(mCartLineItem != null)
            {

                cartUpdatedSuccessMap.put("Product Id", mCartLineItem.getId().toString());
                cartUpdatedSuccessMap.put("Product Title", mCartLineItem.getTitle().toString());
                cartUpdatedSuccessMap.put("Product Price", currencySymbol.concat(mCartLineItem.getTotal().toString()));
                cartUpdatedSuccessMap.put("Product Quantity", currencySymbol.concat(mCartLineItem.getQuantity().toString()));
                cartUpdatedSuccessMap.put("Product Designer", currencySymbol.concat(mCartLineItem.getDesigner().toString()));
            }
            cartUpdatedSuccessMap.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent("Cart Item Deletion Failed", cartUpdatedSuccessMap);
        }catch (Exception e)
        {
            Crashlytics.logException(new Throwable(TAG + " Cart delete failed event\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Cart delete failed event\n"+ e.toString()));
        }
    }
    /**
     * Timing and analytics are recorded even when the fragment is detached. When attached, code 0
     * shows the offline snackbar and 204 says the item no longer exists. Any other code restores
     * the list and footer and opens a retry dialog holding the remove action, mIdRemove and the
     * line item as JSON.
     */
    @Override
    public void cartItemDeletionFailed(Response response) {
        mEndTime = System.currentTimeMillis();
        tagCartItemDeletionFailedEvent();

        if(isAdded())
        {
            if (response.getResponseCode() == 0) {
                Utils.showSnackbar(getString(R.string.no_internet), mActivity);
            }
            else if( response.getResponseCode() == 204)
            {
                Utils.showSnackbar(getString(R.string.cart_item_doesnt_exists), mActivity);
            } else {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCartListView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mPlaceOrderLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                // The host must be a FragmentActivity to reach the support fragment manager.
                FragmentManager fragmentManager = ((FragmentActivity)mActivity).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                NetworkStatusDialogFragment prev = (NetworkStatusDialogFragment) fragmentManager.findFragmentByTag(NetworkStatusDialogFragment.TAG);
                // An earlier retry dialog is dismissed and removed in the same transaction, so
                // only one is shown.
                if (prev != null)
                {
                    prev.dismissAllowingStateLoss();
                    ft.remove(prev);
                }
                NetworkStatusDialogFragment newRetryFragment = new NetworkStatusDialogFragment();
                // show can throw IllegalStateException once the activity has saved its state; the
                // error is reported instead of crashing.
                try
                {
                    Bundle args = new Bundle();
                    args.putString("ACTION", "REMOVE");
                    args.putInt("ID", mIdRemove);
                    Gson gson = new Gson();
                    String strLineItem = gson.toJson(mCartLineItem);
                    args.putString("LineItem", strLineItem);
                    newRetryFragment.setArguments(args);
                    newRetryFragment.show(ft, NetworkStatusDialogFragment.TAG);
                }
                catch (IllegalStateException ex)
                {
                    Crashlytics.logException(new Throwable(TAG + " \n" + ex.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + ex.toString()));
                }
            }
        }
    }

    /**
     * Runs only when no move is in progress. It shows the wheel, hides the other views and fades
     * out the footer, then swaps in a new task, since a task runs only once. mMoveToWishListAsync
     * must already exist, which moveItemToWishList ensures.
     */
    @Override
    public void moveToWishList() {
        if (mMoveToWishListAsync.getStatus() != AsyncTask.Status.RUNNING)
        {
            mAnimationSet.reset();
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mActivity, mProgressWheel);
            mProgressWheel.setImageDrawable(drawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            if (!mProgressWheelLL.isShown())
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            mEmptyCartLayout.setVisibility(View.GONE);
            mCartListView.setVisibility(View.GONE);
            mRetryButtonRippleContainer.setVisibility(View.GONE);
            mNoInternetTextView.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mPlaceOrderLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mShadowView));
            mMoveToWishListAsync.cancel(true);
            mMoveToWishListAsync = new MoveToWishListAsync(this, mActivity);

            if (mLineItemToMove != null) {
                int lineItemId = mLineItemToMove.getId();
                int lineItemProductId = mLineItemToMove.getDesignId();
                // The line-item id goes in the path and the design id in the query, e.g. ids 42
                // and 7 give ".../42/move_to_wishlist?design_id=7".
                String url = "https://api.store.example/api/v1/user/cart/line_item/" + lineItemId + "/move_to_wishlist?design_id=" + lineItemProductId;
                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mActivity);
                HashMap<String, String> headerMap = new HashMap();
                try {
                    headerMap.put("Token", getString(R.string.token));
                    headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
                    JSONObject headerObject = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    headerMap.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
                    headerMap.put("Client", headerObject.getJSONArray("Client").get(0).toString());
                    headerMap.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
                    headerMap.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
                    headerMap.put("app_source",NetworkUtil.getSource());
                    headerMap.put("app_version",NetworkUtil.getAppVersion());
                    headerMap.put("Sub-App", EventManager.SUB_APP);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n"  + e.toString()));
                }
                // The move is sent as a DELETE on the cart line item; the result arrives in
                // moveToWishListSuccess or moveToWishListFailure.
                Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE)
                        .setHeaders(headerMap)
                        .build();
                mMoveToWishListAsync.executeTask(request);

            }
        }
    }

    /**
     * Only code 200 counts as success, and any other code goes to the failure handler. On success
     * it broadcasts "new_wishlist" so wish-list screens refresh, then reloads this item.
     */
    @Override
    public void moveToWishListSuccess(Response response) {
        if (response.getResponseCode() == 200) {
            showSnackbar("Item successfully moved to Wish List", Toast.LENGTH_SHORT);
            Intent intent = new Intent("new_wishlist");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            loadCart();
        } else {
            moveToWishListFailure(response);
        }
    }

    /**
     * Code 0 shows the offline message and any other code a server-error message. The animations
     * then bring back the footer and shadow and fade out the wheel and list.
     */
    @Override
    public void moveToWishListFailure(Response response) {
        if (response.getResponseCode() == 0) {
            showSnackbar(mActivity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT);
        } else {
            showSnackbar(mActivity.getResources().getString(R.string.internal_server_error), Toast.LENGTH_SHORT);
        }
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mCartListView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mPlaceOrderLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
    }


}
