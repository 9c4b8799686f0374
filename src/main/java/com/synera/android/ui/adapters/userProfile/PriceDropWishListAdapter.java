/*
 * Binds a list of wishlist entries into RecyclerView grid rows that show an image, title,
 * designer, rating and price, plus an optional struck-through price, a discount or stock message,
 * and a heart icon. The constructor works out the currency symbol once from a hexadecimal code,
 * with fallbacks to the supplied strings. onBindViewHolder chooses the row's text and the heart's
 * position from the type string given at construction. Tapping the heart runs a tint-and-scale
 * animation, and when it ends the shared listener is asked to delete that position. A finished
 * ripple on a row reports a product click through the same listener.
 */
package com.synera.android.ui.adapters.userProfile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.Wishlist.PushWishList;
import com.synera.android.ui.fragments.PriceDropWishListFragment;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

/**
 * Rows are always ProductViewHolder instances created by onCreateViewHolder, and animateButton
 * depends on that when it casts its generic holder argument.
 */
public class PriceDropWishListAdapter extends RecyclerView.Adapter<PriceDropWishListAdapter.ProductViewHolder>
{
    private static final String TAG = PriceDropWishListAdapter.class.getSimpleName();
    /**
     * This listener belongs to this adapter instance and receives clicks from its own rows,
     * including ripple clicks in ProductViewHolder.
     */
    private WishlistAdapter.WishlistProductClickListener mProductClickListener = null;
    private final AnimationSet mAnimationSet;
    private final Product mProduct;
    /**
     * The caller's list is held by reference, so binding, item count, image lookup and
     * animateButton all read whatever the list holds at that moment. It must not be null, because
     * getItemCount dereferences it directly.
     */
    private List<PushWishList> mProductListing;
    /**
     * Besides producing the symbol, the raw code is compared case-insensitively with "20B9" during
     * binding to choose whole-number price text.
     */
    private String mCurrencyCode;
    private String mCurrencySymbol;
    /**
     * Only "Quantity_Dropped_Wishlist" and "Price_Dropped_Wishlist" get special handling; any
     * other non-null value takes the generic price layout. A null value throws during binding,
     * which the catch in onBindViewHolder absorbs.
     */
    private String mType;

    /**
     * The symbol and strCurrencySymbol arguments are read only when the currency code cannot be
     * parsed.
     */
    public PriceDropWishListAdapter(List<PushWishList> wishListArrayList, String currencyCode,
                                    WishlistAdapter.WishlistProductClickListener wishlistProductClickListener,
                                    String type, String symbol, String strCurrencySymbol) {
        mProductListing = wishListArrayList;
        mCurrencyCode = currencyCode;
        try {
            // The code is read as a hexadecimal code point, cast to char (keeping only its low 16
            // bits), and turned into a one-character string. A null or non-hex code throws
            // NumberFormatException and moves to the fallback below.
            mCurrencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mCurrencyCode, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
            // Fallback order: a non-empty strCurrencySymbol wins; otherwise symbol is used as
            // given, even if it is null.
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol))
                mCurrencySymbol = strCurrencySymbol;
            else
                mCurrencySymbol = symbol;
        }
        mProductClickListener = wishlistProductClickListener;
        mAnimationSet = new AnimationSet(false);
        // Precondition: the listener must be a PriceDropWishListFragment attached to an activity.
        // Any other listener makes the cast throw, and a detached fragment gives a null activity,
        // so either case stops the constructor.
        Synera application = (Synera) ((PriceDropWishListFragment) mProductClickListener).getActivity().getApplication();
        mProduct = new Product();
        mType = type;
    }

    /**
     * Rows are inflated without being attached to the parent, because RecyclerView attaches them
     * itself once the holder is returned.
     */
    @Override
    public PriceDropWishListAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_wishlist_result, parent, false);
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }

    /**
     * Every field of the row is set again on each bind, because holders are recycled. Any
     * exception part-way through is logged and leaves the row only partly updated.
     */
    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        try {
            // Positions past the end of the list are skipped silently and leave the recycled row's
            // old content in place.
            if (position <= mProductListing.size() - 1) {
                PushWishList design = mProductListing.get(position);
                String photoUrl = getImageUrl(position);

                Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(photoUrl));

                photoUrl = Utils.addHttpSchemeIfMissing(photoUrl);
                String blockName = design.getTitle();
                String blockDesignerName = design.getDesigner();
                // The discount price arrives as a string. A null or non-numeric value leaves
                // dbPrice null, and the row is still bound with an empty price.
                Double dbPrice = null;
                try {
                    dbPrice = Double.parseDouble(design.getDiscountPrice());
                } catch (NumberFormatException | NullPointerException ex) {
                    dbPrice = null;
                }
                // Despite its name, this holds getPrice(), defaulting to 0.0 when absent. It is
                // the comparison price shown struck through, while dbPrice is shown as the current
                // price.
                Double dbDiscountedPrice = 0.0;
                int itemsLeftCount = design.getStock();
                if (design.getPrice() != null) {
                    dbDiscountedPrice = design.getPrice();
                }

                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
                holder.blockImageview.setCallingClass(TAG);
                holder.blockImageview.setImageURI(uri);

                // Countdown views are never used in this list, so they are hidden on every bind as
                // well as in the holder constructor.
                holder.mCountDownTimerTextView.setVisibility(View.GONE);
                holder.mCountDownTimerTextViewCounter.setVisibility(View.GONE);

                // A null or zero rating hides the bar, so recycled rows do not keep another item's
                // stars.
                if (design.getRating() != null && design.getRating().floatValue() != 0.0F) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setRating(Float.parseFloat(design.getRating().toString()));
                } else {
                    holder.ratingBar.setVisibility(View.GONE);
                }

                // For quantity-dropped lists, a stock of 1 gives "Only 1 item left" and 5 gives
                // "Only 5 items left". A stock of 0 or below falls to the next branch and shows a
                // red "Out Of Stock".
                if (mType.equals("Quantity_Dropped_Wishlist") && itemsLeftCount > 0) {
                    holder.itemsLefttextView.setVisibility(View.VISIBLE);
                    String message;
                    if (itemsLeftCount == 1)
                        message = "Only " + itemsLeftCount + " item left";
                    else
                        message = "Only " + itemsLeftCount + " items left";
                    holder.itemsLefttextView.setText(message);

                } else if (mType.equals("Quantity_Dropped_Wishlist")) {
                    holder.itemsLefttextView.setVisibility(View.VISIBLE);
                    holder.itemsLefttextView.setTextColor(Color.RED);
                    holder.itemsLefttextView.setText("Out Of Stock");
                }
                // Empty or null titles and designers set empty text, clearing values left by a
                // recycled row.
                if (!TextUtils.isEmpty(blockName)) {
                    holder.blockTextView.setText(blockName);
                } else {
                    holder.blockTextView.setText("");
                }
                if (!TextUtils.isEmpty(blockDesignerName)) {
                    holder.blockDesignerTextView.setText("By " + blockDesignerName);
                } else {
                    holder.blockDesignerTextView.setText("");
                }
                // A missing price clears the price text and hides the discount views. Otherwise
                // the price text is set by the else branch.
                if (dbPrice == null || TextUtils.isEmpty(dbPrice.toString())) {
                    holder.txtPrice.setText("");
                    holder.txtDiscount.setVisibility(View.GONE);
                    holder.txtPriceDiscounted.setVisibility(View.GONE);
                } else {
                    // For code "20B9", intValue truncates the price, so 1499.99 shows as "1499".
                    // Other codes print the Double as is, so 1500.0 shows as "1500.0".
                    if ("20B9".equalsIgnoreCase(mCurrencyCode)) {
                        holder.txtPrice.setText(mCurrencySymbol + " " + String.valueOf(dbPrice.intValue()));
                    } else {
                        holder.txtPrice.setText(mCurrencySymbol + " " + dbPrice);
                    }
                    Double discountPercent = design.getDiscountPercent();
                    // Different prices lead to the struck-through and discount layout. Equal
                    // prices, for example a current price of 0.0 when getPrice() was null, lead to
                    // the plain layout in the else branch.
                    int comparisionResult = Double.compare(dbPrice, dbDiscountedPrice);
                    if (comparisionResult != 0 && !TextUtils.isEmpty(String.valueOf(dbDiscountedPrice))) {
                        holder.txtDiscount.setVisibility(View.VISIBLE);
                        holder.txtPriceDiscounted.setVisibility(View.VISIBLE);
                        if (mType.equals("Price_Dropped_Wishlist")) {
                            if (design.getReducedAmount() != null) {
                                // A null or non-numeric actual price throws here, and the outer
                                // catch stops the bind after the visibility changes made so far.
                                Double actualPrice = Double.parseDouble(design.getActualPrice());
                                holder.txtPriceDiscounted.setVisibility(View.VISIBLE);
                                holder.itemsLefttextView.setVisibility(View.VISIBLE);
                                holder.itemsLefttextView.setText("You save "+mCurrencySymbol+design.getReducedAmount()+" on this item");

                                if ("20B9".equalsIgnoreCase(mCurrencyCode)) {
                                    holder.txtPriceDiscounted.setText(mCurrencySymbol + " " + String.valueOf(actualPrice.intValue()));
                                } else {
                                    holder.txtPriceDiscounted.setText(mCurrencySymbol + " " + actualPrice);
                                }
                                // setPaintFlags replaces all paint flags with strike-through alone
                                // rather than adding to them.
                                holder.txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            } else
                                holder.txtPriceDiscounted.setVisibility(View.GONE);

                            holder.txtDiscount.setVisibility(View.GONE);
                        } else {
                            // For types other than price-dropped, the struck-through text is the
                            // getPrice() value and the badge shows the percent as a Double. For
                            // example, 25.0 gives "25.0% Off", and a null or zero percent hides
                            // the badge.
                            holder.txtPriceDiscounted.setVisibility(View.VISIBLE);
                            holder.itemsLefttextView.setVisibility(View.VISIBLE);

                            if ("20B9".equalsIgnoreCase(mCurrencyCode)) {
                                holder.txtPriceDiscounted.setText(mCurrencySymbol + " " + String.valueOf(dbDiscountedPrice.intValue()));
                            } else {
                                holder.txtPriceDiscounted.setText(mCurrencySymbol + " " + dbDiscountedPrice);
                            }
                            holder.txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            if (design.getDiscountPercent() != null && design.getDiscountPercent() != 0.0) {
                                holder.txtDiscount.setText(discountPercent + "% Off");
                            } else {
                                holder.txtDiscount.setVisibility(View.GONE);
                            }
                        }
                        // The heart is aligned right under the ripple view and pulled upward by a
                        // negative top margin. Each later setMargins call replaces the earlier
                        // one, so the last condition that holds decides the offset.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        if (design.getDiscountPercent() != null && design.getDiscountPercent() != 0.0) {
                            params.setMargins(0, DensityUtils.getPxFromDp(-45), DensityUtils.getPxFromDp(3), 0);
                        } else {
                            params.setMargins(0, DensityUtils.getPxFromDp(-55), DensityUtils.getPxFromDp(3), 0);
                        }
                        if (design.getRating() != null && !design.getRating().equals("0.0")) {
                            params.setMargins(0, DensityUtils.getPxFromDp(-70), DensityUtils.getPxFromDp(3), 0);
                        }
                        // This check runs last, so it wins. For example, a price-dropped item with
                        // a 20 percent discount, a rating and no reduced amount goes through -45,
                        // then -70, and ends at -30.
                        if (design.getReducedAmount() == null && mType.equals("Price_Dropped_Wishlist")) {
                            params.setMargins(0, DensityUtils.getPxFromDp(-30), DensityUtils.getPxFromDp(3), 0);
                        }
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.BELOW, R.id.rippleView);
                        holder.imageViewHeart.setLayoutParams(params);
                    } else {
                        // With equal prices, price-dropped rows can still show the actual price
                        // struck through with a savings line. Other types show only the current
                        // price.
                        if (mType.equals("Price_Dropped_Wishlist")) {
                            // The actual price is parsed before the reduced-amount check, so a
                            // null or non-numeric value aborts the bind even when no savings line
                            // would be shown.
                            Double actualPrice = Double.parseDouble(design.getActualPrice());
                            if (design.getReducedAmount() != null) {
                                holder.itemsLefttextView.setVisibility(View.VISIBLE);
                                holder.itemsLefttextView.setText("You save "+mCurrencySymbol+design.getReducedAmount()+" on this item");
                                if ("20B9".equalsIgnoreCase(mCurrencyCode)) {
                                    holder.txtPriceDiscounted.setText(mCurrencySymbol + " " + String.valueOf(actualPrice.intValue()));
                                } else {
                                    holder.txtPriceDiscounted.setText(mCurrencySymbol + " " + actualPrice);
                                }
                                holder.txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                holder.txtPriceDiscounted.setVisibility(View.GONE);
                            }
                            holder.txtDiscount.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            if (design.getRating() != null && !design.getRating().equals("0.0")) {
                                params.setMargins(0, DensityUtils.getPxFromDp(-50), DensityUtils.getPxFromDp(3), 0);
                            } else {
                                params.setMargins(0, DensityUtils.getPxFromDp(-40), DensityUtils.getPxFromDp(3), 0);
                            }

                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.BELOW, R.id.rippleView);
                            holder.imageViewHeart.setLayoutParams(params);
                        } else {
                            // The generic equal-price layout hides both the discount and
                            // comparison views and uses the larger upward offset when a rating is
                            // present.
                            holder.txtDiscount.setVisibility(View.GONE);
                            holder.txtPriceDiscounted.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            if (design.getRating() != null && !design.getRating().equals("0.0")) {
                                params.setMargins(0, DensityUtils.getPxFromDp(-70), DensityUtils.getPxFromDp(3), 0);
                            } else {
                                params.setMargins(0, DensityUtils.getPxFromDp(-50), DensityUtils.getPxFromDp(3), 0);
                            }

                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.BELOW, R.id.rippleView);
                            holder.imageViewHeart.setLayoutParams(params);
                        }
                    }
                }
                // The heart tint follows wishlistId: a non-null id gives red, a null id gives
                // white, both multiplied into the drawable.
                holder.imageViewHeart.getDrawable().setColorFilter(holder.imageViewHeart.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                if (design.getWishlistId() != null) {
                    holder.imageViewHeart.getDrawable().setColorFilter(holder.imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.imageViewHeart.getDrawable().setColorFilter(holder.imageViewHeart.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }

                // The click handler captures the bind-time position, which is later passed to the
                // delete callback.
                holder.imageViewHeart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateButton(holder, position);
                    }
                });

            }
        } catch (Exception e) {
            // Any failure while binding is printed and reported to Crashlytics and Firebase Crash
            // instead of crashing the list.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including ones whose bind later fails, so a failed row stays in the
        // list with stale or partial content.
        return mProductListing.size();
    }

    /**
     * Returns the entry's image value, or an empty string if reading it throws. In that case the
     * whole entry is serialised with Gson and included in the crash reports.
     */
    private String getImageUrl(int position) {
        String strImageUrl = "";
        try {
            strImageUrl = mProductListing.get(position).getImage();
        } catch (Exception e) {
            PushWishList priceDropWishList = mProductListing.get(position);
            Gson gson = new Gson();
            String message = gson.toJson(priceDropWishList);
            CrashReportManager.logException(1, TAG, message, e);
            Crashlytics.logException(new Throwable(TAG + " Image url issue" + message + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image url issue" + message + "\n" + e.toString()));
        }
        return strImageUrl;
    }

    /**
     * Runs when the heart is tapped: it shows a tint change and a scale pulse, then reports the
     * position for deletion when the scale animation ends.
     */
    private void animateButton(final RecyclerView.ViewHolder holder, final int position) {
        // The red colour is read once here and captured by both update listeners as the base
        // colour for the alpha fade.
        int red = ((ProductViewHolder) holder).imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist);

        ValueAnimator mColorAnimationWhiteRed = ObjectAnimator.ofFloat(0.00f, 1.00f);
        ValueAnimator mColorAnimationRedWhite = ObjectAnimator.ofFloat(1.00f, 0.00f);
        // A null wishlistId means the item is not yet wishlisted, so the heart is tinted red at
        // once and the white-to-red animator gets the fade listener. Otherwise the heart turns
        // white and the red-to-white animator gets it.
        if (mProductListing.get(position).getWishlistId() == null) {
            ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(((ProductViewHolder) holder).imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);
            mColorAnimationWhiteRed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @SuppressLint("NewApi")
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction from 0 to 1 scales the red colour's alpha through
                    // Utils.adjustAlpha and is drawn with SRC_ATOP over the heart.
                    float mul = ((float) animation.getAnimatedValue());
                    int alphaOrange = Utils.adjustAlpha(red, mul);
                    ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(alphaOrange,
                            PorterDuff.Mode.SRC_ATOP);

                    // At a fraction of exactly 0, the colour filter is removed entirely instead of
                    // leaving a fully transparent red tint.
                    if (mul == 0.0) {
                        ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(null);
                    }
                }
            });
        } else {
            ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(((ProductViewHolder) holder).imageViewHeart.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            mColorAnimationRedWhite.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @SuppressLint("NewApi")
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mul = ((float) animation.getAnimatedValue());
                    int alphaOrange = Utils.adjustAlpha(red, mul);
                    ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(alphaOrange,
                            PorterDuff.Mode.SRC_ATOP);

                    if (mul == 0.0) {
                        ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(null);
                    }
                }
            });
        }

        // Only the red-to-white animator is given a duration and started here, and it runs for
        // 1000 ms.
        mColorAnimationRedWhite.setDuration(1000);
        mColorAnimationRedWhite.start();
        AnimatorSet animatorset = new AnimatorSet();
        // Both axes scale 1.0 to 1.3 and back to 1.0 over the same 1000 ms, so the heart pulses
        // evenly.
        animatorset.playTogether(android.animation.ObjectAnimator.ofFloat(((ProductViewHolder) holder).imageViewHeart, "scaleY", 1.0f, 1.3f, 1.0f).setDuration(1000), android.animation.ObjectAnimator.ofFloat(((ProductViewHolder) holder).imageViewHeart, "scaleX", 1.0f, 1.3f, 1.0f).setDuration(1000));
        animatorset.start();
        // The listener is added just after start(), but the end callback still arrives, because
        // the 1000 ms animation finishes after this method has returned.
        animatorset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Deletion is reported only after the pulse completes. A cancelled animation does
                // not report it, since onAnimationCancel is empty.
                mProductClickListener.onWishlistProductDeleteClicked(position);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Holds the row's views and listens for ripple completion to report taps on the product area.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        public TextView blockTextView;
        public TextView blockDesignerTextView;
        public WrapContentDraweeView blockImageview;
        public ImageView imageViewHeart;
        public RippleView rippleView;
        public TextView txtPrice;
        public TextView txtDiscount;
        public TextView txtPriceDiscounted;
        public TextView itemsLefttextView;
        public RatingBar ratingBar;
        public TextView mCountDownTimerTextViewCounter;
        public TextView mCountDownTimerTextView;
        public LinearLayout deleteLL;

        /**
         * The layout must contain the heart and both countdown views, because they are
         * dereferenced without null checks. The ripple view is the only optional one.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            blockTextView = (TextView) itemView.findViewById(R.id.searchResultTextView);
            blockImageview = (WrapContentDraweeView) itemView.findViewById(R.id.searchResultImageView);
            blockDesignerTextView = (TextView) itemView.findViewById(R.id.searchResultDesignerTextView);
            txtPrice = (TextView) itemView.findViewById(R.id.currentPriceTextView);
            txtPriceDiscounted = (TextView) itemView.findViewById(R.id.originalPriceTextView);
            txtDiscount = (TextView) itemView.findViewById(R.id.discountTextView);
            // Retrieve the ripple view; its click listener is associated below
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            imageViewHeart = (ImageView) itemView.findViewById(R.id.imageViewHeart);
            itemsLefttextView = (TextView) itemView.findViewById(R.id.itemsLeftTextView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            Context context = imageViewHeart.getContext();
            // New holders start with a white heart. onBindViewHolder then sets the final tint.
            imageViewHeart.getDrawable().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

            mCountDownTimerTextViewCounter = (TextView) itemView.findViewById(R.id.countDownTimerTextViewCounter);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);

            mCountDownTimerTextViewCounter.setVisibility(View.GONE);
            mCountDownTimerTextView.setVisibility(View.GONE);

            // The holder registers itself, so a completed ripple ends up in onComplete below.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }

        }

        @Override
        public void onComplete(RippleView rippleView) {

            // getPosition is read when the ripple finishes rather than at bind time, so it
            // reflects the row's current place in the layout.
            int position = PriceDropWishListAdapter.ProductViewHolder.this.getPosition();

            // Only the view with id rippleView forwards a click. Any other id that reaches this
            // listener is ignored.
            switch (rippleView.getId()) {
                case R.id.rippleView:
                    mProductClickListener.onWishlistProductClicked(position);
                    break;
            }
        }

    }

}
