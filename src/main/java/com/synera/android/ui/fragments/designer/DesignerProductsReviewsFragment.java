/*
 * Shows a designer's product reviews in a paged list, fetching each page with an async task and
 * appending it to a recycler adapter. A load starts when the view is created, when the retry
 * ripple completes, or when a local "reviews_update" broadcast resets paging to page one;
 * scrolling to the last row asks for the next page. The task reports back through
 * onDesignerProductsReviewsLoaded, which builds a new adapter on page one, appends on later pages,
 * and advances pageCounter only after a 200 response. Failures on page one swap the whole screen
 * to a no-internet or no-reviews state, while failures on later pages only hide the adapter's
 * footer progress.
 */
package com.synera.android.ui.fragments.designer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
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
import com.synera.android.async.designer.DesignerProductsReviewsAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.desinger.Design;
import com.synera.android.models.desinger.DesignerReviews;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.DesignerProductsReviewsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements three callback interfaces: the loader callbacks the async task calls, ripple
 * completion for the full-screen retry button, and the adapter's footer retry.
 */
public class DesignerProductsReviewsFragment extends Fragment implements DesignerProductsReviewsAsync.DesignerProductsReviewsLoader,
        RippleView.OnRippleCompleteListener, DesignerProductsReviewsAdapter.RetryButtonClickListener {

    /**
     * Prefix for log lines and for every crash report this fragment sends.
     */
    String TAG = DesignerProductsReviewsFragment.class.getSimpleName();

    //android components
    private Activity mActivity;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mProgressWheelLL;
    private LinearLayout mNoInternetLL;
    private MaterialProgressBar mProgressWheel;
    private TextView mNoReviews;
    private RecyclerView mRecyclerView;
    AnimationSet mAnimationSet;
    private LinearLayoutManager mLinearLayoutManager;
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Both are recomputed on every scroll event and only read inside onScrolled.
     */
    int lastVisibleItem, totalItemCount;
    boolean loading = true;
    NestedScrollView mNestedScrollView;

    //designer product listing params
    List<Design> mDesignerReviews;
    /**
     * Taken from page one's response and compared with pageCounter to decide whether reaching the
     * bottom fetches more or marks the last page.
     */
    int mTotalPages;


    //inter fragment stuff
    DesignerProductsReviewsAsync mDesignersProductsReviewsAsync = null;
    DesignerProductsReviewsAdapter mDesignersProductsReviewsAdapter;
    int pageCounter = 1;   //acts as next page, it gets updated on page load complete
    /**
     * Holds only the most recently loaded page, so its size gives the count of rows to insert.
     */
    List<Design> mNewDesignerReviews;
    /**
     * The two timestamps bracket one request, and their difference is reported in milliseconds in
     * the analytics events.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onDestroy, which unregisters the broadcast receiver through this activity.
        this.mActivity = activity;
    }

    /**
     * On a reviews_update broadcast, restarts the list from page one; any exception is reported to
     * both crash services rather than thrown.
     */
    private BroadcastReceiver mReviewUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The reset happens before the isAdded check, so even a detached fragment starts
                // its next load from page one.
                pageCounter = 1;
                // The reload touches views and arguments, so it runs only while the fragment is
                // added.
                if (isAdded()) {
                    onPreLoadDesignerProductsReviews();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize animation set
        mAnimationSet = new AnimationSet(false);
        // Paired with the unregister in onDestroy, so updates are received for the fragment's
        // whole lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReviewUpdateReceiver,
                new IntentFilter("reviews_update"));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_designer_products_reviews, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // The first load runs only after initViews, because the load and its callbacks use these
        // view fields.
        onPreLoadDesignerProductsReviews();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Designer Products Reviews Screen");
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initNoreviewsTextView(view);
        initNestedScrollViewContainer(view);
    }

    private void initNestedScrollViewContainer(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
    }

    private void initNoreviewsTextView(View view) {
        mNoReviews = (TextView) view.findViewById(R.id.no_reviews);
        mNoReviews.setVisibility(View.GONE);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connection_container);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // Hidden at start; later states reveal it through the animation set.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryButtonRippleContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // Completing the ripple calls onComplete, which reloads through the full-screen loading
        // path.
        retryButtonRippleContainer.setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initRecyclerView(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Fires when the last visible position equals the last adapter index; for example, with 21
        // items and position 20 visible, pageCounter 3 against 5 total pages fetches page 3, while
        // pageCounter 6 tells the adapter it is on the last page.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mDesignersProductsReviewsAdapter.getItemCount();

                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // Repeated scroll events at the bottom each call for a load, but
                // loadDesignerProductsReviews ignores calls while a task is RUNNING.
                if (lastVisibleItem == totalItemCount - 1) {
                    loading = false;
                    if (pageCounter <= mTotalPages) {
                        // Loading data logic:
                        Logger.d(TAG, "pagecounter<=totalItemCount: " + pageCounter + " " + totalItemCount);
                        onRetryButtonClickedBottom();

                    } else {
                        Logger.d(TAG, "Last page done");
                        mDesignersProductsReviewsAdapter.lastPage();
                    }
                }
            }

        });
        // Kept hidden until a first page arrives.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Page-one failure state: queues a fade-in of the no-internet panel and a fade-out of the
     * progress wheel, and hides the list at once.
     */
    private void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Sets visibility directly instead of through animations, then reloads the page pageCounter
     * points to.
     */
    public void onRetryButtonClicked() {
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        onPreLoadDesignerProductsReviews();
    }

    /**
     * Elapsed time is stored as a double, so a start of 1000 and an end of 1850 are reported as
     * "850.0".
     */
    private void tagDesignerReviewssLoadSuccessEvent() {
        HashMap<String, String> localyticsMap = new HashMap<>();
        double timeRequired = (mEndTime - mStartTime);
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Designer Name",getArguments().getString("designer_name"));
        // Bundle.getLong returns 0 when the designer_id argument is absent.
        localyticsMap.put("Designer Id",String.valueOf(getArguments().getLong("designer_id")));
        localyticsMap.put("Number Of milliseconds Taken",String.valueOf(timeRequired));
        EventManager.tagEvent("Designer's Reviews Loading Success", localyticsMap);

    }

    /**
     * Called only after a 200 response, so a failed page is requested again on retry.
     */
    private void setNextPage() {
        pageCounter++;
    }

    /**
     * Records the same fields as the success event, plus the response code and body.
     */
    private void tagDesignerReviewsLoadFailedEvent(Response response) {
        HashMap<String, String> localyticsMap = new HashMap<>();
        double timeRequired = (mEndTime - mStartTime);
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Response Code", "" + response.getResponseCode());
        localyticsMap.put("Response", response.getBody());
        localyticsMap.put("Designer Name", getArguments().getString("designer_name"));
        localyticsMap.put("Designer Id", String.valueOf(getArguments().getLong("designer_id")));
        localyticsMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Designer's Reviews Loading Failed", localyticsMap);
    }

    /**
     * Used for later-page failures: the rows already loaded stay, and only the footer progress is
     * hidden.
     */
    public void onNoInternetBottom() {
        mDesignersProductsReviewsAdapter.hideProgress();
    }

    /**
     * Used for later-page failures that are not connection errors; it hides the footer progress
     * and shows a toast.
     */
    public void couldNotLoadProductListingBottom() {
        mDesignersProductsReviewsAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading Orders", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding task with interruption allowed before the receiver is removed.
        if (mDesignersProductsReviewsAsync != null) {
            mDesignersProductsReviewsAsync.cancel(true);
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReviewUpdateReceiver);
    }

    @Override
    public void onRetryButtonClickedBottom() {

        try {
            mDesignersProductsReviewsAdapter.showProgress();
            loadDesignerProductsReviews();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "onRetryButtonBottom pageCoutner " + pageCounter, e);
            Crashlytics.logException(new Throwable(TAG + " onRetryBottom page counter: " + pageCounter + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " onRetryBottom page counter: " + pageCounter + "\n" + e.toString()));

        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry ripple's id is handled; any other ripple is ignored.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                onPreLoadDesignerProductsReviews();
                break;
        }

    }

    @Override
    public void onPreLoadDesignerProductsReviews() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoReviews));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        loadDesignerProductsReviews();
    }

    @Override
    public void loadDesignerProductsReviews() {
        // Starts a request only if there is no task yet or the previous one is no longer RUNNING,
        // which drops duplicate calls from scrolling.
        if (mDesignersProductsReviewsAsync == null || mDesignersProductsReviewsAsync.getStatus() != AsyncTask.Status.RUNNING) {
            mStartTime = System.currentTimeMillis();
            mDesignersProductsReviewsAsync = new DesignerProductsReviewsAsync(this);

            // Requests page pageCounter, the page about to load; the counter is not incremented
            // until that page succeeds.
            String url = "https://api.storefront.example/api/v1/designers/" + getArguments().get("designer_id") + "/designs/reviews?page=" + pageCounter;


            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());

            mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
            Logger.d(TAG, "logged in : " + mSharedPreferencesManager.getLoggedIn());
            // When logged in, the stored login response is parsed and the first element of each
            // header array is copied; if parsing fails, the error is reported and the request goes
            // out without those headers.
            if (mSharedPreferencesManager.getLoggedIn()) {
                try {
                    JSONObject mHeaders = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", mHeaders.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", mHeaders.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", mHeaders.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", mHeaders.getJSONArray("Uid").get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));

                }
            }

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
            // The task is given this single request, and its result returns through
            // onDesignerProductsReviewsLoaded.
            mDesignersProductsReviewsAsync.executeTask(new Request[]{request});

        }
    }

    @Override
    public void onDesignerProductsReviewsLoaded(Response response) {

        String strResponse = response.getBody();
        // Cleared first so only the animations chosen for this response are queued.
        mAnimationSet.reset();
        try {
            Gson gson = new Gson();

            if (response.getResponseCode() == 200) {// Successfully product received
                mEndTime = System.currentTimeMillis();
                tagDesignerReviewssLoadSuccessEvent();
                // Page one builds a fresh adapter, so a broadcast reload replaces the old list; if
                // results is 0, the previous adapter and list are left unchanged.
                if (pageCounter == 1) {

                    DesignerReviews designerReviews = gson.fromJson(strResponse, DesignerReviews.class);
                    if (designerReviews.getResults() > 0) {
                        mDesignerReviews = designerReviews.getDesigns();
                        mDesignersProductsReviewsAdapter = new DesignerProductsReviewsAdapter(mDesignerReviews, this);
                        mRecyclerView.swapAdapter(mDesignersProductsReviewsAdapter, false);
                        mDesignersProductsReviewsAdapter.notifyDataSetChanged();
                        mTotalPages = designerReviews.getTotalPages();
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                    }

                } else {

                    DesignerReviews designerReviews = gson.fromJson(strResponse, DesignerReviews.class);
                    mNewDesignerReviews = designerReviews.getDesigns();
                    mDesignerReviews.addAll(mNewDesignerReviews);
                    // The insert starts at the new size minus the page size: 10 existing rows plus
                    // 10 new ones gives a size of 20 and inserts 10 rows at position 10.
                    mDesignersProductsReviewsAdapter.notifyItemRangeInserted(mDesignerReviews.size() - mNewDesignerReviews.size(), mNewDesignerReviews.size());


                }
                if (!mRecyclerView.isShown()) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                }
                // Checked before the increment; with 3 total pages, loading page 3 marks the last
                // page and moves the counter to 4, which the scroll listener then treats as beyond
                // the end.
                if (pageCounter == mTotalPages) {
                    mDesignersProductsReviewsAdapter.lastPage();
                }


                setNextPage(); // this increment only on successful page load
                Logger.d(TAG, "Page Counter: " + pageCounter);

            } else if (response.getResponseCode() == 204){
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoReviews));
            } else {
                onDesignerProductsReviewsLoadFailure(response);
            }
        } catch (Exception e) {
            onDesignerProductsReviewsLoadFailure(response);
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));


        }


    }

    @Override
    public void onDesignerProductsReviewsLoadSuccess(Response response) {
    }

    @Override
    public void onDesignerProductsReviewsLoadFailure(Response response) {
        int intCode = response.getResponseCode();
        mEndTime = System.currentTimeMillis();
        if (intCode != 0) {
            tagDesignerReviewsLoadFailedEvent(response);
        }
        if (pageCounter == 1) {
            if (intCode == 0) {

                onNoInternet();

            } else if (intCode == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoReviews));
                // The progress wheel is also hidden directly, as well as faded out.
                mProgressWheelLL.setVisibility(View.GONE);
            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();

                onNoInternet();

            } else {
                onNoInternet();
            }
        } else {
            if (intCode == 0) {

                // A later page with no connection keeps the existing rows and shows no toast.
                onNoInternetBottom();


            } else if (intCode == 204) {

                couldNotLoadProductListingBottom();

            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();

            } else {
                couldNotLoadProductListingBottom();
            }
        }
    }




}
