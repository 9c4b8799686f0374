/*
 * Shows a paged list of rating and review entries for a set of review ids passed in the launching
 * intent, fetched page by page from an HTTP endpoint. onCreate reads the extras, sets up the views
 * and calls getFirstPageData, which switches to the loading view and calls getNextPage to send an
 * authenticated GET for mPageCounter on a UserReviewNotificationAsync task. Results come back
 * through onUserReviewDataLoaded or onUserReviewDataLoadFailed, which fill or extend the adapter,
 * record the next page and total pages, and switch between the list, progress and error views. A
 * scroll listener advances mPageCounter and requests further pages, gated by the loading flag, and
 * tapping a row's user opens that user's profile.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.synera.android.async.UserReviewNotificationAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.followings.User;
import com.synera.android.models.reviewsnotifications.RatingReviewData;
import com.synera.android.models.reviewsnotifications.RatingReviewInfo;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.usersnotifications.UsersDesignReviewNotificationAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own paging loader, retry-button listener, async result listener and
 * row-click listener, so every callback works on the fields below.
 */
public class UserReviewNotificationActivity extends AnimationActivity implements PaginatedDataLoader,
        RippleView.OnRippleCompleteListener, UserReviewNotificationAsync.UserReviewNotificationDataListener,
        UsersDesignReviewNotificationAdapter.UserReviewItemClickListener {

    private static final String TAG = UserReviewNotificationActivity.class.getSimpleName();

    private Toolbar mToolBar;

    /**
     * Id list from the "review_ids" extra; getNextPage drops its first and last characters, so a
     * value such as "[4,9]" is sent as "4,9".
     */
    private String mReviews_ids;
    /**
     * Last request URL, kept so onRetryButtonClicked can include it in crash logs.
     */
    private String mUrl;

    /**
     * Only the latest task is kept; getNextPage cancels it before starting another.
     */
    private UserReviewNotificationAsync mAsyncTask;

    private RecyclerView mRecyclerView;
    private LinearLayout mNoInternetLL;
    private LinearLayout mProgressBarLL;
    private RelativeLayout mConnectionContainerLL;
    private MaterialProgressBar mProgressWheel;

    private RippleView mRetryRippleView;

    private AnimationSet mAnimationSet;

    /**
     * One-based page number sent as the page query parameter; setNextPage overwrites it with
     * mNextPage before each scroll-driven request.
     */
    private int mPageCounter = 1;
    /**
     * Next page from the last successful response: 0 until a first page arrives, which keeps the
     * scroll listener from paging, and Integer.MAX_VALUE once the server reports none, which
     * pushes mPageCounter past mTotalPages.
     */
    private int mNextPage = 0;
    private int mTotalPages;


    private List<RatingReviewData> mRatingReviewData;
    private RatingReviewInfo mRatingReviewInfo;
    private UsersDesignReviewNotificationAdapter mAdapter;

    /**
     * Snapshot of the layout manager, refreshed on each scroll event and read by both checks in
     * the listener.
     */
    private int visibleItemCount;
    private int totalItemsCount;
    private int pastVisibleitems;
    /**
     * Row id from the "rowId" extra, used to delete the stored notification when the first page
     * returns 204.
     */
    private int mRowId;

    /**
     * Acts as a gate for paging. It is cleared when a page request fires and set again when the
     * response arrives, so each pass near the end triggers at most one request.
     */
    private boolean loading = true;
    /**
     * Number of rows from the end of the list at which the next page is requested.
     */
    private int sThreshHold = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_followers_wishlist);

        // Without extras both ids stay unset; getNextPage then throws on the null id list inside
        // its try, so the outer catch logs it and no request goes out.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mReviews_ids = bundle.getString("review_ids");
            mRowId = bundle.getInt("rowId");
            Logger.d(TAG, mReviews_ids);
        }
        // Views must be looked up first, because getFirstPageData animates them right away.
        initViews();
        getFirstPageData();
    }


    private void initViews() {
        // One shared set; each view transition in this class resets it and then adds fades for the
        // views that change.
        mAnimationSet = new AnimationSet(false);

        initToolBar();
        initRecyclerView();
        initNoInternetView();
        initRetryButton();
    }

    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initRetryButton() {
        mRetryRippleView = (RippleView) findViewById(R.id.retry_button_ripple_container);
        mRetryRippleView.setOnRippleCompleteListener(this);
    }

    private void initNoInternetView() {
        mConnectionContainerLL = (RelativeLayout) findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) findViewById(R.id.noInternetLL);
        mProgressBarLL = (LinearLayout) findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) findViewById(R.id.progressWheel);
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
                totalItemsCount = mRecyclerView.getLayoutManager().getItemCount();
                pastVisibleitems = linearLayoutManager.findLastVisibleItemPosition();


                if (loading) {

                    // mNextPage stays 0 until a first page has loaded, so no paging happens before
                    // then.
                    if (mNextPage != 0) {
                        // With 30 rows loaded and last visible position 19, 19 + 1 >= 30 - 10
                        // holds, so the request fires once the twentieth row is on screen.
                        if (((pastVisibleitems + 1) >= (totalItemsCount - sThreshHold)) ||
                                ((pastVisibleitems + 1) >= (totalItemsCount - sThreshHold))) {

                            loading = false;

                            setNextPage();
                            // When the server reported no next page, mNextPage is
                            // Integer.MAX_VALUE, so this test fails and the adapter is only told
                            // it is on its last page.
                            if (mPageCounter <= mTotalPages) {
                                // Shows the adapter's progress indicator and fetches the page now
                                // held in mPageCounter.
                                onRetryButtonClicked();
                            } else {
                                mAdapter.lastPage();
                            }
                        }
                    }
                }

                // Re-arms the gate on a scroll where the visible window reaches the end of the
                // list, but only once the pages are exhausted and no request was sent.
                if (!loading && mPageCounter > mTotalPages && (totalItemsCount - visibleItemCount) <= pastVisibleitems) {
                    loading = true;

                }
            }
        });
    }

    @Override
    public void getNextPage() {

        try {
            if (mAsyncTask != null) {
                // A still-running earlier request is cancelled so it cannot report back after the
                // new one.
                mAsyncTask.cancel(true);
            }
            mAsyncTask = new UserReviewNotificationAsync(this, this);

            // Drop the enclosing brackets of the id list
            String sub = mReviews_ids.substring(1, mReviews_ids.length() - 1);
            // For ids "[4,9]" and page 2 the query becomes review_ids=4,9&page=2.
            mUrl = "https://api.shop.example/api/v1/user/reviews/notified_reviews?review_ids=" + sub + "&page="
                    + mPageCounter;

            Logger.d(TAG, mUrl);
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
            HashMap<String, String> requestHeaders = new HashMap<>();
            // Header errors are caught here, so the request is still built and sent with whatever
            // headers were added before the failure.
            try {
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(this));
                requestHeaders.put("Token", getString(R.string.token));

                // The stored login response is parsed for an mHeaders object whose auth values are
                // arrays; the first element of each is sent as the header value.
                JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");

                String accessToken = head.getJSONArray("Access-Token").get(0).toString();
                requestHeaders.put("Access-Token", accessToken);

                String client = head.getJSONArray("Client").get(0).toString();
                requestHeaders.put("Client", client);

                String tokenType = head.getJSONArray("Token-Type").get(0).toString();
                requestHeaders.put("Token-Type", tokenType);

                String uid = head.getJSONArray("Uid").get(0).toString();
                requestHeaders.put("Uid", uid);
                requestHeaders.put("app_source", NetworkUtil.getSource());
                requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                requestHeaders.put("Sub-App", EventManager.SUB_APP);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
            Request request = new Request.RequestBuilder(mUrl,
                    Request.RequestTypeEnum.GET).setHeaders(requestHeaders)
                    .build();
            mAsyncTask.executeTask(request);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "API failed", e);
            Crashlytics.logException(new Throwable(TAG + " " + "API failed" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "API failed" + "\n" + e.toString()));
        }
    }

    /**
     * Moves the page counter to the next page reported by the server
     */
    @Override
    public void setNextPage() {
        mPageCounter = mNextPage;
    }

    @Override
    public void onNoInternet() {
        mAnimationSet.reset();

        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarLL));
        if (mRecyclerView.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }

        mConnectionContainerLL.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));

    }

    @Override
    public void getFirstPageData() {
        try {
            MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(this, mProgressWheel);
            mProgressWheel.setImageDrawable(materialProgressDrawable);
            mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);

            // Puts the screen into its loading state: list and error layout faded out, container
            // and progress faded in.
            mAnimationSet.reset();
            mConnectionContainerLL.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainerLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressBarLL));


            // Requests whatever page mPageCounter holds; at launch that is 1, and a retry after a
            // failed first load also asks for 1, since the counter moves only on scrolling.
            getNextPage();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }


    @Override
    public void setFirstPageData(String dataJson) {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry button is handled; it restarts the first-page flow.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                getFirstPageData();
                break;
        }
    }

    @Override
    public void onUserReviewDataLoaded(Response response) {
        // Re-opens the paging gate before parsing, so a parse failure does not leave paging
        // blocked.
        loading = true;
        Gson gson = new Gson();
        try {
            if (response.getResponseCode() == 200) { // success

                String ResponseBody = response.getBody();

                mRatingReviewInfo = gson.fromJson(ResponseBody, RatingReviewInfo.class);

                // mPageCounter is 1 only for the first page, because setNextPage moves it to the
                // server's next page before each later request.
                if (mPageCounter == 1) {
                    mRatingReviewData = mRatingReviewInfo.getData();
                    // The first page creates the adapter over mRatingReviewData; later pages
                    // append to that same list.
                    mAdapter = new UsersDesignReviewNotificationAdapter(this, mRatingReviewData, this);
                    mRecyclerView.swapAdapter(mAdapter, false);

                } else {
                    int insertStart = mRatingReviewData.size();
                    mRatingReviewData.addAll(mRatingReviewInfo.getData());
                    // The range given starts at the count before the append and covers only the
                    // new rows.
                    mAdapter.notifyItemRangeInserted(insertStart, mRatingReviewInfo.getData().size());

                }
                mTotalPages = mRatingReviewInfo.getTotalPages();
                if (mPageCounter == mTotalPages) {
                    mAdapter.lastPage();
                }
                // A missing next page marks the end even when it differs from the total-pages
                // check above.
                if(mRatingReviewInfo.getNextPage() != null) {
                    mNextPage = mRatingReviewInfo.getNextPage();
                }else{
                    mAdapter.lastPage();
                    mNextPage = Integer.MAX_VALUE;
                }
                UserReviewDataLoaded();
                tagEventForRatingLoadSuccess(response);
            } else {
                // Any status other than 200, including 204, goes to the failure handler.
                onUserReviewDataLoadFailed(response);
            }
        } catch (Exception e) {
            // Parsing errors are only logged; the views keep whatever state they had.
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Parsing error", e);
            Crashlytics.logException(new Throwable(TAG + " " + "Parsing Error" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "Parsing Error" + "\n" + e.toString()));
        }
    }

    private void tagEventForRatingLoadSuccess(Response response) {
        // The success event carries the request URL and the full response body.
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        stringHashMap.put("Request URL", response.getRequest().getUrl());
        stringHashMap.put("Response", response.getBody());
        EventManager.tagEvent("Following Ratings Notification Load Success", stringHashMap);
    }


    /**
     * Hides the error layout and fades out the connection container; the list fades in and
     * progress fades out only for the first page, since later pages show progress through the
     * adapter.
     */
    private void UserReviewDataLoaded() {

        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        if (mConnectionContainerLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerLL));
        }

        if (mPageCounter == 1) {
            if (mProgressBarLL.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarLL));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
    }

    @Override
    public void onUserReviewDataLoadFailed(Response response) {
        loading = true;
        // On the first page the whole screen reflects the failure; on later pages only the
        // adapter's progress or last-page state changes, so rows already loaded stay in place.
        if(mPageCounter==1){
            // A code of 0 is handled as no connection and shows the no-connection layout.
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if(response.getResponseCode()==204){
                Toast.makeText(this,getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                NotificationsManager notificationsManager = new NotificationsManager();
                // Deletes the stored notification for this screen; the activity closes only when a
                // row was actually removed.
                int deletedRow = notificationsManager.removeNotificationById(mRowId);
                if(deletedRow > 0){
                    finish();
                }
            }else if (response.getResponseCode() == 500) {
                Toast.makeText(this, "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                onCouldNotLoadData();
            }
        }else{
            if (response.getResponseCode() == 0) {
                mAdapter.hideProgress();
            } else if (response.getResponseCode() == 204) {
                // A 204 on a later page is treated as the end of the list.
                mAdapter.lastPage();
            } else {
                if (response.getResponseCode() == 500) {
                    Toast.makeText(this, "Server error", Toast.LENGTH_LONG).show();
                    mAdapter.hideProgress();
                } else {
                    mAdapter.hideProgress();
                    Toast.makeText(this, "Problem loading products",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        // Each failure, on any page, is recorded as an analytics event with its code, body and
        // URL.
        tagEventForRatingDataLoadFailed(response);
    }

    private void tagEventForRatingDataLoadFailed(Response response) {
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        stringHashMap.put("Response Code", "" + response.getResponseCode());
        stringHashMap.put("Response", response.getBody());
        stringHashMap.put("Request URL", response.getRequest().getUrl());
        EventManager.tagEvent("Following Ratings Notification Load Failed", stringHashMap);
    }


    /**
     * Reached on the first page for codes other than 0, 204 and 500; it shows the same layout as
     * onNoInternet, whose retry button calls getFirstPageData.
     */
    @Override
    public void onCouldNotLoadData() {
        Toast.makeText(this, "Could not load products", Toast.LENGTH_LONG).show();
        mAnimationSet.reset();
        if (mProgressBarLL.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarLL));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mConnectionContainerLL.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void onRetryButtonClicked() {
        try {
            // mAdapter exists only after a first page has loaded; if it is null the exception is
            // logged and no request is sent.
            mAdapter.showProgress();
            getNextPage();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl, e);
            Crashlytics.logException(new Throwable(TAG + " " + "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl + "\n" + e.toString()));

        }
    }

    @Override
    public void onUserProfileClickListener(int pos) {

        Bundle bundle = new Bundle();
        // pos is looked up in mRatingReviewData, the list passed to the adapter and extended by
        // later pages.
        tagEventForUserClicked(mRatingReviewData.get(pos).getUser());
        bundle.putString("userName", mRatingReviewData.get(pos).getUser().getName());
        bundle.putInt("followerCount", mRatingReviewData.get(pos).getUser().getTotalFollowers());
        bundle.putInt("followingCount", mRatingReviewData.get(pos).getUser().getTotalUsers());
        bundle.putInt("designersCount", mRatingReviewData.get(pos).getUser().getTotalDesigners());
        bundle.putString("image_url", mRatingReviewData.get(pos).getUser().getImage());
        bundle.putBoolean("isFollowing", mRatingReviewData.get(pos).getUser().getFollowing());
        bundle.putInt("id", mRatingReviewData.get(pos).getUser().getId());


        // The profile screen receives the user's name, counts, image, follow state and id as
        // extras.
        Intent intent = new Intent(this, UsersProfileActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }
    /**
     * Combines the user name and counts stored in preferences with the clicked user's details into
     * one analytics event.
     */
    private void tagEventForUserClicked(User usersDetails) {
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mContext);
        stringHashMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        stringHashMap.put("User Name", sharedPreferencesManager.getUserName());
        stringHashMap.put("User Follower Count", String.valueOf(sharedPreferencesManager.getFollowersCount()));
        stringHashMap.put("User Following Count", String.valueOf(sharedPreferencesManager.getFollowingCount()));
        stringHashMap.put("Following's Name", usersDetails.getName());
        stringHashMap.put("Following's Id", usersDetails.getId() + "");
        stringHashMap.put("Following's Follower Count", "" + usersDetails.getTotalFollowers());
        stringHashMap.put("Following's Following Count", "" + usersDetails.getTotalUsers());
        stringHashMap.put("Following Deisigner Count", usersDetails.getTotalDesigners() + "");
        EventManager.tagEvent("Following Notification Rated Products User Clicked", stringHashMap);
    }

}
