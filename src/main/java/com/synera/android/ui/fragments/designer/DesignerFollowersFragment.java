/*
 * Fetches one designer's followers page by page from a REST endpoint and shows them in a
 * RecyclerView, switching between a progress wheel, a retry panel, an empty-list message and the
 * list itself. onViewCreated starts the chain: onPreLoadDesignerFollowers sets up the loading
 * views and calls loadDesignerFollowers, which builds a GET request with device headers, plus
 * login headers when logged in, and hands it to DesignerFollowersAsync. The result comes back in
 * onDesignerFollowersLoaded, which parses it with Gson. For page 1 it builds a new adapter and
 * records the total page count; later pages are appended to the shared mFollowers list.
 * pageCounter advances only after a 200 response. Scrolling to the last row asks for the next
 * page, and login, follow and unfollow broadcasts reset pageCounter to 1 and reload from the
 * start.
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
import com.synera.android.async.designer.DesignerFollowersAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.desinger.DesignerFollowers;
import com.synera.android.models.desinger.Follower;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.adapters.DesignerFollowersAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the async loader callbacks, the ripple listener for the full-screen retry button, the
 * adapter's bottom-row retry listener and the designer screen's login listener, so one instance
 * drives every loading path.
 */
public class DesignerFollowersFragment extends Fragment implements DesignerFollowersAsync
        .DesignerFollowersLoader, RippleView.OnRippleCompleteListener, DesignerFollowersAdapter.RetryButtonClickListener,
        DesignerFragment.LoginListener {

    DesignerFollowersAdapter mDesignerFollowersAdapter;
    String TAG = DesignerFollowersFragment.class.getSimpleName();
    AnimationSet mAnimationSet;
    private RecyclerView mRecyclerView;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mNoInternetLL, mProgressWheelLL;
    private RelativeLayout mConnectionContainer;
    private TextView mNoFollowers;
    /**
     * Set in onAttach and read only in onDestroy to unregister the receivers; the cast there means
     * the host activity must be a DesignerActivity.
     */
    private WeakReference<DesignerActivity> mReference;
    /**
     * Reloads from page 1 only when the "login_status" extra equals "login", ignoring case; any
     * other value is ignored.
     */
    private BroadcastReceiver mLoginBroadCastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("login_status");
            if (message.equalsIgnoreCase("login")) {
                pageCounter = 1;
                onPreLoadDesignerFollowers();
            }
        }
    };
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * lastVisibleItem and totalItemCount are refreshed on every scroll event, and mTotalPages is
     * taken only from a successful page-1 response with results, then compared against
     * pageCounter.
     */
    int lastVisibleItem, totalItemCount, mTotalPages;
    boolean loading = true;
    /**
     * Following changes the follower list, so the list is reloaded from page 1 rather than
     * patched.
     */
    private BroadcastReceiver mFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageCounter = 1;
            onPreLoadDesignerFollowers();
        }
    };
    /**
     * Same reset-and-reload as the follow receiver, for unfollow broadcasts.
     */
    BroadcastReceiver mUnFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageCounter = 1;
            onPreLoadDesignerFollowers();
        }
    };
    private long mStartTime;
    /**
     * Holds the latest task so loadDesignerFollowers can refuse to start a second one while it
     * runs, and so onDestroy can cancel it.
     */
    DesignerFollowersAsync mDesignerFollowersAsync = null;
    /**
     * The next page to request, starting at 1; after a 200 response the loaded page is handled
     * first and then the counter is incremented.
     */
    private int pageCounter = 1;
    private long mEndTime;
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Page-1 followers given to the adapter; later pages are added to this same list, and the
     * adapter is told the inserted range.
     */
    List<Follower> mFollowers;
    List<Follower> mNewPageFollowers;
    NestedScrollView mNestedScrollView;


    /**
     * Keeps only a weak reference, so the fragment does not hold the activity alive after it is
     * gone.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mReference = new WeakReference<>((DesignerActivity) activity);
    }

    /**
     * Registers the three receivers with the activity's local broadcast manager; onDestroy
     * unregisters them, so they live exactly as long as the fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadCastReciever, new IntentFilter(
                "login_success"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFollowReceiver, new IntentFilter
                ("follow_click"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUnFollowReceiver, new IntentFilter
                ("Unfollow_click"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_designer_followers, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before the first load, because onPreLoadDesignerFollowers
        // animates them right away.
        initViews(view);
        onPreLoadDesignerFollowers();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Designer Followers Screen");
    }

    private void initViews(View view) {

        // Order does not matter here; each init only finds its own views and sets their starting
        // visibility.
        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);
        initNoFollowersTextView(view);
        initNestedScrollViewContainer(view);
    }

    private void initNestedScrollViewContainer(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
    }

    private void initNoFollowersTextView(View view) {
        mNoFollowers = (TextView) view.findViewById(R.id.no_followers);
        mNoFollowers.setVisibility(View.GONE);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connection_container);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);
        // The retry button reports through onComplete once its ripple finishes, not through a
        // plain click listener.
        RippleView mRetryButton = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        mRetryButton.setOnRippleCompleteListener(this);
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
        // When the last visible position is the adapter's last index, the next page is fetched if
        // pageCounter <= mTotalPages, otherwise the adapter is marked as on its last page.
        // Example: with 3 pages, after page 2 loads pageCounter is 3, so reaching the bottom
        // requests page 3. Once page 3 loads, pageCounter becomes 4 and later scrolls take the
        // else branch.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = mDesignerFollowersAdapter.getItemCount();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem == totalItemCount - 1) {
                    loading = false;
                    if (pageCounter <= mTotalPages) {
                        Logger.d(TAG, "pagecounter<=totalItemCount: " + pageCounter + " " + totalItemCount);
                        // Repeated scroll events at the bottom can call this many times;
                        // loadDesignerFollowers drops calls while a task is running.
                        onRetryButtonClickedBottom();
                    } else {
                        Logger.d(TAG, "Last page done");
                        mDesignerFollowersAdapter.lastPage();
                    }
                }
            }
        });
        // The list stays hidden until the first page arrives.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * When there is no Internet connection.
     */
    private void onNoInternet() {
        // Sets up the full-screen retry panel in place of the progress wheel and hides the list;
        // used only for page-1 failures.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Hides the retry panel and shows the progress wheel at once, then reloads whatever page
     * pageCounter points at.
     */
    public void onRetryButtonClicked() {
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        onPreLoadDesignerFollowers();
    }

    /**
     * Lets callers such as onLoginComplete restart paging before calling
     * onPreLoadDesignerFollowers.
     */
    public void setPageCounter(int value) {
        this.pageCounter = value;
    }

    /**
     * Elapsed time is mEndTime - mStartTime as a double, so a start of 1000 and an end of 1350 is
     * sent as "350.0". The fragment's arguments must hold "designer_name" and "designer_id".
     */
    private void tagDesignerFollowersLoadSuccessEvent() {
        HashMap<String, String> localyticsMap = new HashMap<>();
        double timeRequired = mEndTime - mStartTime;
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Designer Name", getArguments().getString("designer_name"));
        localyticsMap.put("Designer Id", String.valueOf(getArguments().getLong("designer_id")));
        localyticsMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Designer's Followers Loading Success", localyticsMap);
    }

    private void setNextPage() {
        pageCounter++;
    }

    /**
     * Same timing and designer fields as the success event, plus the response body and status
     * code.
     */
    private void tagDesignerFollowersLoadFailedEvent(Response response) {
        HashMap<String, String> localyticsMap = new HashMap<>();
        double timeRequired = mEndTime - mStartTime;
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Response", response.getBody());
        localyticsMap.put("Response Code", "" + response.getResponseCode());
        localyticsMap.put("Designer Name", getArguments().getString("designer_name"));
        localyticsMap.put("Designer Id", String.valueOf(getArguments().getLong("designer_id")));
        localyticsMap.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        EventManager.tagEvent("Designer's Followers Loading Failed", localyticsMap);
    }

    /**
     * For failures on later pages: only the adapter's bottom progress row is hidden, and rows
     * already loaded stay on screen.
     */
    public void onNoInternetBottom() {
        mDesignerFollowersAdapter.hideProgress();
    }

    public void couldNotLoadProductListingBottom() {
        mDesignerFollowersAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading Orders", Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels any pending load and drops the preferences manager before unregistering the
     * receivers that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDesignerFollowersAsync != null) {
            mDesignerFollowersAsync.cancel(true);
        }
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager = null;
        }
        LocalBroadcastManager.getInstance(mReference.get()).unregisterReceiver(mLoginBroadCastReciever);
        LocalBroadcastManager.getInstance(mReference.get()).unregisterReceiver(mFollowReceiver);
        LocalBroadcastManager.getInstance(mReference.get()).unregisterReceiver(mUnFollowReceiver);
    }

    /**
     * Called from the scroll listener and from the adapter's bottom retry row. It shows the bottom
     * progress row and then requests the page pageCounter points at. Any exception is logged to
     * three crash reporters instead of being thrown.
     */
    @Override
    public void onRetryButtonClickedBottom() {
        try {
            mDesignerFollowersAdapter.showProgress();
            loadDesignerFollowers();
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "onRetryButtonBottom pageCoutner " + pageCounter, e);
            Crashlytics.logException(new Throwable(TAG + " onRetry bottom page counter " + pageCounter + "\n" + e
                    .toString()));
            FirebaseCrash.report(new Exception(TAG + " onRetry bottom page counter " + pageCounter +
                    "\n" + e.toString()));
        }
    }

    /**
     * mSharedPreferencesManager is created in loadDesignerFollowers, so this depends on a load
     * having started first. Nothing happens if the user is already logged in; otherwise the host,
     * cast to BaseMenuActivity, shows the login fragment with the given title.
     */
    @Override
    public void loginUser() {
        if (!mSharedPreferencesManager.getLoggedIn()) {
            mSharedPreferencesManager.clearLoginFragmentShown();
            String dialogTitle = "You need to Log in to follow this user\n\nConnect using";
            Bundle bundle = new Bundle();
            bundle.putString("title", dialogTitle);
            ((BaseMenuActivity) getActivity()).showLoginFragment(bundle);
        }
    }

    /**
     * Only the retry container's id triggers a reload; other ripple ids are ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                onPreLoadDesignerFollowers();
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the full-screen loading state, then loads. It does not reset pageCounter; callers
     * that want a fresh list set it to 1 first.
     */
    @Override
    public void onPreLoadDesignerFollowers() {

        mAnimationSet.reset();

        // The list is faded out only if it is visible, so a first load does not animate a view
        // that is already gone.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mNoFollowers.setVisibility(View.GONE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));//show progress wheel
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        loadDesignerFollowers();

    }

    @Override
    public void loadDesignerFollowers() {

        // Runs only while the fragment is attached, since it reads its arguments and resources,
        // and only when no task is running. Overlapping scroll events therefore cannot fetch the
        // same page twice.
        if (isAdded() && (mDesignerFollowersAsync == null || mDesignerFollowersAsync.getStatus() != AsyncTask.Status
                .RUNNING)) {
            // Start time for the timing sent with the success and failure events.
            mStartTime = System.currentTimeMillis();
            mDesignerFollowersAsync = new DesignerFollowersAsync(this);
            // Built from the "designer_id" argument and the current pageCounter, so the counter
            // must already point at the wanted page.
            String url = "https://api.storefront.example/api/v1/designers/" + getArguments().get("designer_id") + "/all_followers?page=" +
                    pageCounter;
            //Add headers
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);

            //Add headers based on Loggin or not
            mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
            Logger.d(TAG, "login data : " + mSharedPreferencesManager.getLoginResponse());
            // The stored login response is JSON with an "mHeaders" object whose values are arrays,
            // and the first element of each is sent. If parsing fails part-way, the headers added
            // before the failure stay and the request is still sent.
            if (mSharedPreferencesManager.getLoggedIn()) {
                try {
                    JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject
                            ("mHeaders");
                    requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders
                    (requestHeaders).build();
            // The result arrives through onDesignerFollowersLoaded or
            // onDesignerFollowersLoadFailure.
            mDesignerFollowersAsync.executeTask(request);
        }
    }

    @Override
    public void onDesignerFollowersLoaded(Response response) {

        String strResponse = response.getBody();
        mAnimationSet.reset();

        try {

            Gson gson = new Gson();
            // Only 200 counts as a loaded page. A 204 shows the empty message, and any other code
            // goes to the failure handler.
            if (response.getResponseCode() == 200) {
                mEndTime = System.currentTimeMillis();
                tagDesignerFollowersLoadSuccessEvent();
                if (pageCounter == 1) {
                    DesignerFollowers designerFollowers = gson.fromJson(strResponse, DesignerFollowers.class);
                    // A page-1 body with zero results shows the empty message and leaves
                    // mTotalPages and the counter as they were.
                    if (designerFollowers.getResults() > 0) {
                        mFollowers = designerFollowers.getFollowers();
                        mDesignerFollowersAdapter = new DesignerFollowersAdapter(mFollowers, this);
                        // swapAdapter with false replaces the adapter of any earlier page-1 load.
                        mRecyclerView.swapAdapter(mDesignerFollowersAdapter, false);
                        mDesignerFollowersAdapter.notifyDataSetChanged();
                        // The only place mTotalPages is set, so the scroll listener's limit comes
                        // from the first page.
                        mTotalPages = designerFollowers.getTotalPages();
                        mAnimationSet.reset(); //reset everything now
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                    } else {
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoFollowers));
                        mRecyclerView.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    // The insert range starts at the old size. Example: 20 rows already shown plus
                    // 10 new ones gives a size of 30, so 10 items are inserted from position 20.
                    mNewPageFollowers = gson.fromJson(strResponse, DesignerFollowers.class).getFollowers();
                    mFollowers.addAll(mNewPageFollowers);
                    mDesignerFollowersAdapter.notifyItemRangeInserted(mFollowers.size() - mNewPageFollowers.size(),
                            mNewPageFollowers.size());
                }
                // Covers a page arriving while the list is still hidden.
                if (!mRecyclerView.isShown()) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
                }
                // Checked before incrementing, so it fires on the page whose number equals
                // mTotalPages; with 3 pages that is the load made while pageCounter is 3.
                if (pageCounter == mTotalPages) {
                    mDesignerFollowersAdapter.lastPage();
                }
                setNextPage();
                Logger.d(TAG, "Page Counter: " + pageCounter);
            } else if (response.getResponseCode() == 204) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoFollowers));
            } else {
                onDesignerFollowersLoadFailure(response);
            }
        } catch (Exception e) {
            onDesignerFollowersLoadFailure(response);
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Intentionally empty; all success handling happens in onDesignerFollowersLoaded.
     */
    @Override
    public void onDesignerFollowersLoadSuccess(Response response) {

    }

    @Override
    public void onDesignerFollowersLoadFailure(Response response) {
        int intCode = response.getResponseCode();
        mEndTime = System.currentTimeMillis();
        // Code 0 is not sent as a failure event, so only responses that reached the server are
        // counted.
        if (intCode != 0) {
            tagDesignerFollowersLoadFailedEvent(response);
        }
        // Page-1 failures use the full-screen views, while later pages keep the list and only
        // change the bottom row.
        if (pageCounter == 1) {
            if (intCode == 0) {//no internet
                onNoInternet();
            } else if (intCode == 204) {//no content
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoFollowers));
                // Hidden directly rather than animated, so the wheel is gone at once.
                mProgressWheelLL.setVisibility(View.GONE);
            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                onNoInternet();
            }
        } else {
            if (intCode == 0) {//no internet
                onNoInternetBottom();
            } else if (intCode == 204) {//no content
                // On a later page a 204 hides the bottom row and shows a toast, even though page 1
                // treats 204 as an empty list.
                couldNotLoadProductListingBottom();
            } else if (intCode == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else {
                onNoInternetBottom();
            }
        }
    }

    @Override
    public void onLoginComplete() {
        // Login can change what the endpoint returns, so paging restarts from page 1.
        setPageCounter(1);
        onPreLoadDesignerFollowers();
    }
}
