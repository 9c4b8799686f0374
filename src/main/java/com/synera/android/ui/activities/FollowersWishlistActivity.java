/*
 * Shows a paged list of followers data for the wishlist ids passed in the intent, fetching one
 * page per authenticated GET request. onCreate reads the extras, builds the views and calls
 * getFirstPageData, which shows the progress wheel and calls getNextPage with the current
 * mPageCounter. The async task reports back through onFollowerWishListLoaded or
 * onFollowerWishListLoadFailed. A first-page response creates the adapter, while later pages are
 * appended to the same list. The scroll listener copies mNextPage into mPageCounter to request
 * more, so mPageCounter, mNextPage, mTotalPages and the loading flag together decide whether
 * another page is requested or the adapter is told it has reached the last page.
 */
package com.synera.android.ui.activities;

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
import com.synera.android.async.GetFollowersWishlistAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Wishlist.FollowersData;
import com.synera.android.models.Wishlist.FollowersWishlistInfo;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.usersnotifications.UsersWishListNotificationAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FollowersWishlistActivity extends AnimationActivity implements PaginatedDataLoader, RippleView.OnRippleCompleteListener,
        GetFollowersWishlistAsync.onFollowersWishlistLoadListener, UsersWishListNotificationAdapter.onFollowerListItemClicked {
    private static final String TAG = FollowersWishlistActivity.class.getSimpleName();
    /**
     * Raw id string from the extras; getNextPage drops its first character before putting it in
     * the query.
     */
    private String mWishlist_id;
    private LinearLayout mNoInternetLL;
    private RippleView mRetryRippleView;
    private RelativeLayout mConnectionContainerLL;
    private AnimationSet mAnimationSet;
    private Toolbar mToolBar;
    private GetFollowersWishlistAsync mAsyncTask;
    /**
     * Local notification row, removed when a first-page request comes back with code 204.
     */
    private int mRowId;
    private LinearLayout mProgressBarLL;
    private MaterialProgressBar mProgressWheel;
    private RecyclerView mRecyclerView;
    private List<FollowersData> mFollowersList;
    private UsersWishListNotificationAdapter mAdapter;

    /**
     * Page currently being requested. The value 1 means the first page, which replaces the
     * adapter, while any other value appends to the list.
     */
    private int mPageCounter = 1;
    private int mTotalPages;
    /**
     * Stays 0 until the first successful response, which keeps the scroll listener from loading
     * more pages before then. It becomes Integer.MAX_VALUE once the server reports no next page.
     */
    private int mNextPage = 0;
    private String mUrl;
    private int visibleItemCount;
    private int totalItemsCount;
    private int pastVisibleitems;
    /**
     * Lets each crossing of the threshold trigger only one load. The flag is set again only after
     * the user scrolls back above the threshold.
     */
    private boolean loading = true;
    private FollowersWishlistInfo mFollowersWishLisInfo;
    /**
     * Number of items from the end of the list at which the next page is requested.
     */
    private int sThreshHold = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers_wishlist);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mWishlist_id = extras.getString("wishlist_ids");
            mRowId = extras.getInt("rowId");
            Logger.d(TAG,"Wishlist ids : " + mWishlist_id);
        }

        initViews();
        // Must run after initViews, because it uses the progress, container and list views those
        // methods look up.
        getFirstPageData();
    }

    private void initViews() {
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
                final LinearLayoutManager layoutManager =
                        (LinearLayoutManager) mRecyclerView
                                .getLayoutManager();

                // Child count and item count come from the layout manager. Only pastVisibleitems
                // and totalItemsCount feed the checks below.
                visibleItemCount = mRecyclerView.getLayoutManager()
                        .getChildCount();
                totalItemsCount = mRecyclerView.getLayoutManager()
                        .getItemCount();
                pastVisibleitems = layoutManager
                        .findLastVisibleItemPosition();
                // Load the next page once the last visible item is within the threshold of the end
                if (loading && mNextPage != 0 && (pastVisibleitems + 1 >= totalItemsCount - sThreshHold || (pastVisibleitems + 1 >= totalItemsCount - sThreshHold))) {
                    loading = false;
                    setNextPage();

                    // Once mNextPage is Integer.MAX_VALUE, mPageCounter becomes larger than
                    // mTotalPages, so no request is sent and the adapter only shows its last-page
                    // state.
                    if (mPageCounter <= mTotalPages) {
                        onRetryButtonClicked();
                    } else {
                        mAdapter.lastPage();
                    }
                }

                if (!loading && pastVisibleitems + 1 < totalItemsCount - sThreshHold) {
                    loading = true;
                }

            }
        });
    }

    @Override
    public void getNextPage() {
        try {
            // Cancels any task still running, so a stale page cannot be delivered after a newer
            // one.
            if (mAsyncTask != null)
                mAsyncTask.cancel(true);

            mAsyncTask = new GetFollowersWishlistAsync(this, this);

            // Keeps everything after the first character; for example, a value of length 5 yields
            // characters 1 to 4.
            String wishlist_ids = mWishlist_id.substring(1, mWishlist_id.length());
            mUrl = "https://api.shop.example/api/v1/user/wishlists/notified_wishlists" + "?wishlist_ids=" + wishlist_ids + "&page=" + mPageCounter;

            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
            HashMap<String, String> headerMap = new HashMap<>();
            // If reading the stored login response fails, the error is reported and the request is
            // still sent with whatever headers were added before the failure.
            try {
                headerMap.put("Device-ID", NetworkUtil.getDeviceId(this));
                headerMap.put("Token", getString(R.string.token));

                // Each stored header is a JSON array under "mHeaders", and only its first element
                // is sent.
                JSONObject loginresponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
                JSONObject headers = loginresponse.getJSONObject("mHeaders");

                headerMap.put("Access-Token", headers.getJSONArray("Access-Token").get(0).toString());
                headerMap.put("Client", headers.getJSONArray("Client").get(0).toString());
                headerMap.put("Token-Type", headers.getJSONArray("Token-Type").get(0).toString());
                headerMap.put("Uid", headers.getJSONArray("Uid").get(0).toString());
                headerMap.put("app_source", NetworkUtil.getSource());
                headerMap.put("app_version", NetworkUtil.getAppVersion());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
            Request req = new Request.RequestBuilder(mUrl, Request.RequestTypeEnum.GET)
                    .setHeaders(headerMap).build();

            mAsyncTask.executeTask(new Request[]{req});

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(1, TAG, "API Fails", e);
            Crashlytics.logException(new Throwable(TAG + " API Failed\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " API Failed\n" + e.toString()));
        }
    }

    @Override
    public void setNextPage() {
        // Moves the counter to the page the last response named as next; getNextPage then uses it
        // in the query.
        mPageCounter = mNextPage;
    }

    @Override
    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarLL));
        // Fades out the list only when it is on screen, such as after an earlier page was shown.
        if (mRecyclerView.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
        mConnectionContainerLL.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void getFirstPageData() {
        try {
            // Attaches a fresh progress drawable on each call, so a retry shows a working spinner
            // again.
            final MaterialProgressDrawable progressDrawable = new MaterialProgressDrawable(this, mProgressWheel);
            mProgressWheel.setImageDrawable(progressDrawable);
            mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
            mAnimationSet.reset();

            mConnectionContainerLL.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainerLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressBarLL));

            // Requests mPageCounter, which is not reset here. A retry after a failed later page
            // therefore asks for that page again, not page 1.
            getNextPage();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }


    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                getFirstPageData();
                break;
        }
    }


    @Override
    public void onFollowerWishListLoaded(Response response) {

        Gson gson = new Gson();
        try {
            if (response.getResponseCode() == 200) {
                String responseString = response.getBody();

                mFollowersWishLisInfo = gson.fromJson(responseString, FollowersWishlistInfo.class);

                // The first page builds the list and adapter, and swapAdapter replaces any earlier
                // adapter.
                if (mPageCounter == 1) {
                    mFollowersList = mFollowersWishLisInfo.getWishLists();
                    mAdapter = new UsersWishListNotificationAdapter(mContext, this, mFollowersList);
                    mRecyclerView.swapAdapter(mAdapter, false);
                } else {
                    // New rows start where the old list ends; with 20 items and a 20-item page,
                    // rows 20 to 39 are announced as inserted.
                    int insertStart = mFollowersList.size();
                    mFollowersList.addAll(mFollowersWishLisInfo.getWishLists());
                    mAdapter.notifyItemRangeInserted(insertStart, mFollowersWishLisInfo.getWishLists().size());
                }

                mTotalPages = mFollowersWishLisInfo.getTotalPages();
                // Reaching the reported total marks the adapter as finished even if a next page
                // value is still present.
                if (mPageCounter == mTotalPages) {
                    mAdapter.lastPage();
                }

                //Setting the next nextPage value.
                if (mFollowersWishLisInfo.getNextPage() != null) {
                    mNextPage = mFollowersWishLisInfo.getNextPage();
                } else {
                    mAdapter.lastPage();
                    // Integer.MAX_VALUE pushes mPageCounter past any page total on the next
                    // scroll, so the listener marks the last page instead of requesting more.
                    mNextPage = Integer.MAX_VALUE;
                }
                onUsersDataLoaded();
                tagEventForUserWishlistLoadSuccess(response);

            } else {
                onFollowerWishListLoadFailed(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Parsing error", e);
            Crashlytics.logException(new Throwable(TAG + " Parsing error\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Parsing error\n" + e.toString()));
        }
    }

    /**
     * Sends an analytics event with the user's email key and value, the request URL and the page
     * number.
     */
    private void tagEventForUserWishlistLoadSuccess(Response response) {
        HashMap<String, String> errorAttributes = new HashMap<String, String>();
        errorAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        errorAttributes.put("Request URL", response.getRequest().getUrl());
        errorAttributes.put("Page Number", String.valueOf(mPageCounter));
        EventManager.tagEvent("Following Wishlist Notification Load Success", errorAttributes);
    }

    private void onUsersDataLoaded() {
        mNoInternetLL.setVisibility(View.GONE);

        mAnimationSet.reset();
        // Fades out the container only when it is showing.
        if (mConnectionContainerLL.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerLL));
        // Only the first page has the full-screen progress to swap for the list. Later pages rely
        // on the adapter's own progress row.
        if (mPageCounter == 1) {

            if (mProgressBarLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarLL));

            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
    }

    @Override
    public void onFollowerWishListLoadFailed(Response response) {
        // First-page failures change the full-screen state, while later-page failures only update
        // the adapter's footer.
        if (mPageCounter == 1) {
            // Response code 0 is handled as having no connection and shows the retry view.
            if (response.getResponseCode() == 0) {
                onNoInternet();
            }
            else if(response.getResponseCode() == 204) {
                Toast.makeText(this, getString(R.string.wishlist_private_error_msg), Toast.LENGTH_LONG).show();
                NotificationsManager notificationsManager = new NotificationsManager();
                // Closes the screen only when the notifications manager reports a positive result
                // for removing the row.
                int rowId = notificationsManager.removeNotificationById(mRowId);
                if(rowId > 0){
                    finish();
                }
            }
            else if(response.getResponseCode() == 500) {
                Toast.makeText(this, "Server error", Toast.LENGTH_LONG).show();

                onNoInternet();

            }
            else {
                conuldNotLoadWishlist();
            }
        }
        else {
            // On later pages, only the adapter's progress row is hidden, so items already loaded
            // stay on screen.
            if (response.getResponseCode() == 0) {
                mAdapter.hideProgress();
            }
            else if(response.getResponseCode() == 204) {
                // Code 204 on a later page ends paging the same way a missing next page does.
                mAdapter.lastPage();
            }
            else if(response.getResponseCode() == 500) {
                Toast.makeText(this, "Server error", Toast.LENGTH_LONG).show();
                mAdapter.hideProgress();

            }
            else {
                mAdapter.hideProgress();
                Toast.makeText(this, "Problem loading products", Toast.LENGTH_LONG).show();
            }
        }
        tagEventForUserWishlistLoadFailed(response);
    }


    /**
     * Unlike the success event, this one also records the response code and body.
     */
    private void tagEventForUserWishlistLoadFailed(Response response) {
        HashMap<String, String> errorAttributes = new HashMap<String, String>();
        errorAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        errorAttributes.put("Request URL", response.getRequest().getUrl());
        errorAttributes.put("Response Code", "" + response.getResponseCode());
        errorAttributes.put("Response", response.getBody());
        errorAttributes.put("Page Number", String.valueOf(mPageCounter));
        EventManager.tagEvent("Following Wishlist NOtification Load Failed", errorAttributes);
    }

    @Override
    public void conuldNotLoadWishlist() {
        // Shows the retry view in place of the list and progress.
        Toast.makeText(this, "Could not load products", Toast.LENGTH_LONG).show();
        mAnimationSet.reset();
        if (mProgressBarLL.isShown())
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mConnectionContainerLL.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void onWishListItmesClicked(int position) {

    }

    @Override
    public void onWishListMoreButtonClicked(int position) {

    }

    @Override
    public void onRetryButtonClicked() {
        try {
            // mAdapter is created only by a successful first-page load. Any exception here is
            // reported with the page number and URL, and no request is sent.
            mAdapter.showProgress();
            getNextPage();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl, e);
            Crashlytics.logException(new Throwable(TAG + "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl + "\n" + e.toString()));
        }
    }
}
