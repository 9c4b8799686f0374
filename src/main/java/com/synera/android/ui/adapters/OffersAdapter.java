/*
 * Backs a RecyclerView that shows one row per offer and, until the last page is reported, one
 * extra footer row that holds a loading wheel and a retry view. getItemCount and getItemViewType
 * together place that footer right after the last offer. onCreateViewHolder and onBindViewHolder
 * store the footer's views in adapter fields, and showProgress, hideProgress and lastPage read
 * those fields. All three do nothing until the footer has been created. Taps on an offer row and
 * on the footer's retry ripple both go to the OfferClickListener given to the constructor.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.models.offers.DesignerOffers;
import com.synera.android.models.offers.Offer;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {
    /**
     * Passed to FrescoUtils.getDraweeController as the tag for each designer image request.
     */
    private final String TAG = OffersAdapter.class.getSimpleName();

    DesignerOffers mDesignerOffers;
    /**
     * Rows are read from this list on every bind, and its size decides where the footer row sits.
     */
    List<Offer> mOffers;

    private Context mContext;
    OfferClickListener mOfferClickListener;


    /**
     * These footer views are filled in when the footer holder is created or bound, so they stay
     * null until the footer has been shown once.
     */
    MaterialProgressBar mProgressWheelBottom;
    LinearLayout mProgressWheelBottomLL;
    LinearLayout mNoInternetBottom;
    RippleView retryButtonRippleView;
    /**
     * Built with shareInterpolator set to false, then cleared and refilled by showProgress,
     * hideProgress and lastPage.
     */
    AnimationSet mAnimationSet;
    /**
     * Once true, getItemCount drops the footer row.
     */
    Boolean mAllPagesShown = false;
    /**
     * Makes lastPage call notifyDataSetChanged only the first time.
     */
    Boolean mLastPageNotified = false;


    public OffersAdapter(DesignerOffers designerOffers, List<Offer> offers, Context context, OfferClickListener offerClickListener) {
        mDesignerOffers = designerOffers;
        mOffers = offers;
        mContext = context;
        mOfferClickListener = offerClickListener;
        // One animation set is kept for the adapter's lifetime and is reset each time, rather than
        // being allocated per call.
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * onOfferClicked gets the position of the tapped offer row, and onRetryBottomClicked is fired
     * from the footer's retry ripple.
     */
    public interface OfferClickListener {
        void onOfferClicked(Integer Position);

        void onRetryBottomClicked();
    }

    /**
     * The int values are what getItemViewType returns and what onCreateViewHolder switches on.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case VIEW_TYPES.Normal:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_offer, parent, false);
                viewHolder = new OfferViewHolder(view);
                break;
            case VIEW_TYPES.Footer:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.include_no_internet, parent, false);

                // The no-internet view starts hidden, so a new footer first shows only the
                // progress wheel.
                mNoInternetBottom = (LinearLayout) view.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
                // The adapter itself receives the retry ripple's completion, which leads to
                // onRetryBottomClicked.
                retryButtonRippleView.setOnRippleCompleteListener(this);

                viewHolder = new ProgressViewHolder(view);
                break;
            // Any unknown view type falls back to an offer row.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_offer, parent, false);
                viewHolder = new OfferViewHolder(view);
                break;

        }
        return viewHolder;
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        RippleView mOfferRippleView;
        SimpleDraweeView mDesignerImageView;
        TextView mDesignerNameTextView;
        TextView mDiscountTextView;
        TextView mCountDownTimerTextView;

        public OfferViewHolder(View itemView) {
            super(itemView);

            mOfferRippleView = (RippleView) itemView.findViewById(R.id.offerRippleView);
            mDesignerImageView = (SimpleDraweeView) itemView.findViewById(R.id.designerImageView);
            mDesignerNameTextView = (TextView) itemView.findViewById(R.id.designerNameTextView);
            mDiscountTextView = (TextView) itemView.findViewById(R.id.discountTextView);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);

            // The click listener is attached only when the inflated layout contains the ripple
            // view.
            if (mOfferRippleView != null)
                mOfferRippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // The adapter position is reported to the listener that was passed to this adapter.
            mOfferClickListener.onOfferClicked(getPosition());
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressWheelBottomLL = (LinearLayout) itemView.findViewById(
                    R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(
                    R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);

            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 offers, positions 0 to 9 are offer rows and position 10 is the footer.
        if (position >= mOffers.size())
            return VIEW_TYPES.Footer;
        else return VIEW_TYPES.Normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OfferViewHolder) {
            // Guards against reading past the list if an offer holder is bound at the footer's
            // position.
            if (position < mOffers.size()) {
                String designerName = mOffers.get(position).getDesingerName();
                // The percent value and a literal "%" fill the two arguments of the offer_discount
                // string.
                String discount =
                        mContext.getResources().getString(R.string.offer_discount,
                                mOffers.get(position).getPercentOff(), "%");

                ((OfferViewHolder) holder).mDesignerNameTextView.setText(designerName);
                ((OfferViewHolder) holder).mDiscountTextView.setText(discount);

                Long endsMills = mOffers.get(position).getEndDate();
                Long endsSec = endsMills / 1000;
                Long endsMin = (endsSec / 60);

                // Both values are the remaining time truncated toward zero, so 50 hours left gives
                // endsHour 50 and endsDay 2.
                Long endsHour = ((endsMills - System.currentTimeMillis()) / (60 * 60 * 1000));
                Long endsDay = ((endsMills - System.currentTimeMillis()) / (60 * 60 * 1000 * 24));


                ((OfferViewHolder) holder).mCountDownTimerTextView.setTextColor(mContext.getResources().getColor(R.color.green_color));
                ((OfferViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);

                // The colour, text and visibility are reset before the branches run, so a recycled
                // holder does not keep the previous offer's state.
                String endsIn = "";
                ((OfferViewHolder) holder).mCountDownTimerTextView.setText(endsIn);
                // Colours in the hour branch are resolved through the text view's own context.
                Context mContext = ((OfferViewHolder) holder).mCountDownTimerTextView.getContext();

                // For example, 31 or more whole days left shows a formatted end date, 2 to 30 days
                // shows a day count, and 40 hours (endsDay 1) falls through to the hour branch.
                if (endsDay > 30)
                    endsIn = "Ends on: " + Utils.getDate(endsMills, "dd/MMM/yyyy");
                else if (endsDay <= 30 && endsDay >= 2)
                    endsIn = "Ends in: " + endsDay + " days";
                else if (endsHour > 0) {
                    // With more than 12 hours the text is green, with 7 to 12 it is orange, and
                    // with 6 or fewer it is red.
                    if (endsHour > 12)
                        ((OfferViewHolder) holder).mCountDownTimerTextView.setTextColor(mContext.getResources().getColor(R.color.green_color));
                    else if (endsHour <= 12 && endsHour > 6)
                        ((OfferViewHolder) holder).mCountDownTimerTextView.setTextColor(mContext.getResources().getColor(R.color.orange));

                    else if (endsHour <= 6)
                        ((OfferViewHolder) holder).mCountDownTimerTextView.setTextColor(mContext.getResources().getColor(R.color.red_wishlist));

                    // When less than one full hour is left, or the end has passed, endsHour is 0
                    // or negative and the else branch shows "Offer Ended".
                    endsIn = "Ends in: " + endsHour + " hours";
                } else {
                    ((OfferViewHolder) holder).mCountDownTimerTextView.setTextColor(OffersAdapter.this.mContext.getResources().getColor(R.color.red_wishlist));
                    endsIn = "Offer Ended";
                    ((OfferViewHolder) holder).mCountDownTimerTextView.setText(endsIn);
                }

                ((OfferViewHolder) holder).mCountDownTimerTextView.setVisibility(View.VISIBLE);
                ((OfferViewHolder) holder).mCountDownTimerTextView.setText(endsIn);

                // The designer photo string goes through Utils.addHttpSchemeIfMissing before it is
                // parsed.
                Uri designerLogoUri = Uri.parse(Utils.addHttpSchemeIfMissing(mOffers.get(position).getDesignerPhoto()));

                ((OfferViewHolder) holder).mDesignerImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
                ((OfferViewHolder) holder).mDesignerImageView.setController(FrescoUtils.getDraweeController(((OfferViewHolder) holder).mDesignerImageView, designerLogoUri, TAG));

            }
        } else if (holder instanceof ProgressViewHolder) {
            // Points the adapter's footer fields at the holder now bound, so later show/hide calls
            // animate its views.
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;

            // A fresh progress drawable is attached on each bind, as showProgress also does.
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);

            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;

        }
    }

    @Override
    public int getItemCount() {
        // After lastPage, the count is exactly the number of offers, so no footer row is created.
        if (mAllPagesShown) {
            return mOffers.size();
        }
        return mOffers.size() + 1;
    }


    public void hideProgress() {
        // Does nothing until a footer has been created, since both views must exist.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            // Queues a fade-in of the no-internet view and a fade-out of the progress wheel.
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();

            // The wheel gets a new drawable before it fades back in.
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);

            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            // The no-internet view is faded out only if it is currently visible.
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
        }
    }

    public void lastPage() {
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            // Refreshes the whole list once so the footer row is dropped.
            notifyDataSetChanged();
            mLastPageNotified = true;
        }

        // If a footer already exists, its wheel is faded out, along with the no-internet view when
        // it is visible.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Fired by the footer's retry ripple, which is registered in onCreateViewHolder.
        mOfferClickListener.onRetryBottomClicked();
    }
}
