/*
 * Shows a paged list of ratings and reviews for the design named by the "design_id" argument, and
 * reports outcomes to the hosting activity through a result intent. Loading starts in
 * onViewCreated through onRatingsListPreLoad, which queues fade animations and calls
 * loadRatingsList. That method builds a GET request with device headers, plus session headers when
 * logged in, and hands it to GetRatingsListAsync with this fragment as its RatingsListLoader
 * callback. Page one builds the adapter from a full RatingsList, and later pages, triggered by
 * scrolling near the end, append reviews to that same list. mPageCounter is the shared cursor:
 * each success copies the response's next page into it, and a login broadcast or a submitted
 * review resets it to 1 for a full reload.
 */
package com.synera.android.ui.fragments;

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
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.GetRatingsListAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.ratings.RatingsList;
import com.synera.android.models.ratings.Review;
import com.synera.android.models.ratings.ReviewsDetails;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.UserReviewsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsListFragment extends Fragment implements GetRatingsListAsync.RatingsListLoader,
        RippleView.OnRippleCompleteListener, UserReviewsAdapter.RetryButtonClickListener, UserReviewsAdapter.ReviewsListClicksListener {
    RecyclerView mRecyclerView;
    RelativeLayout mRelativeLayout;
    LinearLayout mNoInternetLL;
    RelativeLayout mConnectionContainer;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    RatingsList mRatingsList;
    RippleView mAddToCartRippleContainer;
    View mShadowView;
    Intent mResultIntent;
    UserReviewsAdapter mUserRatingsAdapter;
    AnimationSet mAnimationSet;
    Context mContext;

    SharedPreferencesManager mSharedPreferencesManager;
    boolean mLoading = true;
    /**
     * Page the next request fetches. Page 1 uses the rating endpoint, which returns the whole
     * RatingsList; higher pages return only that page's ReviewsDetails.
     */
    int mPageCounter = 1;
    int mTotalItemCount;
    /**
     * Set once from the first page; the scroll listener keeps requesting pages while mPageCounter
     * is at most this value.
     */
    int mTotalPages;

    /**
     * The in-flight request. loadRatingsList starts no second one while this is RUNNING, and
     * onDestroy cancels it.
     */
    GetRatingsListAsync mRatingsListAsync;
    List<Review> mReviews;
    ReviewsDetails mReviewsDetails;
    String TAG = ConfirmedOrdersFragment.class.getSimpleName();

    /**
     * mStartTime and mEndTime bracket one request; their difference is sent as the milliseconds
     * taken in both the success and the failure events.
     */
    private long mStartTime;
    private long mEndTime;

    public ReviewsListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result extras are seeded here so that getExtras later returns a non-null bundle in
        // onRatingsListLoaded and onComplete, which both write into it.
        mAnimationSet = new AnimationSet(false);
        mResultIntent = new Intent();
        mResultIntent.putExtra("review_submitted", false);
        mResultIntent.putExtra("add_to_cart_clicked", false);
        // The receiver lives from onCreate to onDestroy, not just while the view exists, so a
        // login can restart loading from page 1 at any point in that span.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadCastReciever,
                new IntentFilter("login_success"));
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onDestroy unregisters the receiver through the same LocalBroadcastManager.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_ratings_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound first, because onRatingsListPreLoad reads mRelativeLayout's
        // visibility and animates the progress and connection views.
        initViews(view);
        onRatingsListPreLoad();
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initAddToCartButton(view);
        initLayoutContainer(view);
        initNoInternetView(view);
        initProgressWheel(view);
    }

    private void initNoInternetView(View v) {
        mConnectionContainer = (RelativeLayout) v.findViewById(R.id.connection_container);
        mNoInternetLL = (LinearLayout) v.findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);
        ((RippleView) v.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(ReviewsListFragment.this);
    }

    private void initProgressWheel(View v) {
        mProgressWheelLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    /**
     * Runs only after the first page loads. The button and its shadow stay hidden when the source
     * is "Feeds" or when "in_stock" is false, which is also the Bundle default if the key is
     * absent; otherwise both fade in.
     */
    private void setAddToCartOption() {
        if (this.getArguments().containsKey("source") && this.getArguments().getString("source").equals("Feeds")) {
            mAddToCartRippleContainer.setVisibility(View.GONE);
            mShadowView.setVisibility(View.GONE);
        } else {
            boolean inStock = this.getArguments().getBoolean("in_stock");
            if (!inStock) {
                mAddToCartRippleContainer.setVisibility(View.GONE);
                mShadowView.setVisibility(View.GONE);
            } else {
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mAddToCartRippleContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
            }
        }
    }

    private void initLayoutContainer(View v) {
        mRelativeLayout = (RelativeLayout) v.findViewById(R.id.container);
        mRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Starts hidden; setAddToCartOption decides visibility once the first page arrives.
     */
    private void initAddToCartButton(View v) {
        mShadowView = v.findViewById(R.id.shadowView);
        mShadowView.setVisibility(View.GONE);
        mAddToCartRippleContainer = (RippleView) v.findViewById(R.id.add_to_cart_ripple_container);
        mAddToCartRippleContainer.setOnRippleCompleteListener(this);
        mAddToCartRippleContainer.setVisibility(View.GONE);
    }

    private void initRecyclerView(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rating_review_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTotalItemCount = mUserRatingsAdapter.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the last visible row reaches or passes the second-to-last row, so a
                // fast fling that skips that position still triggers a page load.
                if (lastVisibleItem >= mTotalItemCount - 2) {
                    mLoading = false;
                    // Example: with mTotalPages 3 and mPageCounter 2, reaching the end requests
                    // page 2. After the final page, setNextPage leaves mPageCounter at
                    // Integer.MAX_VALUE, so this branch marks the adapter's last page instead.
                    if (mPageCounter <= mTotalPages) {
                        Logger.d(TAG, "pagecounter<=totalItemCount: " + mPageCounter + " " + mTotalItemCount);
                        // Paging reuses the footer-retry path. Repeated scroll events while a
                        // request runs are dropped by loadRatingsList's RUNNING check.
                        onRetryButtonClickedBottom();
                    } else {
                        Logger.d(TAG, "Last page done");
                        mUserRatingsAdapter.lastPage();
                    }
                }
            }
        });
    }

    /**
     * Handles page-one failures: the no-internet panel replaces the spinner and the list container
     * is hidden.
     */
    private void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Re-requests the same mPageCounter, since a failed load never advances it.
     */
    private void onRetryButtonClicked() {
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        loadRatingsList();
    }

    @Override
    public void onRetryButtonClickedBottom() {
        try {
            mUserRatingsAdapter.showProgress();
            loadRatingsList();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "onRetryButtonBottom pageCoutner " + mPageCounter, e);
            Crashlytics.logException(new Throwable(TAG + " Page number " + mPageCounter + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page number " + mPageCounter + "\n" + e.toString()));
        }
    }

    @Override
    public void onRatingsListPreLoad() {
        mAnimationSet.reset();
        if (mRelativeLayout.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRelativeLayout));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        loadRatingsList();
    }

    @Override
    public void onReviewSubmitSuccess() {
        // Back to page 1 so the reload rebuilds the adapter, including the user's new review, from
        // the rating endpoint. mNextPage is overwritten once that load succeeds.
        mPageCounter = 1;
        mNextPage = 0;
        onRatingsListPreLoad();
    }

    @Override
    public void onRatingsListPostLoad() {

    }

    @Override
    public void loadRatingsList() {
        // getArguments, getString and getActivity below need an attached fragment, and callbacks
        // such as the login broadcast can arrive when it is not attached.
        if (!isAdded()) {
            return;
        }
        if (mRatingsListAsync != null && mRatingsListAsync.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        String url = null;

        // The two endpoints return different shapes, and onRatingsListLoaded parses by the same
        // mPageCounter test: RatingsList for page 1, ReviewsDetails for the others.
        if (mPageCounter == 1)
            url = "https://api.storefront.example/api/v1/designs/" + this.getArguments().get("design_id") + "/reviews/rating";
        else
            url = "https://api.storefront.example/api/v1/designs/" + this.getArguments().get("design_id") + "/reviews?page=" + mPageCounter;

        mStartTime = System.currentTimeMillis();

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        Logger.v("Device Id", "DEVICE_ID: " + NetworkUtil.getDeviceId(getActivity()));
        headerMap.put("app_source", NetworkUtil.getSource());
        headerMap.put("app_version", NetworkUtil.getAppVersion());
        // Session headers come from the stored login response: under "mHeaders", each header is an
        // array whose first element is used. On a JSONException the error is reported and the
        // request still goes out with whatever headers were added so far.
        if (mSharedPreferencesManager.getLoggedIn()) {
            JSONObject head;
            try {
                head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
                headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                Logger.v("Token Type", "TOKEN TYPE: " + head.getJSONArray("Token-Type").get(0).toString());
                headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
                Logger.v("UID", "UID: " + head.getJSONArray("Uid").get(0).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headerMap).build();
        // A new task per request, since an AsyncTask instance can execute only once.
        mRatingsListAsync = new GetRatingsListAsync(this, getActivity());
        mRatingsListAsync.executeTask(request);
    }

    @Override
    public void onRatingsListLoaded(Response response) {
        mAnimationSet.reset();
        // Only 200 counts as success; every other code goes to onRatingsListLoadFailed.
        if (response.getResponseCode() == 200) {
            mEndTime = System.currentTimeMillis();
            tagReviewsLoadEventSuccess();
            Gson gson = new Gson();

            try {
                // On page 1 the raw body is stored, the adapter is replaced wholesale, and the
                // progress and connection views fade out only if they are visible.
                if (mPageCounter == 1) {
                    //passing the raw ratings back to the calling activity through the result intent
                    mResultIntent.putExtra("ratings_list", response.getBody());
                    mRatingsList = gson.fromJson(response.getBody(), RatingsList.class);
                    mReviews = mRatingsList.getReviewsDetails().getReviews();
                    mUserRatingsAdapter = new UserReviewsAdapter(mRatingsList, this,
                            mRatingsList.getUserRating() == null ? null : mRatingsList.getUserRating(),
                            mRatingsList.getUserReview() == null ? null : mRatingsList.getUserReview(), (Integer) this.getArguments().get("design_id"), this, getChildFragmentManager());
                    mRecyclerView.swapAdapter(mUserRatingsAdapter, false);
                    mUserRatingsAdapter.notifyDataSetChanged();

                    // Fixed from the first page; later pages do not update it.
                    mTotalPages = mRatingsList.getReviewsDetails().getTotalPages();

                    if (mProgressWheelLL.getVisibility() == View.VISIBLE) {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                    }
                    if (mConnectionContainer.getVisibility() == View.VISIBLE) {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                    }
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                    }
                    setAddToCartOption();
                    mReviewsDetails = mRatingsList.getReviewsDetails();
                } else {
                    mReviewsDetails = gson.fromJson(response.getBody(), ReviewsDetails.class);
                    // New reviews are appended to the list the adapter already holds, so item
                    // count grows without replacing the model.
                    // The start index is read before the append and skips the header row, so it
                    // points at the first new row. Example: 10 reviews plus 5 new gives start 11.
                    int insertStart = mRatingsList.getReviewsDetails().getReviews().size() + 1;
                    mRatingsList.getReviewsDetails().getReviews().addAll(mReviewsDetails.getReviews());
                    mUserRatingsAdapter.notifyItemRangeInserted(insertStart, mReviewsDetails.getReviews().size());
                }
                // With no next page, mNextPage becomes Integer.MAX_VALUE. After setNextPage this
                // makes the scroll listener's mPageCounter <= mTotalPages test fail, so it stops
                // requesting pages.
                if (mReviewsDetails.getNextPage() == null) {
                    mNextPage = Integer.MAX_VALUE;
                    mUserRatingsAdapter.lastPage();
                }
                else {
                    mNextPage = mReviewsDetails.getNextPage();
                }
                if (!mRelativeLayout.isShown()) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRelativeLayout));
                }
                setNextPage();
                // Relies on the extras seeded in onCreate. Every successful page marks
                // "reviews_loaded" and sets RESULT_OK again.
                Bundle b = mResultIntent.getExtras();
                b.putBoolean("reviews_loaded", true);
                mResultIntent.putExtras(b);
                getActivity().setResult(Activity.RESULT_OK, mResultIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                couldNotLoadRatingsList();
            }
        } else
            onRatingsListLoadFailed(response);
    }

    /**
     * Advances the cursor after each successful page; failures leave it unchanged.
     */
    private void setNextPage() {
        mPageCounter = mNextPage;
    }

    @Override
    public void couldNotLoadRatingsList() {

    }

    @Override
    public void onRatingsListLoadFailed(Response response) {
        // Code 0 is not tagged as a failure event, while every other code is. Page-one failures
        // show the full no-internet panel, and later pages only hide the footer progress. A 500
        // also shows a toast.
        int responseCode = response.getResponseCode();
        mEndTime = System.currentTimeMillis();
        if (responseCode != 0) {
            tagReviewsLoadEventFailed(response);
        } if (mPageCounter == 1) {
            if (responseCode == 0) onNoInternet();
            else if (responseCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else onNoInternet();
        } else {
            if (responseCode == 0) onNoInternetBottom();
            else if (responseCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else onNoInternetBottom();
        }
    }

    private void onNoInternetBottom() {
        // The cursor was not advanced, so the next scroll to the end retries the same page.
        mUserRatingsAdapter.hideProgress();
    }

    /**
     * Tags a failure event with the user's email key and value, the response body and code, and
     * the elapsed milliseconds. Reading the response is guarded so that tagging still happens.
     */
    private void tagReviewsLoadEventFailed(Response response) {
        HashMap<String, String> reviewsLocalyticsMap = new HashMap<>();
        reviewsLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            reviewsLocalyticsMap.put("Response", response.getBody());
            reviewsLocalyticsMap.put("Response Code", String.valueOf(response.getResponseCode()));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        reviewsLocalyticsMap.put("Number Of milliseconds Taken", String.valueOf((mEndTime - mStartTime)));
        EventManager.tagEvent("Reviews Loading Failed", reviewsLocalyticsMap);
    }

    private void tagReviewsLoadEventSuccess() {

        HashMap<String, String> reviewsLocalyticsMap = new HashMap<>();
        reviewsLocalyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        reviewsLocalyticsMap.put("Number Of milliseconds Taken", String.valueOf((mEndTime - mStartTime)));
        EventManager.tagEvent("Reviews Loading Success", reviewsLocalyticsMap);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case (R.id.retry_button_ripple_container):
                onRetryButtonClicked();
                break;
            case (R.id.add_to_cart_ripple_container):
                Bundle b = mResultIntent.getExtras();
                b.putBoolean("add_to_cart_clicked", true);
                mResultIntent.putExtras(b);
                getActivity().setResult(Activity.RESULT_OK, mResultIntent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the running request.
        if (mRatingsListAsync != null)
            mRatingsListAsync.cancel(true);
        if (mSharedPreferencesManager != null) mSharedPreferencesManager = null;
        if (mUserRatingsAdapter != null) {
        }
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLoginBroadCastReciever);
    }

    private BroadcastReceiver mLoginBroadCastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "login" status triggers a reload, and it starts from page 1.
            if (intent.getStringExtra("login_status").equalsIgnoreCase("login")) {
                mPageCounter = 1;
                onRatingsListPreLoad();
            }
        }
    };

    /**
     * The page number from the last response, or Integer.MAX_VALUE when there is none; setNextPage
     * copies it into mPageCounter.
     */
    private int mNextPage = 1;

}
