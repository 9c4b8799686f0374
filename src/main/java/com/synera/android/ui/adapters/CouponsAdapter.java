/*
 * Backs a list of coupons in which each row shows a coupon code, a description and the issuing
 * designer's details, followed by a footer that is always present. The footer is inflated once
 * with its progress wheel and no-internet views, stored in adapter fields and wired to the
 * adapter's retry callback. hideProgress, showProgress and lastPage then animate those stored
 * views. Button taps, designer ripples and retry taps all go to the one CouponsClickListener
 * passed in. The type string passed to the constructor decides whether every row shows its
 * expiring label.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.models.coupons.Coupon;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

/**
 * The adapter itself handles the footer retry ripple; coupon rows handle their own clicks through
 * CouponsViewHolder.
 */
public class CouponsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    private final String TAG = CouponsAdapter.class.getSimpleName();
    /**
     * Each adapter keeps its own listener, which its holders reach through the enclosing instance.
     */
    CouponsClickListener mCouponsClickListener;
    /**
     * mLastPageNotified makes lastPage refresh the list at most once, however many times it is
     * called.
     */
    Boolean mAllPagesShown = false, mLastPageNotified = false;
    List<Coupon> mCoupons;
    /**
     * Compared without regard to case against "expiring_coupons" during each bind.
     */
    String mType;
    LinearLayout mNoInternetBottom;
    LinearLayout mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;
    RippleView retryButtonRippleView;
    AnimationSet mAnimationSet;


    private class VIEW_TYPES {
        public static final int NORMAL = 0;
        public static final int FOOTER  = 1;
    }

    public CouponsAdapter(List<Coupon> couponsList, CouponsClickListener couponsClickListener, String type) {
        mCoupons = couponsList;
        mCouponsClickListener = couponsClickListener;
        mType = type;
        mAnimationSet  = new AnimationSet(false);
    }

    /**
     * Footer views are captured here at inflation time, so the progress methods work even before
     * the footer is bound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPES.NORMAL:
                View normalCoupon = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coupons, parent, false);
                viewHolder = new CouponsViewHolder(normalCoupon);
                break;

            case VIEW_TYPES.FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                mNoInternetBottom = (LinearLayout) footerView.findViewById(R.id.noInternetLL);
                // The footer starts with the no-internet panel hidden; hideProgress is what fades
                // it in.
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) footerView.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) footerView.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) footerView.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);
                viewHolder = new CouponsAdapter.ProgressWheelViewHolder(footerView);
                break;

            // getItemViewType only returns the two constants, so this branch just keeps viewHolder
            // assigned for the compiler.
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coupons, parent, false);
                viewHolder = new CouponsViewHolder(defaultView);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 coupons, positions 0 to 4 are coupons and position 5 is the footer.
        return (position >= mCoupons.size()) ? VIEW_TYPES.FOOTER : VIEW_TYPES.NORMAL ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CouponsViewHolder) {
            // Guards against binding a coupon holder at the footer index.
            if (position < mCoupons.size()) {
                Coupon currentCoupon = mCoupons.get(position);

                String couponCode = currentCoupon.getCode();
                String couponDescription = currentCoupon.getDescription();
                // Every coupon is read as having a designer; the name, city, counts, rating and
                // image all come from it.
                String designerName = currentCoupon.getDesigner().getName();
                String designerCity = currentCoupon.getDesigner().getCity();
                int designerFollowers = currentCoupon.getDesigner().getTotalFollowers();
                int designerDesigns = currentCoupon.getDesigner().getTotalDesigns();

                // Empty values clear the field, so a recycled row shows nothing for it.
                if (!TextUtils.isEmpty(couponCode)) {
                    ((CouponsViewHolder) holder).mCopyCouponCodeButton.setText(couponCode);
                } else {
                    ((CouponsViewHolder) holder).mCopyCouponCodeButton.setText("");
                }

                if (!TextUtils.isEmpty(couponDescription)) {
                    ((CouponsViewHolder) holder).mCouponDescriptionTextView.setText(couponDescription);
                } else {
                    ((CouponsViewHolder) holder).mCouponDescriptionTextView.setText("");
                }

                if (!TextUtils.isEmpty(designerName)) {
                    ((CouponsViewHolder) holder).mCouponDesignerTextView.setText(designerName);
                } else {
                    ((CouponsViewHolder) holder).mCouponDesignerTextView.setText("");
                }

                if (!TextUtils.isEmpty(designerCity)) {
                    ((CouponsViewHolder) holder).mDesignerLocationTextView.setText(designerCity);
                } else {
                    ((CouponsViewHolder) holder).mDesignerLocationTextView.setText("");
                }

                // A count of 1 gives "1 follower"; 0 or 2 gives "0 followers" or "2 followers".
                if (designerFollowers == 1) {
                    ((CouponsViewHolder) holder).mFollowersCountTextView.setText(designerFollowers + " follower");
                } else {
                    ((CouponsViewHolder) holder).mFollowersCountTextView.setText(designerFollowers + " followers");
                }

                if (designerDesigns == 1) {
                    ((CouponsViewHolder) holder).mNumberOfDesignTextView.setText(designerDesigns + " Design");

                } else {
                    ((CouponsViewHolder) holder).mNumberOfDesignTextView.setText(designerDesigns + " Designs");
                }

                // The rating is converted to text and parsed back to float, and the bar is hidden
                // when no rating is present so a reused row does not show an old value.
                if (currentCoupon.getDesigner().getAverageRating() != null) {
                    ((CouponsViewHolder) holder).mDesignerRatingBar.setVisibility(View.VISIBLE);
                    ((CouponsViewHolder) holder).mDesignerRatingBar.setRating(Float.parseFloat(String.valueOf(currentCoupon.getDesigner().getAverageRating())));
                } else {
                    ((CouponsViewHolder) holder).mDesignerRatingBar.setVisibility(View.GONE);
                }

                if (mType.equalsIgnoreCase("expiring_coupons")) {
                    ((CouponsViewHolder) holder).mExpiringTextView.setVisibility(View.VISIBLE);
                } else {
                    ((CouponsViewHolder) holder).mExpiringTextView.setVisibility(View.GONE);
                }



                // The designer image URL is passed through a helper before parsing and is logged
                // to Crashlytics as a breadcrumb first.
                String designerImageUrl = Utils.addHttpSchemeIfMissing(currentCoupon.getDesigner().getImage());
                Crashlytics.log(TAG + " " + designerImageUrl);
                Uri uri = Uri.parse(designerImageUrl);
                ((CouponsViewHolder) holder).mDesignerImageView.setCallingClass(TAG);
                ((CouponsViewHolder) holder).mDesignerImageView.setImageURI(uri);
            }

        } else if (holder instanceof ProgressWheelViewHolder) {
            // Rebinding the footer replaces the stored wheel views with this holder's views.
            mProgressWheelBottomLL = ((ProgressWheelViewHolder)holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressWheelViewHolder)holder).progressWheelBottom;
            // The cast requires a StaggeredGridLayoutManager. Full span stretches the footer
            // across every column instead of one cell.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            // A new drawable is created on each footer bind and on each showProgress call.
            MaterialProgressDrawable progressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(progressDrawable);
            retryButtonRippleView = ((ProgressWheelViewHolder)holder).retryButtonRippleView;
        }
    }
    @Override
    public int getItemCount() {
        //Place extra item for the progress wheel footer
        return (0) + mCoupons.size()+1 ;
    }

    /**
     * Only the footer's retry ripple registers the adapter, so every call here is a retry.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        mCouponsClickListener.onRetryBottomClicked();
    }

    /**
     * Positions are holder positions, so they index the coupon list directly.
     */
    public interface CouponsClickListener{
        void onCouponCopyClicked(int position);

        void onDesignerClicked(int position);

        void onRetryBottomClicked();
    }

    /**
     * Inner class so that its callbacks reach the enclosing adapter's listener.
     */
    class CouponsViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener, View.OnClickListener {

        public WrapContentDraweeView mDesignerImageView;
        public RatingBar mDesignerRatingBar;
        public TextView mCouponDescriptionTextView;
        public TextView mCouponDesignerTextView;
        public TextView mDesignerLocationTextView;
        public TextView mFollowersCountTextView;
        public TextView mNumberOfDesignTextView;
        public TextView mExpiringTextView;
        public Button mCopyCouponCodeButton;
        public RippleView mRippleView;


        public CouponsViewHolder(View itemView) {
            super(itemView);
            mRippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            mRippleView.setOnRippleCompleteListener(this);
            mDesignerImageView = (WrapContentDraweeView) itemView.findViewById(R.id.designerImageView);
            mDesignerRatingBar = (RatingBar) itemView.findViewById(R.id.designerRatingBar);
            mCouponDescriptionTextView = (TextView) itemView.findViewById(R.id.couponDescriptionTextView);
            mCouponDesignerTextView = (TextView) itemView.findViewById(R.id.designerNameTextView);
            mDesignerLocationTextView = (TextView) itemView.findViewById(R.id.designerLocationTextView);
            mFollowersCountTextView = (TextView) itemView.findViewById(R.id.followersCountTextView);
            mNumberOfDesignTextView = (TextView) itemView.findViewById(R.id.numberOfDesignTextView);
            mExpiringTextView = (TextView) itemView.findViewById(R.id.expiringTextView);
            mCopyCouponCodeButton = (Button) itemView.findViewById(R.id.copyCouponCodeButton);
            mCopyCouponCodeButton.setOnClickListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // A completed ripple on the row reports the designer tap for this position.
            mCouponsClickListener.onDesignerClicked(getPosition());
        }

        @Override
        public void onClick(View v) {
            // The copy button reports this row's position, not a view id, despite the variable
            // name.
            int resourceId = getPosition();
            mCouponsClickListener.onCouponCopyClicked(resourceId);
        }
    }

    class ProgressWheelViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressWheelViewHolder(View v) {
            super(v);
            progressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Runs only when the footer views exist; it fades the no-internet panel in and the wheel out.
     */
    public void hideProgress(){
        if(mProgressWheelBottomLL!=null && mNoInternetBottom!=null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }
    /**
     * Sets a fresh progress drawable before fading the wheel in, and fades the no-internet panel
     * out only if it is showing.
     */
    public void showProgress(){
        if(mProgressWheelBottomLL!=null && mNoInternetBottom!=null) {
            mAnimationSet.reset();
            MaterialProgressDrawable progressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(progressDrawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if(mNoInternetBottom.getVisibility() == View.VISIBLE){
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }
    /**
     * The flag and the one-time refresh run before the fades, and the fades run only once footer
     * views exist.
     */
    public void lastPage(){
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }
        if(mProgressWheelBottomLL!=null && mNoInternetBottom!=null){
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if(mNoInternetBottom.getVisibility() == View.VISIBLE){
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }
}
