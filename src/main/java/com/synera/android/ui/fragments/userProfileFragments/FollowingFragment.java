/*
 * Shows the list of users that a given profile follows, fetching it one page at a time from a REST
 * endpoint through GetFollowingListAsync and appending each page to a RecyclerView. Scrolling near
 * the end of the list asks for the next page, and a retry button re-runs the first-page load after
 * a failure. Follow and unfollow taps go through their own async tasks, patch the clicked row in
 * place and update the stored following count. Local broadcasts ("follow_click", "Unfollow_click",
 * "login_success") tell other screens to reload, and this fragment reloads when it receives them.
 * The loading, empty and no-connection states are switched through a shared AnimationSet and
 * direct visibility changes.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.FollowUserAsync;
import com.synera.android.async.GetFollowingListAsync;
import com.synera.android.async.UnfollowUserAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.followings.FollowingUsers;
import com.synera.android.models.followings.Followings;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.adapters.userProfile.FollowingUsersAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives every callback itself: list results, follow and unfollow results, row clicks, and the
 * retry ripple. Paging state lives in mPageCounter and mNextPage, and the row a follow action
 * targets is remembered in mLastClickPosition between the tap and the network reply.
 */
public class FollowingFragment extends Fragment implements PaginatedDataLoader, RippleView.OnRippleCompleteListener,
        GetFollowingListAsync.FollowingListingListener, FollowingUsersAdapter.FollowingClickListener,
        UnfollowUserAsync.UnfollowUserLoader, FollowUserAsync.FollowUserLoader {


    private static final String TAG = FollowingFragment.class.getSimpleName();
    /**
     * mPageCounter is the page the next request asks for. mNextPage is the page the server
     * reported as next. It is 0 while paging is disabled and Integer.MAX_VALUE once the server
     * reports no further page.
     */
    private int mNextPage = 1, mPageCounter = 1;
    /**
     * loading gates the scroll listener so one scroll burst triggers at most one page request.
     * mFollowingLoaded stops the first page being requested twice when onViewCreated and
     * setUserVisibleHint both fire.
     */
    private boolean loading = true, mFollowingLoaded = false;
    /**
     * The next page is requested once the last visible row is within this many rows of the end of
     * the loaded list.
     */
    private static int sThreshHold = 10;
    private AnimationSet mAnimationSet;
    /**
     * Request timing taken in getNextPage and in the result callbacks; the difference is reported
     * with the analytics events.
     */
    private long mStartTime, mEndTime;
    /**
     * Scroll metrics refreshed on every onScrolled call and shared by the two paging checks in the
     * listener.
     */
    private int pastVisibleitems, visibleItemCount, totalItemsCount;
    private GetFollowingListAsync mGetFollowingListAsync;
    private FollowingUsersAdapter mAdapter;
    private Followings mFollowing;
    private FollowUserAsync mFollowAsync;
    private UnfollowUserAsync mUnfollowUserAsync;
    private ProgressDialog mProgressDialog;
    private String mUrl, mUserName;
    private RecyclerView mRecyclerView;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL, mNoInternetLL;
    private RelativeLayout mConnectionContainer;
    /**
     * Total page count from the last successful response. The scroll listener compares
     * mPageCounter against it to decide between fetching and marking the last page.
     */
    private Integer mTotalPages;
    private boolean isMyProfile;
    private Tracker mTracker;
    /**
     * mAccountableId is the profile whose followings are listed and is sent as user_id.
     * mLastClickPosition is the index in mFollowingUsers of the row whose follow button was last
     * tapped, and the follow and unfollow callbacks read it when the reply arrives.
     */
    private int mAccountableId, mLastClickPosition;
    /**
     * Holds every loaded row in display order. It is replaced on page 1 and appended to on later
     * pages, and click positions from the adapter index straight into it.
     */
    private List<FollowingUsers> mFollowingUsers;
    private Activity mActivity;
    private TextView mEmptyTextView;
    private ProgressWheel mProgressWheelBottom;
    private SharedPreferencesManager mSharedPreferencesManager;
    private NestedScrollView mNestedScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate and all network and broadcast calls use this Activity, so the host context must
        // be an Activity or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        Synera application = (Synera) mActivity.getApplication();
        mSharedPreferencesManager = new SharedPreferencesManager(mActivity) ;
        Bundle bundle = this.getArguments();
        // The arguments are only read when "userId" is present. Otherwise mAccountableId stays 0,
        // isMyProfile false and mUserName null.
        if (bundle != null && bundle.containsKey("userId")) {
            mAccountableId = bundle.getInt("userId");
            isMyProfile = bundle.getBoolean("my_profile");
            mUserName = bundle.getString("userName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frament_followers,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // These receivers are registered each time a view is created and unregistered only in
        // onDestroy. They stay active while the view is torn down.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUnFollowReceiver, new IntentFilter("Unfollow_click"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFollowClickReceiver, new IntentFilter("follow_click"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLoginBroadCastReceiever, new IntentFilter("login_success"));
        // When the fragment is already visible as its view is created, onViewCreated is where the
        // first load happens. A pager that marks it visible later reaches the same call through
        // setUserVisibleHint.
        if (getUserVisibleHint() && !mFollowingLoaded) {
            getFirstPageData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flags are reset so the next view creation loads page 1 again. Setting mNextPage to 0
        // also keeps the scroll listener from paging until a fresh response sets it.
        mFollowingLoaded = false;
        mPageCounter = 1;
        mNextPage = 0;
    }


    private void initViews(View view) {
        mEmptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initProgressDialog();
        initNestedScrollView(view);
        setDefaultView();
    }
    /**
     * Queues a fade-out of the no-connection layout and a fade-in of the centre progress wheel, so
     * a new view starts in the loading state.
     */
    private void setDefaultView() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
    }
    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView)view.findViewById(R.id.scrolling_container);
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(getString(R.string.please_wait));
    }


    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Infinite scroll: requests the next page near the bottom of the list and then re-arms
        // itself through the loading flag.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
                totalItemsCount = mRecyclerView.getLayoutManager().getItemCount();
                pastVisibleitems = linearLayoutManager.findLastVisibleItemPosition();
                // Paging runs only while armed and only after a response has set mNextPage to a
                // non-zero value.
                if (loading && mNextPage != 0) {
                    // Example with 20 rows loaded and sThreshHold 10: a last visible position of 9
                    // gives 10 >= 20 - 10, so the next page is requested while ten rows are still
                    // below the screen.
                    if (((pastVisibleitems + 1) >= totalItemsCount - sThreshHold)
                            || (pastVisibleitems + 1) >= (totalItemsCount - sThreshHold)) {
                        // Disarms the trigger before the request so further onScrolled calls in
                        // the same gesture don't repeat it.
                        loading = false;
                        setNextPage();
                        // When the server said there is no next page, mNextPage is
                        // Integer.MAX_VALUE. That value is copied into mPageCounter, exceeds
                        // mTotalPages, and so only the adapter's last-page state is shown.
                        if (mPageCounter <= mTotalPages) {
                            onRetryButtonClicked();
                        } else mAdapter.lastPage();
                    }
                }
                // Re-arms the trigger. Example: 20 total, 8 visible, last visible position 12
                // gives 12 <= 20, so loading is true again.
                if (!loading && (totalItemsCount - visibleItemCount)
                        <= (pastVisibleitems + visibleItemCount)) {
                    loading = true;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers call this before the view exists, so the load is deferred to onViewCreated when
        // getView() is still null.
        if (isVisibleToUser && !mFollowingLoaded && getView() != null) {
            getFirstPageData();
        }
    }

    /**
     * The bundle should carry "userId" (int), "my_profile" (boolean) and "userName" (String),
     * which onCreate reads.
     */
    public static Fragment newInstance(Bundle bundle) {
        FollowingFragment followersFragment = new FollowingFragment();
        followersFragment.setArguments(bundle);
        return followersFragment;
    }

    @Override
    public void getNextPage() {
        if (isAdded()) {
            mStartTime = System.currentTimeMillis();
            // A request already in flight makes this call a no-op, so quick repeated triggers
            // don't queue duplicate page loads. A finished or pending task is cancelled and
            // replaced, because an AsyncTask instance can run only once.
            if (mGetFollowingListAsync.getStatus() != AsyncTask.Status.RUNNING) {
                mGetFollowingListAsync.cancel(true);
                mGetFollowingListAsync = new GetFollowingListAsync(this, mActivity);
                // The page asked for is mPageCounter. setNextPage, the broadcast receivers or the
                // initial value decide which page that is.
                mUrl = "https://api.shop.example/api/v1/user/following_users" + "?user_id=" + mAccountableId + "&page=" + mPageCounter;
                Logger.d(TAG, mUrl);

                HashMap<String, String> requestHeaders = new HashMap<>();
                // The device and app headers come first so they are still sent if the stored login
                // response can't be parsed.
                try {
                    requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
                    requestHeaders.put("Token", getString(R.string.token));
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());

                    // The stored login response is JSON whose "mHeaders" object maps each auth
                    // header name to an array. Only the first element of each array is sent.
                    JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
                    requestHeaders.put("Sub-App",EventManager.SUB_APP);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
                }

                Request request = new Request.RequestBuilder(mUrl, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
                mGetFollowingListAsync.executeTask(new Request[]{request});
            }
        }
    }

    @Override
    public void setFirstPageData(String response) {
    }

    @Override
    public void setNextPage() {
        // Moves to the page the last response named as next, which the following getNextPage call
        // then requests.
        mPageCounter = mNextPage;
    }

    @Override
    public void onNoInternet() {
        // Switches to the full-screen no-connection state: the list is hidden and the connection
        // container, holding the retry ripple, is shown.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mRecyclerView.setVisibility(View.GONE);
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation( AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void getFirstPageData() {
        try {
            // Set before the request is made, so a visibility change during the request does not
            // start a second first-page load.
            mFollowingLoaded = true;
            mAnimationSet.reset();
            // The list is faded out only if it is showing, so an empty or error screen isn't
            // animated again.
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation( AnimationUtil.createFadeOutAnimation(mRecyclerView));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation( AnimationUtil.createFadeOutAnimation(mEmptyTextView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            // The task is created lazily on the first load. getNextPage then replaces it on every
            // request that is not blocked by a running one.
            if (mGetFollowingListAsync == null) {
                initAsync();
            }
            // This fetches mPageCounter as it stands. Callers that mean page 1 reset the counter
            // first, as the broadcast receivers do.
            getNextPage();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(1, TAG, "URL dead", e);
            Crashlytics.logException(new Throwable(TAG + " URL Dead" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead" + "\n" + e.toString()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isMyProfile) {
            EventManager.tagAppFlow("My Following Screen");
        } else {
            EventManager.tagAppFlow("User Following Screen");
        }
    }

    private void initAsync() {
        mGetFollowingListAsync = new GetFollowingListAsync(this, mActivity);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry ripple is wired to this listener in initNoInternetView, but the id is
        // still checked.
        if (rippleView.getId() == R.id.retry_button_ripple_container) {
            getFirstPageData();
        }
    }

    @Override
    public void onFollowersLoadedSuccess(Response response) {
        try {
            // Only a 200 with a non-empty list is treated as data. A 200 with an empty list goes
            // to onFollowersLoadingFailed, and because its code is neither 0, 204 nor 500 it shows
            // the retry screen on page 1 or just hides the footer progress on later pages.
            if (response.getResponseCode() == 200) {
                Gson gson = new Gson();
                Logger.d(TAG, " " + response.getBody());
                String strResponse = response.getBody();
                mFollowing = gson.fromJson(strResponse, Followings.class);
                mEndTime = System.currentTimeMillis();
                if (mFollowing.getFollowingUsers().size() != 0) {
                    // Page 1 builds a new adapter around the fresh list and swaps it in, which
                    // also drops rows from any earlier load. Later pages append to the list handed
                    // to that adapter.
                    if (mPageCounter == 1) {
                        mFollowingUsers = mFollowing.getFollowingUsers();
                        mAdapter = new FollowingUsersAdapter(this, mFollowingUsers, isMyProfile);
                        // Passing false to swapAdapter keeps the existing view holders instead of
                        // removing and recycling them.
                        mRecyclerView.swapAdapter(mAdapter, false);
                        onFollowersDataLoaded();
                    } else {
                        // Example: 20 rows already loaded and 10 arrive, so rows 20 to 29 are
                        // reported as inserted.
                        int insertStart = mFollowingUsers.size();
                        mFollowingUsers.addAll(mFollowing.getFollowingUsers());
                        mAdapter.notifyItemRangeInserted(insertStart, mFollowing.getFollowingUsers().size());
                    }
                    // A missing next page makes the adapter show its end state and sets mNextPage
                    // to Integer.MAX_VALUE, so the next scroll trigger goes to lastPage and not to
                    // the network.
                    mTotalPages = mFollowing.getTotalPages();
                    if (mFollowing.getNextPage() != null) {
                        mNextPage = mFollowing.getNextPage();
                    } else {
                        mAdapter.lastPage();
                        mNextPage = Integer.MAX_VALUE;
                    }
                    // Only on the user's own profile does the server total replace the stored
                    // following count used elsewhere in the app.
                    if (isMyProfile) {
                        mSharedPreferencesManager.setFollowingCount(mFollowing.getTotalUsers());
                    }
                    // Every successful page, not only the first, logs the event and sends the
                    // "user_profile" broadcast.
                    tagEventFollowersLoadSuccess(response);
                } else onFollowersLoadingFailed(response);
            } else onFollowersLoadingFailed(response);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(1, TAG, "PARSE ERROOR", e);
			Crashlytics.logException(new Throwable(TAG + " Parse Error" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Parse Error" + "\n" + e.toString()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Drop the support library's child fragment manager so a re-attached fragment gets a fresh one
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

            // The field is private in the support Fragment class, so reflection must make it
            // accessible before it can be nulled.
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            throw new RuntimeException(e);
        }
    }


    private void tagEventFollowersLoadSuccess(Response response) {
        HashMap<String, String> map = new HashMap<>();
        // Example: mStartTime 1000 and mEndTime 1350 give 350.0, and that value is sent as the
        // string "350.0".
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Following Users List Load Success", map);
        // Other profile screens listen for "user_profile" to learn that the following list has
        // loaded.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("user_profile"));
    }

    private void onFollowersDataLoaded() {
        // Called only for page 1 data. It hides the no-connection layout and queues the switch
        // from loader to list.
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation( AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
    }

    @Override
    public void onFollowersLoadingFailed(Response response) {
        int responseStatuesCode = response.getResponseCode();
        Logger.d(TAG, " " + responseStatuesCode);
        Logger.d(TAG, " " + response.getBody());
        mEndTime = System.currentTimeMillis();
        // On page 1 the whole screen shows the failure. On later pages the loaded rows stay and
        // only the footer changes.
        if (mPageCounter == 1) {
            // A response code of 0 is treated as no connection and shows the retry screen.
            if (responseStatuesCode == 0) {
                onNoInternet();
            } else if (responseStatuesCode == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation( AnimationUtil.createFadeInAnimation(mNestedScrollView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                if (isAdded()) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyTextView));
                    if (isMyProfile)
                        mEmptyTextView.setText(getString(R.string.no_following_text));
                    else mEmptyTextView.setText(mUserName + " " + getString(R.string.no_following_other_user));
                }
            } else if (responseStatuesCode == 500){
                Toast.makeText(mActivity, "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();

            } else couldNotLoadFollowers();

            // Load failures are reported only for the first page. Later-page failures only adjust
            // the footer.
            tagEventFollowingUserLoadFailure(response);

        } else {
            if (responseStatuesCode == 0) {
                onNoInternetFooterView();
            } else if (responseStatuesCode == 204) {
                // 204 on a later page means the list has run out, so the adapter shows its end
                // state.
                mAdapter.lastPage();
            } else if (responseStatuesCode == 500){
                Toast.makeText(mActivity, "Server error", Toast.LENGTH_LONG).show();
                onNoInternetFooterView();

            }else couldNotLoadFollowersFooterView();
        }
    }

    private void tagEventFollowingUserLoadFailure(Response response ) {
        HashMap<String, String> map = new HashMap<>();
        double timeRequired = mEndTime - mStartTime;
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Response", response.getBody());
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Following Users List Load Failure", map);
    }

    /**
     * The footer handlers only hide the adapter's progress row. A later scroll can then try the
     * same page again.
     */
    private void couldNotLoadFollowersFooterView() {
        mAdapter.hideProgress();
    }

    private void onNoInternetFooterView() {
        mAdapter.hideProgress();
    }

    @Override
    public void couldNotLoadFollowers() {
        // Any other first-page failure shows the same retry layout as a lost connection, with the
        // list faded out.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation( AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        // The container is faded out only if it is currently on screen, and is then made visible
        // again two lines below.
        if (mConnectionContainer.isShown())
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation( AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    @Override
    public void onFollowingUserClicked(View view, int position) {
        // The position comes from the adapter and indexes mFollowingUsers directly, so both must
        // stay in the same order.
        FollowingUsers user = mFollowingUsers.get(position);
        switch (view.getId()) {
            // A tap on the row body opens that user's profile and passes the row's counts and
            // follow state in the extras.
            case R.id.rippleView:
                Bundle bundle = new Bundle();
                bundle.putString("userName", user.getName());
                bundle.putInt("followerCount", user.getTotalFollowers());
                bundle.putInt("followingCount", user.getTotalUsers());
                bundle.putInt("designersCount",user.getTotalDesigners());
                bundle.putString("image_url", user.getImage());
                bundle.putBoolean("isFollowing", user.getFollowing());
                bundle.putInt("id", user.getId());
                Intent intent = new Intent(mActivity, UsersProfileActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                tagEventForUserClicked(user);
                break;

            case R.id.follow_button_rippleView:
                // Stored because the follow and unfollow replies arrive later without a position
                // and update this row.
                mLastClickPosition = position;
                // The row's current follow flag decides whether the tap follows or unfollows.
                if (mSharedPreferencesManager.getLoggedIn()) {
                    if (user.getFollowing()) {
                        unfollowUser(user.getId());
                    } else followUser(user.getId());
                } else {
                    // A logged-out user is sent to login. The host activity must be a
                    // BaseMenuActivity or this cast throws.
                    mSharedPreferencesManager.setLoginFragmentShown(false);
                    String dialogTitle = "Log in to follow this user\n\nConnect using";
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", dialogTitle);
                    ((BaseMenuActivity) mActivity).showLoginFragment(bundle1);
                }
                break;
            default:
                break;
        }
    }
    private void tagEventForUserClicked(FollowingUsers follower) {

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("User Name", mSharedPreferencesManager.getUserName());
        map.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count", String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Following's Name", follower.getName());
        map.put("Following's Follower Count", String.valueOf(follower.getTotalFollowers()));
        map.put("Following's Following Count", String.valueOf(follower.getTotalUsers()));
        map.put("Following Deisigner Count",String.valueOf(follower.getTotalDesigners()));
        // The same map is logged under a different event name for one's own list and for another
        // user's list.
        if(isMyProfile) {
            EventManager.tagEvent("My Following User Clicked",map);
        } else EventManager.tagEvent("Others Following User Clicked",map);
    }

    @Override
    public void onRetryButtonClicked() {
        try {
            // Page 1 retries use the full-screen loader. Later pages, reached from the scroll
            // listener, only show the adapter's footer progress.
            if (mPageCounter == 1) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
                // The connection container is faded out when the no-connection message is showing,
                // so the error text goes before the spinner comes back.
                if (mNoInternetLL.getVisibility() == View.VISIBLE)
                    mAnimationSet.addAnimation( AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                // The container is made visible again so the centre spinner inside it can be
                // shown.
                if (mProgressWheel.getVisibility() != View.VISIBLE) {
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation( AnimationUtil.createFadeInAnimation(mProgressWheel));
                }
                getNextPage();
            } else {
                mAdapter.showProgress();
                getNextPage();
            }
        } catch (Exception e) {
            // Any exception from the view or adapter calls is only reported, with the page number
            // and URL attached.
            CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl, e);
            Crashlytics.logException(new Throwable(TAG + " page number " + mPageCounter + " url " + mUrl + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " page number " + mPageCounter + " url " + mUrl + "\n" + e.toString()));
        }
    }

    @Override
    public void followUser(long userId) {
        // Any earlier follow request still pending is cancelled, so only the latest tap gets a
        // reply.
        if (mFollowAsync != null) mFollowAsync.cancel(true);
        mFollowAsync = new FollowUserAsync(this);
        // The dialog blocks further taps until the reply callback cancels it.
        if (mProgressDialog == null) initProgressDialog();
        mProgressDialog.show();
        String url = "https://api.shop.example/api/v1/user/follow_user";
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("user_id", String.valueOf(userId));
        HashMap<String, String> requestHeaders = new HashMap<>();
        // Only Device-ID and Token are set outside the try. If the login JSON fails to parse, the
        // request is sent without the auth, source, version and Sub-App headers.
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        requestHeaders.put("Token",getString(R.string.token));
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try {
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App",EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }
        // The target user id goes in the POST body as the string "user_id".
        Request request = new Request.RequestBuilder(url,Request.RequestTypeEnum.POST).setHeaders(requestHeaders).setBody(requestBody).build();
        mFollowAsync.executeTask(new Request[] {request});
    }

    @Override
    public void onFollowUserSuccess(Response response) {
        try {
            // The dialog is closed before anything else, so it goes away even if the row update
            // below throws.
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            if (mFollowAsync != null) mFollowAsync.cancel(true);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.cancel();
            if (response.getResponseCode() == 200) {
                // The row is changed in place and not reloaded. Example: a row with 41 followers
                // becomes followed with 42.
                FollowingUsers user = mFollowingUsers.get(mLastClickPosition);
                user.setFollowing(true);
                user.setTotalFollowers(user.getTotalFollowers() + 1);
                mFollowingUsers.set(mLastClickPosition, user);
                mAdapter.notifyItemChanged(mLastClickPosition);
                Utils.showSnackBar(getString(R.string.follow_success) + " " + mFollowingUsers.get(mLastClickPosition).getName(),mActivity, Snackbar.LENGTH_LONG);
                // The stored count of accounts the current user follows goes up by one, matching
                // the new follow.
                mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount()+1);
                // This fragment's own follow receiver also hears this broadcast and reloads page 1
                // when it shows the user's own list.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("follow_click"));
                tagEventForFollowUserSuccess(user);
            } else onFollowUserFailure(response);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(1, TAG, "PARSING ERROR", e);
            Crashlytics.logException(new Throwable(TAG + " Parse error" + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Parse error" + "\n" + e.toString()));
        }
    }

    @Override
    public void onFollowUserFailure(Response response) {
        // Code 0 shows the no-internet message and any other code the try-later message. The
        // failure event then reads the row at mLastClickPosition.
        if (mFollowAsync != null) mFollowAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.cancel();
        if (response.getResponseCode() == 0)
            Utils.showSnackBar(getString(R.string.no_internet),mActivity, Snackbar.LENGTH_LONG);
        else Utils.showSnackBar( getString(R.string.try_later),mActivity, Snackbar.LENGTH_LONG);
        tagEventForFollowUserFailure(response);
    }

    @Override
    public void unfollowUser(long userId) {
        if (mProgressDialog == null) initProgressDialog();
        mProgressDialog.show();
        // The dialog is shown first, then any pending unfollow is cancelled, so the latest tap is
        // the only one answered.
        if (mUnfollowUserAsync != null) mUnfollowUserAsync.cancel(true);
        mUnfollowUserAsync = new UnfollowUserAsync(this);
        // The target id is sent as a query parameter, because this DELETE request carries no body.
        String url = "https://api.shop.example/api/v1/user/unfollow_user?" + "user_id=" + userId;
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        requestHeaders.put("Token", getString(R.string.token));
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try {

            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App",EventManager.SUB_APP);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }
        Request request = new Request.RequestBuilder(url,Request.RequestTypeEnum.DELETE).setHeaders(requestHeaders).build();
        mUnfollowUserAsync.executeTask(new Request[] {request});
    }

    @Override
    public void onUnfollowUserSuccess(Response response) {
        if (mUnfollowUserAsync != null) mUnfollowUserAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.cancel();
        if (response.getResponseCode() == 200) {

            // Mirrors the follow path: the follow flag is cleared and the follower count drops by
            // one, e.g. 42 becomes 41.
            FollowingUsers follower = mFollowingUsers.get(mLastClickPosition);
            follower.setFollowing(false);
            follower.setTotalFollowers(follower.getTotalFollowers() - 1);
            mFollowingUsers.set(mLastClickPosition, follower);
            mAdapter.notifyItemChanged(mLastClickPosition);
            // The stored count is lowered only when it is at least 1, so 0 stays 0 and never goes
            // negative.
            if (mSharedPreferencesManager.getFollowingCount() >= 1)
                mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() -1);
            if (isMyProfile) {
                // On one's own list the unfollowed user no longer belongs there, so the row is
                // removed. The adapter is notified before the list changes.
                mAdapter.notifyItemRemoved(mLastClickPosition);
                mFollowingUsers.remove(mLastClickPosition);
            }
            // The user id is sent so other following screens can check whether that user is in
            // their lists.
            Intent intent = new Intent("Unfollow_click");
            intent.putExtra("user_id", follower.getId());
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            tagEventForUnFollowClickSuccess(follower);
        } else onUnfollowUserFailure(response);
    }

    @Override
    public void onUnfollowUserFailure(Response response) {
        if (mUnfollowUserAsync != null) mUnfollowUserAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.cancel();
        if (response.getResponseCode() == 0)
            Utils.showSnackBar(getString(R.string.no_internet),mActivity, Snackbar.LENGTH_LONG);
        else  Utils.showSnackBar( getString(R.string.try_later),mActivity, Snackbar.LENGTH_LONG);
        tagEventForUnFollowClickFailure(response);
    }

    /**
     * The four success and failure event helpers send the same user and target fields. The failure
     * ones read the target from mFollowingUsers at mLastClickPosition.
     */
    private void tagEventForFollowUserSuccess(FollowingUsers friend) {
        HashMap<String,String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("User Name",mSharedPreferencesManager.getUserName());
        map.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count",String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Following user Name",friend.getName());
        map.put("Following's Follower Count",String.valueOf(friend.getTotalFollowers()));
        map.put("Following's Following Count",String.valueOf(friend.getTotalUsers()));
        map.put("Following Deisigner Count",String.valueOf(friend.getTotalDesigners()));
        map.put("Source",TAG);
        EventManager.tagEvent("Follow Button Click Success",map);
    }

    private void tagEventForUnFollowClickSuccess(FollowingUsers friend) {
        HashMap<String,String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("User Name",mSharedPreferencesManager.getUserName());
        map.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count",String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Following user Name",friend.getName());
        map.put("Following's Follower Count",String.valueOf(friend.getTotalFollowers()));
        map.put("Following's Following Count",String.valueOf(friend.getTotalUsers()));
        map.put("Following Deisigner Count",String.valueOf(friend.getTotalDesigners()));
        map.put("Source",TAG);
        EventManager.tagEvent("Unfollow Button Click Success",map);
    }

    private void tagEventForFollowUserFailure(Response response) {
        HashMap<String,String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code",String.valueOf(response.getResponseCode()));
        map.put("Response",String.valueOf(response.getBody()));
        map.put("User Name",mSharedPreferencesManager.getUserName());
        map.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count",String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Following user Name", mFollowingUsers.get(mLastClickPosition).getName());
        map.put("Following's Follower Count",String.valueOf(mFollowingUsers.get(mLastClickPosition).getTotalFollowers()));
        map.put("Following's Following Count",String.valueOf(mFollowingUsers.get(mLastClickPosition).getTotalUsers()));
        map.put("Following Deisigner Count",String.valueOf(mFollowingUsers.get(mLastClickPosition).getTotalDesigners()));
        map.put("Source",TAG);
        EventManager.tagEvent("Follow Button Click Failure",map);
    }

    private void tagEventForUnFollowClickFailure(Response response) {
        HashMap<String,String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code",String.valueOf(response.getResponseCode()));
        map.put("Response", String.valueOf(response.getBody()));
        map.put("User Name",mSharedPreferencesManager.getUserName());
        map.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        map.put("User Following Count",String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        map.put("Following user Name",mFollowingUsers.get(mLastClickPosition).getName());
        map.put("Following's Follower Count",String.valueOf(mFollowingUsers.get(mLastClickPosition).getTotalFollowers()));
        map.put("Following's Following Count",String.valueOf(mFollowingUsers.get(mLastClickPosition).getTotalUsers()));
        map.put("Following Deisigner Count",String.valueOf(mFollowingUsers.get(mLastClickPosition).getTotalDesigners()));
        map.put("Source",TAG);
        EventManager.tagEvent("Unfollow Button Click failure",map);
    }
    /**
     * Reloads from page 1 after an unfollow anywhere in the app. One's own list always reloads,
     * and another user's list reloads only if it shows the unfollowed user.
     */
    BroadcastReceiver mUnFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isMyProfile) {
                mPageCounter = 1;
                mNextPage = 0;
                getFirstPageData();
            } else {
                // A missing extra reads as 0, which then matches only a row whose id is 0.
                int unfollowId = intent.getIntExtra("user_id", 0);
                if (mFollowingUsers != null && mFollowingUsers.size() > 0) {
                    for (int i = 0; i < mFollowingUsers.size(); i++) {
                        Logger.d(TAG, "unfollow Id : " + unfollowId);
                        Logger.d(TAG, "user id : " + mFollowingUsers.get(i).getId());
                        // The first match is enough: the reload starts and the loop stops.
                        if (mFollowingUsers.get(i).getId() == unfollowId) {
                            mPageCounter = 1;
                            mNextPage = 0;
                            getFirstPageData();
                            break;
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver mFollowClickReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG,"Broadcast for follow received");
            // Only one's own list changes when the user follows someone, so only it reloads.
            // mNextPage is not reset here.
            if(isMyProfile) {
            mPageCounter = 1;
                getFirstPageData();
            }
        }
    };

    private BroadcastReceiver mLoginBroadCastReceiever= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only other users' lists react, because their rows carry follow state for the current
            // user. Either a "login" or a "logout" status, in any case, reloads page 1.
            if (!isMyProfile) {
                String loginStatus = intent.getStringExtra("login_status");
                if (loginStatus.equalsIgnoreCase("logout") || loginStatus.equalsIgnoreCase("login")) {
                    Logger.d(TAG, "login received");
                    mPageCounter = 1;
                    mNextPage = 0;
                    getFirstPageData();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled so their callbacks don't touch a destroyed fragment, and the
        // dialog is closed so its window doesn't outlive the fragment.
        if (mFollowAsync != null) mFollowAsync.cancel(true);
        if (mGetFollowingListAsync != null) mGetFollowingListAsync.cancel(true);
        if (mUnfollowUserAsync != null) mUnfollowUserAsync.cancel(true);
        if (mProgressDialog != null) mProgressDialog.cancel();
        // These undo the three registrations made in onViewCreated.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFollowClickReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUnFollowReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLoginBroadCastReceiever);

    }

}
