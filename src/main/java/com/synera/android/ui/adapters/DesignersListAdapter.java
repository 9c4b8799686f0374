/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager with one card per Designer,
 * followed by a single full-width footer row that holds a progress wheel and a no-internet retry
 * panel. getItemCount adds the footer slot until lastPage sets mAllPagesShown. getItemViewType
 * marks any position at or past the list size as the footer. Card taps and the footer's retry tap
 * both go back through DesignerClickListener. showProgress, hideProgress and lastPage swap the
 * footer's panels by queuing fades in the shared mAnimationSet, and they act only after a footer
 * has been created, because they work through the footer view fields.
 */
package com.synera.android.ui.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.synera.android.models.designerslist.Designer;
import com.synera.android.models.designerslist.DesignersList;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class DesignersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * Used as the prefix of the image URL logged to Crashlytics and passed to each card's image
     * view through setCallingClass.
     */
    private final String TAG = DesignersListAdapter.class.getSimpleName();
    /**
     * Once true, the footer slot is dropped from getItemCount. Only lastPage sets it, and nothing
     * shown sets it back to false.
     */
    Boolean mAllPagesShown = false;
    /**
     * Makes lastPage call notifyDataSetChanged only on its first call, however often it is called
     * later.
     */
    Boolean mLastPageNotified = false;
    /**
     * The footer view fields are assigned in onCreateViewHolder and reassigned in
     * onBindViewHolder, so they track the most recently created or bound footer.
     */
    RippleView retryButtonRippleView;
    MaterialProgressBar mProgressWheelBottom;
    LinearLayout mProgressWheelBottomLL, mNoInternetBottom;
    /**
     * Held per adapter instance. The constructor assigns it through this.
     */
    private DesignerClickListener mDesignerClickListener;
    /**
     * Holds the caller's list by reference, so items the caller appends show up after a notify
     * call without being passed in again.
     */
    private List<Designer> mDesigners;
    private DesignersList mDesignersList;
    /**
     * Built with shareInterpolator false, so each added fade keeps its own interpolator. Each
     * footer method resets it before adding new fades.
     */
    AnimationSet mAnimationSet;

    /**
     * Fires for the footer's retry ripple, which registers this adapter as its listener in
     * onCreateViewHolder.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        mDesignerClickListener.onRetryButtonClicked();
    }

    public interface DesignerClickListener {
        void onDesignerClicked(int position);

        void onRetryButtonClicked();
    }

    public DesignersListAdapter(DesignerClickListener designerClickListener, List<Designer> designer) {
        this.mDesigners = designer;
        this.mDesignerClickListener = designerClickListener;
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * For the footer type it also stores the footer views in the adapter's fields. It starts the
     * no-internet panel as GONE, so the progress wheel is what shows first.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;

        switch (viewType) {
            case VIEW_TYPES.Normal:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_designer_result, parent, false);
                vh = new DesignersViewHolder(view);
                break;

            case VIEW_TYPES.Footer:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.include_no_internet, parent, false);
                mNoInternetBottom = (LinearLayout) view.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);

                mProgressWheelBottomLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);

                // The cast assumes a StaggeredGridLayoutManager. Full span stretches the footer
                // across every column instead of letting it sit in a single cell.
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                lp.setFullSpan(true);
                view.setLayoutParams(lp);

                vh = new ProgressViewHolder(view);
                break;

            // Any unknown view type falls back to a designer card.
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_designer_result, parent, false);
                vh = new DesignersViewHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 designers and more pages to come, getItemCount is 11 and position 10
        // gets the Footer type.
        if (position >= mDesigners.size()) {
            return VIEW_TYPES.Footer;
        } else {
            return VIEW_TYPES.Normal;
        }
    }

    /**
     * Binding a footer points the adapter's fields at this holder's views and gives the wheel a
     * fresh MaterialProgressDrawable. mNoInternetBottom is not reassigned here.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
        } else if (holder instanceof DesignersViewHolder) {


            // Keeps a stray position past the list end from reaching mDesigners.get.
            if (position <= mDesigners.size() - 1) {
                //Setting Designer name
                String designerName = mDesigners.get(position).getName();
                // An empty or null name skips setText, so the view keeps whatever text it already
                // had. The city check below works the same way.
                if (!TextUtils.isEmpty(designerName))
                    ((DesignersViewHolder) holder).mDesignerNameTextView.setText(designerName);

                //Setting Designer City
                String designerCity = mDesigners.get(position).getCity();
                if (!TextUtils.isEmpty(designerCity))
                    ((DesignersViewHolder) holder).mDesignerCityTextView.setText(designerCity);

                //Setting Designer Rating bar
                Double designerRating = mDesigners.get(position).getAverageRating();
                // A null rating hides the bar. Otherwise the Double goes through its string form
                // to a float, for example 4.5 becomes "4.5" and then 4.5f.
                if (designerRating != null) {
                    ((DesignersViewHolder) holder).mDesignerRatingBar.setVisibility(View.VISIBLE);
                    ((DesignersViewHolder) holder).mDesignerRatingBar.setRating(Float.parseFloat(String.valueOf(designerRating)));
                } else {
                    ((DesignersViewHolder) holder).mDesignerRatingBar.setVisibility(View.GONE);
                }

                //Setting Designer image
                String imageUrl = Utils.addHttpSchemeIfMissing(mDesigners.get(position).getImage());
                // The URL, with a scheme added if it lacked one, is logged before it is parsed.
                Crashlytics.log(TAG + " " + imageUrl);
                Uri uri = Uri.parse(imageUrl);
                ((DesignersViewHolder) holder).mDesignerImageView.setCallingClass(TAG);
                ((DesignersViewHolder) holder).mDesignerImageView.setImageURI(uri);

            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra footer row until the last page has been shown
        if (!mAllPagesShown)
            return mDesigners.size() + 1;
        else
            return mDesigners.size();
    }

    /**
     * Looks up the same footer views that onCreateViewHolder also stores on the adapter. Being
     * static, it holds no reference to the adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View view) {
            super(view);
            progressWheelBottomLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Not static, so onComplete can reach the enclosing adapter's mDesignerClickListener.
     */
    public class DesignersViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        public WrapContentDraweeView mDesignerImageView;
        public TextView mDesignerNameTextView;
        public TextView mDesignerCityTextView;
        public RatingBar mDesignerRatingBar;
        public RippleView mDesignerRippleView;

        public DesignersViewHolder(View itemView) {
            super(itemView);

            mDesignerImageView = (WrapContentDraweeView) itemView.findViewById(R.id.designerImageView);
            mDesignerNameTextView = (TextView) itemView.findViewById(R.id.designerNameTextView);
            mDesignerCityTextView = (TextView) itemView.findViewById(R.id.designerCityTextView);
            mDesignerRatingBar = (RatingBar) itemView.findViewById(R.id.designerRatingBar);
            mDesignerRippleView = (RippleView) itemView.findViewById(R.id.designerRippleView);
            mDesignerRippleView.setOnRippleCompleteListener(this);

        }

        @Override
        public void onComplete(RippleView rippleView) {
            // Reports the holder's current position, which indexes into mDesigners for a card.
            mDesignerClickListener.onDesignerClicked(getPosition());
        }
    }

    /**
     * Queues a fade-in of the no-internet panel and a fade-out of the progress wheel. It does
     * nothing until a footer exists.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Gives the wheel a new drawable and queues its fade-in. The no-internet panel is faded out
     * only if it is currently visible.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
        }
    }

    /**
     * Drops the footer row and fades out whichever footer panels are showing.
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
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
        }
    }
}
