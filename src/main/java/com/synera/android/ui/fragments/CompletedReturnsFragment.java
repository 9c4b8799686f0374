/*
 * Shows the signed-in user's completed returns in a list fetched with one GET request on the
 * shared Volley queue. The first load runs once, when the fragment both has a view and is visible,
 * from whichever of onViewCreated or setUserVisibleHint sees that first; the retry ripple can load
 * again at any time. A non-empty body is parsed by Gson into OrderReturns and given to the
 * adapter, which reports taps back through onProductClicked to open product detail. loadReturns
 * sets strUrl and mStartTime, and the success and failure paths set mEndTime and send both to
 * EventManager as a duration.
 */
package com.synera.android.ui.fragments;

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
import com.synera.android.models.OrderReturns.OrderReturns;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.VolleySingleton;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.adapters.CompletedReturnsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompletedReturnsFragment extends Fragment implements RippleView.OnRippleCompleteListener, ReturnsProductClickListener {
    private static final String TAG = CompletedReturnsFragment.class.getSimpleName();
    private TextView mNoCompletedReturnsTextView;
    private RecyclerView mOrderReturnRecyclerView;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL;
    /**
     * One-shot guard for the automatic first load; once cleared it stays false for the fragment's
     * life.
     */
    private Boolean shouldLoad = true;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    private AnimationSet mAnimationSet;
    /**
     * Set when the request is built; mEndTime is set on success or on a failure while attached,
     * and the tag methods report the difference.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Last parsed response; onProductClicked indexes it by adapter position, so it has to be the
     * same object the current adapter was built from.
     */
    OrderReturns mOrderReturns;
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Kept as a field so both analytics events report the URL of the most recent request.
     */
    String strUrl;

    /**
     * Arguments are an empty bundle; nothing reads them back.
     */
    public static CompletedReturnsFragment newInstance() {
        Bundle bundle = new Bundle();
        CompletedReturnsFragment fragment = new CompletedReturnsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_completed_returns, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before loading because loadReturns reads the staging flag, server address and
        // login response from it.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mAnimationSet = new AnimationSet(false);
        // initViews hides the list, empty text, progress and no-internet panels, so the load path
        // starts from a known all-hidden state.
        initViews(view);
        // The hint is already true when the fragment is shown without a pager-driven hint, so this
        // branch covers the load that setUserVisibleHint skipped while getView() was null.
        if (getUserVisibleHint() && shouldLoad) {
            shouldLoad = false;
            loadReturns();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the tab becomes visible; shouldLoad is cleared before the
        // call, so later visibility changes never reload and only the retry button can fetch
        // again. A hint that comes before the view exists leaves the load to onViewCreated.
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
        mNoCompletedReturnsTextView = (TextView) view.findViewById(R.id.noCompletedReturnsTextView);
        mNoCompletedReturnsTextView.setVisibility(View.GONE);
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
        // Registering here routes the retry tap through onComplete, which fires after the ripple
        // animation ends.
        RippleView retryRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryRippleView.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry container reloads; it calls loadReturns directly and ignores shouldLoad.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                loadReturns();
                break;
            default:
                break;
        }
    }

    private void loadReturns() {
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        // With the staging flag the stored server address is joined to the path with no separator
        // added, so the slash must already be in the stored value.
        if (mSharedPreferencesManager.getStagingApkTest()) {
            strUrl = mSharedPreferencesManager.getServerIp() + "user/returns/completed";
        } else {
            strUrl = "https://api.shop.example/api/v1/user/returns/completed";
        }

        mStartTime = System.currentTimeMillis();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, response);
                // A zero-length body counts as "no completed returns" and skips Gson entirely.
                if (!response.equalsIgnoreCase("")) {
                    onCompletedReturnsLoaded(response);
                } else {
                    onEmptyResponse();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCompletedReturnsLoadingFailed(error);
            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Only logs the raw response; parsing is left to StringRequest.
                Logger.d(TAG, response.toString());
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
                if (sharedPreferencesManager.getStagingApkTest())
                    requestHeaders.put("Token", getString(R.string.staging_token));
                else requestHeaders.put("Token", getString(R.string.token));
                if (new SharedPreferencesManager(getActivity()).getUsApkTest()) {
                    requestHeaders.put("COUNTRY", "IN");
                }
                try {
                    JSONObject jsonObject = new JSONObject(mSharedPreferencesManager.getLoginResponse());
                    JSONObject jsonHeader = jsonObject.getJSONObject("mHeaders");
                    String accessToken = jsonHeader.getJSONArray("Access-Token").get(0).toString();
                    requestHeaders.put("Access-Token", accessToken);
                    String client_id = jsonHeader.getJSONArray("Client").get(0).toString();
                    requestHeaders.put("Client", client_id);
                    String client_type = jsonHeader.getJSONArray("Token-Type").get(0).toString();
                    requestHeaders.put("Token-Type", client_type);
                    String uid = jsonHeader.getJSONArray("Uid").get(0).toString();
                    requestHeaders.put("Uid", uid);
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                    requestHeaders.put("Sub-App", EventManager.SUB_APP);
                } catch (Exception e) {
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                // Only header names are logged; values carry credentials
                Logger.d(TAG, "" + requestHeaders.keySet());
                return requestHeaders;
            }
        };

        // 15000 ms timeout with zero retries, so one timeout goes straight to the error listener
        // and the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Clears earlier animations, then queues fade-outs only for panels that are currently
        // visible, plus the progress fade-in, before the request is queued.
        mAnimationSet.reset();
        if (mNoCompletedReturnsTextView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoCompletedReturnsTextView));
        }
        if (mOrderReturnRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mOrderReturnRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        if (mNoInternetLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Leaves the list hidden and queues the empty-state text; no analytics event is sent on this
     * path.
     */
    private void onEmptyResponse() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoCompletedReturnsTextView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mProgressWheelLL.setVisibility(View.GONE);
    }

    /**
     * Any exception while parsing or building the adapter is caught and reported, so the success
     * UI changes and the success event only happen when the whole parse works.
     */
    private void onCompletedReturnsLoaded(String response) {
        try {
            mEndTime = System.currentTimeMillis();
            Gson gson = new Gson();
            mOrderReturns = gson.fromJson(response, OrderReturns.class);
            CompletedReturnsAdapter orderReturningAdapter = new CompletedReturnsAdapter(mOrderReturns, this);
            mOrderReturnRecyclerView.setAdapter(orderReturningAdapter);

            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            // Hidden immediately as well as faded, so the progress panel does not stay on screen
            // behind the list.
            mProgressWheelLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mOrderReturnRecyclerView));
            tagCompletedReturnsLoadingSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG,"Returns Loading error",e);
            Crashlytics.logException(new Throwable(TAG + " Returns Loading Error\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Returns Loading Error\n" + e.toString()));
        }
    }

    /**
     * Duration is the end time minus the start time; a request started at 1000 and answered at
     * 1850 is logged as "850".
     */
    private void tagCompletedReturnsLoadingSuccess() {
        HashMap<String, String> property = new HashMap<>();
        property.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        property.put("Request URL", strUrl);
        property.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Completed Returns Load Success", property);
    }

    private void onCompletedReturnsLoadingFailed(VolleyError error) {
        // The Toasts need getActivity(), which is null once the fragment is detached, so the UI
        // changes run only while it is attached.
        if (isAdded()) {
            mEndTime = System.currentTimeMillis();
            // NetworkError (including no connection) shows the connection message; every other
            // VolleyError, such as a timeout or an HTTP error status, shows the server-error
            // message.
            if (error instanceof NetworkError) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
            }
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }
        // The failure is tagged even when the fragment is detached, in which case mEndTime keeps
        // its earlier value.
        tagCompletedReturnsLoadingFailure(error);
    }

    private void tagCompletedReturnsLoadingFailure(VolleyError error) {
        HashMap<String, String> property = new HashMap<>();
        property.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            // networkResponse is absent for timeouts and connection errors, so response text and
            // status code are added only when the server actually answered.
            if (error != null && error.networkResponse != null) {
                // The body is decoded with the platform default charset and cut down by Utils to
                // its "message" field; any failure there is reported and the event still goes out
                // without these two entries.
                property.put("Response", Utils.trimVolleyErrorMessage(new String(error.networkResponse.data), "message"));
                property.put("Response Code", String.valueOf(error.networkResponse.statusCode));
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Completed Returns Response Volley issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Completed Returns Response Volley issue\n" + e.toString()));
        }

        property.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        property.put("Request URL", strUrl);
        EventManager.tagEvent("Completed Returns Load Failure", property);
    }

    @Override
    public void onProductClicked(int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("productId", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getDesignId().toString());
            bundle.putString("productTitle", mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle());
            // Fixed label telling ProductDetailActivity which listing opened it.
            bundle.putString("listingType", "Completed Returns Listing");

            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Product not found\n" + new Gson().toJson(mOrderReturns.getReturns().get(position)) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Product not found\n" + new Gson().toJson(mOrderReturns.getReturns().get(position)) + "\n" + e.toString()));
        }
    }

    @Override
    public void onDestroy() {
        // Drops the reference so the preferences manager is not held after destruction.
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager = null;
        }
        super.onDestroy();
    }
}
