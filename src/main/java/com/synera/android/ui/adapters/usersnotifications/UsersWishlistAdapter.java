/*
 * Fills a RecyclerView with up to five wishlist designs and, when the list holds more than five,
 * adds a sixth footer row. getItemCount and getItemViewType together decide the rows: positions 0
 * to 4 use the product layout and position 5 uses the footer. onBindViewHolder fills a product row
 * with its image, title, designer, rating, certification badge and prices. When the promotion end
 * time is in the future, it also starts a countdown that updates once a second. Each product
 * holder has at most one CountDownTimer, which binding, recycling and detaching cancel.
 * mTimerHolders tracks the holders that received a timer so that detaching can stop them all.
 */
package com.synera.android.ui.adapters.usersnotifications;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.Wishlist.Design;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsersWishlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = UsersWishlistAdapter.class.getSimpleName();
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final static int FOOTER_VIEW = 456;
    private final static int ITEM_VIEW = 123;
    /**
     * Held by reference as passed to the constructor; its size drives getItemCount, and each bind
     * reads the design at its position.
     */
    private List<Design> mDesignesList;
    private Context mContext;
    /**
     * Overwritten on every product bind from the design being bound and read by the price
     * formatting later in that same bind, so they carry nothing between rows.
     */
    private String strCurrencyCode, strSymbol;
    /**
     * Holders that have had a countdown started, kept until onDetachedFromRecyclerView cancels
     * each one's timer and empties the set; rebinding the same holder adds it only once.
     */
    private final Set<ProductViewHolder> mTimerHolders = new HashSet<>();

    public UsersWishlistAdapter(Context pContext, List<Design> pDesignsList) {
        mContext = pContext;
        mDesignesList = pDesignsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case FOOTER_VIEW:
                View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_list_more_products, parent, false);
                viewHolder = new MoreProductsViewHolder(footerView);
                break;

            case ITEM_VIEW:
            default:
                View mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_users_fav_products, parent, false);
                viewHolder = new ProductViewHolder(mView);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProductViewHolder) {
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // A recycled holder may still run a timer from the item it showed before; cancelling
            // first stops that timer from writing the old item's countdown into this row.
            cancelCountDownTimer(productViewHolder);
            // Binds only when the position has a design in the list.
            if (position <= (mDesignesList.size() - 1)) {
                Design lDesign = mDesignesList.get(position);
                // The currency symbol arrives as a hex code point, e.g. "20B9"
                strCurrencyCode = lDesign.getHexSymbol();
                // Parses the hex text as an int, narrows it to a char and turns that single
                // character into a String; for example "20B9" parses to 8377. Text that is not hex
                // makes parseInt throw NumberFormatException.
                strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(strCurrencyCode, 16)));

                // The rating bar is shown only for a non-null, non-zero rating, and the value
                // reaches setRating through its string form.
                if (lDesign.getRating() != null && lDesign.getRating().floatValue() != 0) {
                    ((ProductViewHolder) holder).mRatingBar.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).mRatingBar.setRating(Float.parseFloat(lDesign.getRating().toString()));
                } else {
                    ((ProductViewHolder) holder).mRatingBar.setVisibility(View.GONE);
                }

                // getImageUrl returns an empty string instead of throwing when the design has no
                // readable image size.
                String photoUrl = getImageUrl(lDesign);

                // Leaves the normalised image URL as a Crashlytics log line, so it appears
                // alongside later crash reports.
                Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(photoUrl));
                String blockName = lDesign.getTitle();
                String blockDesignerName = lDesign.getDesigner();
                Double strPrice = lDesign.getPrice();
                Double strPriceDiscounted = lDesign.getDiscountPrice();

                // The same scheme-normalised URL is parsed into a Uri and handed to the drawee
                // view, which loads the image.
                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
                ((ProductViewHolder) holder).blockImageview.setCallingClass(TAG);
                ((ProductViewHolder) holder).blockImageview.setImageURI(uri);

                // Context of a view in this row, used for resources here and captured by the timer
                // callbacks below.
                final Context context = ((ProductViewHolder) holder).mSyneraCertifiedImageView.getContext();
                if (lDesign.getSyneraCertified()) {
                    ((ProductViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).mSyneraCertifiedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.synera_certified));
                } else {
                    ((ProductViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.GONE);
                }

                Long promotionOfferEndTime = lDesign.getPromotionOfferEndTime();
                // The countdown shows only when an end time exists and lies in the future;
                // otherwise both countdown views are hidden, so a recycled row does not keep the
                // previous item's countdown visible.
                if (promotionOfferEndTime != null) {
                    Long currentMills = System.currentTimeMillis();
                    if ((promotionOfferEndTime - currentMills) > 0) {
                        ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.VISIBLE);
                        ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.VISIBLE);
                        // Recorded so onDetachedFromRecyclerView can cancel this holder's timer.
                        mTimerHolders.add(productViewHolder);
                        // Ticks once a second for the time left until the offer ends. Each bind
                        // cancels the holder's previous timer before starting this one.
                        productViewHolder.mCountDownTimer = new CountDownTimer(promotionOfferEndTime - currentMills, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                // Splits the remaining time so that minutes and seconds wrap at
                                // 60, while hours do not wrap at 24; 30 h 5 min 9 s left shows as
                                // "30:05:09".
                                Long seconds = millisUntilFinished / 1000;
                                Long minutes = seconds / 60;
                                Long hours = minutes / 60;
                                Long days = hours / 24;
                                minutes = minutes % 60;
                                String hoursCounter, minutesCounter, secondsCounter;

                                // Pads single digits with a leading zero, so 7 becomes "07".
                                if (hours < 10) {
                                    hoursCounter = "0" + hours;
                                } else {
                                    hoursCounter = String.valueOf(hours);
                                }

                                if (minutes < 10) {
                                    minutesCounter = "0" + minutes;
                                } else {
                                    minutesCounter = String.valueOf(minutes);
                                }

                                seconds = seconds % 60;
                                if (seconds < 10) {
                                    secondsCounter = "0" + seconds;
                                } else {
                                    secondsCounter = String.valueOf(seconds);
                                }

                                String timeRemaining = hoursCounter + ":" + minutesCounter + ":" + secondsCounter;

                                // Colours the counter by whole hours left: more than 12 is green,
                                // 7 to 12 is orange, and 6 or fewer is red. For example, 6 h 59
                                // min gives hours 6 and therefore red.
                                if (hours > 12) {
                                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.green_color));
                                } else if (hours <= 12 && hours > 6) {
                                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.orange));
                                } else if (hours <= 6) {
                                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                }

                                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setText(timeRemaining + "");
                            }

                            @Override
                            public void onFinish() {
                                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setText(context.getResources().getString(R.string.deal_ended));
                            }
                        }.start();
                    } else {
                        ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                        ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                    }
                } else {
                    ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                }


                // TextUtils.isEmpty treats null and "" alike, so either one clears the text and a
                // recycled row never keeps an older title.
                if (TextUtils.isEmpty(blockName)) {
                    ((ProductViewHolder) holder).blockTextView.setText("");
                } else {
                    ((ProductViewHolder) holder).blockTextView.setText(blockName);
                }
                // Same rule for the designer, who is shown with a "By " prefix.
                if (TextUtils.isEmpty(blockDesignerName)) {
                    ((ProductViewHolder) holder).blockDesignerTextView.setText("");
                }
                else {
                    ((ProductViewHolder) holder).blockDesignerTextView.setText("By " + blockDesignerName);
                }

                // Prices show only when both are present. txtPrice then holds the discounted
                // price, and txtPriceDiscounted holds the original price, struck through.
                if (strPrice == null || strPriceDiscounted == null) {
                    ((ProductViewHolder) holder).txtPrice.setText("");
                }
                else {
                    // For the currency code "20B9", compared ignoring case, amounts are cut to
                    // whole numbers by intValue, so 1499.9 shows as 1499; other currencies print
                    // the Double as is, so 12.0 shows as "12.0".
                    if (strCurrencyCode.equalsIgnoreCase("20B9")) {
                        ((ProductViewHolder) holder).txtPrice.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));
                    } else {
                        ((ProductViewHolder) holder).txtPrice.setText(strSymbol + " " + strPriceDiscounted);
                    }

                    final Double intDiscount = lDesign.getDiscountPercent();

                    // Double.compare returns 0 only for equal prices, which hides the
                    // struck-through original price and the discount; 1999.0 against 1499.0 shows
                    // both.
                    int comparisionResult = Double.compare(strPrice, strPriceDiscounted);

                    if (comparisionResult != 0 && (String.valueOf(strPriceDiscounted) != null)) {

                        ((ProductViewHolder) holder).txtPriceDiscounted.setVisibility(View.VISIBLE);
                        ((ProductViewHolder) holder).txtDiscount.setVisibility(View.VISIBLE);

                        // Same whole-number rule for the original price and the discount percent:
                        // 25.0 shows as "25% Off" here and as "25.0% Off" for other currencies.
                        if (strCurrencyCode.equalsIgnoreCase("20B9")) {
                            ((ProductViewHolder) holder).txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(strPrice.intValue()));
                            ((ProductViewHolder) holder).txtDiscount.setText(String.valueOf(intDiscount.intValue()) + "% Off");
                        } else {
                            ((ProductViewHolder) holder).txtPriceDiscounted.setText(strSymbol + " " + strPrice);
                            ((ProductViewHolder) holder).txtDiscount.setText(String.valueOf(intDiscount) + "% Off");
                        }

                        ((ProductViewHolder) holder).txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        ((ProductViewHolder) holder).txtPriceDiscounted.setVisibility(View.GONE);
                        ((ProductViewHolder) holder).txtDiscount.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Returns the design's small image URL, or an empty string when reading it throws, for example
     * when getSizes() returns null. The failure and the design serialised as JSON by Gson go to
     * CrashReportManager, Crashlytics and Firebase Crash, so the row binds without an image
     * instead of crashing.
     */
    private String getImageUrl(Design pDesign) {
        String strImageUrl;
        try {
            strImageUrl = pDesign.getSizes().getSmallM();
        } catch (Exception e) {
            strImageUrl = "";
            Gson gson = new Gson();
            String serializedDesign = gson.toJson(pDesign);
            CrashReportManager.logException(1, TAG, serializedDesign, e);
            Crashlytics.logException(new Throwable(TAG + " Image issue\n" + serializedDesign + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image issue\n" + serializedDesign + "\n" + e.toString()));
        }
        return strImageUrl;
    }

    /**
     * With three designs the count is 3 and no footer appears; with eight, only the first five are
     * bound and position 5 is the footer.
     */
    @Override
    public int getItemCount() {
        // Five design rows plus one footer row when there are more than five designs
        return mDesignesList.size() > 5 ? 6 : mDesignesList.size();
    }

    /**
     * Stops the timer when the holder is recycled, so it does not keep ticking for a row that now
     * shows nothing; the holder stays in mTimerHolders until detach.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ProductViewHolder) {
            cancelCountDownTimer((ProductViewHolder) holder);
        }
    }

    /**
     * Cancels every tracked timer when the adapter leaves the RecyclerView, then empties the set
     * so the holders are no longer referenced.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (ProductViewHolder timerHolder : mTimerHolders) {
            cancelCountDownTimer(timerHolder);
        }
        mTimerHolders.clear();
    }

    /**
     * Setting the field to null after cancelling makes repeated calls a no-op, because a holder
     * without a timer is skipped.
     */
    private void cancelCountDownTimer(ProductViewHolder viewHolder) {
        if (viewHolder.mCountDownTimer != null) {
            viewHolder.mCountDownTimer.cancel();
            viewHolder.mCountDownTimer = null;
        }
    }

    /**
     * Positions 0 to 4 are designs and position 5 is the footer; getItemCount never reports more
     * than six rows, so no higher position occurs.
     */
    @Override
    public int getItemViewType(int position) {
        return position > 4 ? FOOTER_VIEW : ITEM_VIEW;
    }

    /**
     * Holds the views of one design row plus that row's current countdown timer, if it has one.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        public TextView blockTextView, blockDesignerTextView, txtPriceDiscounted, txtPrice, txtDiscount, mCountDownTimerTextViewCounter, mCountDownTimerTextView;
        public WrapContentDraweeView blockImageview;
        public RippleView rippleView;
        RatingBar mRatingBar;
        /**
         * Set by onBindViewHolder when a countdown starts and reset to null by
         * cancelCountDownTimer.
         */
        CountDownTimer mCountDownTimer;
        public ImageView mSyneraCertifiedImageView;

        public ProductViewHolder(final View itemView) {
            super(itemView);
            blockTextView = (TextView) itemView.findViewById(R.id.searchResultTextView);
            blockImageview = (WrapContentDraweeView) itemView.findViewById(R.id.searchResultImageView);
            blockDesignerTextView = (TextView) itemView.findViewById(R.id.searchResultDesignerTextView);
            txtPrice = (TextView) itemView.findViewById(R.id.currentPriceTextView);
            txtPriceDiscounted = (TextView) itemView.findViewById(R.id.originalPriceTextView);
            txtDiscount = (TextView) itemView.findViewById(R.id.discountTextView);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            mRatingBar = (RatingBar) itemView.findViewById(R.id.product_rating);

            mCountDownTimerTextViewCounter = (TextView) itemView.findViewById(R.id.countDownTimerTextViewCounter);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);
            mSyneraCertifiedImageView = (ImageView) itemView.findViewById(R.id.syneraCertifiedImageView);

            // The layout may lack a ripple view, so the listener is attached only when one is
            // found.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {

        }
    }

    /**
     * Holder for the footer row shown after the fifth design when the list holds more than five.
     */
    public class MoreProductsViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        ImageView moreProductsImageView;
        RippleView rippleView;

        public MoreProductsViewHolder(View view) {
            super(view);
            moreProductsImageView = (ImageView) view.findViewById(R.id.moreProductsImageView);
            rippleView = (RippleView) view.findViewById(R.id.rippleView);
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {

        }
    }
}
