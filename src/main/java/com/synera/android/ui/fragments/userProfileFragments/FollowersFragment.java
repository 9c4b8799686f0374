/*
 * Shows a paged list of followers for the user whose id arrives in the fragment arguments, and
 * lets the viewer follow or unfollow people from that list. GetFollowersAsync fetches a page and
 * calls back into the success or failure handler. Those handlers fill or extend
 * FollowersListAdapter and switch the screen between loading, list, empty and no-internet states
 * by rebuilding one shared AnimationSet. Follow and unfollow run through their own async tasks and
 * update the clicked row in place. Local broadcasts for follow, unfollow and login changes reset
 * paging to page one and reload the list.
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
import com.synera.android.async.GetFollowersAsync;
import com.synera.android.async.UnfollowUserAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.followers.FollowerInfo;
import com.synera.android.models.followers.Friend;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.adapters.userProfile.FollowersListAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements six callback interfaces so the ripple retry button, the adapter rows and all three
 * async tasks report back to this one object. Every callback reads and writes the same paging,
 * list and view fields.
 */
public class FollowersFragment extends Fragment implements PaginatedDataLoader, RippleView.OnRippleCompleteListener, GetFollowersAsync.FollowersDataListener, FollowersListAdapter.FollowersClickListener, FollowUserAsync.FollowUserLoader, UnfollowUserAsync.UnfollowUserLoader {
    private static final String TAG = FollowersFragment.class.getSimpleName();

  private Activity mActivity;
  private ProgressDialog mProgressDialog;
  private FollowersListAdapter mAdapter;
  private List<Friend> mFriendsList;
  private String mUrl;
  private RecyclerView mRecyclerView;
  private int mAccountableId;
  private String mUserName;
  private boolean isMyProfile;
  /**
   * Starts at 1, the broadcast receivers set it to 0 before a reload, and it becomes
   * Integer.MAX_VALUE when a response carries no next page. The scroll listener only checks the
   * look-ahead while it is not 0.
   */
  private int mNextPage = 1;
  /**
   * Page number placed in the request URL. A value of 1 makes the fetch handlers rebuild the list
   * and use full-screen states instead of the adapter's footer progress.
   */
  private int mPageCounter = 1;
  /**
   * Set when a page request starts; mEndTime is set when it succeeds or fails. Their difference is
   * reported as the load time in the analytics events.
   */
  private long mStartTime;
  private long mEndTime;
  private SharedPreferencesManager mSharedPreferencesManager;
  /**
   * Adapter position of the last follow-button click. The follow and unfollow callbacks read it to
   * find which list entry to update or report.
   */
  private int mLastClickPosition;
  private FollowUserAsync mFollowAsync;
  private UnfollowUserAsync mUnfollowUserAsync;
  /**
   * Number of rows from the end of the list at which the scroll listener starts its next-page
   * check.
   */
  private static int sThreshHold = 10;
  /**
   * Boxed and null until the first successful response sets it from the server's total page count.
   */
  private Integer mTotalPages;
  private int visibleItemCount;
  private int totalItemsCount;
  private int pastVisibleitems;
  /**
   * Gate for the scroll look-ahead. It goes false when the threshold is crossed and back to true
   * once the scroll position satisfies the reset test in the listener.
   */
  private boolean loading = true;
    private GetFollowersAsync mGetFollowersAsync;
    private FollowerInfo mFollowersInfo;
private RelativeLayout mConnectionContainer;

private MaterialProgressBar mProgressWheel;

private LinearLayout mNoInternetLL;

private ProgressWheel mProgressWheelBottom;
private LinearLayout mProgressWheelLL;
/**
 * One AnimationSet shared by every state change. Each state method resets it before adding its own
 * fades, so only the most recent state's animations stay in it.
 */
private AnimationSet mAnimationSet;
private TextView mEmptyTextView;
private NestedScrollView mNestedScrollView;

private Tracker mTracker;
  /**
   * Ensures the own-profile first load runs once, whichever of setUserVisibleHint or onResume sees
   * both conditions met first.
   */
  private boolean mFollowersLoaded=false;


    /**
     * The bundle's "userId", "my_profile" and "userName" entries are what onCreate reads back.
     */
    public static  Fragment newInstance(Bundle bundle){
        FollowersFragment followersFragment = new FollowersFragment();
        followersFragment.setArguments(bundle);
        return followersFragment;
    }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast requires the host context to be an Activity. The fragment later uses mActivity for
    // dialogs, broadcasts, analytics and starting activities.
    mActivity = (Activity)context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      mAnimationSet = new AnimationSet(false);
      Synera application = (Synera) mActivity.getApplication();
      mSharedPreferencesManager = new SharedPreferencesManager(mActivity);
      // These three registrations are paired with the unregister calls in onDestroy. A receiver
      // firing calls getFirstPageData, which touches views.
      LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFollowReceiver, new IntentFilter("follow_click"));
      LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUnFollowReceiver, new IntentFilter("Unfollow_click"));
      LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLoginBroadCastReceiever, new IntentFilter("login_success"));
      Bundle bundle = getArguments();
      // Profile fields are read only when "userId" is present. Otherwise mAccountableId stays 0
      // and isMyProfile stays false.
      if(bundle!=null&&bundle.containsKey("userId")){
          mAccountableId = bundle.getInt("userId");
          isMyProfile = bundle.getBoolean("my_profile");
          mUserName = bundle.getString("userName");
      }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // For the own profile, the first load needs the page to be both visible and resumed. This path
    // covers becoming visible after already being resumed; onResume covers the reverse order.
    if(isVisibleToUser&&isResumed()&&!mFollowersLoaded){
      getFirstPageData();
        mFollowersLoaded=true;
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.frament_followers,container,false);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    setDefaultView();
    // For another user's profile, loading starts as soon as the view exists. For the user's own
    // profile, loading waits until the page is visible while resumed.
    if(!isMyProfile){
        getFirstPageData();
        mFollowersLoaded=true;
    }
  }

private void setDefaultView(){
    // Initial state: the no-internet panel fades out and the progress wheel panel fades in until a
    // fetch result arrives.
    mAnimationSet.reset();
    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
}
@Override
public void onResume() {
  super.onResume();

  // Only the own-profile screen defers loading here. The other-profile screen has already started
  // its fetch in onViewCreated, so this branch only tags the screen name.
  if(isMyProfile){
    EventManager.tagAppFlow("My Followers Screen");
    if(getUserVisibleHint()&&!mFollowersLoaded){
      getFirstPageData();
      mFollowersLoaded=true;
    }
  }
  else{
        EventManager.tagAppFlow("Users Followers Screen");
  }

}

/**
 * Must run from onViewCreated before any fetch, because the fetch handlers and state methods use
 * every view looked up here.
 */
private void initViews(View view){
    mEmptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
    initRecyclerView(view);
    initProgressWheel(view);
    initNoInternetView(view);
    initProgressDialog();
    initNestedScrollView(view);
}

private void initNestedScrollView(View view){
    mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scrolling_container);
}

private void initProgressDialog() {
    mProgressDialog = new ProgressDialog(mActivity);
    mProgressDialog.setMessage(getString(R.string.please_wait));
}

private void initNoInternetView(View view){
    mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
    mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
    RippleView rippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
    // The retry ripple reports to onComplete, which restarts from getFirstPageData.
    rippleView.setOnRippleCompleteListener(this);
}

private void initProgressWheel(View view){
    mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
    mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
    mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
}

private void initRecyclerView(View view){
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    // Runs on each scroll and recomputes the child count, item count and last visible position
    // from the LinearLayoutManager before checking whether the list end is near.
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
            totalItemsCount = mRecyclerView.getLayoutManager().getItemCount();
            pastVisibleitems = linearLayoutManager.findLastVisibleItemPosition();
            if (loading) {
                if (mNextPage != 0) {
                    // The check passes once the last visible position plus one reaches the item
                    // count minus sThreshHold. With 30 items, position 19 gives 20 >= 30 - 10, so
                    // the check fires.
                    if (pastVisibleitems + 1 >= totalItemsCount - sThreshHold) {
                        if (pastVisibleitems + 1 >= totalItemsCount - sThreshHold) {
                            loading = false;
                            setNextPage();
                            // When the counted page is past the server's total, the adapter is
                            // told the list has reached its end.
                            if (mPageCounter > mTotalPages) {
                                mAdapter.lastPage();
                            }
                        }
                    }
                }
            }
            if (!loading)
            {
                // Re-arms the look-ahead when (total - visible) <= (last visible + visible). With
                // 30 items and 8 visible, this holds from position 14 on, since 22 <= 14 + 8.
                if ((totalItemsCount - visibleItemCount) <= (pastVisibleitems + visibleItemCount)) {
                    loading = true;
                }
            }
        }
    });
}

@Override
public void getNextPage() {
 // Skips the request when the fragment is not attached, because getString and the views need a
 // live host.
 if (isAdded()) {
     mStartTime = System.currentTimeMillis();
     // A request starts only when the current task is not running, so overlapping page loads are
     // not issued. The previous task is cancelled and replaced with a new GetFollowersAsync for
     // each request.
     if (mGetFollowersAsync.getStatus() != AsyncTask.Status.RUNNING) {
         mGetFollowersAsync.cancel(true);
         mGetFollowersAsync = new GetFollowersAsync(this, mActivity);
         // The user id comes from the fragment arguments and the page number from mPageCounter, so
         // callers must set mPageCounter before calling this.
         mUrl = "https://api.shop.example/api/v1/user/friends?user_id=" + mAccountableId + "&page=" + mPageCounter;
         Logger.d(TAG, mUrl);
         HashMap<String, String> mHeader = new HashMap<>();
         // If reading the stored login response fails, the exception is reported and the request
         // is still sent. It carries the four device and app headers that were put before the
         // failure.
         try {
             mHeader.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
             mHeader.put("Token", getString(R.string.token));
             mHeader.put("app_source", NetworkUtil.getSource());
             mHeader.put("app_version", NetworkUtil.getAppVersion());
             // The stored login response is expected to hold an "mHeaders" object whose entries
             // are arrays. The first element of each array becomes the header value.
             JSONObject loginResponse = new JSONObject(mSharedPreferencesManager.getLoginResponse());
             JSONObject mHeaders = loginResponse.getJSONObject("mHeaders");
             mHeader.put("Access-Token", mHeaders.getJSONArray("Access-Token").get(0).toString());
             mHeader.put("Client", mHeaders.getJSONArray("Client").get(0).toString());
             mHeader.put("Token-Type", mHeaders.getJSONArray("Token-Type").get(0).toString());
             mHeader.put("Uid", mHeaders.getJSONArray("Uid").get(0).toString());
             mHeader.put("Sub-App", EventManager.SUB_APP);
         } catch (Exception e) {
             e.printStackTrace();
             Crashlytics.logException(new Throwable(TAG +" \n" + e.toString()));
             FirebaseCrash.report(new Exception(TAG +" \n" + e.toString()));
         }

         Request request = new Request.RequestBuilder(mUrl, Request.RequestTypeEnum.GET)
                 .setHeaders(mHeader)
                 .build();
         mGetFollowersAsync.executeTask(request);
     }
 }
}



@Override
public void setNextPage() {

}

@Override
public void setFirstPageData(String s) {

}

@Override
public void getFirstPageData() {
    try {
        // Loading state: the list fades out if shown, the connection container, scroll container
        // and progress wheel fade in, and the no-internet and empty views fade out.
        mAnimationSet.reset();
        if(mRecyclerView.getVisibility()==View.VISIBLE){
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mEmptyTextView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));

        // The task is created lazily, because getNextPage dereferences mGetFollowersAsync to check
        // its status.
        if (mGetFollowersAsync == null){
            initAsync();
        }
        getNextPage();
    } catch (Exception e) {
        e.printStackTrace();
        CrashReportManager.logException(1, TAG, "URL dead", e);
        Crashlytics.logException(new Throwable(TAG +" URL dead\n" + e.toString()));
        FirebaseCrash.report(new Exception(TAG +" URL dead\n" + e.toString()));
    }
}

private void initAsync(){
    mGetFollowersAsync = new GetFollowersAsync(this, mActivity);
}

@Override
public void onComplete(RippleView rippleView) {
    // Only the retry button's ripple is handled. It restarts the whole first-page flow, not
    // onRetryButtonClicked.
    switch (rippleView.getId()) {
        case R.id.retry_button_ripple_container:
            getFirstPageData();
            break;
    }
}

@Override
public void onFollowersFetchSuccess(Response response) {
    try {
        int responseStatusCode = response.getResponseCode();
        // Only status 200 is parsed. Any other code goes to onFollowersFetchFailed with the same
        // response.
        if (responseStatusCode == 200) {
            Gson gson = new Gson();
            Logger.d(TAG, " " + response.getBody());
            String loginRes = response.getBody();
            mFollowersInfo = gson.fromJson(loginRes, FollowerInfo.class);
            mEndTime = System.currentTimeMillis();
            // A 200 with an empty friends list is treated as a failure. On page 1, code 200
            // matches none of the special codes there, so couldNotLoadData shows the retry panel.
            if (mFollowersInfo.getFriends().size() != 0) {
                // Page 1 replaces the list and builds a new adapter. swapAdapter with false lets
                // the RecyclerView discard the old adapter's views.
                if (mPageCounter == 1) {
                    mFriendsList = mFollowersInfo.getFriends();
                    mAdapter = new FollowersListAdapter(mFriendsList, this, isMyProfile);
                    mRecyclerView.swapAdapter(mAdapter, false);
                } else {
                    // Later pages append to the same list and notify only the new range. With 20
                    // rows and 15 new friends, the call is notifyItemRangeInserted(20, 15).
                    int insertStart = mFriendsList.size();
                    mFriendsList.addAll(mFollowersInfo.getFriends());
                    mAdapter.notifyItemRangeInserted(insertStart, mFollowersInfo.getFriends().size());
                }
                mTotalPages = mFollowersInfo.getTotalPages();
                // A null next page means the server has no more data. The adapter is marked as on
                // its last page, and mNextPage is set to Integer.MAX_VALUE.
                if(mFollowersInfo.getNextPage()!=null){
                    mNextPage = mFollowersInfo.getNextPage();
                }
                else{
                    mAdapter.lastPage();
                    mNextPage = Integer.MAX_VALUE;
                }
                // Only the own profile writes the total follower count to shared preferences,
                // where tagEventForUserClicked and the follow events read it.
                if(isMyProfile){
                    mSharedPreferencesManager.setFollowersCount(mFollowersInfo.getTotalFollowers());
                }
                onFollowersDataLoaded();
                tagEventForFollowersLoadSuccess(response);
            } else {
                onFollowersFetchFailed(response);
            }

        } else {
            onFollowersFetchFailed(response);
        }
    } catch (Exception e) {
        e.printStackTrace();
        CrashReportManager.logException(1, TAG, "PARSE ERROOR", e);
        Crashlytics.logException(new Throwable(TAG +" Parse error\n" + e.toString()));
        FirebaseCrash.report(new Exception(TAG +" Parse error\n" + e.toString()));
    }
}

    private void tagEventForFollowersLoadSuccess(Response response) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        // Elapsed time between the request start in getNextPage and the response, in milliseconds,
        // stored as a double.
        double millis = mEndTime - mStartTime;
        attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        attributes.put("Request URL", response.getRequest().getUrl());
        attributes.put("Number Of milliseconds Taken", String.valueOf(millis));
        EventManager.tagEvent("Followers List Load Success",attributes);
        // Sends "user_profile" after every successful page so other local receivers can react.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("user_profile"));
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null on detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Crashlytics.logException(new Throwable(TAG +" \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG +" \n" + e.toString()));
            // If the field is not found or cannot be written, the error is reported and rethrown
            // as a RuntimeException, so detach fails loudly.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(new Throwable(TAG +" \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG +" \n" + e.toString()));
            throw new RuntimeException(e);
        }
    }

@Override
public void onNoInternet() {
  // No-internet state: the list is hidden at once, the progress wheel fades out, and the
  // connection container and no-internet panel fade in.
  mAnimationSet.reset();
  mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
  mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
  mRecyclerView.setVisibility(View.GONE);
  mNoInternetLL.setVisibility(View.VISIBLE);
  mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
  mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
}

@Override
public void onFollowersDataLoaded() {
    // The no-internet panel is hidden for every loaded page, but the full-screen swap from loader
    // to list only happens on page 1.
    mNoInternetLL.setVisibility(View.GONE);
    mAnimationSet.reset();
    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
    if(mPageCounter==1){
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
    }

}

@Override
public void onFollowersFetchFailed(Response response) {
    int responseStatuesCode = response.getResponseCode();
    Logger.d(TAG, " " + responseStatuesCode);
    Logger.d(TAG, " " + response.getBody());
    mEndTime = System.currentTimeMillis();
    // Page 1 failures change the whole screen. Later-page failures only change the adapter's
    // footer.
    if (mPageCounter == 1) {
        // Response code 0 is handled as no connectivity and shows the retry panel.
        if (responseStatuesCode==0) {
            onNoInternet();
        }
        else if (responseStatuesCode==204) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
            // getString needs an attached fragment, so the empty message is set only when isAdded
            // is true.
            if(isAdded()) {
                mEmptyTextView.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mEmptyTextView));
                if (isMyProfile)
                    mEmptyTextView.setText(getString(R.string.no_followers));
                else
                    mEmptyTextView.setText(mUserName + " " + getString(R.string.no_followers_for_other_user));
            }
        }
        else if(responseStatuesCode==500){
            Toast.makeText(mActivity, "Server error", Toast.LENGTH_LONG).show();
            onNoInternet();
        }
        else {
            couldNotLoadData();
        }
    } else {
        // On later pages, 204 marks the end of the list. Every other code just hides the adapter's
        // loading footer.
        if (responseStatuesCode==0) {
            mAdapter.hideProgress();
        } else if (responseStatuesCode==204) {
            mAdapter.lastPage();
        } else if(responseStatuesCode==500) {
            Toast.makeText(mActivity, "Server error", Toast.LENGTH_LONG).show();
            mAdapter.hideProgress();
        }
        else {
            mAdapter.hideProgress();
        }
    }
    tagEventForFollowersLoadFailed(response);
}

    private void tagEventForFollowersLoadFailed(Response response) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        // Same elapsed-time calculation as the success event, but it uses the mEndTime set at the
        // top of onFollowersFetchFailed.
        double millis = mEndTime - mStartTime;
        attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        attributes.put("Response Code", String.valueOf(response.getResponseCode()));
        // The raw response body is sent as an event attribute.
        attributes.put("Response", response.getBody());
        attributes.put("Request URL", response.getRequest().getUrl());
        attributes.put("Number Of milliseconds Taken", String.valueOf(millis));
        EventManager.tagEvent("Followers List Load Failed",attributes);
    }

@Override
public void couldNotLoadData() {
    mAnimationSet.reset();
    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
  // The connection container gets a fade-out only if it is currently shown; it is then made
  // visible again so the no-internet panel inside it can appear.
  if(mConnectionContainer.isShown()) {
      mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
  }
  mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
  mConnectionContainer.setVisibility(View.VISIBLE);
  mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));


}

@Override
public void onFollowerClicked(View view, final int position) {
  // The position indexes mFriendsList directly, so it must match the adapter position of the row
  // that was clicked.
  final Friend follower = mFriendsList.get(position);
  switch (view.getId()) {
    // Tapping a row opens UsersProfileActivity, passing the clicked friend's name, counts, image
    // URL, following flag and id as extras.
    case R.id.rippleView:
    Bundle bundle = new Bundle();

      bundle.putString("userName",follower.getName());
      bundle.putInt("followerCount",follower.getTotalFollowers());
      bundle.putInt("followingCount",follower.getTotalUsers());
      bundle.putInt("designersCount",follower.getTotalDesigners());
      bundle.putString("image_url",follower.getImage());
      bundle.putBoolean("isFollowing",follower.getFollowing());
      bundle.putInt("id",follower.getId());
    Intent intent = new Intent(mActivity, UsersProfileActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
    tagEventForUserClicked(follower);
    break;

    // The position is saved before any request so the follow and unfollow callbacks know which row
    // to update.
    case R.id.follow_button_rippleView:
    mLastClickPosition = position;
    if(mSharedPreferencesManager.getLoggedIn()){
      // The friend's current following flag decides the action: following means unfollow,
      // otherwise follow.
      if(follower.getFollowing()){
        unfollowUser(follower.getId());
      }
      else {
        followUser(follower.getId());
      }
    }else{
     // Logged-out users get the login screen instead. This requires the host activity to be a
     // BaseMenuActivity, since the call below casts mActivity to it.
     mSharedPreferencesManager.setLoginFragmentShown(false);

            String title = "Log in to follow this user\n" +
                    "\n" +
                    "Connect using";
            Bundle bundle1 = new Bundle();
            bundle1.putString("title",title);
        ((BaseMenuActivity)mActivity).showLoginFragment(bundle1);
    }
    break;
  }
}

    /**
     * Sends a row-click event with the viewer's stored counts and the clicked follower's counts.
     * The event name depends on whether this is the own profile.
     */
    private void tagEventForUserClicked(Friend follower) {
        HashMap<String, String> attributes = new HashMap<String, String>();

        attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        attributes.put("User Name", mSharedPreferencesManager.getUserName());
        attributes.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        attributes.put("User Following Count", String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        attributes.put("Follower User Name", follower.getName());
        attributes.put("Follower's Follower Count", String.valueOf(follower.getTotalFollowers()));
        attributes.put("Follower's Following Count", String.valueOf(follower.getTotalUsers()));
        attributes.put("Followers Deisigner Count", String.valueOf(follower.getTotalDesigners()));
        if (isMyProfile)
            EventManager.tagEvent("My Follower User Clicked",attributes);
        else
            EventManager.tagEvent("Others User Follower Clicked",attributes);
    }

    @Override
public void onRetryButtonClicked() {
  try {
    // On page 1 the full-screen loader returns and the list fades out. On later pages only the
    // adapter's footer progress is shown. Both paths then request mPageCounter again.
    if (mPageCounter == 1) {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        if (!mProgressWheel.isShown()) {
            mConnectionContainer.setVisibility(View.VISIBLE);
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheel));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
        if(mNoInternetLL.getVisibility()==View.VISIBLE){
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
      getNextPage();
    } else {
        mAdapter.showProgress();
      getNextPage();
    }
  } catch (Exception e) {
    // The failure report includes the current page counter and the last request URL.
    CrashReportManager.logException(1, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + mUrl, e);

      Crashlytics.logException(new Throwable(TAG +" Page counter " + mPageCounter + " url " + mUrl + "\n" + e.toString()));
      FirebaseCrash.report(new Exception(TAG +" Page counter " + mPageCounter + " url " + mUrl + "\n" + e.toString()));
  }
}

    /**
     * Listens for "Unfollow_click". On the own profile it reloads only when the id in the intent
     * matches a listed friend; on another user's profile it always reloads.
     */
    private BroadcastReceiver mUnFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isMyProfile){
                // A missing "user_id" extra reads as 0, which only triggers a reload if a listed
                // friend has id 0.
                int unfollowId = intent.getIntExtra("user_id",0);
                if(mFriendsList==null||mFriendsList.size()<=0){
                }
                else{
                    for(int i=0;i<mFriendsList.size();i++){
                        {
                            Logger.d(TAG,"unfollow Id : "+unfollowId);
                            Logger.d(TAG,"user id : "+mFriendsList.get(i).getId());
                            if(mFriendsList.get(i).getId() == unfollowId){
                                // Paging is reset before the reload so getNextPage requests page 1
                                // and the success handler rebuilds the list.
                                mPageCounter=1;
                                mNextPage = 0;
                                getFirstPageData();
                                // Returns after the first match so at most one reload starts per
                                // broadcast.
                                return;
                            }
                        }
                    }
                }
            }
            else{
                mPageCounter=1;
                mNextPage = 0;
                getFirstPageData();
            }
        }
    };

    /**
     * Only another user's profile reacts to login changes. A "login" or "logout" status, ignoring
     * case, reloads page 1.
     */
    private BroadcastReceiver mLoginBroadCastReceiever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isMyProfile){
                String message = intent.getStringExtra("login_status");
                if(message.equalsIgnoreCase("logout")||message.equalsIgnoreCase("login")){
                    Logger.d(TAG,"login received");
                    mPageCounter=1;
                    mNextPage = 0;
                    getFirstPageData();
                }
            }
        }
    };

    /**
     * Any "follow_click" broadcast reloads page 1. Both successful follow and unfollow send this
     * action, so this fragment also reloads after its own actions.
     */
    private BroadcastReceiver mFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPageCounter=1;
            mNextPage = 0;
            getFirstPageData();
        }
    };

    @Override
  public void followUser(long userId) {
    // A previous follow task is cancelled before a new one replaces it.
    if (mFollowAsync!=null){
      mFollowAsync.cancel(true);
    }
    mFollowAsync = new FollowUserAsync(FollowersFragment.this);
    String Url = "https://api.shop.example/api/v1/user/follow_user";
    HashMap<String, String> mBody = new HashMap<>();
    mBody.put("user_id", String.valueOf(userId));
    HashMap<String, String> mHeader = new HashMap<>();
    // Device-ID and Token are always set. The remaining headers are added inside the try, so a
    // failure reading the login response drops them along with the auth headers.
    mHeader.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
    mHeader.put("Token", getString(R.string.token));
    // Reads the login response through a new preferences manager built on the application context,
    // not the one created in onCreate.
    SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
    try {
      JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
      JSONObject mHeaders = loginResponse.getJSONObject("mHeaders");
      mHeader.put("Access-Token", mHeaders.getJSONArray("Access-Token").get(0).toString());
      mHeader.put("Client", mHeaders.getJSONArray("Client").get(0).toString());
      mHeader.put("Token-Type", mHeaders.getJSONArray("Token-Type").get(0).toString());
      mHeader.put("Uid", mHeaders.getJSONArray("Uid").get(0).toString());
      mHeader.put("app_source", NetworkUtil.getSource());
      mHeader.put("app_version", NetworkUtil.getAppVersion());
      mHeader.put("Sub-App", EventManager.SUB_APP);
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(new Throwable(TAG +" \n" + e.toString()));
      FirebaseCrash.report(new Exception(TAG +" \n" + e.toString()));
    }
    // The follow request is a POST with the target id in the form body under "user_id".
    Request request = new Request.RequestBuilder(Url, Request.RequestTypeEnum.POST).setHeaders(mHeader).setBody(mBody).build();
    // The blocking progress dialog is shown before the task runs. Both the success and failure
    // callbacks close it.
    mProgressDialog.show();
    mFollowAsync.executeTask(request);
  }

  @Override
  public void onFollowUserSuccess(Response response) {
      if(mProgressDialog!=null&&mProgressDialog.isShowing()){
          mProgressDialog.dismiss();
      }
      if(mFollowAsync!=null){
          mFollowAsync.cancel(true);
        }
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }
      int responseStatusCode = response.getResponseCode();
      // Only 200 counts as success. Anything else is passed to onFollowUserFailure.
      if (responseStatusCode == 200) {
        // The stored click position is used, so the list must not have been replaced since the
        // click for the right row to update.
        Friend follower = mFriendsList.get(mLastClickPosition);
        follower.setFollowing(true);
      // The friend's follower count is raised by one locally, and the row is redrawn without a
      // refetch.
      follower.setTotalFollowers(follower.getTotalFollowers()+1);
        mFriendsList.set(mLastClickPosition, follower);
        mAdapter.notifyItemChanged(mLastClickPosition);
        Utils.showSnackBar(getString(R.string.follow_success) + " " + mFriendsList.get(mLastClickPosition).getName(), mActivity, Snackbar.LENGTH_LONG);
        // The viewer's following count in preferences rises by one to match the new follow.
        mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() + 1);
        // This broadcast also reaches this fragment's mFollowReceiver, which reloads page 1.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("follow_click"));
        tagEventForFollowUserSuccess(follower);
      } else {
        onFollowUserFailure(response);
      }
  }

  @Override
  public void onFollowUserFailure(Response response) {
      if(mFollowAsync!=null){
          mFollowAsync.cancel(true);
        }
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }
      // Code 0 shows the no-internet message; any other failure shows the try-later message.
      if (response.getResponseCode() == 0) {
          Utils.showSnackBar(getString(R.string.no_internet), mActivity, Snackbar.LENGTH_LONG);
      } else {
          Utils.showSnackBar(getString(R.string.try_later), mActivity, Snackbar.LENGTH_LONG);
      }
    tagEventForFollowUserFailure(response);
  }

  @Override
  public void unfollowUser(long userId) {
      // The dialog is created if missing and shown before the request is built.
      if(mProgressDialog==null){
          initProgressDialog();
      }
      mProgressDialog.show();
        if(mUnfollowUserAsync!=null){
            mUnfollowUserAsync.cancel(true);
        }
        mUnfollowUserAsync = new UnfollowUserAsync(FollowersFragment.this);
        // The unfollow request is a DELETE with the target id in the query string and no body.
        String Url = "https://api.shop.example/api/v1/user/unfollow_user?user_id="+userId;
        HashMap<String, String> mHeader = new HashMap<>();
        mHeader.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        mHeader.put("Token",getString(R.string.token));
        // Same header assembly as followUser. Only Device-ID and Token are set outside the try.
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());

        try {
            JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
            JSONObject mHeaders = loginResponse.getJSONObject("mHeaders");
            mHeader.put("Access-Token", mHeaders.getJSONArray("Access-Token").get(0).toString());
            mHeader.put("Client", mHeaders.getJSONArray("Client").get(0).toString());
            mHeader.put("Token-Type", mHeaders.getJSONArray("Token-Type").get(0).toString());
            mHeader.put("Uid", mHeaders.getJSONArray("Uid").get(0).toString());
            mHeader.put("app_source", NetworkUtil.getSource());
            mHeader.put("app_version", NetworkUtil.getAppVersion());
            mHeader.put("Sub-App", EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG +" \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG +" \n" + e.toString()));
        }
        Request request = new Request.RequestBuilder(Url, Request.RequestTypeEnum.DELETE).setHeaders(mHeader).build();
        mUnfollowUserAsync.executeTask(request);
  }

    @Override
    public void onUnfollowUserSuccess(Response response) {
        if(mUnfollowUserAsync!=null){
            mUnfollowUserAsync.cancel(true);
        }
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }
      int responseStatusCode = response.getResponseCode();
      if (responseStatusCode == 200) {
        // On 200 the clicked row is marked as not followed, and its follower count drops by one.
        Friend follower = mFriendsList.get(mLastClickPosition);
        follower.setFollowing(false);
        follower.setTotalFollowers(follower.getTotalFollowers()-1);
        mFriendsList.set(mLastClickPosition, follower);
        mAdapter.notifyItemChanged(mLastClickPosition);
       // The stored following count is decreased only while it is at least 1, so it never goes
       // below zero.
       if (mSharedPreferencesManager.getFollowingCount() >= 1) {
          mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() - 1);
        }
          // Unfollow success sends the same "follow_click" action as follow, so mFollowReceiver
          // reloads page 1 here too; "Unfollow_click" is not sent from this code.
          LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("follow_click"));
        tagEventForUnFollowClickSuccess(follower);
      } else {
        onUnfollowUserFailure(response);
      }
    }

  @Override
  public void onUnfollowUserFailure(Response response) {
      if(mUnfollowUserAsync!=null){
          mUnfollowUserAsync.cancel(true);
      }
      if(mProgressDialog!=null&&mProgressDialog.isShowing()){
          mProgressDialog.cancel();
      }
    // Same message choice as follow failure: code 0 means no internet, anything else means try
    // later.
    if (response.getResponseCode() == 0) {
        Utils.showSnackBar(getString(R.string.no_internet), mActivity, Snackbar.LENGTH_LONG);
    } else {
        Utils.showSnackBar(getString(R.string.try_later), mActivity, Snackbar.LENGTH_LONG);
    }
    tagEventForUnFollowClickFailure(response);
  }

    /**
     * Called after the row and preference counts were updated, so the event reports the
     * already-incremented follower and following counts.
     */
    private void tagEventForFollowUserSuccess(Friend follower) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        attributes.put("User Name", mSharedPreferencesManager.getUserName());
        attributes.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
        attributes.put("User Following Count", String.valueOf(mSharedPreferencesManager.getFollowingCount()));
        attributes.put("Follower User Name", follower.getName());
        attributes.put("Follower's Follower Count", String.valueOf(follower.getTotalFollowers()));
        attributes.put("Follower's Following Count", String.valueOf(follower.getTotalUsers()));
        attributes.put("Followers Deisigner Count", String.valueOf(follower.getTotalDesigners()));
        EventManager.tagEvent("Follow Button Click Success", attributes);
    }

  /**
   * Reads the clicked row again through mLastClickPosition, so it needs mFriendsList to still hold
   * that index.
   */
  private void tagEventForFollowUserFailure(Response response) {
      HashMap<String, String> attributes = new HashMap<String, String>();
      attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
      attributes.put("Response Code", String.valueOf(response.getResponseCode()));
      attributes.put("Response", String.valueOf(response.getBody()));
      attributes.put("User Name", mSharedPreferencesManager.getUserName());
      attributes.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
      attributes.put("User Following Count", String.valueOf(mSharedPreferencesManager.getFollowingCount()));
      attributes.put("Follower User Name", mFriendsList.get(mLastClickPosition).getName());
      attributes.put("Follower's Follower Count", String.valueOf(mFriendsList.get(mLastClickPosition).getTotalFollowers()));
      attributes.put("Follower's Following Count", String.valueOf(mFriendsList.get(mLastClickPosition).getTotalUsers()));
      attributes.put("Followers Deisigner Count", String.valueOf(mFriendsList.get(mLastClickPosition).getTotalDesigners()));
      attributes.put("Source",TAG);
      EventManager.tagEvent("Follow Button Click Failure", attributes);
  }

  /**
   * Runs after the decrement, so the reported counts already reflect the unfollow.
   */
  private void tagEventForUnFollowClickSuccess(Friend follower) {
      HashMap<String, String> attributes = new HashMap<String, String>();
      attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
      attributes.put("User Name", mSharedPreferencesManager.getUserName());
      attributes.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
      attributes.put("User Following Count", String.valueOf(mSharedPreferencesManager.getFollowingCount()));
      attributes.put("Follower User Name", follower.getName());
      attributes.put("Follower's Follower Count", String.valueOf(follower.getTotalFollowers()));
      attributes.put("Follower's Following Count", String.valueOf(follower.getTotalUsers()));
      attributes.put("Followers Deisigner Count", String.valueOf(follower.getTotalDesigners()));
      attributes.put("Source",TAG);
      EventManager.tagEvent("Unfollow Button Click Success", attributes);
  }

  /**
   * Records the response code and body along with the viewer's and clicked follower's counts at
   * the time of failure.
   */
  private void tagEventForUnFollowClickFailure(Response response) {
      HashMap<String, String> attributes = new HashMap<String, String>();
      attributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
      attributes.put("Response Code", String.valueOf(response.getResponseCode()));
      attributes.put("Response", String.valueOf(response.getBody()));
      attributes.put("User Name", mSharedPreferencesManager.getUserName());
      attributes.put("User Follower Count", String.valueOf(mSharedPreferencesManager.getFollowersCount()));
      attributes.put("User Following Count", String.valueOf(mSharedPreferencesManager.getFollowingCount()));
      attributes.put("Follower User Name", mFriendsList.get(mLastClickPosition).getName());
      attributes.put("Follower's Follower Count", String.valueOf(mFriendsList.get(mLastClickPosition).getTotalFollowers()));
      attributes.put("Follower's Following Count", String.valueOf(mFriendsList.get(mLastClickPosition).getTotalUsers()));
      attributes.put("Followers Deisigner Count", String.valueOf(mFriendsList.get(mLastClickPosition).getTotalDesigners()));
      EventManager.tagEvent("Unfollow Button Click failure", attributes);
  }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog and cancels all three async tasks so no callback tries to touch views
        // after destruction.
        if(mProgressDialog!=null){
            mProgressDialog.cancel();
        }
        if (mFollowAsync != null) {
            mFollowAsync.cancel(true);
        }
        if (mUnfollowUserAsync != null) {
            mUnfollowUserAsync.cancel(true);
        }
        if (mGetFollowersAsync != null) {
            mGetFollowersAsync.cancel(true);
        }
        if (mAdapter != null) {
            // The adapter gets its own destroy notice only if a first page was ever loaded, since
            // it is created there.
            mAdapter.onFragmentDestroy();
        }

      // Unregisters the three receivers registered in onCreate, so broadcasts no longer trigger
      // reloads on this fragment.
      LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLoginBroadCastReceiever);
      LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFollowReceiver);
      LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUnFollowReceiver);
    }





}
