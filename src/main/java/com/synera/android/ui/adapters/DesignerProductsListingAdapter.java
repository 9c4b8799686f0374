/*
 * Feeds a staggered grid of designs to a RecyclerView, adding one full-width footer row that shows
 * a loading wheel or a retry prompt until lastPage is called. getItemCount counts one extra
 * position while more pages may come, and getItemViewType maps every position past the list to
 * that footer. onBindViewHolder fills each product card, restarts its promotion countdown and
 * records an analytics impression the first time a higher position is bound. The footer's views
 * are also kept in adapter fields so that showProgress, hideProgress and lastPage can animate them
 * later. Row taps and the footer retry tap both go to the DesignerProductListingClickListener
 * passed in.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.searchResults.Design;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.designer.DesignerProductsListingFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class DesignerProductsListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * Held per adapter and reached by its inner ViewHolders, so each adapter's rows report to the
     * listener passed to it.
     */
    private DesignerProductListingClickListener mDesignerProductListingClickListener;
    /**
     * Used as the prefix of log and crash-report messages and passed to each image view through
     * setCallingClass.
     */
    String TAG = DesignerProductsListingAdapter.class.getSimpleName();
    /**
     * Highest position bound so far; starting at -1 makes position 0 count as new, so its
     * impression is recorded.
     */
    int mHighestPosition = -1;
    /**
     * Once true, getItemCount stops counting the footer row.
     */
    Boolean mAllPagesShown = false;
    /**
     * Makes lastPage call notifyDataSetChanged only the first time it runs.
     */
    Boolean mLastPageNotified = false;
    String strCurrencyCode, strSymbol, strCurrencySymbol;
    HitBuilders.EventBuilder mHitBuilder;
    Tracker mTracker;
    /**
     * Views of the footer row, replaced each time a footer is created or bound; they stay null
     * until the first footer exists, which is why the show/hide methods check them.
     */
    LinearLayout mNoInternetBottom, mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;
    List<Design> mProductListing;
    RippleView retryButtonRippleView;
    /**
     * One set shared by showProgress, hideProgress and lastPage, each of which resets it before
     * adding its own fades.
     */
    AnimationSet mAnimationSet;
    /**
     * A single Product object reused and overwritten for every impression.
     */
    Product mProduct;

    /**
     * The adapter listens only to the footer's retry ripple; any other view id is ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        int viewId = rippleView.getId();

        switch (viewId) {
            case R.id.retry_button_ripple_container:
                mDesignerProductListingClickListener.onRetryButton();
                break;
        }
    }


    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }


    /**
     * Implemented by the hosting screen; onDesignerProductListingClicked gets the row's ripple
     * view, whose tag holds the bound position.
     */
    public interface DesignerProductListingClickListener {
        void onDesignerProductListingClicked(View view);

        void onRetryButton();
    }


    /**
     * The listener must be a DesignerProductsListingFragment attached to an activity, because the
     * constructor casts it and calls getActivity().getApplication(). currencyCode is read as a
     * hexadecimal code point and narrowed to a char, so "41" gives 0x41 and the symbol "A"; input
     * that is not hex throws NumberFormatException.
     */
    public DesignerProductsListingAdapter(String currencyCode, List<Design> productListing, DesignerProductListingClickListener designerProductListingClickListener, String currencySymbol) {
        mProductListing = productListing;
        mDesignerProductListingClickListener = designerProductListingClickListener;
        strCurrencyCode = currencyCode;
        strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(strCurrencyCode, 16)));
        strCurrencySymbol = currencySymbol;
        mAnimationSet = new AnimationSet(false);

        Synera application = (Synera) ((DesignerProductsListingFragment) designerProductListingClickListener).getActivity().getApplication();
        mProduct = new Product();
    }

    /**
     * Holds the footer's views; the retry listener is attached in onCreateViewHolder, not here.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View v) {
            super(v);
            progressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Non-static so its click handler can reach the adapter's listener; keeps its own countdown
     * timer so a rebind can cancel the previous one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        public TextView blockTextView;
        public WrapContentDraweeView blockImageview;
        public TextView blockDesignerTextView, txtPrice, txtPriceDiscounted, txtDiscount;
        public RippleView rippleView;
        public TextView mCountDownTimerTextViewCounter;
        public TextView mCountDownTimerTextView;
        public ImageView mSyneraCertifiedImageView;
        RatingBar mRatingBar;
        CountDownTimer mCountDownTimer;

        public ViewHolder(View v) {
            super(v);

            blockTextView = (TextView) v.findViewById(R.id.searchResultTextView);
            blockImageview = (WrapContentDraweeView) v.findViewById(R.id.searchResultImageView);
            blockDesignerTextView = (TextView) v.findViewById(R.id.searchResultDesignerTextView);
            txtPrice = (TextView) v.findViewById(R.id.currentPriceTextView);
            txtPriceDiscounted = (TextView) v.findViewById(R.id.originalPriceTextView);
            txtDiscount = (TextView) v.findViewById(R.id.discountTextView);
            mRatingBar = (RatingBar) v.findViewById(R.id.product_rating);


            rippleView = (RippleView) v.findViewById(R.id.rippleView);
            mCountDownTimerTextViewCounter = (TextView) v.findViewById(R.id.countDownTimerTextViewCounter);
            mCountDownTimerTextView = (TextView) v.findViewById(R.id.countDownTimerTextView);

            mSyneraCertifiedImageView = (ImageView) v.findViewById(R.id.syneraCertifiedImageView);

            // The ripple may be absent from the inflated layout, in which case the row reports no
            // taps.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // Passes the ripple view itself; its tag was set to the adapter position during
            // binding.
            mDesignerProductListingClickListener.onDesignerProductListingClicked(rippleView);
        }
    }


    /**
     * Normal rows use the product grid layout; the footer uses the no-internet layout, with its
     * retry message hidden and its retry ripple wired to this adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder;
        View v;

        switch (viewType) {
            case VIEW_TYPES.Normal:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_search_result, parent, false);
                viewholder = new ViewHolder(v);
                break;

            case VIEW_TYPES.Footer:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);

                mNoInternetBottom = (LinearLayout) v.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);

                mProgressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);


                retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);

                // Makes the footer span every column; the cast requires the RecyclerView to use a
                // StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
                lp.setFullSpan(true);
                v.setLayoutParams(lp);
                viewholder = new ProgressViewHolder(v);
                break;

            // Any unknown view type is inflated as a normal product row.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_search_result, parent, false);
                viewholder = new ViewHolder(v);
                break;

        }
        return viewholder;
    }

    /**
     * Footer holders only refresh the adapter's footer fields; product holders are filled from the
     * design at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A recycled footer holder may be bound again, so the adapter's fields are pointed at this
        // holder's views for later animations.
        if (holder instanceof ProgressViewHolder) {

            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;

            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);

            // A new progress drawable is set on every bind.
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);

            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;

        } else {
            if (holder instanceof ViewHolder) {

                // Skips positions beyond the list, so a product holder never reads past the end.
                if (position > mProductListing.size() - 1) {
                    return;
                }

                // A missing rating or one of exactly zero hides the bar rather than showing empty
                // stars.
                if (mProductListing.get(position).getRating() != null && mProductListing.get(position).getRating() != 0.0F) {
                    ((ViewHolder) holder).mRatingBar.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mRatingBar.setRating(Float.parseFloat(mProductListing.get(position).getRating().toString()));
                } else {
                    ((ViewHolder) holder).mRatingBar.setVisibility(View.GONE);
                }


                ((ViewHolder) holder).rippleView.setTag(position);

                Design result = mProductListing.get(position);
                // An empty string when the design has no readable image size.
                String photoUrl = getImageUrl(position);
                Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(photoUrl));
                String blockName = result.getTitle();
                String blockDesignerName = result.getDesigner();
                Double strPrice = result.getPrice();
                Double strPriceDiscounted = result.getDiscountPrice();

                // Taken once here so the timer callbacks can resolve colours and strings.
                final Context context = ((ViewHolder) holder).mCountDownTimerTextViewCounter.getContext();

                if (result.getSyneraCertified()) {
                    ((ViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mSyneraCertifiedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.synera_certified));
                } else {
                    ((ViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.GONE);
                }


                // Holders are recycled, so the timer from a previous binding must be cancelled or
                // it would keep writing another design's countdown into these views.
                if (((ViewHolder) holder).mCountDownTimer != null) {
                    ((ViewHolder) holder).mCountDownTimer.cancel();
                    ((ViewHolder) holder).mCountDownTimer = null;
                }

                // Compared with System.currentTimeMillis, so it is an epoch time in milliseconds;
                // a null value or one already past hides both countdown views.
                final Long promotionOfferEndTime = result.getPromotionOfferEndTime();
                if (promotionOfferEndTime != null) {

                    final Long currentMills = System.currentTimeMillis();
                    Logger.d(TAG, "Promotion Offer ends: " + String.valueOf(promotionOfferEndTime - currentMills));
                    if ((promotionOfferEndTime - currentMills) > 0) {
                        ((ViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).mCountDownTimerTextView.setVisibility(View.VISIBLE);

                        // Only used for the debug log: 93,784,000 ms left gives 93784 s, 1563 min,
                        // 26 h and 1 day, logged as "1:2:3:4".
                        Long seconds = (promotionOfferEndTime - currentMills) / 1000;
                        Long minutes = seconds / 60;
                        Long hours = minutes / 60;
                        Long days = hours / 24;

                        String timeRemaining = (days) + ":" + (hours % 24) + ":" + (minutes % 60) + ":" + (seconds % 60);
                        Logger.d(TAG, "Time remaining: " + timeRemaining);

                        ((ViewHolder) holder).mCountDownTimer = new CountDownTimer((promotionOfferEndTime - currentMills), 1000) {

                            // Hours are not wrapped at 24, so 93,784,000 ms shows as "26:03:04".
                            // The colour is green above 12 hours, orange from 7 to 12 and red at 6
                            // or fewer.
                            @Override
                            public void onTick(long millisUntilFinished) {
                                Long seconds = (millisUntilFinished) / 1000;
                                Long minutes = seconds / 60;
                                Long hours = minutes / 60;
                                Long days = hours / 24;

                                String hoursCounter;
                                if (hours < 10) {
                                    hoursCounter = "0" + hours;
                                } else {
                                    hoursCounter = String.valueOf(hours);
                                }

                                String minutesCounter;
                                if ((minutes % 60) < 10) {
                                    minutesCounter = "0" + (minutes % 60);
                                } else {
                                    minutesCounter = String.valueOf(minutes % 60);
                                }

                                String secondsCounter;
                                if ((seconds % 60) < 10) {
                                    secondsCounter = "0" + (seconds % 60);
                                } else {
                                    secondsCounter = String.valueOf(seconds % 60);
                                }

                                String timeRemaining = hoursCounter + ":" + minutesCounter + ":" + secondsCounter;

                                if (hours > 12) {
                                    ((ViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.green_color));
                                } else if (hours <= 12 && hours > 6) {
                                    ((ViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.orange));
                                } else if (hours <= 6) {
                                    ((ViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                }

                                ((ViewHolder) holder).mCountDownTimerTextViewCounter
                                        .setText("" + timeRemaining);
                            }

                            // Fires when the remaining time runs out, showing the deal-ended text
                            // in red.
                            public void onFinish() {
                                ((ViewHolder) holder).mCountDownTimerTextViewCounter
                                        .setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                ((ViewHolder) holder).mCountDownTimerTextViewCounter
                                        .setText(context.getString(R.string.deal_ended));
                            }
                        }.start();
                    } else {
                        ((ViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                        ((ViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                    ((ViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                }

                // The scheme is added when missing, since an empty or scheme-less URL would not
                // load through the image view.
                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
                ((ViewHolder) holder).blockImageview.setCallingClass(TAG);
                ((ViewHolder) holder).blockImageview.setImageURI(uri);

                // Records each position once, the first time scrolling reaches it; scrolling back
                // up records nothing. The counter is not reset by notifyDataSetChanged.
                if (position > mHighestPosition) {
                    sendProductImpressionDataToGA(position);
                    mHighestPosition = position;
                }

                // Null title or designer clears the text, so a recycled row never keeps the
                // previous design's values.
                if (blockName == null) {
                    ((ViewHolder) holder).blockTextView.setText("");
                } else {
                    ((ViewHolder) holder).blockTextView.setText(blockName);
                }

                if (blockDesignerName == null) {
                    ((ViewHolder) holder).blockDesignerTextView.setText("");
                } else {
                    ((ViewHolder) holder).blockDesignerTextView.setText("By " + blockDesignerName);
                }

                // Both prices are needed. txtPrice shows the discounted price, while
                // txtPriceDiscounted shows the original price struck through.
                if (strPrice == null || strPriceDiscounted == null) {
                    ((ViewHolder) holder).txtPrice.setText("");
                    ((ViewHolder) holder).txtPriceDiscounted.setVisibility(View.GONE);
                    ((ViewHolder) holder).txtDiscount.setVisibility(View.GONE);
                } else {
                    // Matched case-insensitively; for this code the prices are cut to whole
                    // numbers by intValue, so 1499.99 shows as 1499. Other currencies show the
                    // Double text, so 1499.5 shows as "1499.5".
                    if (strCurrencyCode.equalsIgnoreCase("20B9")) {
                        ((ViewHolder) holder).txtPrice.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));
                    } else {
                        ((ViewHolder) holder).txtPrice.setText(strSymbol + " " + strPriceDiscounted);
                    }
                    Double intDiscount = result.getDiscountPercent();
                    // When the original and discounted prices are equal there is no discount to
                    // show, so the struck-through price and the percentage are hidden.
                    int comparisionResult = Double.compare(strPrice, strPriceDiscounted);
                    if ((comparisionResult == 0) || (String.valueOf(strPriceDiscounted) == null)) {
                        ((ViewHolder) holder).txtPriceDiscounted.setVisibility(View.GONE);
                        ((ViewHolder) holder).txtDiscount.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) holder).txtPriceDiscounted.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).txtDiscount.setVisibility(View.VISIBLE);
                        if (strCurrencyCode.equalsIgnoreCase("20B9")) {
                            ((ViewHolder) holder).txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(strPrice.intValue()));
                            ((ViewHolder) holder).txtDiscount.setText(String.valueOf(intDiscount.intValue()) + "% Off");
                        } else {
                            ((ViewHolder) holder).txtPriceDiscounted.setText(strSymbol + " " + strPrice);
                            ((ViewHolder) holder).txtDiscount.setText(String.valueOf(intDiscount) + "% Off");
                        }
                        ((ViewHolder) holder).txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            }
        }
    }

    /**
     * Fills the shared product with this design's id, its title and custom dimension 3, then
     * builds a new impression event and stores it in mHitBuilder, replacing any earlier one.
     */
    private void sendProductImpressionDataToGA(int position) {
        mProduct
                .setId(String.valueOf(mProductListing.get(position).getId()))
                .setName(mProductListing.get(position).getTitle())
                .setCustomDimension(3, "Product Listing");

        mHitBuilder = new HitBuilders.EventBuilder();
        mHitBuilder.addImpression(mProduct, "Product Listing");
        mHitBuilder.addProduct(mProduct);
    }

    /**
     * Any exception while reading the small image size, such as a design without sizes, gives an
     * empty URL. The design is then serialised to JSON and reported to three crash reporters.
     */
    private String getImageUrl(int position) {
        DensityUtils densityUtils = new DensityUtils();

        densityUtils.getDensity();
        String strImageUrl;

        try {
            strImageUrl = mProductListing.get(position).getSizes().getSmallM();
        } catch (Exception e) {
            strImageUrl = "";

            Design product = mProductListing.get(position);
            Gson blockJSON = new Gson();
            String jsonNotifications = blockJSON.toJson(product);

            CrashReportManager.logException(1, TAG, jsonNotifications, e);
            Crashlytics.logException(new Throwable(TAG + " " + jsonNotifications + '\n' + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + jsonNotifications + '\n' + e.toString())); //Firebase Crash Report
        }

        return strImageUrl;
    }

    /**
     * With 10 designs, positions 0 to 9 are normal and position 10 is the footer; that position
     * only exists while getItemCount adds the extra row.
     */
    @Override
    public int getItemViewType(int position) {
        return (position >= mProductListing.size()) ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    private boolean isPositionFooter(int position) {
        return position == getItemCount();
    }

    /**
     * Needs the footer to have been created. Clears the shared set, then adds a fade-in for the
     * no-internet message and a fade-out for the wheel.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Puts a new drawable on the wheel and fades it in; the no-internet message is faded out only
     * if it is visible.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();

            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);

            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Removes the footer from the count. The first call refreshes the whole list so the footer
     * disappears; later calls only queue fades for the footer views that are still held.
     */
    public void lastPage() {
        mAllPagesShown = true;
        if (mLastPageNotified == false) {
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
     * With 20 designs this is 21 while more pages may come and 20 after lastPage.
     */
    @Override
    public int getItemCount() {
        return !mAllPagesShown ? mProductListing.size() + 1 : mProductListing.size();
    }
}
