/*
 * Shows a two-column, endlessly scrolling list of coupons fetched page by page for the coupon ids
 * passed in the fragment arguments. onViewCreated sets the title and builds the views, then starts
 * the first request. Each request runs through a DesignerCouponsAsync task whose callbacks either
 * fill or extend the adapter or switch to an error state. Scrolling near the end moves mNextPage
 * into mPageCounter and asks for that page, so the two counters and the loading flag are shared
 * state between the scroll listener, getNextPage and the success callback. Taps on a coupon either
 * copy its code or open the designer's screen, and most outcomes are reported to EventManager.
 */
package com.synera.android.ui.fragments;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.synera.android.Utils.Utils;
import com.synera.android.async.DesignerCouponsAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.coupons.Coupon;
import com.synera.android.models.coupons.Coupons;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.adapters.CouponsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment that is also the retry-button listener, the pagination driver, the receiver of the
 * async task's results and the adapter's click listener.
 */
public class CouponsFragment extends Fragment implements RippleView.OnRippleCompleteListener, PaginatedDataLoader, DesignerCouponsAsync.DesignerCouponsLoader, CouponsAdapter.CouponsClickListener {

    private final String TAG = CouponsFragment.class.getSimpleName();

    Bundle mBundle;

    RecyclerView mCouponsRecyclerView;

    LinearLayoutManager mLinearLayoutManager;

    StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    List<Coupon> mCoupons;

    CouponsAdapter mCouponsAdapter;

    private MaterialProgressBar mProgressWheel;

    private LinearLayout mProgressWheelLL;

    private LinearLayout mNoInternetLL;

    private RelativeLayout mConnectionContainer;

    AnimationSet mAnimationSet;

    private DesignerCouponsAsync mDesignerCouponsAsync;

    /**
     * Gate for the scroll listener: cleared when a page is requested, set again once the scroll
     * position passes the reset check.
     */
    boolean loading = true;
    /**
     * Holds the last visible position of each of the grid's two columns, read as indices 0 and 1.
     */
    int pastVisiblesItems[], visibleItemCount, totalItemCount;
    int lastVisibleItem;
    // The minimum amount of items to have below our current scroll position before loading more.
    static int sThreshHold = 5;
    //getFirstPageData() is being invoked as this variable is 1
    int mPageCounter = 1;
    /**
     * Page number reported by the server as coming next; Integer.MAX_VALUE once the server reports
     * none, which makes the next scroll take the lastPage branch.
     */
    int mNextPage = 1;
    /**
     * Total page count from the latest successful response; 0 until the first one arrives.
     */
    int mTotalPages;
    String url = "";
    /**
     * Comma-free-edged copy of the "coupon_ids" argument, placed into every page request.
     */
    String mCouponIds = "";
    private ProgressWheel mProgressWheelBottom;

    /**
     * A non-null bundle becomes the arguments as is; a null one is replaced by an empty Bundle.
     */
    public static CouponsFragment newInstance(Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args = bundle;
        }
        CouponsFragment fragment = new CouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared animation set that each state change resets before adding its fades, so fades
        // from an earlier state are dropped.
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBundle = getArguments();
        // The "type" argument picks the title and is later passed to the adapter as its button
        // mode.
        if (mBundle.getString("type").equalsIgnoreCase("expiring_coupons")) {
            getActivity().setTitle("Expiring Coupons");
        } else {
            getActivity().setTitle("New Coupons");
        }
        initViews(view);
        // Views must exist before this call, since it changes the visibility of the containers and
        // the list.
        getFirstPageData();
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initNoInternetView(view);
        initProgressWheel(view);
    }

    private void initRecyclerView(View view) {
        mCouponsRecyclerView = (RecyclerView) view.findViewById(R.id.couponsRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The staggered grid is the manager in use; the linear one is created but never attached
        // here.
        mCouponsRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mCouponsRecyclerView.setHasFixedSize(true);
        mCouponsRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        //On scroll listener
        mCouponsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();

                // Passing null makes the layout manager allocate a new array sized to the span
                // count, here 2.
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);

                if (loading && mNextPage != 0) {
                    // Triggers when either column's last visible position is within sThreshHold of
                    // the end. With 20 items and a last visible position of 14, 15 >= 15 holds and
                    // the next page is asked for.
                    if ((pastVisiblesItems[1] + 1) >= (totalItemCount - sThreshHold) || (pastVisiblesItems[0] + 1) >= (totalItemCount - sThreshHold)) {
                        loading = false;
                        // Moves the server's next page number into mPageCounter. If that exceeds
                        // mTotalPages (for example MAX_VALUE after the last page), only the
                        // adapter's end-of-list state is shown.
                        setNextPage();
                        if (mPageCounter <= mTotalPages)
                            getNextPage();
                        else
                            mCouponsAdapter.lastPage();
                    }
                }
                if (!loading) {
                    // Sets the gate again when the rows past the viewport are no more than the
                    // first column's last position plus the visible count. With 20 items, 6
                    // visible and position 14, 14 <= 20, so it can reopen within the same callback
                    // and further calls are held back only by the RUNNING check in getNextPage.
                    if ((totalItemCount - visibleItemCount) <= (pastVisiblesItems[0] + visibleItemCount)) {
                        loading = true;
                    }
                }
            }
        });
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView retryButtonRipple = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // The ripple's completion callback, not a plain click, drives the retry.
        retryButtonRipple.setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry ripple is handled; other ripple ids are ignored.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;
        }
    }

    private void onRetryButtonClicked() {
        // Retry starts over with the full-screen loading state rather than continuing a later
        // page.
        getFirstPageData();
    }

    @Override
    public void getNextPage() {
        // A request goes out only when no task is running, so repeated scroll events while a page
        // loads do nothing. A fresh task object is made for every request and the old one is
        // cancelled first.
        if (mDesignerCouponsAsync.getStatus() != AsyncTask.Status.RUNNING) {
            mDesignerCouponsAsync.cancel(true);
            mDesignerCouponsAsync = new DesignerCouponsAsync(this);

            // The page number is taken from mPageCounter at call time, so setNextPage must run
            // before this for the scroll path.
            url = "https://api.shop.example/api/v1/designers/coupons?coupon_ids=" + mCouponIds + "&page=" + mPageCounter;

            HashMap<String, String> requestHeaders = new HashMap<>();
            // Every page request carries the device id, the token string resource, source, app
            // version and sub-app name as headers.
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);

            Request request =
                    new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                            .setHeaders(requestHeaders)
                            .build();
            mDesignerCouponsAsync.executeTask(request);

            // Only the first page shows the full-screen progress; later pages rely on the
            // adapter's own progress row.
            if (mPageCounter == 1) {
                mAnimationSet.reset();
                mConnectionContainer.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            }
        }
    }

    @Override
    public void setNextPage() {
        // Copies without checks; whether the new page exists is decided by the caller against
        // mTotalPages.
        mPageCounter = mNextPage;
    }

    @Override
    public void getFirstPageData() {
        try {

            // Shows the loading container with its progress and hides both the no-connection view
            // and the list before any request.
            mAnimationSet.reset();
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            mCouponsRecyclerView.setVisibility(View.GONE);

            String coupons = mBundle.getString("coupon_ids");
            // Drops the first and last characters of the argument, so "[3,7]" becomes "3,7". A
            // null, empty or one-character value throws here and is caught below, leaving the
            // loading state shown.
            mCouponIds = coupons.substring(1, coupons.length() - 1);
            // The first call has no task yet and goes through loadDesignerCoupons; a retry reuses
            // getNextPage with the current mPageCounter.
            if (mDesignerCouponsAsync == null) {
                loadDesignerCoupons();
            } else {
                getNextPage();
            }
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Some issue", e);
            Crashlytics.logException(new Throwable(TAG + " Some issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Some issue\n" + e.toString()));
        }
    }

    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void loadDesignerCoupons() {
        // Creates the first task so that the RUNNING check in getNextPage has a non-null object to
        // read.
        mDesignerCouponsAsync = new DesignerCouponsAsync(this);
        getNextPage();
    }

    @Override
    public void onDesignerCouponsLoadedSuccessfully(Response response) {
        try {
            // Only status 200 is parsed; every other code, including 204, goes to the failure
            // handler.
            if (response.getResponseCode() == 200) {
                Gson gson = new Gson();
                Coupons coupons = gson.fromJson(response.getBody(), Coupons.class);
                // Taken from every page, so a change in the total between pages moves the scroll
                // cut-off.
                mTotalPages = coupons.getTotalPages();

                // An empty coupon list on any page shows a toast and closes the whole activity.
                if (coupons.getCoupons().isEmpty()) {
                    Toast.makeText(getActivity(), "Coupons Expired", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else {
                    String button = mBundle.getString("type");
                    // Page 1 replaces the list and builds a new adapter; later pages append to the
                    // same list object the adapter holds.
                    if (mPageCounter == 1) {
                        mCoupons = coupons.getCoupons();
                        mCouponsAdapter = new CouponsAdapter(mCoupons, this, button);
                        mCouponsAdapter.notifyDataSetChanged();
                        mCouponsRecyclerView.setAdapter(mCouponsAdapter);
                    } else {
                        mCoupons.addAll(coupons.getCoupons());
                        // Notifies only the new range: a list grown from 10 to 20 by a 10-item
                        // page reports an insert at index 10 of 10 items.
                        mCouponsAdapter.notifyItemRangeInserted(mCoupons.size() - coupons.getCoupons().size(), coupons.getCoupons().size());
                    }

                    onDesignerCouponsPostLoad();

                    if (coupons.getNextPage() != null) {
                        // The server's next page number is what the next scroll moves into
                        // mPageCounter.
                        mNextPage = coupons.getNextPage();
                    } else {
                        mCouponsAdapter.lastPage();
                        mNextPage = Integer.MAX_VALUE;
                    }
                    // A page equal to the server total also marks the end, even if a next page
                    // number was sent.
                    if (mPageCounter == mTotalPages) {
                        mCouponsAdapter.lastPage();
                    }
                    // Only screens opened from a notification carry this key. The string "true"
                    // marks the stored notification row as read; any other value cancels the
                    // posted notification whose id is rowId.
                    if (mBundle != null && mBundle.getString("onNotificationClickFromStatusBar") != null) {

                        if (mBundle.getString("onNotificationClickFromStatusBar").
                                equalsIgnoreCase("true")) {
                            NotificationsManager notificationsManager = new NotificationsManager();
                            notificationsManager.updateNotificationStatusAsRead(mBundle,
                                    mBundle.getInt("rowId"));
                        } else {
                            NotificationManager notificationManager = Utils.getNotificationManager();
                            notificationManager.cancel(mBundle.getInt("rowId"));
                        }
                    }
                }
            } else {
                onDesignerCouponsLoadingFailed(response);
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Coupons Loading failed " + response.getBody() + "\n" +
                    e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Coupons Loading failed " + response.getBody() + "\n" +
                    e.toString()));
            e.printStackTrace();
            onDesignerCouponsLoadingFailed(response);
        }
    }

    /**
     * Fades out the loading container; on page 1 it also fades out the full-screen progress and
     * fades in the list.
     */
    private void onDesignerCouponsPostLoad() {
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mCouponsRecyclerView));
        }
        tagCouponsLoadSuccess();
    }

    private void tagCouponsLoadSuccess() {
        HashMap<String, String> additionalData = new HashMap<>();
        additionalData.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Designer Coupon Load Success", additionalData);
    }

    @Override
    public void onDesignerCouponsLoadingFailed(Response response) {
        // Page 1 failures replace the whole screen with the no-connection view; later pages only
        // stop the adapter's bottom progress so the loaded coupons stay visible.
        if (mPageCounter == 1) {
            // Code 0 is handled as no connection, and 500 shows a server error toast before the
            // same view.
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                couldNotLoadCoupons();
            }
        } else {
            if (response.getResponseCode() == 0) {
                onNoInternetBottom();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else {
                couldNotLoadCouponsBottom();
            }
        }
        // Every failure is sent to analytics with code, URL and body, except status 204.
        if (response.getResponseCode() != 204)
            tagCouponsLoadFailed(response);
    }

    private void tagCouponsLoadFailed(Response response) {
        HashMap<String, String> additionalData = new HashMap<String, String>();
        additionalData.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        additionalData.put("Response Code", String.valueOf(response.getResponseCode()));
        additionalData.put("Request URL", response.getRequest().getUrl());
        additionalData.put("Response", response.getBody());
        EventManager.tagEvent("Designer Coupon Load Failure", additionalData);
    }

    @Override
    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        // The list fades out only if it is currently on screen, so a first-page failure with
        // nothing shown skips that step.
        if (mCouponsRecyclerView.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mCouponsRecyclerView));
        }
        // The container must be visible for the no-connection view inside it to appear, since it
        // may have been faded out after an earlier success.
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    private void couldNotLoadCoupons() {
        Toast.makeText(getActivity(), "Could not load Coupons", Toast.LENGTH_LONG).show();
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        // The container fade-out is followed by setting it visible again so the no-connection
        // layout inside it is still shown.
        if (mConnectionContainer.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mCouponsRecyclerView));
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    public void onNoInternetBottom() {
        // Leaves the list as is; the adapter's retry path calls onRetryBottomClicked.
        mCouponsAdapter.hideProgress();
    }

    public void couldNotLoadCouponsBottom() {
        mCouponsAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading products", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDesignerClicked(int position) {
        // The position is used directly as an index into mCoupons, which the adapter also holds,
        // so both must stay in step.
        Coupon coupon = mCoupons.get(position);
        // The id is narrowed to an int before being stored as a long in the bundle.
        long designerId = coupon.getDesigner().getId().intValue();
        String designerName = coupon.getDesigner().getName();

        Bundle bundle = new Bundle();
        bundle.putString("designer_name", designerName);
        bundle.putLong("designer_id", designerId);
        Intent intent = new Intent(getActivity(), DesignerActivity.class);
        intent.putExtras(bundle);
        // The analytics event is sent before the designer screen starts, reading the same coupon
        // by position.
        tagDesignerClicked(position);
        startActivity(intent);
    }

    private void tagDesignerClicked(int position) {
        HashMap<String, String> additionalData = new HashMap<>();
        additionalData.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        additionalData.put("Designer Coupon Code", mCoupons.get(position).getCode());
        additionalData.put("Designer Id", String.valueOf(mCoupons.get(position).getDesigner().getId()));
        additionalData.put("Designer Name", mCoupons.get(position).getDesigner().getName());
        EventManager.tagEvent("Designer Coupon Designer Clicked", additionalData);
    }

    @Override
    public void onCouponCopyClicked(int position) {
        try {
            String couponCode = mCoupons.get(position).getCode();
            // Copies the coupon code as plain text labelled "Coupon"; a failure is only logged,
            // with no toast to the user.
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Coupon", couponCode);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
            // Tagged only after the copy succeeds, since an exception above skips it.
            tagCopyCouponClicked(position);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Unable to copy to clipboard", e);
            Crashlytics.logException(new Throwable(TAG + " Unable to copy to clipboard\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Unable to copy to clipboard\n" + e.toString()));
        }
    }

    private void tagCopyCouponClicked(int position) {
        HashMap<String, String> additionalData = new HashMap<>();
        additionalData.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        additionalData.put("Designer Coupon Code", mCoupons.get(position).getCode());
        additionalData.put("Designer Id", String.valueOf(mCoupons.get(position).getDesigner().getId()));
        additionalData.put("Designer Name", mCoupons.get(position).getDesigner().getName());
        EventManager.tagEvent("Designer Coupon Clicked", additionalData);
    }

    @Override
    public void onRetryBottomClicked() {
        try {
            // Requests the same mPageCounter again, since setNextPage is not called here, and then
            // shows the adapter's bottom progress.
            getNextPage();
            mCouponsAdapter.showProgress();
        } catch (Exception e) {
            // Failures are logged with the page counter so a stuck page can be found.
            CrashReportManager.logException(0, TAG, "onRetryBottom Page counter: " + mPageCounter, e);
            Crashlytics.logException(new Throwable(TAG + " Page counter " + mPageCounter + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page counter " + mPageCounter + "\n" + e.toString()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last task so its callbacks do not update views after the fragment is gone;
        // the check covers a fragment destroyed before any request.
        if (mDesignerCouponsAsync != null) {
            mDesignerCouponsAsync.cancel(true);
        }
    }
}
