/*
 * Shows the products of a single order notification, parsed with Gson from the "response"
 * argument, in a list whose adapter depends on the notification type. Dispatched notifications are
 * shown straight away. Any other type first asks the server which line items are returnable and
 * passes that JSON to the delivered-items adapter. A failed request shows a retry view whose
 * ripple button repeats the request. The fragment is also the adapters' click listener: it opens
 * product details, copies the tracking number, starts the return flow, and shows the review and
 * rate-the-app dialogs, tagging analytics events along the way.
 */
package com.synera.android.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.interfaces.OrderDesignClickListener;
import com.synera.android.managers.EventManager;
import com.synera.android.models.ordernotifications.OrderNotifications;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.VolleySingleton;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ReturnReasonsActivity;
import com.synera.android.ui.adapters.DeliveredOrderNotificationAdapter;
import com.synera.android.ui.adapters.DispatchOrderNotificationAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrdersNotificationsFragment extends Fragment implements OrderDesignClickListener,
        DeliveredOrderNotificationAdapter.RateButtonClickListener,
        RippleView.OnRippleCompleteListener {

    /**
     * Prefix for every crash report sent from this fragment, so reports can be traced back here.
     */
    private final String TAG = OrdersNotificationsFragment.class.getSimpleName();
    private RecyclerView mOrdersNotificationsRecyclerView;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    /**
     * Shared by every show/hide transition below; each transition resets it and refills it with
     * fresh fade animations, so earlier ones do not pile up.
     */
    AnimationSet mAnimationSet;
    /**
     * Set from the notification in setupRecyclerView and passed to the product screen as its
     * listing type.
     */
    String mType;
    DispatchOrderNotificationAdapter mDispatchOrderNotificationAdapter;
    DeliveredOrderNotificationAdapter mDeliveredOrderNotificationAdapter;
    /**
     * Raw JSON from the returnable request; the empty string means no response has arrived, and
     * setupRecyclerView then uses an empty JSONObject.
     */
    String returnableResponse = "";
    /**
     * Parsed in onViewCreated; every handler below reads its design list, order number and
     * tracking number.
     */
    OrderNotifications mOrderNotifications;
    SharedPreferencesManager mSharedPreferencesManager;

    /**
     * Arguments must hold a "response" string containing the notification JSON, which
     * onViewCreated reads.
     */
    public static OrdersNotificationsFragment newInstance(Bundle args) {
        OrdersNotificationsFragment ordersNotificationsFragment = new OrdersNotificationsFragment();
        ordersNotificationsFragment.setArguments(args);
        return ordersNotificationsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // The views must be bound before either branch below, since both touch the list and the
        // progress views.
        String response = getArguments().getString("response");
        Gson gson = new Gson();
        mOrderNotifications = gson.fromJson(response, OrderNotifications.class);

        initViews(view);

        // Only "OrderDispatched" skips the network call; every other type waits for the returnable
        // response, and setupRecyclerView runs from the request callback.
        if (mOrderNotifications.getType().equalsIgnoreCase("OrderDispatched")) {
            setupRecyclerView();
        } else {
            callForReturnable();
        }
    }

    /**
     * Builds a GET for the returnable status of every line item in the notification. On success it
     * stores the body and builds the list; on error it hands off to onReturnableLoadFailed. The
     * retry button calls this method again.
     */
    private void callForReturnable() {

        mAnimationSet.reset();
        // The no-internet view is only faded out when it is showing, which happens when this runs
        // again after a failure.
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        if (mNoInternetLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();

        String strReturableUrl;
        // The staging flag picks both the endpoint base here and the Token header below, so the
        // two always point at the same environment.
        if (mSharedPreferencesManager.getStagingApkTest()) {
            strReturableUrl = ApiUrls.BASE_URL_STAGING + "user/cart/line_item/returnable";
        } else {
            strReturableUrl = "https://api.shop.example/api/v1/user/cart/line_item/returnable";
        }
        // Joins line item ids with commas, then drops the trailing comma; e.g. ids 11 and 12 give
        // "11,12," and then "11,12", so the URL ends in "?ids=11,12".
        String ids = "";
        for (int i = 0; i < mOrderNotifications.getDesigns().size(); i++) {
            ids += mOrderNotifications.getDesigns().get(i).getLineItemId() + ",";
        }
        ids = ids.substring(0, ids.length() - 1);

        String finalUrl = strReturableUrl + "?ids=" + ids;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                returnableResponse = response;
                setupRecyclerView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onReturnableLoadFailed(error);
            }
        }) {

            // Headers are built each time Volley asks, so they use the login response stored at
            // that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
                if (mSharedPreferencesManager.getStagingApkTest())
                    headers.put("Token", getString(R.string.staging_token));
                else
                    headers.put("Token", getString(R.string.token));

                // The stored login response holds an "mHeaders" object whose values are arrays;
                // the first element of each becomes a header. If this parsing fails, the error is
                // reported and the request still goes out with only Device-ID and Token.
                try {
                    JSONObject jsonObject = new JSONObject(mSharedPreferencesManager.getLoginResponse());
                    JSONObject mHeaders = jsonObject.getJSONObject("mHeaders");

                    headers.put("Access-Token", mHeaders.getJSONArray("Access-Token").get(0).toString());
                    headers.put("Client", mHeaders.getJSONArray("Client").get(0).toString());
                    headers.put("Token-Type", mHeaders.getJSONArray("Token-Type").get(0).toString());
                    headers.put("Uid", mHeaders.getJSONArray("Uid").get(0).toString());

                } catch (Exception e) {
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                // Only the header names are logged, not their values.
                Logger.d("Volley", headers.keySet() + "");

                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The UI work needs the fragment to be attached, because the response can arrive after it has
     * left its activity. The analytics event is tagged whether or not it is attached.
     */
    private void onReturnableLoadFailed(VolleyError error) {
        if (isAdded()) {
            // Volley's NetworkError covers connection problems and gets the no-internet message;
            // all other errors get the server-error message.
            if (error instanceof NetworkError) {
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
            }

            mAnimationSet.reset();
            // Brings up the retry view in place of the spinner; its ripple button calls
            // onComplete, which repeats the request.
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        }
        tagReturnableLoadFailedEvent(error);
    }

    private void tagReturnableLoadFailedEvent(VolleyError error) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // An error without a network response, such as a connection failure, throws here; the
        // event is then tagged with the email attribute only.
        try {
            eventAttributes.put("Response", Utils.trimVolleyErrorMessage(new String(error.networkResponse.data), "message"));
            eventAttributes.put("Response Code", String.valueOf(error.networkResponse.statusCode));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Orders Notification Response Volley issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Orders Notification Response Volley issue\n" + e.toString()));
        }
        EventManager.tagEvent("Returnable Load Failed", eventAttributes);
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initConnectionContainer(view);
    }

    /**
     * The progress and no-internet views are both hidden here, so the screen starts blank until a
     * request or setupRecyclerView fades one of them in.
     */
    private void initConnectionContainer(View view) {
        initProgressWheel(view);
        initNoInternetView(view);
    }


    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelLL.setVisibility(View.GONE);

    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView rippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        rippleView.setOnRippleCompleteListener(this);
        mNoInternetLL.setVisibility(View.GONE);
    }

    /**
     * The list starts hidden and is only faded in once setupRecyclerView has set its adapter.
     */
    private void initRecyclerView(View view) {
        mOrdersNotificationsRecyclerView = (RecyclerView) view.findViewById(R.id.ordersNotificationRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mOrdersNotificationsRecyclerView.setLayoutManager(linearLayoutManager);
        mOrdersNotificationsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Called either directly for dispatched notifications or from the returnable callback. Any
     * exception here, including one from an empty design list at get(0) or from malformed
     * returnable JSON, is caught and reported, and the list then stays hidden.
     */
    private void setupRecyclerView() {
        try {
            mType = mOrderNotifications.getType();
            Logger.d("TAG", mOrderNotifications.getDesigns().get(0).getLineItemId());
            JSONObject lineItemIdsJson = new JSONObject();
            if (!returnableResponse.equalsIgnoreCase("")) {
                lineItemIdsJson = new JSONObject(returnableResponse);
            }
            // Only these two types get an adapter; any other type still reaches the fade steps
            // below, but with no adapter set.
            if (mType.equalsIgnoreCase("OrderDispatched")) {
                mDispatchOrderNotificationAdapter = new DispatchOrderNotificationAdapter(mOrderNotifications, this);
                mOrdersNotificationsRecyclerView.setAdapter(mDispatchOrderNotificationAdapter);
                mDispatchOrderNotificationAdapter.notifyDataSetChanged();
                getActivity().setTitle("Products Dispatched");
            } else if (mType.equalsIgnoreCase("Rate&Review")) {
                // The fragment is passed twice because it acts both as the design click listener
                // and as the rate/return button listener; the returnable JSON lets the adapter
                // tell which line items can be returned.
                mDeliveredOrderNotificationAdapter = new DeliveredOrderNotificationAdapter(mOrderNotifications, this, this, lineItemIdsJson);
                mOrdersNotificationsRecyclerView.setAdapter(mDeliveredOrderNotificationAdapter);
                mDeliveredOrderNotificationAdapter.notifyDataSetChanged();
                getActivity().setTitle("Products Delivered");
                tagReturnableLoadSuccessEvent();
            }

            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mOrdersNotificationsRecyclerView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            // The spinner is also hidden directly, so it does not depend on the fade-out to
            // disappear.
            mProgressWheelLL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    private void tagReturnableLoadSuccessEvent() {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Returnable Load Success", eventAttributes);
    }

    /**
     * Adapter positions are taken as one ahead of the design index, so position p maps to design
     * p-1. The check lets positions up to the design count through; for example, with 3 designs,
     * positions 1 to 3 reach designs 0 to 2.
     */
    @Override
    public void onOrderDesignClicked(int position) {
        if (position < mOrderNotifications.getDesigns().size() + 1) {
            String productId = mOrderNotifications.getDesigns().get(position - 1).getDesignId();
            Bundle productBundle = new Bundle();
            productBundle.putString("productTitle", mOrderNotifications.getDesigns().get(position - 1).getDesignTitle());
            productBundle.putString("productId", productId);
            productBundle.putString("listingType", mType);
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtras(productBundle);
            startActivity(intent);
        }
    }

    /**
     * Puts the notification's tracking number on the clipboard as plain text; any failure, such as
     * a missing activity, is reported instead of thrown.
     */
    @Override
    public void onHeaderClicked() {
        try {
            String trackingNumber = mOrderNotifications.getTrackingNumber();
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("TrackingNumber", trackingNumber);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Copied Tracking Number to clipboard", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Copying Tracking Number issue" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Copying Tracking Number issue" + e.toString()));
        }
    }

    /**
     * Uses the same position-to-index rule as onOrderDesignClicked. The design id must be a
     * decimal integer string, because the review dialog takes it as an Integer. This fragment is
     * set as the dialog's target so the dialog can reach back to it.
     */
    @Override
    public void onRateButtonClicked(int position) {
        if (position < mOrderNotifications.getDesigns().size() + 1) {
            Integer productId = Integer.parseInt(mOrderNotifications.getDesigns().get(position - 1).getDesignId());
            WriteReviewDialogFragment writeReviewDialogFragment = WriteReviewDialogFragment.newInstance(new SharedPreferencesManager(getActivity()).getUserName(), productId, null, null, null);
            writeReviewDialogFragment.setTargetFragment(OrdersNotificationsFragment.this, 0);
            writeReviewDialogFragment.show(getFragmentManager(), "");
            tagRateTheProductButtonClicked(position);
        }
    }

    private void tagRateTheProductButtonClicked(int position) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        eventAttributes.put("Order Notification Design Id", mOrderNotifications.getDesigns().get(position - 1).getDesignId());
        EventManager.tagEvent("Order Notification Rate The Product Clicked", eventAttributes);
    }

    /**
     * Sends the chosen design as JSON, along with its image, designer and order number, to the
     * return-reasons screen, which is told the return started from a notification. The event is
     * tagged before the screen opens.
     */
    @Override
    public void onReturnButtonClicked(int position) {
        Gson gson = new Gson();
        String strLineItem = gson.toJson(mOrderNotifications.getDesigns().get(position - 1));
        String strImageUrl = mOrderNotifications.getDesigns().get(position - 1).getDesignImage();
        String strDesignerId = mOrderNotifications.getDesigns().get(position - 1).getDesignerId();
        String strOrderId = mOrderNotifications.getOrderNumber();
        Bundle intentBundle = new Bundle();
        intentBundle.putString("lineItem", strLineItem);
        intentBundle.putString("imageUrl", strImageUrl);
        intentBundle.putString("designerId", strDesignerId);
        intentBundle.putString("orderId", strOrderId);
        intentBundle.putString("source", "notification");
        tagReturnButtonClicked(position);
        Intent intent = new Intent(getActivity(), ReturnReasonsActivity.class);
        intent.putExtras(intentBundle);
        startActivity(intent);
    }

    private void tagReturnButtonClicked(int position) {
        Gson gson = new Gson();
        // This attribute holds the whole design list as JSON, not just the clicked item.
        String strLineItem = gson.toJson(mOrderNotifications.getDesigns());
        String strDesignerId = mOrderNotifications.getDesigns().get(position - 1).getDesignerId();
        String strOrderId = mOrderNotifications.getOrderNumber();
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        eventAttributes.put("Order Notification Line Item", strLineItem);
        eventAttributes.put("Order Notification Order Id", strOrderId);
        eventAttributes.put("Order Notification Designer Order Id", strDesignerId);
        EventManager.tagEvent("Order Notification Return Button Clicked", eventAttributes);
    }

    @Override
    public void onRateTheAppButtonClicked() {
        showRateNowFragment();
    }

    /**
     * This dialog is shown through the activity's framework FragmentManager, while the review
     * dialog uses this fragment's support manager.
     */
    private void showRateNowFragment() {
        RateUsOrGiveFeedbackDialogFragment rateUsOrGiveFeedbackDialogFragment = RateUsOrGiveFeedbackDialogFragment.newInstance("From Delivery Notification");
        rateUsOrGiveFeedbackDialogFragment.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Only the retry button registers this listener, so a finished ripple always repeats the
     * returnable request.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        callForReturnable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the preferences manager with the fragment; it is created again in onViewCreated if
        // the view is rebuilt.
        if (mSharedPreferencesManager != null)
            mSharedPreferencesManager = null;
    }
}
