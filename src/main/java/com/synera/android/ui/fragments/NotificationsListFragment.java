/*
 * Lists stored notifications. On every resume, and on a "notification_received" local broadcast,
 * the list and empty view are hidden, a progress fade-in is queued and GetNotificationsTableAsync
 * is started. Its cursor comes back to onNotificationTableReadComplete, which turns rows into
 * Bundles and hands them to onNotificationTableReadSuccess. That method reports the unread count
 * to the home activity and shows either the adapter or the empty state. A "login_success"
 * broadcast whose status is logout runs ClearNotificationsTableAsync, and its completion shows the
 * empty state and clears the launcher badge. Becoming visible marks everything seen. The receivers
 * registered in onCreate are unregistered, and pending tasks cancelled, in onDestroy.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.ClearNotificationsTableAsync;
import com.synera.android.async.GetNotificationsTableAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.EventManager;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.NotificationsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListFragment extends Fragment implements GetNotificationsTableAsync.NotificationsLoader,
        ClearNotificationsTableAsync.NotificationsDeleteLoader {
    /**
     * Prefix for the crash reports sent when a row's JSON cannot be parsed.
     */
    private final String TAG = NotificationsListFragment.class.getSimpleName();
    LinearLayout mProgressBarContainer;
    /**
     * One shared set collects the fade animations. The two completion callbacks reset it before
     * adding their own.
     */
    AnimationSet mAnimationSet;
    RecyclerView mNotificationsRecyclerView;
    GetNotificationsTableAsync mGetNotificationsFromDBAsync;
    ClearNotificationsTableAsync mClearNotificationsTableAsync;
    RelativeLayout mNoNotificationsRelativeLayout;
    NestedScrollView mNestedScrollView;
    private SharedPreferencesManager mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
    private Activity mActivity;
    private Boolean mNotificationCountChange = false;

    public NotificationsListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onDestroy, which unregisters the receivers through it.
        mActivity = activity;
    }

    public static NotificationsListFragment newInstance() {
        Bundle args = new Bundle();
        NotificationsListFragment fragment = new NotificationsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any notification arrival triggers a full reload of the list from the database.
     */
    private BroadcastReceiver mNotificationReceivedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPreNotificationTableRead();
        }
    };
    private BroadcastReceiver mLoginBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "login_success" broadcast must carry a "login_status" extra, since it is read
            // without a null check. Only "logout", in any letter case, clears the table, and every
            // other status is ignored.
            if (intent.getStringExtra("login_status").equalsIgnoreCase("logout")) {
                onPreNotificationTableClear();
            }
        }
    };
    private BroadcastReceiver mNotificationReadFromStatusBar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPreNotificationTableRead();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mAnimationSet = new AnimationSet(false);
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mNotificationReceivedBroadcastReceiver,
                        new IntentFilter("notification_received"));
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mLoginBroadcastReciever,
                        new IntentFilter("login_success"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made while the screen was away are picked up.
        onPreNotificationTableRead();
    }

    /**
     * Runs whenever the tab becomes visible, marking everything seen and removing the badge; the
     * pager may call it before onCreate, so the preferences manager is set at construction.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible does work; becoming hidden changes nothing.
        if (isVisibleToUser) {
            EventManager.tagAppFlow("Notification Screen");
            removeNotificationCount();
            new NotificationsManager().updateNotificationStatusAsSeen();
        }
    }

    private void removeNotificationCount() {
        // Both the success and failure paths set the flag back to false, so removal is tried once
        // each time the flag is raised. Only success zeroes EventManager.NOTIFICATION_COUNT.
        if (mSharedPreferencesManager.getShouldRemoveNotificationBadge()) {
            try {
                ShortcutBadger.removeCountOrThrow(Synera.getAppContext());
                EventManager.NOTIFICATION_COUNT = 0;
                HashMap<String, String> notificationBundle = new HashMap<>();
                notificationBundle.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
                EventManager.tagEvent("Notification Badge Removed Successfully", notificationBundle);
                mSharedPreferencesManager.setShouldRemoveNotificationBadge(false);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
                HashMap<String, String> notificationBundle = new HashMap<>();
                notificationBundle.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
                EventManager.tagEvent("Notification Badge Removed Failed", notificationBundle);
                mSharedPreferencesManager.setShouldRemoveNotificationBadge(false);
            }
        }
    }

    private void initViews(View view) {
        initProgressBarContainer(view);
        initRecyclerView(view);
        initNoNotificationsContainer(view);
        initNestedScrollView(view);
    }

    private void initNestedScrollView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedSrollView);
    }

    private void initProgressBarContainer(View view) {
        mProgressBarContainer = (LinearLayout) view.findViewById(R.id.progress_bar_container);
        MaterialProgressBar progressBar = (MaterialProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initNoNotificationsContainer(View view) {
        mNoNotificationsRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_notifications_container);
    }

    private void initRecyclerView(View view) {
        mNotificationsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A single-span grid lays the notifications out as one vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mNotificationsRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onPreNotificationTableRead() {
        // Hiding both leaves only the progress area to show while the read runs.
        mNotificationsRecyclerView.setVisibility(View.GONE);
        mNoNotificationsRelativeLayout.setVisibility(View.GONE);
        // The fade-in is queued only when the progress container is GONE, so an already visible
        // spinner is not animated again.
        if (mProgressBarContainer.getVisibility() == View.GONE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressBarContainer));
        }
        readNotificationTable();
    }

    @Override
    public void readNotificationTable() {
        // Each read makes a new task object. The field keeps the latest one so onDestroy can
        // cancel it.
        mGetNotificationsFromDBAsync = new GetNotificationsTableAsync(this);
        mGetNotificationsFromDBAsync.execute();
    }

    @Override
    public void onNotificationTableReadComplete(Cursor cursor) {
        mAnimationSet.reset();
        if (mProgressBarContainer.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarContainer));
        }
        List<Bundle> notificationsList = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String extraBundle = cursor.getString(cursor.getColumnIndex("bundle"));
                // Rows whose "bundle" column is null or empty are skipped and never listed.
                if (!TextUtils.isEmpty(extraBundle)) {
                    Bundle dataBundle = new Bundle();
                    try {
                        JSONObject jsonObject = new JSONObject(extraBundle);
                        Iterator<?> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            // Every value is stored as text. For example
                            // {"status":"unread","id":7} gives "status" → "unread" and "id" → "7",
                            // and a nested object becomes its JSON string.
                            dataBundle.putString(key, String.valueOf(jsonObject.get(key)));
                        }
                        // The "_id" column has to hold numeric text. Only JSONException is caught
                        // below, so a parse failure here is not handled by it.
                        dataBundle.putInt("rowId",
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                        notificationsList.add(dataBundle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " getting Notifications issue" + '\n' + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " getting Notifications issue" + '\n' + e.toString()));
                    }
                }
                // Advancing sits outside the empty-check and the try, so skipped and failed rows
                // still move the cursor.
                cursor.moveToNext();
            }
        }

        onNotificationTableReadSuccess(notificationsList);
    }

    @Override
    public void onNotificationTableReadSuccess(List<Bundle> notificationsList) {
        int unReadNotificationCount = findCountOfUnreadNotifications(notificationsList);
        // The count reaches the activity only when the host is TabbedHomeActivity. Any other host
        // gets nothing.
        if (getActivity() instanceof TabbedHomeActivity) {
            ((TabbedHomeActivity) getActivity()).setUnreadNotificationCount(unReadNotificationCount);
        }
        if (notificationsList.size() == 0) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoNotificationsRelativeLayout));
        } else if (notificationsList.size() > 0) {
            NotificationsAdapter notificationsAdapter = new NotificationsAdapter(notificationsList, getActivity());
            // A new adapter built from the whole list replaces the old one on every read, rather
            // than the old one being updated.
            mNotificationsRecyclerView.swapAdapter(notificationsAdapter, false);
            // isShown is false when the list or any ancestor is not visible, which after
            // onPreNotificationTableRead it always is, since the list was set GONE there.
            if (!mNotificationsRecyclerView.isShown()) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNotificationsRecyclerView));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNestedScrollView));
        }
    }

    /**
     * Counts bundles whose "status" equals "unread" ignoring case. Statuses unread, READ, Unread
     * and a missing status give 2. An empty list returns 0, the same result the loop would give.
     */
    private int findCountOfUnreadNotifications(List<Bundle> notificationList) {
        int count;
        if (notificationList.size() == 0) {
            count = 0;
        } else {
            count = 0;
            for (int loop = 0; loop < notificationList.size(); loop++) {
                if (notificationList.get(loop).containsKey("status")
                        && notificationList.get(loop).getString("status") != null
                        && notificationList.get(loop).getString("status").equalsIgnoreCase("unread")) {
                    ++count;
                }
            }
        }
        return count;
    }

    @Override
    public void couldNotReadNotificationTable() {

    }

    @Override
    public void onNotificationTablePostRead() {

    }

    @Override
    public void onPreNotificationTableClear() {
        mNotificationsRecyclerView.setVisibility(View.GONE);
        mNoNotificationsRelativeLayout.setVisibility(View.GONE);
        // The scroll view fade-in is queued before the clear starts, so the container of the empty
        // state appears along with the progress area.
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        if (mProgressBarContainer.getVisibility() == View.GONE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressBarContainer));
        }
        clearNotificationTable();
    }

    @Override
    public void clearNotificationTable() {
        // Like the read, each clear uses a fresh task held for cancellation in onDestroy.
        mClearNotificationsTableAsync = new ClearNotificationsTableAsync(this);
        mClearNotificationsTableAsync.execute();
    }

    @Override
    public void onNotificationTableClearComplete() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNestedScrollView));
        if (mProgressBarContainer.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressBarContainer));
        }
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoNotificationsRelativeLayout));
        // Badge removal still depends on the preference flag, so a clear does not remove the badge
        // unless the flag is set.
        removeNotificationCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task is asked to cancel only if it was ever started, so its callback should not
        // reach views that are being torn down.
        if (mGetNotificationsFromDBAsync != null) {
            mGetNotificationsFromDBAsync.cancel(true);
        }
        if (mClearNotificationsTableAsync != null) {
            mClearNotificationsTableAsync.cancel(true);
        }
        // These calls undo exactly the two registrations made in onCreate.
        LocalBroadcastManager.getInstance(mActivity).
                unregisterReceiver(mNotificationReceivedBroadcastReceiver);
        LocalBroadcastManager.getInstance(mActivity).
                unregisterReceiver(mLoginBroadcastReciever);
    }
}
