/*
 * Shows a paged list of the user's cancelled orders, loaded one page at a time from the network.
 * The first load runs once, when the fragment both has a view and is visible to the user.
 * loadOrders builds an authenticated GET request for page pageCounter and runs it on an
 * OrderTrackingAsync, which reports back through onOrdersLoaded; that method passes non-200
 * responses and parse errors to onOrderLoadingFailed. Page 1 creates the adapter and reads the
 * total page count, later pages are appended to the same Orders list, and scrolling to the last
 * row asks for the next page. Page 1 failures switch to the retry view or an empty message, while
 * later-page failures only hide the adapter's footer progress.
 */
package com.synera.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.OrderTrackingAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.orders.Order;
import com.synera.android.models.orders.Orders;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.OrderInformationActivity;
import com.synera.android.ui.adapters.CancelledOrdersAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the loader callback for OrderTrackingAsync, the row-click listener for the adapter and
 * the completion listener for the retry ripple button.
 */
public class CancelledOrdersFragment extends Fragment implements OrderTrackingAsync.OrdersLoader, CancelledOrdersAdapter.OrdersClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Prefix for logs and crash reports, taken from ConfirmedOrdersFragment's simple name.
     */
    String TAG = ConfirmedOrdersFragment.class.getSimpleName();
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private RecyclerView mRecyclerView;
    Context mContext;
    SharedPreferencesManager mSharedPreferencesManager;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    /**
     * mStartTime is set when a request starts and mEndTime when its response is handled; their
     * difference in milliseconds goes into the success and failure events.
     */
    private long mStartTime, mEndTime;
    /**
     * Keeps the first load to one call, whether onViewCreated or setUserVisibleHint gets there
     * first.
     */
    private Boolean shouldLoad = true;
    /**
     * One shared set; handlers reset it before adding new fade animations, so each UI change
     * starts from an empty set.
     */
    AnimationSet mAnimationSet;
    boolean loading = true;
    int lastVisibleItem, totalItemCount;
    OrderTrackingAsync mOrderTrackingAsync = null;
    /**
     * The next page to request, starting at 1. It advances only after a successful load, and page
     * 1 is handled differently in both response handlers.
     */
    int pageCounter = 1;
    CancelledOrdersAdapter mCancelledOrdersAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mOrders holds every row loaded so far and backs the adapter; newPageOrders holds only the
     * most recent later page.
     */
    Orders mOrders, newPageOrders;
    /**
     * Read from the page 1 response and stays 0 until that response arrives.
     */
    int mTotalPages;
    /**
     * URL of the latest request, which is reused by the analytics events.
     */
    String url;
    private TextView mNoCancelledOrdersTextView;


    public CancelledOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false means the added animations do not share one interpolator.
        mAnimationSet = new AnimationSet(false);
    }

    public static CancelledOrdersFragment newInstance() {
        Bundle args = new Bundle();

        CancelledOrdersFragment fragment = new CancelledOrdersFragment();
        // The arguments bundle is empty; the fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the Device-ID header built in loadOrders.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_tracking, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Covers a fragment that is already visible when its view is created. setUserVisibleHint
        // covers one that becomes visible later.
        if (getUserVisibleHint() && shouldLoad) {
            shouldLoad = false;
            loadOrders();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view must exist because the response handlers use the views set up in initViews.
        if (isVisibleToUser && getView() != null) {
            if (shouldLoad) {
                shouldLoad = false;
                loadOrders();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Orders List Screen");
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initTextView(view);
    }

    private void initTextView(View view) {
        // Reuses the layout's pending-payment text view and changes its text; it stays hidden
        // until a page 1 response has code 204.
        mNoCancelledOrdersTextView = (TextView) view.findViewById(R.id.noPendingPaymentTextView);
        mNoCancelledOrdersTextView.setText("No cancelled orders");
        mNoCancelledOrdersTextView.setVisibility(View.GONE);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainerOrders);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // Hidden until onNoInternet fades it in.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryButton = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryButton.setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_orders);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows, reaching position 19 with mTotalPages 3 and pageCounter 3
                // (pages 1 and 2 loaded) requests page 3. After that load pageCounter is 4, so the
                // next scroll to the end calls lastPage instead.
                totalItemCount = mCancelledOrdersAdapter.getItemCount();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // Load the next page once the last item becomes visible
                if (lastVisibleItem == totalItemCount - 1) {
                    loading = false;
                    if (pageCounter <= mTotalPages) {
                        Logger.d(TAG, "pagecounter<=totalItemCount: " + pageCounter + " " + totalItemCount);
                        // onScrolled can fire many times at the end of the list. loadOrders starts
                        // no new task while one is running, although showProgress is still called
                        // each time.
                        onRetryButtonClickedBottom();
                    } else {
                        Logger.d(TAG, "Last page done");
                        mCancelledOrdersAdapter.lastPage();
                    }
                }
            }
        });
        // Stays hidden until the first successful page fades it in.
        mRecyclerView.setVisibility(View.GONE);
    }

    private void onNoInternet() {
        // Fades in the retry view and fades out the spinner, replacing any animations queued
        // earlier.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mRecyclerView.setVisibility(View.GONE);
    }

    private void onRetryButtonClicked() {
        // pageCounter is left as it was, so the retry asks again for the page that failed.
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        loadOrders();
    }

    @Override
    public void loadOrders() {
        // Starts a request only when no task exists yet or the previous one is not running. A new
        // task object is made for each request.
        if (mOrderTrackingAsync == null || mOrderTrackingAsync.getStatus() != AsyncTask.Status.RUNNING) {
            mStartTime = System.currentTimeMillis();
            mOrderTrackingAsync = new OrderTrackingAsync(this);
            url = "https://api.store.example/api/v1/user/orders/canceled?page=" + pageCounter;
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            requestHeaders.put("Token", getString(R.string.token));

            // The stored login response is a JSON object whose "mHeaders" entry maps each header
            // name to an array; the first element of each array is sent.
            mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
            try {
                JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");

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

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(requestHeaders)
                    .build();

            mOrderTrackingAsync.executeTask(request);
        }
    }

    private void tagOrdersLoadSuccessEvent() {
        HashMap<String, String> ordersLocalyticsMap = new HashMap<>();
        // Elapsed milliseconds from the request start to the success response.
        double timeRequired = (mEndTime - mStartTime);
        ordersLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        ordersLocalyticsMap.put("Request URL", url);
        // This runs after setNextPage, so the recorded page number is one past the page just
        // loaded (for example 2 after page 1).
        ordersLocalyticsMap.put("Page Number", String.valueOf(pageCounter));
        ordersLocalyticsMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Cancelled Orders Load Success", ordersLocalyticsMap);
    }

    @Override
    public void onOrdersLoaded(Response response) {
        String strResponse = response.getBody();
        mAnimationSet.reset();
        try {
            Gson gson = new Gson();
            if (response.getResponseCode() == 200) {
                mEndTime = System.currentTimeMillis();
                // Page 1 replaces the data and the adapter. swapAdapter with false lets the
                // RecyclerView discard the old adapter's views.
                if (pageCounter == 1) {
                    mOrders = gson.fromJson(strResponse, Orders.class);
                    mCancelledOrdersAdapter = new CancelledOrdersAdapter(mOrders, this);
                    mRecyclerView.swapAdapter(mCancelledOrdersAdapter, false);
                    mCancelledOrdersAdapter.notifyDataSetChanged();
                    mTotalPages = mOrders.getTotalPages();
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                    // Fades out both the spinner and the connection container, revealing the list
                    // area.
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                } else {
                    newPageOrders = gson.fromJson(strResponse, Orders.class);
                    int insertStart = mOrders.getOrders().size();
                    mOrders.getOrders().addAll(newPageOrders.getOrders());
                    // The range starts at the list size before addAll, so it covers the newly
                    // appended rows.
                    mCancelledOrdersAdapter.notifyItemRangeInserted(insertStart, newPageOrders.getOrders().size());
                }
                // Only the first success needs to fade the list in; later pages find it already
                // shown.
                if (!mRecyclerView.isShown()) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                }
                // This check runs before pageCounter is incremented. Example: with mTotalPages 1,
                // the footer is ended right after page 1 loads.
                if (pageCounter == mTotalPages) {
                    mCancelledOrdersAdapter.lastPage();
                }
                setNextPage();
                Logger.d(TAG, "Page Counter: " + pageCounter);
                tagOrdersLoadSuccessEvent();
            } else {
                onOrderLoadingFailed(response);
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + response.getBody() + "\n" + e.toString()));
            onOrderLoadingFailed(response);
        }
    }

    private void setNextPage() {
        pageCounter++;
    }

    /**
     * Tags a generic failure event that carries only the user's email key and value.
     */
    private void tagOrderLoadFailedEvent() {
        HashMap<String, String> ordersLocalyticsMap = new HashMap<>();
        ordersLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Order Loading Failed", ordersLocalyticsMap);
    }

    @Override
    public void onOrderLoadingFailed(Response response) {
        int intCode = response.getResponseCode();
        // Gives the failure event its duration.
        mEndTime = System.currentTimeMillis();
        if (pageCounter == 1) {
            // Code 0 is treated as no connectivity. On page 1 this fades in the no-internet view
            // and hides the list. Other response codes also show the retry view.
            if (intCode == 0) {
                onNoInternet();
            } else if (intCode == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoCancelledOrdersTextView));
                mProgressWheelLL.setVisibility(View.GONE);
            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                onNoInternet();
            }
        } else {
            // For later pages the list stays in place and only the adapter's footer progress is
            // hidden. A 204 also shows a toast.
            if (intCode == 0) {
                onNoInternetBottom();
            } else if (intCode == 204) {
                couldNotLoadProductListingBottom();
            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else {
                onNoInternetBottom();
            }
        }
        // A 204 is treated as an empty result rather than a failure, so no failure event is sent
        // for it.
        if (intCode != 204) {
            tagCancelledOrdersLoadFailed(response);
        }
    }

    private void tagCancelledOrdersLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response", response.getBody());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Request URL", url);
        map.put("Page Number", String.valueOf(pageCounter));
        // mEndTime was set at the start of onOrderLoadingFailed, so this is the time from request
        // to failure.
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Cancelled Orders Load Failed", map);
    }

    /**
     * Hides the footer progress shown by onRetryButtonClickedBottom.
     */
    public void onNoInternetBottom() {
        mCancelledOrdersAdapter.hideProgress();
    }

    public void couldNotLoadProductListingBottom() {
        mCancelledOrdersAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading Orders", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrderTrackingAsync != null) {
            // cancel(true) asks the AsyncTask to stop and interrupts its thread if it is running.
            mOrderTrackingAsync.cancel(true);
        }
    }

    private void tagOrdersClickEvent(int id) {
        HashMap<String, String> orderClickLocalyticsMap = new HashMap<>();
        orderClickLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        orderClickLocalyticsMap.put("Order ID", String.valueOf(id));
        EventManager.tagEvent("Order Clicked", orderClickLocalyticsMap);
    }

    @Override
    public void onOrdersClicked(View v, int position) {
        try {
            Bundle bundle = new Bundle();
            // position indexes mOrders, which holds the rows of every page loaded so far. If the
            // lookup or the launch throws, the error is reported and no activity is started.
            int id = ((Order) mOrders.getOrders().get(position)).getId();
            // The order id is passed as a string extra under "orderId".
            bundle.putString("orderId", String.valueOf(id));
            tagOrdersClickEvent(id);
            Intent intent = new Intent(getActivity(), OrderInformationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Error Opening Order Information Activity " + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Error Opening Order Information Activity " + e.toString()));
        }
    }

    @Override
    public void onRetryButtonClickedBottom() {
        try {
            // Shows the footer progress before the request. Any exception is reported along with
            // the current pageCounter.
            mCancelledOrdersAdapter.showProgress();
            loadOrders();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "onRetryButtonBottom pageCoutner " + pageCounter, e);
            Crashlytics.logException(new Throwable(TAG + " Page counter: " + pageCounter + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page counter: " + pageCounter + "\n" + e.toString()));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry ripple is handled; any other view id is ignored.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
        }
    }
}
