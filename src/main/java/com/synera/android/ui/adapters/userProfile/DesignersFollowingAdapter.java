/*
 * Feeds a RecyclerView laid out as a staggered grid with one cell per DesignerDetails entry and,
 * while more pages may follow, a trailing full-width footer row holding a progress wheel and a
 * no-internet panel with a retry button. getItemCount and getItemViewType together place that
 * footer at index size() until lastPage removes it. The footer's views are captured into fields
 * when the footer is created and again when it is bound, so showProgress, hideProgress and
 * lastPage act on the most recent footer and skip their animation work until a footer exists. Cell
 * taps and retry taps go to the DesignersClickListener, which onFragmentDestroy clears.
 */
package com.synera.android.ui.adapters.userProfile;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.models.designers.DesignerDetails;
import com.synera.android.ui.holder.ProgressViewHolder;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class DesignersFollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    private static final String TAG = DesignersFollowingAdapter.class.getSimpleName();
    /**
     * Once set by lastPage, getItemCount stops adding the footer row; nothing here sets it back to
     * false.
     */
    private boolean mAllPagesShown = false;
    /**
     * Makes lastPage call notifyDataSetChanged only on its first call, so repeated calls don't
     * rebind the whole grid each time.
     */
    private boolean mLastPageNotified = false;
    /**
     * These two ids only need to differ from each other: getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int NORMAL_VIEW = 121;
    private static final int FOOTER_VIEW = 122;
    /**
     * The footer fields stay null until the footer row is first created, which is why every footer
     * method checks them before use.
     */
    private LinearLayout mProgressWheelBottomLL;
    private LinearLayout mNoInternetBottom;
    /**
     * Shared by showProgress, hideProgress and lastPage; each calls reset() before adding its
     * fades so earlier children are discarded. The false argument lets each child keep its own
     * interpolator.
     */
    private AnimationSet mAnimationSet;
    private MaterialProgressBar mProgressWheelBottom;
    private RippleView retryButtonRippleView;
    /**
     * The caller's list is kept by reference, so pages the caller appends to it show up here once
     * the caller notifies the adapter.
     */
    private List<DesignerDetails> mDesignsList;

    private DesignersClickListener mDesignersClickListener;

    public DesignersFollowingAdapter(List<DesignerDetails> designsList, DesignersClickListener designersClickListener) {
        this.mDesignsList = designsList;
        this.mDesignersClickListener = designersClickListener;
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case NORMAL_VIEW:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_designers, parent, false);
                viewHolder = new DesignersHolder(normalView);
                break;
            case FOOTER_VIEW:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                mNoInternetBottom = (LinearLayout) footerView.findViewById(R.id.noInternetLL);
                // The no-internet panel starts hidden, so a new footer shows only the progress
                // wheel until hideProgress fades the panel in.
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) footerView.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) footerView.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) footerView.findViewById(R.id.retry_button_ripple_container);
                // Retry taps reach this adapter's own onComplete, which forwards them as
                // onRetryButtonClicked.
                retryButtonRippleView.setOnRippleCompleteListener(this);
                // Full span stretches the footer across every column of the staggered grid instead
                // of filling one cell. The cast requires the RecyclerView to use a
                // StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) footerView.getLayoutParams();
                layoutParams.setFullSpan(true);
                footerView.setLayoutParams(layoutParams);
                viewHolder = new ProgressViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProgressViewHolder) {

            // On rebind the footer fields are pointed at this holder's views, so later
            // showProgress and lastPage calls act on the footer now on screen.
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;

            // Full span is applied again on every bind, not only when the footer is first created.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            // A new progress drawable is built on each bind, the same as showProgress does, so the
            // wheel starts fresh each time the footer appears.
            MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(materialProgressDrawable);

            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
        } else if (holder instanceof DesignersHolder) {
            // Only indices inside the list are bound; with 5 designers, positions 0 to 4 pass this
            // check.
            if (position <= mDesignsList.size() - 1) {

                DesignersHolder viewHolder = (DesignersHolder) holder;
                DesignerDetails designerDetails = mDesignsList.get(position);

                // The null check comes first so the Double is never unboxed when null. A rating of
                // exactly 0 is treated as unrated and the bar is hidden.
                if (designerDetails.getAverageRating() != null && designerDetails.getAverageRating() != 0) {
                    Double averageRating = designerDetails.getAverageRating();
                    viewHolder.ratingBar.setVisibility(View.VISIBLE);
                    // Converts the Double to a float through its text form, for example 4.5
                    // becomes "4.5" and then 4.5f.
                    viewHolder.ratingBar.setRating(Float.parseFloat("" + averageRating));
                } else
                    viewHolder.ratingBar.setVisibility(View.GONE);

                String designerName = designerDetails.getName();
                final String designerLocation = designerDetails.getCity();
                int followersCount = designerDetails.getTotalFollowers();
                int numberOfDesigns = designerDetails.getTotalDesigns();
                final String photoUrl = designerDetails.getImage();

                // Writes the image address to the Crashlytics log before parsing, so a crash
                // report shows the last image URL bound.
                Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(photoUrl));
                final Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));


                ((DesignersHolder) holder).designerImageView.setCallingClass(TAG);
                ((DesignersHolder) holder).designerImageView.setImageURI(uri);


                // Null name or city becomes empty text, so a recycled cell never keeps the
                // previous designer's text.
                if (designerName != null)
                    viewHolder.designerNameTextView.setText(designerName);
                else
                    viewHolder.designerNameTextView.setText("");

                if (designerLocation != null)
                    viewHolder.designerLocationTextView.setText(designerLocation);
                else
                    viewHolder.designerLocationTextView.setText("");

                // 0 and 1 both take the singular label ("0 Follower", "1 Follower"); 2 and above
                // become "2 Followers". Design counts follow the same rule below.
                if (followersCount <= 1)
                    viewHolder.followersCountTextView.setText(followersCount + " Follower");
                else
                    viewHolder.followersCountTextView.setText(followersCount + " Followers");

                if (numberOfDesigns <= 1)
                    viewHolder.numberOfDesignsTextView.setText(numberOfDesigns + " Design");
                else
                    viewHolder.numberOfDesignsTextView.setText(numberOfDesigns + " Designs");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer. For example, 10 designers with more pages to load give 11
        // items, and index 10 is the footer.
        return mAllPagesShown ? mDesignsList.size() : mDesignsList.size() + 1;
    }

    public void hideProgress() {

        // Fades the no-internet panel in and the progress wheel out; both fields are non-null only
        // after a footer has been created.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {

            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    public void showProgress() {
        // Swaps in a new progress drawable and fades the wheel in. The no-internet panel is faded
        // out only when it is currently visible.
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
     * Ends paging: the footer leaves the count, one data-set refresh is issued, and any footer
     * already built has its wheel and visible panel faded out.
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

    //Show FOOTER_VIEW as last item
    @Override
    public int getItemViewType(int position) {
        // Any index at or beyond the list size is the footer; with 10 designers, position 10 gives
        // FOOTER_VIEW.
        return (position >= mDesignsList.size()) ? FOOTER_VIEW : NORMAL_VIEW;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // After onFragmentDestroy the listener is null, so a retry tap is ignored.
        if (mDesignersClickListener != null) {

            mDesignersClickListener.onRetryButtonClicked();
        }
    }

    /**
     * Drops the listener reference; from then on, retry and cell taps are ignored.
     */
    public void onFragmentDestroy() {

        if (mDesignersClickListener != null)
            mDesignersClickListener = null;
    }

    /**
     * An inner (non-static) class, so its onComplete reads the adapter's current listener field
     * and sees it cleared by onFragmentDestroy.
     */
    public class DesignersHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        private TextView designerNameTextView, designerLocationTextView, followersCountTextView, numberOfDesignsTextView;
        private RatingBar ratingBar;
        private WrapContentDraweeView designerImageView;
        private RippleView rippleView;

        public DesignersHolder(View itemView) {
            super(itemView);
            designerImageView = (WrapContentDraweeView) itemView.findViewById(R.id.designerImageView);
            designerNameTextView = (TextView) itemView.findViewById(R.id.designerNameTextView);
            followersCountTextView = (TextView) itemView.findViewById(R.id.followersCountTextView);
            numberOfDesignsTextView = (TextView) itemView.findViewById(R.id.numberOfDesignTextView);
            designerLocationTextView = (TextView) itemView.findViewById(R.id.designerLocationTextView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.designerRatingBar);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            // The ripple container is looked up by id and may be absent from the layout; a cell
            // without it reports no taps.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onComplete(RippleView rippleView) {
            // The null check covers a ripple completing after onFragmentDestroy.
            // getAdapterPosition can be NO_POSITION while a layout is pending.
            if (mDesignersClickListener != null)
                mDesignersClickListener.onDesignersItemClicked(rippleView, getAdapterPosition());
        }
    }

    /**
     * Implemented by the host screen: a cell tap reports the completed RippleView and the adapter
     * position, and a footer retry tap reports no arguments.
     */
    public interface DesignersClickListener {
        void onDesignersItemClicked(View view, int pos);

        void onRetryButtonClicked();
    }

}
