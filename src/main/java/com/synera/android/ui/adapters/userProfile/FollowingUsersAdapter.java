/*
 * Backs a RecyclerView list of followed users, turning each FollowingUsers entry into a row with
 * avatar, name, counts and a follow/unfollow button. While more pages may arrive, one extra footer
 * row is appended that holds a progress wheel and a no-internet/retry panel. getItemCount and
 * getItemViewType both key off mAllPagesShown and the list size, so the footer sits at position
 * size() until lastPage() is called. The footer's views are kept in fields so the host can later
 * call showProgress, hideProgress or lastPage to switch its state. Row taps, follow-button taps
 * and retry taps are forwarded to the FollowingClickListener given at construction.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.models.followings.FollowingUsers;
import com.synera.android.ui.holder.ProgressViewHolder;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.List;

/**
 * This class is used to display a list of followed users, with a loading footer while more pages load.
 */
public class FollowingUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final static int NORMAL_VIEW = 121;
    private final static int FOOTER_VIEW = 122;
    private static final String TAG = FollowingUsersAdapter.class.getSimpleName();
    /**
     * Held by reference from the constructor, so the row count follows the caller's list, and the
     * caller must notify the adapter after changing it.
     */
    private List<FollowingUsers> mFollowingUsers;
    private int mHighestPosition = -1;
    private FollowingClickListener mFollowingClickListener;

    /**
     * Footer views, null until a footer row has been created; showProgress, hideProgress and
     * lastPage skip their animation work while these are null.
     */
    private LinearLayout mProgressWheelBottomLL;
    private MaterialProgressBar mProgressWheelBottom;
    private LinearLayout mNoInternetBottom;
    /**
     * While false, getItemCount reserves one extra position for the footer.
     */
    Boolean mAllPagesShown = false;
    /**
     * Lets lastPage call notifyDataSetChanged at most once, however often it is called.
     */
    Boolean mLastPageNotified = false;
    boolean mIsMyProfile;
    /**
     * A single set is reused by every footer-state method, each of which resets it before adding
     * its fades.
     */
    private AnimationSet mAnimationSet;
    private SharedPreferencesManager mSharedPreferencesManager;
    private RippleView retryButtonRippleView;

    public FollowingUsersAdapter(FollowingClickListener listener, List<FollowingUsers> followingUsers, boolean isMyProfile) {
        mFollowingClickListener = listener;
        this.mFollowingUsers = followingUsers;
        this.mIsMyProfile=isMyProfile;
        mAnimationSet = new AnimationSet(false);
        // Uses the application context, so the adapter needs no Context argument.
        mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View rootView = null;


        // Any view type other than the two constants leaves the holder null.
        switch (viewType) {
            case NORMAL_VIEW:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_following_users, parent, false);
                holder = new FollowingUserHolder(rootView);
                break;
            case FOOTER_VIEW:
                // One layout carries both the progress wheel and the no-internet panel, so the
                // footer switches state by fading these two children.
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                mNoInternetBottom = (LinearLayout) rootView.findViewById(R.id.noInternetLL);
                // Hidden at creation, so a new footer first shows only the loading state.
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) rootView.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) rootView.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) rootView.findViewById(R.id.retry_button_ripple_container);
                // Retry taps reach the adapter's own onComplete, which forwards them as
                // onRetryButtonClicked.
                retryButtonRippleView.setOnRippleCompleteListener(this);
                holder = new ProgressViewHolder(rootView);
                break;
        }
        return holder;
    }


    public interface FollowingClickListener {
        void onRetryButtonClicked();

        void onFollowingUserClicked(View view, int position);
    }

    @Override
    public int getItemCount() {

        // With 10 users and more pages pending this returns 11, and position 10 is the footer;
        // after lastPage it returns 10 and the footer disappears.
        return !mAllPagesShown ? (mFollowingUsers.size() + 1) : mFollowingUsers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Since the count is at most size()+1, the only position that can reach this branch is
        // size(), the footer.
        if (position >= mFollowingUsers.size()) {
            return FOOTER_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer bind refreshes the stored wheel and retry views from the holder and installs a
        // fresh progress drawable; the no-internet panel keeps the reference taken in
        // onCreateViewHolder.
        if (holder instanceof ProgressViewHolder) {
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            MaterialProgressDrawable progressDrawableBottom = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(progressDrawableBottom);
            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
        } else if (holder instanceof FollowingUserHolder) {


            FollowingUserHolder viewHolder = (FollowingUserHolder) holder;
            // Stores the bound position on the row ripple; the holder's click handler reports
            // getAdapterPosition instead.
            viewHolder.rippleView.setTag(position);
            FollowingUsers userDetail = mFollowingUsers.get(position);
            String userName = userDetail.getName();
            int followingCount = userDetail.getTotalUsers();
            int followersCount = userDetail.getTotalFollowers();
            int designFollowingCount = userDetail.getTotalDesigners();
            String image_url = userDetail.getImage();


            // The image URL is logged to Crashlytics after scheme normalisation, then parsed and
            // handed to Fresco with rounding applied to the drawee.
            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(image_url));
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(image_url));
            ((GenericDraweeHierarchy) viewHolder.userImageView.getHierarchy()).setRoundingParams(FrescoUtils.getRoundingParams());
            viewHolder.userImageView.setController(FrescoUtils.getDraweeController(viewHolder.userImageView, uri, TAG));


            // A null name is cleared to empty so a recycled row never keeps the previous user's
            // name.
            if (userName != null) {
                viewHolder.userNameTextView.setText(userName);
            } else {
                viewHolder.userNameTextView.setText("");
            }

            viewHolder.followingTextView.setText(followingCount + " Following");
            // Counts of 0 and 1 take the singular: 1 gives "1 Follower", 2 gives "2 Followers".
            if (followersCount <= 1) {
                viewHolder.followersTextView.setText(followersCount + " Follower");
            } else {
                viewHolder.followersTextView.setText(followersCount + " Followers");
            }
            // A zero designer count blanks the line instead of showing "0 Designers Following".
            if (designFollowingCount != 0) {
                viewHolder.followingDesignerTextView.setText(designFollowingCount + " Designers Following");
            } else {
                viewHolder.followingDesignerTextView.setText("");
            }

            // The logged-in user cannot follow themselves
            if (mSharedPreferencesManager.getLoggedIn() && userDetail.getId().intValue() == Integer.parseInt(Utils.getAccountableId())) {
                viewHolder.followButton.setVisibility(View.GONE);
            } else if (userDetail.getFollowing()) {
                viewHolder.followButton.setVisibility(View.VISIBLE);
                viewHolder.followButton.setText("UNFOLLOW");
            } else {
                viewHolder.followButton.setVisibility(View.VISIBLE);
                viewHolder.followButton.setText("FOLLOW");
            }


        }
    }

    /**
     * Queues a fade-in of the no-internet panel and a fade-out of the wheel, for when loading the
     * next page has failed.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Swaps in a new progress drawable, fades the wheel in, and fades the no-internet panel out
     * only if it is currently visible.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            MaterialProgressDrawable progressDrawableBottom = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(progressDrawableBottom);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Marks pagination finished so getItemCount drops the footer, then fades out whatever footer
     * views exist.
     */
    public void lastPage() {
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            // Notifies before setting the flag, so only the first lastPage call refreshes the
            // whole list.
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
     * Receives ripple completions from the footer's retry button, the only place this adapter
     * registers itself.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (mFollowingClickListener != null)
            mFollowingClickListener.onRetryButtonClicked();
    }

    /**
     * Row holder; its ripple callbacks reach the adapter's listener through the enclosing
     * instance.
     */
    public class FollowingUserHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        private TextView userNameTextView, followersTextView, followingTextView, followingDesignerTextView;
        private RippleView rippleView, buttonRippleView;
        private SimpleDraweeView userImageView;
        private Button followButton;

        public FollowingUserHolder(View itemView) {
            super(itemView);
            userNameTextView = (TextView) itemView.findViewById(R.id.userNameTextView);
            followersTextView = (TextView) itemView.findViewById(R.id.followersCountTextView);
            followingTextView = (TextView) itemView.findViewById(R.id.followingCountTextView);
            followingDesignerTextView = (TextView) itemView.findViewById(R.id.followingDesignCountTextView) ;
            userImageView = (SimpleDraweeView) itemView.findViewById(R.id.user_image);

            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            followButton = (Button) itemView.findViewById(R.id.followButton);
            buttonRippleView = (RippleView) itemView.findViewById(R.id.follow_button_rippleView);

            // The listener is attached only when the layout contains this view; a missing ripple
            // makes that part of the row silent.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }

            // Row taps and follow-button taps share one handler, so both reach
            // onFollowingUserClicked.
            if (buttonRippleView != null)
                buttonRippleView.setOnRippleCompleteListener(this);

        }

        /**
         * The ripple that fired is passed through so the listener can tell a row tap from a
         * follow-button tap; getAdapterPosition returns RecyclerView.NO_POSITION if the row is no
         * longer in the data.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            mFollowingClickListener.onFollowingUserClicked(rippleView, getAdapterPosition());
        }
    }


}
