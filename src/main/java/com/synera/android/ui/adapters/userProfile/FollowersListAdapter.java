/*
 * Feeds a RecyclerView with one row per Friend, showing a rounded avatar, following and follower
 * counts and a FOLLOW/UNFOLLOW button, plus a trailing footer with a progress wheel and a
 * no-internet retry panel while more pages may follow. getItemCount and getItemViewType place the
 * footer at index size() until lastPage sets mAllPagesShown, and the footer's views are kept in
 * fields so showProgress, hideProgress and lastPage act on the latest footer. The row ripple and
 * the follow-button ripple both report to onFollowerClicked with the adapter position, passing the
 * RippleView that completed so the listener can tell a row tap from a button tap. Login state read
 * through SharedPreferencesManager decides whether the viewer's own row hides the follow button.
 */
package com.synera.android.ui.adapters.userProfile;

import android.net.Uri;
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.models.followers.Friend;
import com.synera.android.ui.adapters.ProductListingAdapter;
import com.synera.android.ui.holder.ProgressViewHolder;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.List;

public class FollowersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    private static final String TAG = FollowersListAdapter.class.getSimpleName();
    private static final int NORMAL_VIEW = 121;
    private static final int FOOTER_VIEW = 122;
    private List<Friend> mFriendsList;
    private FollowersClickListener mFollowersClickListener;

    /**
     * Boxed Booleans, unboxed automatically wherever they are tested or assigned below.
     */
    Boolean mAllPagesShown = false;
    Boolean mLastPageNotified = false;

    /**
     * The footer fields are null until the footer is first created, and the footer methods check
     * them before use.
     */
    private LinearLayout mProgressWheelBottomLL;
    private LinearLayout mNoInternetBottom;
    /**
     * Shared by the three footer methods; each calls reset() before adding its fades. The false
     * argument keeps each child's own interpolator.
     */
    private AnimationSet mAnimationSet;
    private MaterialProgressBar mProgressWheelBottom;
    private RippleView retryButtonRippleView;

    boolean mIsMyProfile;

    private SharedPreferencesManager mSharedPreferencesManager;

    public FollowersListAdapter(List<Friend> friendsList, FollowersClickListener followersClickListener, boolean isMyProfile) {
        this.mFriendsList = friendsList;
        this.mFollowersClickListener = followersClickListener;
        this.mIsMyProfile = isMyProfile;

        mAnimationSet = new AnimationSet(false);
        // Built once on the application context; every row bind asks it whether the viewer is
        // logged in.
        mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case NORMAL_VIEW:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_following_users, parent, false);
                viewHolder = new FollowersViewHolder(normalView);
                break;
            case FOOTER_VIEW:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                mNoInternetBottom = (LinearLayout) footerView.findViewById(R.id.noInternetLL);
                // The panel starts hidden, so a new footer shows only the wheel until hideProgress
                // fades the panel in.
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) footerView.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) footerView.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) footerView.findViewById(R.id.retry_button_ripple_container);
                // Retry taps reach this adapter's onComplete, which forwards them as
                // onRetryButtonClicked.
                retryButtonRippleView.setOnRippleCompleteListener(this);
                viewHolder = new ProgressViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProductListingAdapter.ProgressViewHolder) {

            mProgressWheelBottomLL = ((ProductListingAdapter.ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProductListingAdapter.ProgressViewHolder) holder).progressWheelBottom;

            // A new progress drawable is attached on each bind, the same as showProgress does.
            MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(materialProgressDrawable);

            retryButtonRippleView = ((ProductListingAdapter.ProgressViewHolder) holder).retryButtonRippleView;
        } else if (holder instanceof FollowersViewHolder) {

            final FollowersViewHolder viewHolder = (FollowersViewHolder) holder;
            // The bound position is stored on the row ripple, so a listener can read it from the
            // view it receives.
            viewHolder.rippleView.setTag(position);

            // Not bounds-checked here: getItemViewType only sends positions below the list size to
            // this kind of row.
            Friend userDetail = mFriendsList.get(position);
            String userName = userDetail.getName();
            int followingCount = userDetail.getTotalUsers();//following users num
            int followersCount = userDetail.getTotalFollowers();
            int followingDesigners = userDetail.getTotalDesigners();
            final String image_url = userDetail.getImage();

            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(image_url));
            final Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(image_url));

            //to set round corners for follower image
            GenericDraweeHierarchy hierarchy = viewHolder.userImageView.getHierarchy();
            // Rounding is applied to the hierarchy on every bind, and the controller below loads
            // the URI through FrescoUtils with TAG as the caller label.
            hierarchy.setRoundingParams(FrescoUtils.getRoundingParams());

            DraweeController controller = FrescoUtils.getDraweeController(viewHolder.userImageView, uri, TAG);
            viewHolder.userImageView.setController(controller);

            // Both null and empty names end up as empty text, so a recycled row never keeps the
            // previous user's name.
            if (userName != null && !userName.isEmpty())
                viewHolder.userNameTextView.setText(userName);
            else
                viewHolder.userNameTextView.setText("");

            // Following has no singular form, so a count of 1 shows "1 Following".
            viewHolder.followingTextView.setText(followingCount + " Following");

            // 0 and 1 take the singular label ("1 Follower"); 2 and above give "2 Followers".
            if (followersCount <= 1) {
                viewHolder.followersTextView.setText(followersCount + " Follower");
            } else {
                viewHolder.followersTextView.setText(followersCount + " Followers");
            }

            // When logged in, the row's id is compared with the account id parsed as an int, and a
            // match (the viewer's own row) hides the button. Otherwise the label comes from
            // getFollowing.
            if (mSharedPreferencesManager.getLoggedIn()) {
                if (userDetail.getId() == Integer.parseInt(Utils.getAccountableId())) {
                    viewHolder.followButton.setVisibility(View.GONE);
                } else if (userDetail.getFollowing()) {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setText("UNFOLLOW");
                } else {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setText("FOLLOW");
                }
            } else {
                // When logged out, the button is always visible, labelled from getFollowing alone.
                if (userDetail.getFollowing()) {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setText("UNFOLLOW");
                } else {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setText("FOLLOW");
                }
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // After onFragmentDestroy the listener is null, so a retry tap is ignored.
        if (mFollowersClickListener != null) {

            mFollowersClickListener.onRetryButtonClicked();
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer: 20 friends with more pages to load give 21 items.
        return mAllPagesShown ? mFriendsList.size() : mFriendsList.size() + 1;
    }

    //Show FOOTER_VIEW as last item
    @Override
    public int getItemViewType(int position) {
        // Any index at or beyond the list size is the footer; with 20 friends, position 20 gives
        // FOOTER_VIEW.
        return (position >= mFriendsList.size()) ? FOOTER_VIEW : NORMAL_VIEW;
    }

    /**
     * Fades the no-internet panel in and the progress wheel out, once a footer exists.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {

            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Attaches a new progress drawable and fades the wheel in; the panel is faded out only when it
     * is currently visible.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(materialProgressDrawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));

            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Removes the footer from the count, issues one data-set refresh no matter how often this is
     * called, then fades out the wheel and any visible panel.
     */
    public void lastPage() {
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Drops the listener and the preferences manager; row binds read the manager, so it should
     * only be cleared once no more binds will happen.
     */
    public void onFragmentDestroy() {

        if (mFollowersClickListener != null)
            mFollowersClickListener = null;
        if (mSharedPreferencesManager != null)
            mSharedPreferencesManager = null;
    }

    /**
     * An inner class, so onComplete uses the adapter's current listener field.
     */
    public class FollowersViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        private TextView userNameTextView, followersTextView, followingTextView, followingDesignerTextView;
        private SimpleDraweeView userImageView;
        private RippleView rippleView, buttonRippleView;
        private Button followButton;

        public FollowersViewHolder(View itemView) {
            super(itemView);
            userNameTextView = (TextView) itemView.findViewById(R.id.userNameTextView);
            followersTextView = (TextView) itemView.findViewById(R.id.followersCountTextView);
            followingTextView = (TextView) itemView.findViewById(R.id.followingCountTextView);
            followingDesignerTextView = (TextView) itemView.findViewById(R.id.followingDesignCountTextView);
            userImageView = (SimpleDraweeView) itemView.findViewById(R.id.user_image);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            buttonRippleView = (RippleView) itemView.findViewById(R.id.follow_button_rippleView);
            followButton = (Button) itemView.findViewById(R.id.followButton);
            // Both ripples, when present in the layout, report to the same onComplete below.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
            if (buttonRippleView != null) {
                buttonRippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // The completed RippleView is passed along so the listener can tell the row ripple
            // from the follow-button ripple; the listener is called without a null check.
            mFollowersClickListener.onFollowerClicked(rippleView, getAdapterPosition());
        }
    }

    /**
     * Implemented by the host screen: row and follow-button taps arrive as onFollowerClicked with
     * a position, and footer retry taps as onRetryButtonClicked.
     */
    public interface FollowersClickListener {
        void onFollowerClicked(View view, int pos);

        void onRetryButtonClicked();
    }
}
