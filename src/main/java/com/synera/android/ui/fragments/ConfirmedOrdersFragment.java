/*
 * Shows the signed-in user's confirmed orders as a paged list that fetches the next page when the
 * user scrolls to the bottom. The first page is requested once the view exists and the page is
 * visible. Each request runs on an OrderTrackingAsync, which reports back through onOrdersLoaded
 * or onOrderLoadingFailed. pageCounter is shared by the request URL, the success and failure
 * branches and the scroll listener: page 1 builds the adapter, and later pages append to it.
 * Full-screen retry and empty views cover first-page failures, while later-page failures only
 * touch the adapter's bottom progress footer.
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
import com.synera.android.models.orders.Orders;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.OrderInformationActivity;
import com.synera.android.ui.adapters.ConfirmedOrdersAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfirmedOrdersFragment extends Fragment implements OrderTrackingAsync.OrdersLoader ,ConfirmedOrdersAdapter.OrdersClickListener,RippleView.OnRippleCompleteListener {

    /**
     * Created only when page 1 succeeds, so it is null until then.
     */
    ConfirmedOrdersAdapter mConfirmedOrdersAdapter;
    /**
     * Holds every page loaded so far; later pages are appended to its list.
     */
    Orders mOrders;
    Orders newPageOrders;
    String TAG = ConfirmedOrdersFragment.class.getSimpleName();
    Context mContext;
    /**
     * One-shot flag so the two visibility paths below start the first load at most once between
     * them; retries and scroll loads call loadOrders directly.
     */
    private boolean shouldLoad = true;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL;
    int totalItemCount;
    int lastVisibleItem;
    boolean loading = true;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Shared by every method that fades views in or out; each one resets it before adding its own
     * animations.
     */
    AnimationSet mAnimationSet;
    private RecyclerView mRecyclerView;
    /**
     * Kept so loadOrders can drop calls while a request is running and onDestroy can cancel it.
     */
    OrderTrackingAsync mOrderTrackingAsync = null;
    /**
     * The 1-based page to request next, not the last page loaded; it only advances after a
     * successful load.
     */
    int pageCounter = 1;
    /**
     * Set only from the page 1 response, so it stays 0 until that page loads.
     */
    int mTotalPages;
    private LinearLayout mNoInternetLL;
    private RelativeLayout mConnectionContainer;
    private TextView mNoConfirmedOrdersTextView;
    SharedPreferencesManager mSharedPreferencesManager;
    private long mStartTime;
    private long mEndTime;
    /**
     * Last requested URL, reused by both analytics events.
     */
    String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The set is built with shareInterpolator false, so each added animation keeps its own
        // interpolator.
        super.onCreate(savedInstanceState);

        //Initialize AnimationSet
        mAnimationSet=new AnimationSet(false);
    }

    //Get fragment's instance
    public static ConfirmedOrdersFragment newInstance() {
        // No arguments are needed, so the bundle stays empty.
        Bundle args = new Bundle();
        ConfirmedOrdersFragment fragment = new ConfirmedOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //Get Context
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the device-ID header built in loadOrders.
        this.mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_tracking, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Covers the case where the page became visible before its view existed, when
        // setUserVisibleHint could not load.
        if (getUserVisibleHint() && shouldLoad) {
            shouldLoad = false;
            loadOrders();
        }
    }

    //To get data only when page is visible to user
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check matters because initViews has not run yet when the hint arrives before
        // onCreateView.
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
        // Runs on every resume, not only the first.
        EventManager.tagAppFlow("Orders List Screen");
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initTextView(view);

    }

    private void initTextView(View view) {
        mNoConfirmedOrdersTextView = (TextView) view.findViewById(R.id.noPendingPaymentTextView);
        // Stays hidden until page 1 answers with 204.
        mNoConfirmedOrdersTextView.setText("No confirmed orders");
        mNoConfirmedOrdersTextView.setVisibility(View.GONE);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainerOrders);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // Hidden until a first-page failure fades it in.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView noInternetRetry = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        noInternetRetry.setOnRippleCompleteListener(this);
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
                // This reads the adapter field, which holds a value only after page 1 has loaded.
                totalItemCount = mConfirmedOrdersAdapter.getItemCount();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                // True when the final row, the adapter's footer if it has one, is on screen; the
                // listener fires on every scroll step, so this can be hit many times while one
                // request runs.
                if (lastVisibleItem == totalItemCount - 1) {
                    // Nothing else in the code reads this flag.
                    loading = false;
                    //condition for loading further pages
                    if(pageCounter<=mTotalPages) {
                        Logger.d(TAG,"pagecounter<=totalItemCount: "+pageCounter+" "+totalItemCount);
                        // Repeated calls while a request runs are dropped by the running-task
                        // check in loadOrders.
                        onRetryButtonClickedBottom();

                    } else {
                        Logger.d(TAG,"Last page done");
                        mConfirmedOrdersAdapter.lastPage();
                    }
                }
            }
        });

        // Kept hidden until the first successful load fades it in.
        mRecyclerView.setVisibility(View.GONE);
    }

    private void onNoInternet() {
        // The reset clears animations queued earlier, such as progress fades, before queuing the
        // no-internet fades.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        // Hidden directly rather than faded, so the list disappears at once.
        mRecyclerView.setVisibility(View.GONE);
    }

    //Retry button click
    private void onRetryButtonClicked() {
        // The views are switched directly rather than animated, so the spinner shows at once while
        // the same page is fetched again.
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        loadOrders();
    }

    //Load orders from URL
    @Override
    public void loadOrders() {

        // Skip if a request is already running
        if (mOrderTrackingAsync == null || mOrderTrackingAsync.getStatus() != AsyncTask.Status.RUNNING) {
            // Start time for the load-duration analytics; it is overwritten only when a new
            // request actually starts.
            mStartTime = System.currentTimeMillis();
            mOrderTrackingAsync = new OrderTrackingAsync(this);

            //URL for confirmed orders
            url = "https://api.store.example/api/v1/user/orders/confirmed?page=" + pageCounter ;
            // Device-ID and Token are added before the try block, so they are sent even when the
            // stored login data cannot be read.
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            requestHeaders.put("Token", getString(R.string.token));
            mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
            Logger.d(TAG, "login data loaded");

            //Get AccessToken,Client,TokenType,Uid from the saved login response and pass them as Request Headers
            try {
                // The stored login response must hold an mHeaders object whose values are arrays;
                // only the first element of each is sent.
                JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
                // These three headers are inside the try block, so they are also dropped if any of
                // the login-header lookups above throws.
                requestHeaders.put("app_source", NetworkUtil.getSource());
                requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                requestHeaders.put("Sub-App", EventManager.SUB_APP);
            } catch (Exception e) {
                // A parse failure is reported but does not stop the request; it goes out with
                // whatever headers were added before the failure.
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
        // Both times are millisecond longs, so a 1234 ms load is recorded as the string 1234.0.
        double timeRequired = mEndTime - mStartTime;
        ordersLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        ordersLocalyticsMap.put("Request URL", url);
        ordersLocalyticsMap.put("Page Number", String.valueOf(pageCounter));
        ordersLocalyticsMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Confirmed Orders Load Success", ordersLocalyticsMap);
    }

    @Override
    public void onOrdersLoaded(Response response) {
        //Show the orders
        String strResponse = response.getBody();
        // Clears animations left from a previous load before new fades are queued.
        mAnimationSet.reset();

        try {
            Gson gson = new Gson();
            if (response.getResponseCode() == 200 ) {
                mEndTime = System.currentTimeMillis();
                // Page 1 replaces the list and adapter; any later page appends to them.
                if (pageCounter == 1) {
                    mOrders = gson.fromJson(strResponse, Orders.class);
                    mConfirmedOrdersAdapter = new ConfirmedOrdersAdapter(mOrders, this);
                    // Passing false lets the RecyclerView keep its existing views for reuse
                    // instead of recycling them.
                    mRecyclerView.swapAdapter(mConfirmedOrdersAdapter, false);
                    mConfirmedOrdersAdapter.notifyDataSetChanged();
                    mTotalPages = mOrders.getTotalPages(); //Get the total pages available
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                } else {
                    newPageOrders = gson.fromJson(strResponse, Orders.class);
                    // Example: with 10 orders shown and 10 arriving, insertion starts at index 10
                    // with a count of 10.
                    int insertStart = mOrders.getOrders().size();
                    mOrders.getOrders().addAll(newPageOrders.getOrders());
                    mConfirmedOrdersAdapter.notifyItemRangeInserted(insertStart, newPageOrders.getOrders().size());
                }

                // True only on the first successful load, since the list starts hidden.
                if (!mRecyclerView.isShown()) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));

                }
                // Checked before the counter advances. For example, with 3 pages, loading page 3
                // marks the last page and then sets pageCounter to 4.
                if (pageCounter == mTotalPages) {
                    mConfirmedOrdersAdapter.lastPage();
                }
                setNextPage();  //You must increase page counter for bottom upscroll loading
                Logger.d(TAG, "Page Counter: " + pageCounter);
                tagOrdersLoadSuccessEvent();
            } else {
                onOrderLoadingFailed(response);
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or updating the list is reported with the raw
            // body and then handled as a failed load of the same page.
            Crashlytics.logException(new Throwable(TAG + " Order Loading Failed " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Order Loading Failed " + response.getBody() + "\n" + e.toString()));
            onOrderLoadingFailed(response);
        }

    }

    //For positioning the api parameter of page
    private void setNextPage() {
        pageCounter++;
    }

    private void tagOrderLoadFailedEvent() {
        HashMap<String, String> ordersLocalyticsMap = new HashMap<>();
        ordersLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Order Loading Failed", ordersLocalyticsMap);
    }

    @Override
    public void onOrderLoadingFailed(Response response) {
        int intCode = response.getResponseCode();
        mEndTime = System.currentTimeMillis();
        // pageCounter is still the page that failed, because it only advances on success, so the
        // next retry or scroll asks for the same page.
        if (pageCounter == 1) {
            // A code of 0 is treated as the server never having been reached; response codes other
            // than 0, 204 and 500 show the retry view.
            if (intCode == 0) {  //Server not reached.
                onNoInternet();

            } else if (intCode == 204) {    //No orders returned
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoConfirmedOrdersTextView));
                // The spinner is hidden directly while the empty-state text fades in.
                mProgressWheelLL.setVisibility(View.GONE);

            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                onNoInternet();
            }
        //condition for scroll loading
        } else if (intCode == 0) {  //Server not reached.
            // For later pages, the list stays on screen and only the footer spinner is removed;
            // scrolling to the bottom again retries.
            onNoInternetBottom();

        } else if (intCode == 204) {    //No orders returned
            couldNotLoadProductListingBottom();

        } else if (intCode == 500) {
            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
            onNoInternetBottom();
        } else {
            onNoInternetBottom();
        }
        // A 204 means an empty result, so it is not tagged as a failure.
        if (intCode != 204) {
            tagConfirmedOrderLoadFailed(response);
        }
    }

    private void tagConfirmedOrderLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        // Same duration arithmetic as the success event; the response body is included as well.
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Response", response.getBody());
        map.put("Request URL", url);
        map.put("Page Number", String.valueOf(pageCounter));
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Confirmed Orders Load Failed", map);

    }

    public void onNoInternetBottom() {
        // Only the footer spinner is hidden; scrolling again retries the same page.
        mConfirmedOrdersAdapter.hideProgress();
    }

    public void couldNotLoadProductListingBottom() {
        mConfirmedOrdersAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading Orders", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrderTrackingAsync != null) {
            // Passing true allows the running request's thread to be interrupted.
            mOrderTrackingAsync.cancel(true);
        }
        // The manager is created again on each loadOrders call, so clearing it here only drops the
        // last instance.
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager = null;
        }
    }

    private void tagOrdersClickEvent(int id) {
        HashMap<String, String> orderClickLocalyticsMap = new HashMap<>();
        orderClickLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        orderClickLocalyticsMap.put("Order ID", String.valueOf(id));
        EventManager.tagEvent("Order Clicked", orderClickLocalyticsMap);
    }

    //Open the clicked order
    @Override
    public void onOrdersClicked(View v, int position) {
        try {
            //Pass orderId to OrderInformationActivity
            Bundle bundle = new Bundle();
            //Getting information from object
            int id = mOrders.getOrders().get(position).getId(); //Find order id of the clicked order
            bundle.putString("orderId", String.valueOf(id)); //Pass orderId with key value orderId
            tagOrdersClickEvent(id);
            //Move to OrderInformationActivity with bundle having orderId
            Intent intent = new Intent(getActivity(), OrderInformationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a position outside the list, is reported and no activity is
            // started.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Error Opening Order Information Activity " + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Error Opening Order Information Activity " + e.toString()));
        }
    }

    @Override
    public void onRetryButtonClickedBottom() {
        try {
            // The footer spinner is shown before the request, and a failure later hides it through
            // onNoInternetBottom or couldNotLoadProductListingBottom.
            mConfirmedOrdersAdapter.showProgress();
            loadOrders();
        } catch (Exception e) {
            // Any exception is reported to three crash channels and then swallowed, so scrolling
            // continues without a load.
            CrashReportManager.logException(1, TAG, "onRetryButtonBottom pageCoutner " + pageCounter, e);
            Crashlytics.logException(new Throwable(TAG + " Page Counter " + pageCounter + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page Counter " + pageCounter + "\n" + e.toString()));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry ripple is handled; completions from any other ripple are ignored.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                // It reloads whatever page pageCounter points at, which is page 1 when the first
                // load has never succeeded.
                onRetryButtonClicked();
                break;
            default:
                break;
        }
    }
}
