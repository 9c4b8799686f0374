/*
 * Shows designer offers in a RecyclerView and loads them from the offers API one page at a time.
 * onViewCreated calls getFirstPageData, which creates a GetOffersAsync task. getNextPage sends a
 * GET request for the page in mPageCounter, and the task reports back through onOffersLoaded or
 * onOffersLoadFailed. A scroll listener moves mPageCounter to mNextPage, which each successful
 * response sets, and keeps requesting pages until the total page count is passed. Page 1 builds
 * the adapter and switches the full-screen loader and no-connection views, while later pages
 * append to mOffers or change only the adapter's footer progress.
 */
package com.synera.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetOffersAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.EventManager;
import com.synera.android.models.offers.DesignerOffers;
import com.synera.android.models.offers.Offer;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.adapters.OffersAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OffersFragment extends Fragment implements RippleView.OnRippleCompleteListener, GetOffersAsync.OffersLoader, PaginatedDataLoader, OffersAdapter.OfferClickListener {

    private final String TAG = OffersFragment.class.getSimpleName();

    private RecyclerView mOffersRecyclerView;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    private ProgressWheel mProgressWheelBottom;
    private LinearLayoutManager mLinearLayoutManager;

    int visibleItems;
    int totalItemCount;
    int lastVisibleItem;
    static int sThreshHold = 10;
    boolean loading = true;
    /**
     * Page being requested, or last requested. The value 1 selects the full-screen loading and
     * error handling instead of the footer handling.
     */
    int mPageCounter = 1;
    /**
     * Next page as reported by the last successful response. It is set to Integer.MAX_VALUE once
     * no further page exists, so the scroll check then fails.
     */
    int mNextPage = 1;
    /**
     * Stays null until the first successful response supplies the total page count.
     */
    Integer mTotalPages;

    /**
     * Holds the page 1 offers given to the adapter. Later pages are appended to this list in
     * place, and then the adapter is notified.
     */
    List<Offer> mOffers;
    DesignerOffers mDesignerOffers;
    OffersAdapter mOffersAdapter;

    /**
     * mStartTime and mEndTime bracket one request. Their difference is reported as the load time
     * in the analytics events.
     */
    private long mEndTime;
    private long mStartTime;
    /**
     * URL of the most recent request, sent with the success and failure events.
     */
    String url = "";

    SharedPreferencesManager mSharedPreferencesManager;
    GetOffersAsync mGetOffersAsync;

    /**
     * Each UI transition calls reset() and then adds fresh fade animations built by AnimationUtil.
     */
    AnimationSet mAnimationSet;
    Context mContext;


    public OffersFragment() {

    }

    public static OffersFragment newInstance() {
        OffersFragment fragment = new OffersFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when onViewCreated starts the first load, which uses
        // it.
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager and the adapter, which need a Context before any response
        // arrives.
        mContext = context;
        mSharedPreferencesManager = new SharedPreferencesManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound first, because getFirstPageData changes their visibility right
        // away.
        initViews(view);
        getFirstPageData();
        tagScreenVisitEvent();
    }


    private void tagScreenVisitEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("Designer Offer Visited", map);
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
    }

    private void initRecyclerView(View view) {
        mOffersRecyclerView = (RecyclerView) view.findViewById(R.id.offersRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mOffersRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        mOffersRecyclerView.setHasFixedSize(true);
        mOffersRecyclerView.setLayoutManager(mLinearLayoutManager);
        mOffersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mOffersAdapter.getItemCount();
                lastVisibleItem = mLinearLayoutManager
                        .findLastVisibleItemPosition();

                // Request the next page once the list is scrolled near its end
                if (lastVisibleItem >= totalItemCount - 5) {
                    // With 20 items loaded, this block runs once the last visible position reaches
                    // 15. It runs again on every further scroll event. While a page is in flight,
                    // those repeats do nothing because getNextPage skips when the task is RUNNING.
                    loading = false;
                    setNextPage();
                    // Example: total pages 3 and next page 2 give mPageCounter 2, and 2 is at most
                    // 3, so page 2 is requested. Once mNextPage is Integer.MAX_VALUE, the counter
                    // exceeds the total and the adapter is only marked as finished.
                    if (mPageCounter <= mTotalPages) {
                        onRetryBottomClicked();
                    } else {
                        mOffersAdapter.lastPage();
                    }
                }
            }

        });
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView retryRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // When the retry ripple finishes, onComplete runs, which restarts the first page load.
        retryRippleView.setOnRippleCompleteListener(this);

    }
    @Override
    public void onNoInternet() {
        // Fades out the loader and, if shown, the list, then shows the container with the
        // no-connection layout.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        if (mOffersRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mOffersRecyclerView));
        }
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void getNextPage() {
        if(isAdded()){
            // An AsyncTask instance can run only once. So a task that is pending or finished is
            // cancelled and replaced, while a running one makes this call do nothing.
            if (mGetOffersAsync.getStatus() != AsyncTask.Status.RUNNING) {
                mGetOffersAsync.cancel(true);
                mGetOffersAsync = new GetOffersAsync(this);
                // The page number comes from mPageCounter, so callers must set it before calling
                // this method.
                url = "https://api.shop.example/api/v1/offers?page=" + mPageCounter;
                mStartTime = System.currentTimeMillis();
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
                requestHeaders.put("Token", getString(R.string.token));
                requestHeaders.put("app_source", NetworkUtil.getSource());
                requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                requestHeaders.put("Sub-App", EventManager.SUB_APP);
                // For a logged-in user, the auth headers come from the stored login response JSON
                // under "mHeaders". Each value is the first element of its array.
                if (mSharedPreferencesManager.getLoggedIn()) {
                    try {
                        JSONObject headersObject = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                        requestHeaders.put("Access-Token", headersObject.getJSONArray("Access-Token").get(0).toString());
                        requestHeaders.put("Client", headersObject.getJSONArray("Client").get(0).toString());
                        requestHeaders.put("Token-Type", headersObject.getJSONArray("Token-Type").get(0).toString());
                        requestHeaders.put("Uid", headersObject.getJSONArray("Uid").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                    }

                }
                Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                        .setHeaders(requestHeaders)
                        .build();
                // execute returns at once, and the result arrives later through onOffersLoaded or
                // onOffersLoadFailed.
                mGetOffersAsync.execute(request);
                // Only page 1 shows the full-screen loader. Later pages rely on the footer
                // progress that onRetryBottomClicked turns on.
                if (mPageCounter == 1){
                    mAnimationSet.reset();
                    if (mProgressWheelLL.getVisibility() != View.VISIBLE) {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                        mProgressWheelLL.setVisibility(View.VISIBLE);
                    }
                    if (mNoInternetLL.getVisibility() == View.VISIBLE)
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
                }
            }
        }
    }

    @Override
    public void setNextPage() {
        mPageCounter = mNextPage;
    }

    @Override
    public void getFirstPageData() {
        if(isAdded()){
            try {
                mAnimationSet.reset();
                // Hides the list and shows the container with the loader while the first page is
                // fetched.
                mConnectionContainer.setVisibility(View.VISIBLE);
                mNoInternetLL.setVisibility(View.GONE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                mOffersRecyclerView.setVisibility(View.GONE);
                // The first call creates the task through loadOffers. Later calls, such as a
                // retry, go through getNextPage, which replaces the finished task. mPageCounter is
                // not reset here, so after a failed first load the retry asks for page 1 again.
                if (mGetOffersAsync == null)
                    loadOffers();
                else
                    getNextPage();
            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + "\nIssue Getting First Page\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + "\nIssue Getting First Page\n" + e.toString()));
            }
        }
    }

    @Override
    public void loadOffers() {
        if(isAdded()){
            mGetOffersAsync = new GetOffersAsync(this);
            getNextPage();
        }
    }

    @Override
    public void onOffersLoaded(Response response) {
        try {
            // Only status 200 is parsed. Any other code goes to the failure handler.
            if (response.getResponseCode() == 200) {
                Gson gson = new Gson();
                mDesignerOffers = gson.fromJson(response.getBody(), DesignerOffers.class);
                mEndTime = System.currentTimeMillis();
                mTotalPages = mDesignerOffers.getTotalPages();
                // Page 1 builds a new adapter over the fresh list and swaps it in, replacing any
                // adapter from an earlier first-page load.
                if (mPageCounter == 1){
                    mOffers = mDesignerOffers.getOffers();
                    mOffersAdapter = new OffersAdapter(mDesignerOffers,mOffers,mContext,this);
                    mOffersRecyclerView.swapAdapter(mOffersAdapter, false);
                } else {
                    int insertStart = mOffers.size();
                    mOffers.addAll(mDesignerOffers.getOffers());
                    // The start position passed is the index of the first new item, taken before
                    // the offers were appended.
                    mOffersAdapter.notifyItemRangeInserted(insertStart, mDesignerOffers.getOffers().size());
                }
                // A missing next page marks the end by setting Integer.MAX_VALUE, so the scroll
                // listener stops requesting.
                if (mDesignerOffers.getNextPage() != null) {
                    mNextPage = mDesignerOffers.getNextPage();
                } else {
                    mNextPage = Integer.MAX_VALUE;
                }

                // Example: with 3 total pages, the response for page 3 sets the end marker and
                // tells the adapter no more pages follow.
                if(mTotalPages == mPageCounter){
                    mNextPage = Integer.MAX_VALUE;
                    mOffersAdapter.lastPage();
                }
                // Fades out the loader and its container, then fades in the list. The
                // no-connection layout is hidden immediately.
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mOffersRecyclerView));
                mNoInternetLL.setVisibility(View.GONE);
                tagOffersLoadSuccess();
            } else {
                onOffersLoadFailed(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + "\nIssue in Response\n" + response.getBody() + "\nResponse Code: " + response.getResponseCode() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\nIssue in Response\n" + response.getBody() + "\nResponse Code: " + response.getResponseCode() + "\n" + e.toString()));
            onOffersLoadFailed(response);
        }
    }

    private void tagOffersLoadSuccess() {
        HashMap<String, String> map = new HashMap<>();
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", url);
        map.put("Page Number", String.valueOf(mPageCounter));
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Designer Offer Load Success", map);
    }

    @Override
    public void onOffersLoadFailed(Response response) {
        // Set before the isAdded check, so the failure event has a duration even if the fragment
        // is detached.
        mEndTime = System.currentTimeMillis();
        if (isAdded()) {
            // First-page failures switch the whole screen. Later-page failures only change the
            // footer of the list that is already loaded.
            if (mPageCounter == 1) {
                // A response code of 0 is treated as no connection.
                if (response.getResponseCode() == 0) {
                    onNoInternet();
                } else if (response.getResponseCode() == 204){
                    // For status 204 on page 1, an indefinite snackbar is shown. Its Dismiss
                    // action closes the host activity.
                    final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No Offers Found", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            getActivity().finish();
                        }
                    });
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
                    snackbar.show();
                    // Fades out the loader, the container and the list, leaving only the snackbar.
                    mAnimationSet.reset();
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mOffersRecyclerView));
                }else {
                    Toast.makeText(getActivity(),"Some error occurred",Toast.LENGTH_LONG).show();
                    onNoInternet();
                }
            } else {
                // Later pages: code 0 hides the footer progress, 204 ends paging, 500 shows a
                // toast and hides the progress, and any other code hides it with an error toast.
                if (response.getResponseCode() == 0) {
                    onNoInternetBottom();
                } else if (response.getResponseCode() == 204) {
                    if(mOffersAdapter != null)
                        mOffersAdapter.lastPage();
                } else if (response.getResponseCode() == 500) {
                    Toast.makeText(getActivity(),"Server error",Toast.LENGTH_LONG).show();
                    onNoInternetBottom();
                } else {
                    couldNotLoadProductListingBottom();
                }
            }
        }
        // The failure is tagged whether or not the fragment is still attached.
        tagOffersLoadFailed(response);
    }


    private void tagOffersLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        // The millisecond difference is stored as a double, so the event shows a value such as
        // "350.0".
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", url);
        map.put("Page Number", String.valueOf(mPageCounter));
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        map.put("Response", response.getBody());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        EventManager.tagEvent("Designer Offer Load Failed", map);
    }

    public void onNoInternetBottom() {
        // Hides the footer progress, so the user can scroll again to trigger another attempt.
        if(isAdded() && mOffersAdapter != null){
            mOffersAdapter.hideProgress();
        }
    }

    public void couldNotLoadProductListingBottom() {
        if(isAdded()){
            mOffersAdapter.hideProgress();
            Toast.makeText(getActivity(), "Problem loading offers", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Retry from the no-connection screen restarts from the first-page path.
        getFirstPageData();
    }

    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void onOfferClicked(Integer position) {
        // A click position beyond the loaded offers is ignored.
        if(position < mOffers.size()){
            Intent designerActivityIntent = new Intent(getActivity(),DesignerActivity.class);
            // DesignerActivity receives the designer's id and name as extras under these keys.
            designerActivityIntent.putExtra("designer_id", mOffers.get(position).getDesignerId());
            designerActivityIntent.putExtra("designer_name", mOffers.get(position).getDesingerName());

            startActivity(designerActivityIntent);
            tagOfferClicked(position);
        }
    }

    private void tagOfferClicked(Integer position) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Designer Name", mOffers.get(position).getDesingerName());
        map.put("Offer Discount", String.valueOf(mOffers.get(position).getPercentOff()));
        // The end date is formatted with the pattern "dd/MMM/yyyy" before it is tagged.
        map.put("Offer End Date", Utils.getDate(mOffers.get(position).getEndDate(), "dd/MMM/yyyy"));
        EventManager.tagEvent("Designer Offer Clicked", map);
    }

    @Override
    public void onRetryBottomClicked() {
        try {
            mOffersAdapter.showProgress();
            getNextPage();
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + "\nError Getting Next Page: Page number " + mPageCounter + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\nError Getting Next Page: Page number " + mPageCounter + "\n" + e.toString()));
        }
    }
}
