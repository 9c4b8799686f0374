/*
 * Shows a designer's followers in a RecyclerView, one card per follower, plus a trailing footer
 * row that holds a progress wheel and a no-internet retry panel until the last page is reached.
 * Each card shows name, counts and avatar, opens the user's profile when tapped, and has a
 * Follow/Unfollow button that the logged-in user does not see on their own card. A button tap
 * stores the row index, shows a blocking progress dialog and sends a POST (follow) or DELETE
 * (unfollow) through a one-shot async task whose callbacks come back to this adapter. On success
 * the callback updates that row's follower, the stored following count and the list, then
 * broadcasts "follow_click". The hosting fragment drives paging through showProgress, hideProgress
 * and lastPage and gets retry and login requests back through RetryButtonClickListener.
 */
package com.synera.android.ui.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.FollowUserAsync;
import com.synera.android.async.UnfollowUserAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.desinger.Follower;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.fragments.designer.DesignerFollowersFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own retry-button listener and as the loader callback for both the follow and
 * unfollow tasks, so all network results end up in the methods below.
 */
public class DesignerFollowersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener, FollowUserAsync.FollowUserLoader, UnfollowUserAsync.UnfollowUserLoader {
    LinearLayout mNoInternetBottom;
    LinearLayout mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;
    RippleView retryButtonRippleView;
    /**
     * While false, getItemCount adds one extra row for the footer; lastPage sets it to true to
     * drop that row.
     */
    Boolean mAllPageShown = false;
    List<Follower> mFollowers;
    AnimationSet mAnimationSet;
    RetryButtonClickListener mRetryButtonClickListener;
    Context context;
    /**
     * Makes sure lastPage triggers a full notifyDataSetChanged only once, however often the
     * fragment calls it.
     */
    Boolean mLastPageNotified = false;
    public final String TAG = DesignerFollowersAdapter.class.getSimpleName();
    /**
     * A single dialog shared by follow and unfollow; it is shown before each request and cancelled
     * by whichever callback answers.
     */
    ProgressDialog mProgressDialog;
    FollowUserAsync mFollowUserAsync;
    SharedPreferencesManager mSharedPreferencesManager;
    UnfollowUserAsync mUnfollowUserAsync;
    /**
     * Index of the row whose follow or unfollow request is in flight; the success callbacks use it
     * to find which Follower to update.
     */
    int mLastClickPosition;

    /**
     * The listener passed here is later cast to DesignerFollowersFragment whenever a context is
     * needed and none is stored, so callers must pass that fragment.
     */
    public DesignerFollowersAdapter(List<Follower> followers, RetryButtonClickListener retryButtonClickListener) {
        mFollowers = followers;
        mAnimationSet = new AnimationSet(false);
        mRetryButtonClickListener = retryButtonClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // The context and preferences manager are rebuilt each time a view holder is created, and
        // the progress dialog too unless it is showing. Later calls use the most recent ones.
        context = parent.getContext();
        mSharedPreferencesManager = new SharedPreferencesManager(context);
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            initProgressDialog(context);
        }

        // The viewType comes from getItemViewType, so only Normal and Footer occur; any other
        // value would leave the holder null.
        switch (viewType) {
            case VIEW_TYPES.Normal:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_designer_follower, parent, false);
                viewHolder = new DesignerFollowersViewHolder(view);
                break;
            case VIEW_TYPES.Footer:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                viewHolder = new ProgressViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Not cancelable, so the user cannot dismiss it while a request runs; only the four result
     * callbacks close it.
     */
    private void initProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getString(R.string.please_wait));
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onBindViewHolder can run without a stored context, so the fragment's activity is used as
        // a fallback; the snackbars later cast this context to Activity.
        if(context == null){
            context = ((DesignerFollowersFragment)mRetryButtonClickListener).getActivity();
        }

        if (holder instanceof DesignerFollowersViewHolder) {

            ((DesignerFollowersViewHolder) holder).mUserName.setText(mFollowers.get(position).getName());

            // Picks singular or plural text: 1 gives "1 Follower", while 0 or 7 give "0 Followers"
            // and "7 Followers".
            int totalFollowers = mFollowers.get(position).getTotalFollowers();
            String followers;

            if (totalFollowers == 1) {
                followers = totalFollowers + " " + "Follower";
            } else {
                followers = totalFollowers + " " + "Followers";
            }

            ((DesignerFollowersViewHolder) holder).mFollowers.setText(followers);
            ((DesignerFollowersViewHolder) holder).followingCountTextView.setText(String.valueOf(mFollowers.get(position).getTotalUsers() + " Following"));

            // String.valueOf turns a null image into the text "null" before the scheme helper
            // runs; the result is also logged to Crashlytics for this row.
            String imageUrl = Utils.addHttpSchemeIfMissing(String.valueOf(mFollowers.get(position).getImage()));
            Crashlytics.log(TAG + " " + imageUrl);
            ((DesignerFollowersViewHolder) holder).mFollowRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {

                    // A logged-out user is handed to the fragment's login flow. Otherwise the
                    // current following flag picks unfollow or follow, and a new task object is
                    // created for each tap because followUser and unfollowUser run whichever task
                    // the field holds.
                    if (!mSharedPreferencesManager.getLoggedIn()) {
                        mRetryButtonClickListener.loginUser();
                    } else {
                        // Must be set before the request is sent, because the success callback
                        // reads it to decide which row to change.
                        mLastClickPosition = position;
                        if (mFollowers.get(position).getFollowing()) {
                            mUnfollowUserAsync = new UnfollowUserAsync(DesignerFollowersAdapter.this);
                            unfollowUser(mFollowers.get(position).getId());
                            tagUnfollowUserClick(position);
                        } else {
                            mFollowUserAsync = new FollowUserAsync(DesignerFollowersAdapter.this);
                            followUser(mFollowers.get(position).getId());
                            tagFollowUserClick(position);
                        }
                    }
                }
            });

            ((DesignerFollowersViewHolder) holder).userInfoRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // Copies the tapped follower's fields into the extras the profile screen
                    // reads; the keys must match what UsersProfileActivity expects.
                    Follower designer = mFollowers.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", designer.getName());
                    bundle.putInt("followerCount", designer.getTotalFollowers());
                    bundle.putInt("followingCount", designer.getTotalUsers());
                    bundle.putInt("designersCount", designer.getTotalDesigners());
                    bundle.putString("image_url", designer.getImage());
                    bundle.putBoolean("isFollowing", designer.getFollowing());
                    bundle.putInt("id", designer.getId());
                    Intent intent = new Intent(((DesignerFollowersViewHolder) holder).userInfoRippleContainer.getContext(), UsersProfileActivity.class);
                    intent.putExtras(bundle);
                    ((DesignerFollowersViewHolder) holder).userInfoRippleContainer.getContext().startActivity(intent);
                }
            });

            Uri uri = Uri.parse(imageUrl);
            ((DesignerFollowersViewHolder) holder).mCircleImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
            ((DesignerFollowersViewHolder) holder).mCircleImageView.setController(FrescoUtils.getDraweeController(((DesignerFollowersViewHolder) holder).mCircleImageView, uri, TAG));

            // Guards against binding before any onCreateViewHolder has set the manager; the avatar
            // view's context is used in that case.
            if (mSharedPreferencesManager == null) {
                mSharedPreferencesManager = new SharedPreferencesManager(((DesignerFollowersViewHolder) holder).mCircleImageView.getContext());
            }

            if (!mSharedPreferencesManager.getLoggedIn()) {
                ((DesignerFollowersViewHolder) holder).mFollowButton.setText("Follow");
            } else {

                Gson gson = new Gson();
                // The stored login response is a serialized Response; its body holds a "data"
                // object whose accountable_id is the logged-in user's id.
                Response response = gson.fromJson(mSharedPreferencesManager.getLoginResponse(), Response.class);

                try {
                    int loggedInUserAccountableId = new JSONObject(new JSONObject(response.getBody().toString()).get("data").toString()).getInt("accountable_id");

                    // The logged-in user cannot follow themselves
                    if (mFollowers.get(position).getId() != loggedInUserAccountableId) {
                        ((DesignerFollowersViewHolder) holder).mFollowButton.setVisibility(View.VISIBLE);
                        if (mFollowers.get(position).getFollowing()) {
                            ((DesignerFollowersViewHolder) holder).mFollowButton.setText("Unfollow");
                        } else {
                            ((DesignerFollowersViewHolder) holder).mFollowButton.setText("Follow");
                        }
                    } else {
                        ((DesignerFollowersViewHolder) holder).mFollowButton.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // On a parse error the button keeps whatever text and visibility the recycled
                    // holder had; the error is only logged and reported.
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }

        } else if (holder instanceof ProgressViewHolder) {

            // The footer's views are kept in fields so hideProgress, showProgress and lastPage can
            // animate them later. The no-internet panel starts hidden, and the retry ripple calls
            // back into this adapter's onComplete.
            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
            mNoInternetBottom = ((ProgressViewHolder) holder).mNoInterNetLL;
            mNoInternetBottom.setVisibility(View.GONE);

            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            // A new progress drawable is attached each time the footer is bound, tied to the
            // wheel's container.
            MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(materialProgressDrawable);
            retryButtonRippleView.setOnRippleCompleteListener(this);
        }

    }

    /**
     * Sends an analytics event describing the user being unfollowed; the fields match
     * tagFollowUserClick and only the event name differs.
     */
    private void tagUnfollowUserClick(int position) {
        HashMap<String, String> localyticsMap = new HashMap<>();
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Following's Id", String.valueOf(mFollowers.get(position).getId()));
        localyticsMap.put("Following's Name", mFollowers.get(position).getName());
        localyticsMap.put("Following's Gender", mFollowers.get(position).getGender());
        localyticsMap.put("Following's Designers", String.valueOf(mFollowers.get(position).getTotalDesigners()));
        localyticsMap.put("Following's Followers", String.valueOf(mFollowers.get(position).getTotalFollowers()));
        localyticsMap.put("Following's Following", String.valueOf(mFollowers.get(position).getTotalUsers()));
        EventManager.tagEvent("Designer Page User Unfollow Click", localyticsMap);
    }

    @Override
    public int getItemCount() {
        // With 10 followers and more pages to load this returns 11, so position 10 is the footer;
        // after lastPage it returns 10 and no footer is shown.
        return mAllPageShown ? mFollowers.size() : mFollowers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer, which works because getItemCount
        // adds at most one row.
        return position >= mFollowers.size() ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    /**
     * Holds the views of one follower card, looked up once from grid_designer_follower.
     */
    public static class DesignerFollowersViewHolder extends RecyclerView.ViewHolder {

        public TextView mUserName;
        public TextView mFollowers;
        public TextView followingCountTextView;
        RippleView mFollowRippleContainer;
        RippleView userInfoRippleContainer;
        Button mFollowButton;
        SimpleDraweeView mCircleImageView;

        public DesignerFollowersViewHolder(View itemView) {
            super(itemView);
            mUserName = (TextView) itemView.findViewById(R.id.user_name);
            mFollowButton = (Button) itemView.findViewById(R.id.follow);
            mFollowers = (TextView) itemView.findViewById(R.id.followers);
            mFollowRippleContainer = (RippleView) itemView.findViewById(R.id.follow_ripple_container);
            mCircleImageView = (SimpleDraweeView) itemView.findViewById(R.id.user_image);
            userInfoRippleContainer = (RippleView) itemView.findViewById(R.id.user_two_ripple_container);
            followingCountTextView = (TextView) itemView.findViewById(R.id.followingCountTextView);

        }
    }

    /**
     * Holds the footer's progress wheel, no-internet panel and retry button from
     * include_no_internet; the wheel color is set once when the holder is created.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout progressWheelBottomLL;
        public LinearLayout mNoInterNetLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);

            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);

            mNoInterNetLL = (LinearLayout) itemView.findViewById(R.id.noInternetLL);

        }
    }

    /**
     * Implemented by the hosting fragment so the adapter can ask it to start login or to retry
     * loading the next page.
     */
    public interface RetryButtonClickListener {

        public void loginUser();

        void onRetryButtonClickedBottom();
    }

    /**
     * Does nothing until a footer has been bound, since the footer views are only stored then. It
     * queues a fade-out of the wheel and a fade-in of the no-internet panel into the shared
     * animation set.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
        }
    }

    /**
     * The no-internet panel is faded out only when it is currently visible, and the wheel is
     * always faded in; a footer must have been bound first.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Marks every page as loaded so getItemCount drops the footer, refreshes the list once, and
     * queues fades of both footer views if they exist.
     */
    public void lastPage() {
        mAllPageShown = true;
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Reached only from the footer's retry ripple; it hands the retry to the fragment.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        mRetryButtonClickListener.onRetryButtonClickedBottom();
    }

    /**
     * Falls back to the fragment for a context and dialog when onCreateViewHolder has not supplied
     * them. It then shows the dialog and sends a POST whose form body carries user_id.
     */
    @Override
    public void followUser(long userId) {

        if(context == null){
            context = ((DesignerFollowersFragment)mRetryButtonClickListener).getActivity();
        }

        if (mProgressDialog == null) {
            initProgressDialog(((DesignerFollowersFragment)mRetryButtonClickListener).getContext());
        }

        mProgressDialog.show();
        // The endpoint follows a fixed API path; the user id goes in the body here, unlike
        // unfollow, which puts it in the query string.
        String url = "https://api.storefront.example/api/v1/user/follow_user";

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("user_id", String.valueOf(userId));

        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(context));
        requestHeaders.put("Token", context.getString(R.string.token));
        // A local manager built from the application context shadows the field, so header lookup
        // does not depend on which view context created the field.
        SharedPreferencesManager mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try {
            // The stored login response keeps each auth header as a JSON array under "mHeaders",
            // and the first element of each array is sent. If parsing fails, the later headers,
            // including app_source, app_version and Sub-App, are left out, and the request is
            // still sent with the headers added before the error.
            JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setHeaders(requestHeaders).setBody(requestBody).build();
        // Uses the task created in the click listener; calling followUser without setting
        // mFollowUserAsync first would have no task to run.
        mFollowUserAsync.executeTask(request);

    }

    /**
     * Sends the analytics event for a follow tap, built from the follower at the tapped position
     * before any counts change.
     */
    private void tagFollowUserClick(int position) {
        HashMap<String, String> localyticsMap = new HashMap<>();
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Following's Id", String.valueOf(mFollowers.get(position).getId()));
        localyticsMap.put("Following's Name", mFollowers.get(position).getName());
        localyticsMap.put("Following's Gender", mFollowers.get(position).getGender());
        localyticsMap.put("Following's Designers", String.valueOf(mFollowers.get(position).getTotalDesigners()));
        localyticsMap.put("Following's Followers", String.valueOf(mFollowers.get(position).getTotalFollowers()));
        localyticsMap.put("Following's Following", String.valueOf(mFollowers.get(position).getTotalUsers()));
        EventManager.tagEvent("Designer Page User Follow Click", localyticsMap);
    }

    /**
     * Cancels the finished task and closes the dialog first, so they are cleaned up on both
     * branches. Only HTTP 200 counts as success; any other code goes to the failure path.
     */
    @Override
    public void onFollowUserSuccess(Response response) {
        if (mFollowUserAsync != null) {
            mFollowUserAsync.cancel(true);
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        if (response.getResponseCode() == 200) {

            Follower follower = mFollowers.get(mLastClickPosition);
            follower.setFollowing(true);
            // The displayed follower count goes up by one, for example 5 to 6, and the user's own
            // stored following count rises too.
            follower.setTotalFollowers(follower.getTotalFollowers() + 1);
            mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() + 1);

            mFollowers.set(mLastClickPosition, follower);
            notifyItemChanged(mLastClickPosition);
            Utils.showSnackBar(context.getString(R.string.follow_success) + " " + mFollowers.get(mLastClickPosition).getName(), (Activity)context, Snackbar.LENGTH_LONG);

            // Other screens listening for "follow_click" through the local broadcast manager can
            // refresh their follow state.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("follow_click"));

        } else {
            onFollowUserFailure(response);
        }

    }

    /**
     * A response code of 0 is read as no network and gets the no-internet message; any other code,
     * such as 500, gets the try-later message.
     */
    @Override
    public void onFollowUserFailure(Response response) {
        if (mFollowUserAsync != null) {
            mFollowUserAsync.cancel(true);
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        if(response.getResponseCode() == 0){
            Utils.showSnackBar(context.getString(R.string.no_internet), (Activity)context, Snackbar.LENGTH_LONG);
        }else{
            Utils.showSnackBar(context.getString(R.string.try_later), (Activity)context, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Works like followUser but sends a DELETE with user_id in the query string and no body.
     */
    @Override
    public void unfollowUser(long userId) {
        if(context == null){
            context = ((DesignerFollowersFragment)mRetryButtonClickListener).getActivity();
        }

        if (mProgressDialog == null) {
            initProgressDialog(((DesignerFollowersFragment)mRetryButtonClickListener).getContext());
        }

        mProgressDialog.show();
        String url = "https://api.storefront.example/api/v1/user/unfollow_user?user_id=" + userId;

        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(context));
        requestHeaders.put("Token", context.getString(R.string.token));
        SharedPreferencesManager mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        try {
            JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        // Uses the task created in the click listener, so mUnfollowUserAsync must be set before
        // this runs.
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE).setHeaders(requestHeaders).build();
        mUnfollowUserAsync.executeTask(request);

    }


    /**
     * The mirror of onFollowUserSuccess: on 200 it clears the flag and lowers both the follower
     * count and the stored following count, for example 6 to 5. Unlike follow, it shows no success
     * snackbar.
     */
    @Override
    public void onUnfollowUserSuccess(Response response) {
        if (mUnfollowUserAsync != null) {
            mUnfollowUserAsync.cancel(true);
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        if (response.getResponseCode() == 200) {

            Follower follower = mFollowers.get(mLastClickPosition);
            follower.setFollowing(false);
            follower.setTotalFollowers(follower.getTotalFollowers() - 1);
            mFollowers.set(mLastClickPosition, follower);
            notifyItemChanged(mLastClickPosition);
            mSharedPreferencesManager.setFollowingCount(mSharedPreferencesManager.getFollowingCount() - 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("follow_click"));

        } else {
            onUnfollowUserFailure(response);
        }

    }

    /**
     * Same message choice as the follow failure: code 0 means no network, anything else means try
     * later.
     */
    @Override
    public void onUnfollowUserFailure(Response response) {
        if (mUnfollowUserAsync != null) {
            mUnfollowUserAsync.cancel(true);
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        if(response.getResponseCode() == 0){
            Utils.showSnackBar(context.getString(R.string.no_internet), (Activity)context, Snackbar.LENGTH_LONG);
        }else{
            Utils.showSnackBar(context.getString(R.string.try_later), (Activity)context, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The values only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
}
