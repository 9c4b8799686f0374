/*
 * Shows, in a two-column staggered grid, the designers a user follows, fetched page by page from a
 * paginated endpoint. The first page is requested once the fragment's view exists and it is
 * visible, through getFirstPageData, which switches the screen to its loading state and calls
 * getNextPage to run a GetDesignersFollowingAsync request. The task reports back through
 * onDesignersDataLoadSuccess or onDesignersDataLoadFailed. Later pages are requested by the scroll
 * listener, which copies the server-supplied next page into mPageCounter before fetching.
 * mPageCounter, mNextPage and mTotalPages are shared by the scroll listener, the callbacks and the
 * follow-change broadcast receiver, and one AnimationSet is reset and refilled for each switch
 * between loading, content, empty and offline states.
 */
package com.synera.android.ui.fragments.userProfileFragments;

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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.GetDesignersFollowingAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.designers.DesignerDetails;
import com.synera.android.models.designers.DesignerInfo;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.adapters.userProfile.DesignersFollowingAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own retry-button listener, pagination loader, request callback and item click
 * listener, so the async task and the adapter call back into this one instance.
 */
public class DesignersFollowingFragment extends Fragment implements RippleView.OnRippleCompleteListener,
        PaginatedDataLoader, GetDesignersFollowingAsync.DesignerDataListener,
        DesignersFollowingAdapter.DesignersClickListener {

    private static final String TAG = DesignersFollowingFragment.class.getSimpleName();
    private Activity mActivity;
    private LinearLayout mProgressWheelLL, mNoInternetLL;
    private MaterialProgressBar mProgressWheel;
    private ProgressWheel mProgressWheelBottom;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private TextView mEmptyTextView;
    private Tracker mTracker;
    /**
     * mPageCounter is the page the next request asks for and starts at 1. mNextPage holds the next
     * page reported by the server: 0 stops scroll paging and Integer.MAX_VALUE marks that no page
     * follows. mAccountableId is the user whose followed designers are listed.
     */
    private int mPageCounter = 1, mAccountableId, mNextPage = 1;
    private String mUrl, mUserName;
    private SharedPreferencesManager mSharedPreferencesManager;
    private AnimationSet mAnimationSet;
    private GetDesignersFollowingAsync mAsyncTask;
    /**
     * Set once the first page has been requested, so onViewCreated and setUserVisibleHint together
     * start the first load only one time.
     */
    private boolean mDesignersLoaded = false;
    private boolean isMyProfile;
    /**
     * Gate for the scroll listener; while false, scrolling past the threshold does not start
     * another page.
     */
    private boolean loading = true;
    private DesignerInfo mDesignerInfo;
    private DesignersFollowingAdapter mDesignersFollowingAdapter;
    /**
     * Total page count from the last successful response; null until a page has loaded.
     */
    private Integer mTotalPages;
    /**
     * Backing list shared with the adapter; later pages are appended to it in place, and click
     * positions index into it.
     */
    private List<DesignerDetails> mDesignersList;
    private NestedScrollView mNestedScrollView;
    private RelativeLayout mConnectionContainer;
    /**
     * How many items from the end the last visible item may be before the next page is fetched.
     */
    private int sThreshHold = 10, totalItemsCount;
    /**
     * Last visible position in each of the grid's two spans, as returned by the layout manager.
     */
    private int[] pastVisibleitems;
    private int visibleItemCount;
    /**
     * Set when a request is sent and when its result arrives; their difference is reported as the
     * load time in the analytics events.
     */
    private long mStartTime, mEndTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building tasks, toasts, intents and the broadcast manager; the cast requires
        // the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        Synera application = (Synera) mActivity.getApplication();
        mSharedPreferencesManager = new SharedPreferencesManager(mActivity);
        Bundle bundle = getArguments();
        // All three values are read only when userId is present; otherwise mAccountableId stays 0,
        // isMyProfile false and mUserName null.
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                mAccountableId = bundle.getInt("userId");
                isMyProfile = bundle.getBoolean("my_profile");
                mUserName = bundle.getString("userName");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.frament_followers, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMyProfile)
            EventManager.tagAppFlow("My Favourite Designers Screen");
        else
            EventManager.tagAppFlow("Users Favourite Designers Screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered here and unregistered in onDestroy; each broadcast reloads the list from page
        // 1 when this is the user's own profile.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFollowDesignerListener, new IntentFilter("follow_designer"));
        // Covers the case where the fragment was already marked visible before its view existed,
        // since setUserVisibleHint skips loading while mRecyclerView is null.
        if (getUserVisibleHint() && !mDesignersLoaded) {
            getFirstPageData();
            mDesignersLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager this can be called before onViewCreated; the mRecyclerView check defers the
        // load to onViewCreated in that case, and mDesignersLoaded prevents a second first-page
        // request.
        if (isVisibleToUser && !mDesignersLoaded && mRecyclerView != null) {
            getFirstPageData();
            mDesignersLoaded = true;
        }
    }

    private void initViews(View view) {
        mEmptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initNestedScrollView(view);
        setDefaultView();
    }

    /**
     * Initial state: progress layout faded in and no-internet layout faded out until the first
     * response arrives.
     */
    private void setDefaultView() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);

    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView rippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        rippleView.setOnRippleCompleteListener(this);

    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);

    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns, so findLastVisibleItemPositions in the scroll listener returns two
        // positions.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new MarginDecoration(mActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        // Starts paging when either column's last visible item is within sThreshHold of the end.
        // Example with 30 items loaded: the check passes once a last visible position reaches 19,
        // because 19 + 1 >= 30 - 10.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //visible items count on screen
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                //total items size of recyclerview
                totalItemsCount = mStaggeredGridLayoutManager.getItemCount();
                //getting the position of scroll
                pastVisibleitems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
                //checking if scroll position has passed the threshold after which we want to load more items
                if (loading && mNextPage != 0 && ((pastVisibleitems[1] + 1 >= totalItemsCount - sThreshHold) || (pastVisibleitems[0] + 1 >= totalItemsCount - sThreshHold))) {
                    //set loading to false
                    loading = false;
                    // Moves to the page the server announced before comparing it with mTotalPages.
                    setNextPage();
                    // For pages within the total, onRetryButtonClicked shows the adapter's bottom
                    // progress and fetches. Once mNextPage is Integer.MAX_VALUE after the final
                    // page, the counter exceeds any total and the adapter is only told it is on
                    // the last page.
                    if (mPageCounter <= mTotalPages)
                        onRetryButtonClicked();
                    else
                        mDesignersFollowingAdapter.lastPage();
                }
                // Re-arms the gate when the items beyond the visible ones are no more than the
                // first column's last visible position plus the visible count; for example with 30
                // items, 8 visible and position 14, 30 - 8 = 22 <= 22. getNextPage sends nothing
                // while the current task reports RUNNING.
                if (!loading && totalItemsCount - visibleItemCount <= pastVisibleitems[0] + visibleItemCount) {
                    loading = true;
                }
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The retry button restarts through getFirstPageData, which requests whatever page
        // mPageCounter holds.
        if (rippleView.getId() == R.id.retry_button_ripple_container) {
            getFirstPageData();
        }
    }

    @Override
    public void getNextPage() {
        // Does nothing when detached, since getString and the activity are needed to build the
        // request.
        if (isAdded()) {
            mStartTime = System.currentTimeMillis();
            // A request in flight turns this call into a no-op instead of queuing another page;
            // otherwise the old task is replaced, because an AsyncTask instance can execute only
            // once.
            if (mAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                mAsyncTask.cancel(false);
                mAsyncTask = new GetDesignersFollowingAsync(this, mActivity);
                // Asks for mPageCounter's page of the profile user's followed designers.
                mUrl = "https://api.shop.example/api/v1/user/following_designers?" +
                        "user_id=" + mAccountableId + "&" +
                        "page=" + mPageCounter;
                HashMap<String, String> requestHeaders = new HashMap<>();
                // Login headers come from the stored login response: its mHeaders object maps each
                // header name to an array whose first element is used. A parse failure is
                // reported, and the request is still sent with whatever headers were added before
                // it.
                try {
                    requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
                    requestHeaders.put("Token", getString(R.string.token));
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                    JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }

                Request request = new Request.RequestBuilder(mUrl, Request.RequestTypeEnum.GET)
                        .setHeaders(requestHeaders)
                        .build();
                // The result arrives in onDesignersDataLoadSuccess or onDesignersDataLoadFailed.
                mAsyncTask.executeTask(request);
            }
        }
    }

    @Override
    public void setNextPage() {
        // Called by the scroll listener before fetching; mPageCounter then decides in the
        // callbacks whether results replace or extend the list.
        mPageCounter = mNextPage;
    }

    @Override
    public void onNoInternet() {
        // Offline state for a first-page failure: hides progress and any shown list and reveals
        // the no-internet layout with its retry button inside the connection container.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        if (mRecyclerView.isShown())
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void getFirstPageData() {
        try {
            // Switches to the loading state: list hidden, empty text and no-internet layout faded
            // out, progress shown.
            mAnimationSet.reset();
            if (mRecyclerView.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyTextView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            // Created lazily on the first load; getNextPage then replaces it with a fresh task for
            // each request it actually sends.
            if (mAsyncTask == null)
                mAsyncTask = new GetDesignersFollowingAsync(this, mActivity);
            getNextPage();
        } catch (Exception e) {
            // Any exception here is only reported; no request is retried.
            CrashReportManager.logException(1, TAG, "URL dead", e);
            Crashlytics.logException(new Throwable(TAG + " URL Dead\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead\n" + e.toString()));
        }
    }

    /**
     * Left empty; first-page results are handled in onDesignersDataLoadSuccess.
     */
    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void onDesignersDataLoadSuccess(Response response) {
        try {
            // Only 200 is treated as data; every other code, including 204 for an empty list, goes
            // to onDesignersDataLoadFailed.
            if (response.getResponseCode() == 200) {
                Gson gson = new Gson();
                String strResponse = response.getBody();
                mDesignerInfo = gson.fromJson(strResponse, DesignerInfo.class);
                mEndTime = System.currentTimeMillis();
                // Page 1 replaces the list and builds a new adapter, so a reload after a follow
                // change discards the old rows instead of appending to them.
                if (mPageCounter == 1) {
                    mDesignersList = mDesignerInfo.getFollowingDesigners();
                    mDesignersFollowingAdapter = new DesignersFollowingAdapter(mDesignersList, this);
                    mRecyclerView.swapAdapter(mDesignersFollowingAdapter, false);
                    onDesignerDataLoaded();
                } else {
                    // Example: with 20 rows and a page of 10, rows 20 to 29 are reported as
                    // inserted.
                    int insertStart = mDesignersList.size();
                    mDesignersList.addAll(mDesignerInfo.getFollowingDesigners());
                    // The range passed to the adapter starts at the first appended row and covers
                    // only the rows added by this page.
                    mDesignersFollowingAdapter.notifyItemRangeInserted(insertStart, mDesignersList.size() - insertStart);
                }
                mTotalPages = mDesignerInfo.getTotalPages();
                // Reaching the total marks the end in the adapter; a missing next page below also
                // marks it.
                if (mPageCounter == mTotalPages) {
                    mDesignersFollowingAdapter.lastPage();
                }
                if (mDesignerInfo.getNextPage() != null) {
                    mNextPage = mDesignerInfo.getNextPage();
                } else {
                    mDesignersFollowingAdapter.lastPage();
                    // Integer.MAX_VALUE makes the scroll listener's next comparison with
                    // mTotalPages fail, so no further page is requested.
                    mNextPage = Integer.MAX_VALUE;
                }
                tagEventForUsersDesignerLoadSuccess(response);
            } else {
                onDesignersDataLoadFailed(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed body or missing field is only reported; nothing is retried.
            CrashReportManager.logException(1, TAG, "PARSE ERROOR", e);
            Crashlytics.logException(new Throwable(TAG + " Parse error\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Parse error\n" + e.toString()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager so it is not reused after detaching
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            // If the field cannot be found or set, the error is reported and rethrown, so
            // detaching fails with a RuntimeException.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            throw new RuntimeException(e);
        }
    }

    private void tagEventForUsersDesignerLoadSuccess(Response response) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Milliseconds from send to this response, held as a double, so it is logged with a
        // decimal part, such as 350.0.
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("User Designers Load Success", map);
    }

    @Override
    public void onDesignersDataLoadFailed(Response response) {
        // Page 1 failures change the whole screen, later pages only the adapter's bottom progress.
        // Code 0 is handled as no connection and 204 as no designers followed.
        int responseStatusCode = response.getResponseCode();
        mEndTime = System.currentTimeMillis();
        if (mPageCounter == 1) {
            if (responseStatusCode == 0) {
                onNoInternet();
            } else if (responseStatusCode == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                // getString needs an attached fragment. The empty text is worded for the own
                // profile, or prefixed with the other user's name.
                if (isAdded()) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyTextView));
                    if (isMyProfile)
                        mEmptyTextView.setText(getString(R.string.no_designers_following_text));
                    else
                        mEmptyTextView.setText(mUserName + " " + getString(R.string.no_designers_following_other_text));
                }
            } else if (responseStatusCode == 500) {
                Toast.makeText(mActivity, "Server Error", Toast.LENGTH_SHORT).show();
                // A server error on the first page also uses the offline view, so the user can
                // retry from there.
                onNoInternet();
            } else {
                // onCouldNotLoadData has an empty body, so other first-page codes leave the
                // loading state as it is.
                onCouldNotLoadData();
            }
        } else {
            if (responseStatusCode == 0) {
                onNoInternetBottomView();
            } else if (responseStatusCode == 204) {
                // No content on a later page ends paging in the adapter.
                mDesignersFollowingAdapter.lastPage();
            } else if (responseStatusCode == 500) {
                mDesignersFollowingAdapter.hideProgress();
                Toast.makeText(mActivity, "Server Error", Toast.LENGTH_SHORT).show();
            } else {
                mDesignersFollowingAdapter.hideProgress();
            }
        }
        // Each failure, on any page, is logged with its code, body and URL.
        tagEventForUsersDesignerLoadFailed(response);
    }

    private void tagEventForUsersDesignerLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<String, String>();
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Response", response.getBody());
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("User Designers Load Failed", map);
    }

    private void onNoInternetBottomView() {
        // A later page lost to no connection only removes the bottom progress; since mNextPage is
        // unchanged, scrolling can trigger the same page again.
        mDesignersFollowingAdapter.hideProgress();
    }

    @Override
    public void onCouldNotLoadData() {

    }

    @Override
    public void onDesignerDataLoaded() {
        // Here it is called from the success path for page 1: hides the offline and connection
        // layouts, then fades out progress and fades in the grid.
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        if (mConnectionContainer.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        if (mPageCounter == 1) {
            if (mProgressWheelLL.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
    }


    /**
     * Only the own profile reloads when a follow changes. Setting mNextPage to 0 stops the scroll
     * listener from paging during the reload until the new first page supplies a next page.
     */
    private BroadcastReceiver mFollowDesignerListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMyProfile) {
                mPageCounter = 1;
                mNextPage = 0;
                getFirstPageData();
            }
        }
    };

    @Override
    public void onDesignersItemClicked(View view, int position) {
        // The position indexes mDesignersList, the same list the adapter shows, so appended pages
        // keep positions aligned.
        DesignerDetails designers = mDesignersList.get(position);
        tagEventDesignerItemClick(designers);
        Intent designerActivityIntent = new Intent(mActivity, DesignerActivity.class);
        // The id is passed as a long extra, so it has to be read back as a long.
        designerActivityIntent.putExtra("designer_id", (long) designers.getId());
        designerActivityIntent.putExtra("designer_name", designers.getName());
        startActivity(designerActivityIntent);
    }

    private void tagEventDesignerItemClick(DesignerDetails designers) {
        // Analytics event describing the tapped designer, split by own and other users' profiles.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Designer Name", designers.getName());
        map.put("Designer Follower Count", String.valueOf(designers.getTotalFollowers()));
        map.put("Designers Designs Count", String.valueOf(designers.getTotalDesigns()));
        map.put("Designer City", designers.getCity());
        map.put("Designer Rating", String.valueOf(designers.getAverageRating()));
        if (isMyProfile)
            EventManager.tagEvent("My Designer Click", map);
        else
            EventManager.tagEvent("Other Users Designer Click", map);
    }

    @Override
    public void onRetryButtonClicked() {
        try {
            // Page 1 shows the centered progress inside the connection container; later pages show
            // the adapter's bottom progress. In both cases getNextPage decides whether a request
            // is actually sent.
            if (mPageCounter == 1) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
                if (mNoInternetLL.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                if (mProgressWheel.getVisibility() != View.VISIBLE) {
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheel));
                }
                getNextPage();
            } else {
                mDesignersFollowingAdapter.showProgress();
                getNextPage();
            }
        } catch (Exception e) {
            // Failures are reported with the page and URL being requested; no request is retried.
            CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl, e);
            Crashlytics.logException(new Throwable(TAG + " Page number: " + mPageCounter + " url " + mUrl + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page number: " + mPageCounter + " url " + mUrl + "\n" + e.toString()));
        }
    }


    /**
     * Expects the bundle read in onCreate: userId as int, my_profile as boolean and userName as
     * String.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new DesignersFollowingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSharedPreferencesManager != null)
            mSharedPreferencesManager = null;
        // cancel(true) may interrupt a running request; the adapter is then told the fragment is
        // gone, and the receiver registered in onViewCreated is removed.
        if (mAsyncTask != null)
            mAsyncTask.cancel(true);
        if (mDesignersFollowingAdapter != null)
            mDesignersFollowingAdapter.onFragmentDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFollowDesignerListener);

    }
}
