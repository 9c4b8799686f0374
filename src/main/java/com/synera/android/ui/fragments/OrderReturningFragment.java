/*
 * Shows the signed-in user's pending product returns in a list and lets them add courier details,
 * email support or open a product. A Volley GET fills the OrderReturns model, which is parsed with
 * Gson and handed to OrderReturningAdapter. The adapter calls back into this fragment for save,
 * help and product taps. A save builds a JSON body into shared fields, then sends it with a PUT
 * and reloads the list on success. The fetch, the update and their outcomes are each reported to
 * EventManager with the URL, the timing and the server's reply.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.interfaces.ReturnsProductClickListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.OrderReturns.DesignerOrder;
import com.synera.android.models.OrderReturns.LineItem;
import com.synera.android.models.OrderReturns.OrderReturns;
import com.synera.android.models.OrderReturns.Return;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.VolleySingleton;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.adapters.OrderReturningAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the retry-button listener, the adapter's save/help listener and the product-tap
 * listener, so every user action funnels back into this class.
 */
public class OrderReturningFragment extends Fragment implements RippleView.OnRippleCompleteListener, OrderReturningAdapter.OrderInformationButtonListener, ReturnsProductClickListener {

    private static final String TAG = OrderReturningFragment.class.getSimpleName();
    private RecyclerView mOrderReturnRecyclerView;
    private TextView mNoPendingReturnsTextView;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL, mNoInternetLL;
    private RelativeLayout mConnectionContainer;
    /**
     * Guards the first automatic load so onViewCreated and setUserVisibleHint, whichever finds the
     * fragment both visible and with a view, starts it just once.
     */
    private Boolean shouldLoad = true;
    /**
     * Set just before the GET is queued and when its reply arrives; their difference is reported
     * as the load time, e.g. 1200 and 2450 give 1250 ms.
     */
    private long mStartTime, mEndTime;
    /**
     * Reset and refilled with fade animations on each state change: loading, empty, loaded or
     * failed.
     */
    private AnimationSet mAnimationSet;
    /**
     * Last parsed reply; positions passed in by the adapter index its getReturns() list.
     */
    OrderReturns mOrderReturns;
    /**
     * Kept after loadReturns so both event reporters can include the URL that was requested.
     */
    String strUrl;
    /**
     * Written by createReturnObject from the row's return id and read by updateReturnRequest to
     * build the PUT path.
     */
    String orderId;
    /**
     * Optional parts of the help email; reset on each help click so lines from an earlier row
     * never carry over.
     */
    String strMessage2 = "";
    String strMessage3 = "";
    String strMessage4 = "";
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Request body built by createReturnObject; also logged by both save-result events.
     */
    JSONObject mMainObject;
    /**
     * Held so either Volley listener can dismiss it when the PUT finishes.
     */
    ProgressDialog mProgressDialog;

    /**
     * Attaches an empty argument bundle; the fragment reads nothing from it.
     */
    public static OrderReturningFragment newInstance() {
        Bundle args = new Bundle();
        OrderReturningFragment fragment = new OrderReturningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the fragment manager, not the inflater, attaches the view to the
        // container.
        return inflater.inflate(R.layout.fragment_order_returning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mAnimationSet = new AnimationSet(false);
        initViews(view);
        // Covers the case where the fragment is already visible when its view is made, since
        // setUserVisibleHint skipped loading while getView() was still null.
        if (getUserVisibleHint() && shouldLoad) {
            shouldLoad = false;
            loadReturns();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Reloads whenever the hosting activity was opened with a "target" extra of
            // "pending_returns"; a bundle without that key throws here and only reaches the catch,
            // which reports it.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null && bundle.getString("target").equalsIgnoreCase("pending_returns")) {
                loadReturns();
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Loading Pending Returns onResume issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Loading Pending Returns onResume issue\n" + e.toString()));
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may call this before the view exists, so the getView() check defers the load
        // to onViewCreated in that case.
        if (isVisibleToUser && shouldLoad && getView() != null) {
            shouldLoad = false;
            loadReturns();
        }
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initConnectionContainer(view);
        initTextView(view);
    }

    private void initTextView(View view) {
        mNoPendingReturnsTextView = (TextView) view.findViewById(R.id.noPendingReturns);
        mNoPendingReturnsTextView.setVisibility(View.GONE);
    }

    private void initRecyclerView(View view) {
        mOrderReturnRecyclerView = (RecyclerView) view.findViewById(R.id.orderReturnRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mOrderReturnRecyclerView.setLayoutManager(linearLayoutManager);
        mOrderReturnRecyclerView.setVisibility(View.GONE);
    }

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
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainerOrderReturn);

        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);

        RippleView retryButtonRippleContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryButtonRippleContainer.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry container is registered, so a finished ripple on it simply refetches the
        // list.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                loadReturns();
                break;
        }

    }

    /**
     * Builds the pending-returns GET, prepares the loading-state animations, then queues the
     * request; results arrive through onReturnsLoadSuccess, onEmptyResponse or
     * onReturnsLoadFailure.
     */
    private void loadReturns() {
        mAnimationSet.reset();
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        // The staging flag switches the host to the server address saved in preferences; otherwise
        // the fixed production endpoint is used.
        if (mSharedPreferencesManager.getStagingApkTest()) {
            strUrl = mSharedPreferencesManager.getServerIp() + "user/returns/pending";
        } else {
            strUrl = "https://api.storefront.example/api/v1/user/returns/pending";
        }

        mStartTime = System.currentTimeMillis();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, response);
                // A blank body means the user has no pending returns, so it goes to the empty
                // state instead of Gson parsing.
                if (!response.equalsIgnoreCase("")) {
                    onReturnsLoadSuccess(response);
                } else {
                    onEmptyResponse();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, error.toString());
                onReturnsLoadFailure(error);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Logger.d(TAG, response.toString());
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));

                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
                if (sharedPreferencesManager.getStagingApkTest()) {
                    requestHeaders.put("Token", getString(R.string.staging_token));
                } else {
                    requestHeaders.put("Token", getString(R.string.token));
                }
                SharedPreferencesManager spm = new SharedPreferencesManager(getActivity());
                if (spm.getUsApkTest()) {
                    requestHeaders.put("COUNTRY", "IN");
                }
                try {
                    // The stored login response keeps each header under "mHeaders" as a JSON
                    // array, and the first element is sent. If it is missing or malformed, the
                    // catch reports it and the app_source, app_version and Sub-App headers below
                    // are skipped too, since they sit in the same try.
                    JSONObject response = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", response.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", response.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", response.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", response.getJSONArray("Uid").get(0).toString());


                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                    requestHeaders.put("Sub-App", EventManager.SUB_APP);
                } catch (Exception e) {
                    CrashReportManager.logException(0, TAG, "Headers issue", e);
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                Logger.d(TAG, "" + requestHeaders.keySet());
                return requestHeaders;
            }
        };
        // A 15 second timeout, zero retries and a backoff multiplier of 1, so a slow or failed
        // call goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));

        mAnimationSet.reset();
        // Fades out only the views currently shown, so the list, the empty text or the
        // no-connection panel each give way to the progress wheel.
        if (mNoPendingReturnsTextView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoPendingReturnsTextView));
        }
        if (mOrderReturnRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mOrderReturnRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        if (mNoInternetLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
        // Queued last so the views and animations are prepared before any callback can arrive.
        requestQueue.add(stringRequest);
    }

    /**
     * Swaps the progress wheel for the "no pending returns" text, hiding the wheel explicitly as
     * well as queueing its fade.
     */
    private void onEmptyResponse() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoPendingReturnsTextView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mProgressWheelLL.setVisibility(View.GONE);
    }

    /**
     * Parses the body into mOrderReturns, binds a new adapter and switches from the wheel to the
     * list; a parse or binding error is only reported, leaving the current views as they are.
     */
    private void onReturnsLoadSuccess(String response) {
        try {
            mEndTime = System.currentTimeMillis();

            Gson gson = new Gson();
            mOrderReturns = gson.fromJson(response, OrderReturns.class);
            // The fragment is passed both as the help/save listener and as the product-tap
            // listener.
            OrderReturningAdapter orderReturningAdapter = new OrderReturningAdapter(this, mOrderReturns, this);
            mOrderReturnRecyclerView.setAdapter(orderReturningAdapter);
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mProgressWheelLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mOrderReturnRecyclerView));
            // Tagged only after the adapter is bound, so a parse failure never produces a success
            // event.
            tagReturnsLoadSuccessEvent(response);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Returns Loading error", e);
            Crashlytics.logException(new Throwable(TAG + " Returns Loading Error \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Returns Loading Error \n" + e.toString()));
        }
    }

    /**
     * Sends the whole response body with the URL and elapsed time, so the event size grows with
     * the number of returns.
     */
    private void tagReturnsLoadSuccessEvent(String response) {
        HashMap<String, String> props = new HashMap<>();
        props.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        props.put("Response", response);
        props.put("Request URL", strUrl);
        props.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Order Returning Returns Loaded", props);
    }

    /**
     * Picks the toast by error type: NetworkError means no connectivity, anything else is treated
     * as a server error. UI work runs only while attached, but the failure event is always tagged.
     */
    private void onReturnsLoadFailure(VolleyError error) {
        if (isAdded()) {
            mEndTime = System.currentTimeMillis();
            if (error instanceof NetworkError) {
                Toast.makeText(getActivity(), getActivity().getResources()
                        .getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources()
                        .getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
            }
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }

        tagReturnsLoadingFailed(error);
    }

    /**
     * The server's message and status code are added only when Volley has a network response;
     * timeouts and offline errors carry none, so those events hold just the URL and timing.
     */
    private void tagReturnsLoadingFailed(VolleyError error) {
        HashMap<String, String> props = new HashMap<>();
        props.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            if (error != null && error.networkResponse != null) {
                // The raw error bytes are turned into a String and trimmed to the "message" field
                // by a helper before being reported.
                props.put("Response", Utils.trimVolleyErrorMessage(new String(error.networkResponse.data), "message"));
                props.put("Response Code", String.valueOf(error.networkResponse.statusCode));
            }
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Return orders loading failed event, issue in Volley Response", e);
            Crashlytics.logException(new Throwable(TAG + " issue in Volley response\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " issue in Volley response\n" + e.toString()));
        }

        props.put("Request URL", strUrl);
        props.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent("Order Returning Returns Loading Failed", props);
    }

    @Override
    public void onSaveButtonClicked(int position, String strCourierCompany, String strTrackingNumber, String strChoice) {
        if (!strCourierCompany.equalsIgnoreCase("")
                && !strTrackingNumber.equalsIgnoreCase("") && !strChoice.equalsIgnoreCase("")) {

            // Creating JSON object
            createReturnObject(position, strCourierCompany, strTrackingNumber, strChoice);
            // Order matters: createReturnObject must run first because it sets mMainObject and
            // orderId, which both the event and the PUT read.
            tagSaveButtonClickedEvent(position, strCourierCompany, strTrackingNumber, strChoice);
            updateReturnRequest();

        } else {
            Snackbar.make(getView(), "Please fill in all the details", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Pulls the row's order id and the first line item's title; if the row has no designer orders
     * or line items, the catch reports it and the event is still sent without those two keys.
     */
    private void tagSaveButtonClickedEvent(int position, String strCourierCompany, String strTrackingNumber, String strChoice) {
        HashMap<String, String> props = new HashMap<>();
        props.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            props.put("Order Returning Courier Company", strCourierCompany);
            props.put("Order Returning Tracking Number", strTrackingNumber);
            props.put("Order Returning Return Type", strChoice);
            props.put("Order Returning Return Order Id", mOrderReturns.getReturns().get(position).getId());
            props.put("Order Returning Return Product Title", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        EventManager.tagEvent("Order Returning Save Button Clicked", props);
    }

    @Override
    public void onHelpButtonClicked(int position, String strCourierCompany, String strTrackingNumber, String strChoice) {
        try {

            if (position < mOrderReturns.getReturns().size()) {

                strMessage2 = "";
                strMessage3 = "";
                strMessage4 = "";

                // Uses getId() for the id quoted to support, while the save path uses
                // getReturnId() for the PUT.
                String orderId = mOrderReturns.getReturns().get(position).getId();
                String product = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle();
                String returnTrackingCompany = "";
                // Null courier, tracking or return-type values become empty strings, so their
                // sentences are simply left out of the email.
                if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingCompany() != null){
                    returnTrackingCompany = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingCompany();
                }
                String returnTrackingNumber = "";
                if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingNumber() != null) {
                     returnTrackingNumber = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingNumber();
                }

                String returnReturnType = "";
                if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnReturnType() != null){
                     returnReturnType = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnReturnType();
                }

                // For example, id 55, product "Kurta", courier "XYZ" and no tracking number or
                // return type gives the greeting, the id line, the product line and the courier
                // line, with no tracking or preference lines.
                String strMessage1 = "Hi,\n\nMy return order ID is "+orderId+".\n\nI had requested the return for the following product in the order: " + product;
                if (!returnTrackingCompany.equalsIgnoreCase("")) {
                    strMessage2 = "\n\nI have couriered the product with "+returnTrackingCompany;
                }
                if (!returnTrackingNumber.equalsIgnoreCase("")) {
                    strMessage3 = "\n\nAnd the tracking number is "+returnTrackingNumber;
                }
                if (!returnReturnType.equalsIgnoreCase("")) {
                    strMessage4 = "\n\nI would like to have " + returnReturnType+" for the product.";
                }
                String strMessageFinal = strMessage1 + strMessage2 + strMessage3 + strMessage4;
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
                // subject and body are passed as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:team@storefront.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Return request query");
                emailIntent.putExtra(Intent.EXTRA_TEXT, strMessageFinal);
                getActivity().startActivity(Intent.createChooser(emailIntent, "Select mail client"));
                tagHelpButtonClicked(position, returnTrackingCompany, returnTrackingNumber, returnReturnType);
            }
        } catch (Exception e) {
            // The row is serialised into the report to show which fields were missing when
            // building the email.
            Crashlytics.logException(new Throwable(TAG + " No Product found on Help Clicked\n" + new Gson().toJson(mOrderReturns.getReturns().get(position)) + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " No Product found on Help Clicked\n" + new Gson().toJson(mOrderReturns.getReturns().get(position)) + e.toString()));
        }
    }

    /**
     * Reports the email's inputs: the row's id and first product title plus the courier, tracking
     * number and return type actually used.
     */
    private void tagHelpButtonClicked(int position, String strCourierCompany, String strTrackingNumber, String strChoice) {
        HashMap<String, String> props = new HashMap<>();
        props.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        props.put("Order Returning Return Order Id", mOrderReturns.getReturns().get(position).getId());
        props.put("Order Returning Return Product Title", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle());
        props.put("Order Returning Courier Company", strCourierCompany);
        props.put("Order Returning Tracking Number", strTrackingNumber);
        props.put("Order Returning Return Type", strChoice);

        EventManager.tagEvent("Order Returning Help Button Clicked", props);
    }

    /**
     * Builds {"return":{"return_designer_orders_attributes":[{...}]}} with one attribute object
     * whose keys are added only for non-empty values. Any JSON error is reported and leaves
     * mMainObject partly filled.
     */
    private void createReturnObject(int position, String strCourierCompany, String strTrackingNumber, String strChoice) {
        try {
            mMainObject = new JSONObject();
            JSONObject returnOrderAttribute = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // getReturnId is converted to a String and becomes the last path segment of the PUT
            // URL.
            orderId = String.valueOf(mOrderReturns.getReturns().get(position).getReturnId());
            String returnOrderId = "";
            try {
                // Formatting with %.0f prints a floating id with no decimals, e.g. 1234.0 becomes
                // "1234". If anything here throws, returnOrderId stays empty and the "id" key is
                // left out.
                returnOrderId = String.format("%.0f", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnDesignerOrderId());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Error creating Order ID\n" + e.toString()));
            }

            if (!returnOrderId.equalsIgnoreCase("")) {
                returnOrderAttribute.put("id", returnOrderId);
            }
            if (!strCourierCompany.equalsIgnoreCase("")) {
                returnOrderAttribute.put("tracking_company", strCourierCompany);
            }
            if (!strTrackingNumber.equalsIgnoreCase("")) {
                returnOrderAttribute.put("tracking_number", strTrackingNumber);
            }
            if (!strChoice.equalsIgnoreCase("")) {
                returnOrderAttribute.put("return_type", strChoice);
            }
            // Always a single-element array: one save updates only the first designer order of the
            // return.
            jsonArray.put(0, returnOrderAttribute);
            JSONObject returnObject = new JSONObject();
            returnObject.put("return_designer_orders_attributes", jsonArray);
            mMainObject.put("return", returnObject);
            Logger.d("RETURNOBJECT", mMainObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Shows a blocking dialog, then PUTs mMainObject to the return's URL; each outcome dismisses
     * the dialog before handing off to onRequestUpdateSuccess or onRequestUpdateFailed.
     */
    private void updateReturnRequest() {
        // The last two arguments make the dialog indeterminate and not cancellable, so only the
        // Volley listeners dismiss it.
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Saving Details", true, false);
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        String url = "";
        if (mSharedPreferencesManager.getStagingApkTest()) {
            // Staging uses the ApiUrls staging base here, not the saved server address that
            // loadReturns uses.
            url = ApiUrls.BASE_URL_STAGING + "user/returns/" + orderId;
        } else {
            url = "https://api.storefront.example/api/v1/user/returns/" + orderId;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, mMainObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d(TAG, response.toString());
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                onRequestUpdateSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                onRequestUpdateFailed(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));

                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
                if (sharedPreferencesManager.getStagingApkTest()) {
                    requestHeaders.put("Token", getString(R.string.staging_token));
                } else {
                    requestHeaders.put("Token", getString(R.string.token));
                }

                try {
                    JSONObject response = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", response.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", response.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", response.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", response.getJSONArray("Uid").get(0).toString());
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                    requestHeaders.put("Sub-App", EventManager.SUB_APP);
                } catch (Exception e) {
                    CrashReportManager.logException(0, TAG, "Creating headers", e);
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }

                Logger.d("Volley", "" + requestHeaders.keySet());
                return requestHeaders;
            }
        };
        // As with the list fetch: a 15 s timeout and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reloads after a successful save so the list reflects the updated tracking details; it does
     * nothing if the fragment has been detached.
     */
    private void onRequestUpdateSuccess(JSONObject response) {
        if (!isAdded())
            return;
        Toast.makeText(getActivity(), "Return request updated successfully", Toast.LENGTH_LONG).show();
        tagReturnRequestUpdatedSuccessfully();
        loadReturns();
    }

    private void tagReturnRequestUpdatedSuccessfully() {
        HashMap<String, String> props = new HashMap<>();
        props.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Logs the exact body that was sent, which is the mMainObject built for this save.
        props.put("Order Returning Update Request Object", mMainObject.toString());

        EventManager.tagEvent("Order Returning Save Success", props);
    }

    /**
     * Reads the status code before the attachment check. Errors with no network response, such as
     * timeouts, throw here, get reported and leave statusCode at 0, so they fall through to the
     * type-based messages.
     */
    private void onRequestUpdateFailed(VolleyError error) {
        int statusCode = 0;
        try {
            statusCode = error.networkResponse.statusCode;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Status code null from Volley", e);
            Crashlytics.logException(new Throwable(TAG + " Status code null from volley\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Status code null from volley\n" + e.toString()));
        }
        if (!isAdded()) {
            return;
        }
        // 422 is treated as a validation failure: the user is asked to correct their input instead
        // of seeing a generic error.
        if (statusCode == 422) {
            String message = "Please fill in correct details";
            Utils.showSnackBar(message, getActivity(), Snackbar.LENGTH_LONG);
        } else if (error instanceof NetworkError) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internal_server_error) + ", please try again", Toast.LENGTH_LONG).show();
        }
        tagReturnRequestUpdateFailure(error);
    }

    /**
     * The response fields are read without null checks, so errors with no network response reach
     * the catch and the event carries only the request body.
     */
    private void tagReturnRequestUpdateFailure(VolleyError error) {
        HashMap<String, String> props = new HashMap<>();
        props.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            props.put("Response", Utils.trimVolleyErrorMessage(new String(error.networkResponse.data), "message"));
            props.put("Response Code", String.valueOf(error.networkResponse.statusCode));
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Return Request update failure Volley Response issue", e);
            Crashlytics.logException(new Throwable(TAG + " Return Request update failure Volley Response issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Return Request update failure Volley Response issue\n" + e.toString()));
        }
        props.put("Order Returning Update Request Object", mMainObject.toString());

        EventManager.tagEvent("Order Returning Save Failure", props);
    }


    @Override
    public void onProductClicked(int position) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("productId", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getDesignId().toString());
            bundle.putString("productTitle", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle());
            bundle.putString("listingType", "Pending Returns Listing");
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            // The row is serialised into the report to show which part of its order structure was
            // missing.
            Crashlytics.logException(new Throwable(TAG + " Product not found\n" + new Gson().toJson(mOrderReturns.getReturns().get(position)) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Product not found\n" + new Gson().toJson(mOrderReturns.getReturns().get(position)) + "\n" + e.toString()));

        }

    }
}
