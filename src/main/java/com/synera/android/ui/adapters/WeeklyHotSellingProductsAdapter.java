/*
 * Shows a paged grid of hot-selling designs in a RecyclerView. While more pages may still arrive,
 * a full-width footer row shows a loading wheel or a no-internet panel. The constructor resolves
 * the currency symbol once, and onBindViewHolder fills each product card with its image, title,
 * designer, rating, prices and sell count. getItemCount adds the footer slot until lastPage() is
 * called, and getItemViewType maps any position past the design list to the footer. The footer's
 * views are kept in adapter fields so showProgress, hideProgress and lastPage can animate them;
 * that animation step is skipped until a footer row has been created.
 */
package com.synera.android.ui.adapters;

import android.graphics.Paint;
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
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.weeklyHotSelling.Design;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class WeeklyHotSellingProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener{

    /**
     * Views of the footer row, filled in when a footer holder is created or bound; each holds only
     * the latest footer's views and stays null before the first footer exists.
     */
    LinearLayout mProgressWheelBottomLL, mNoInternetBottom;
    RippleView retryButtonRippleView;
    MaterialProgressBar mProgressWheelBottom;

    private final String TAG = WeeklyHotSellingProductsAdapter.class.getSimpleName();
    /**
     * mAllPagesShown removes the footer slot from getItemCount; mLastPageNotified keeps lastPage()
     * to one full refresh.
     */
    Boolean mAllPagesShown = false, mLastPageNotified = false;
    /**
     * strSymbol is the text put before every price; strCurrencySymbol is also compared with 20B9
     * to choose whole-number price formatting.
     */
    String strCurrencyCode, strCurrencySymbol, strSymbol;
    private List<Design> mDesigns;
    /**
     * Held per adapter, so its holders call the listener passed to its constructor.
     */
    private HotSellingProductClickListener mHotSellingProductClickListener;
    /**
     * One animation set shared by the footer show, hide and last-page calls; each call resets it
     * before adding its own fades.
     */
    AnimationSet mAnimationSet;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private class VIEW_TYPES{
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    @Override
    public void onComplete(RippleView rippleView) {

    }

    public interface HotSellingProductClickListener {
        void onProductClicked(int position);
        void onRetry();
    }

    public WeeklyHotSellingProductsAdapter(List<Design> designs, HotSellingProductClickListener hotSellingProductClickListener, String currencyCode, String currencySymbol, String stringCurrencySymbol) {
        mHotSellingProductClickListener = hotSellingProductClickListener;
        mDesigns = designs;
        mAnimationSet = new AnimationSet(false);
        strCurrencyCode = currencyCode;
        strCurrencySymbol = currencySymbol;
        // Parses the code as hex, narrows it to a char and turns it into a one-character string,
        // so "41" gives 65 and then "A". A null or non-hex code throws, and the catch picks a
        // fallback.
        try {
            // The currency code holds the symbol's code point in hex
            strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(strCurrencyCode, 16)));
        }catch (Exception e){
            // The failure is reported to three crash services before falling back.
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

            // Fallback order: the non-empty stringCurrencySymbol first, else the raw
            // currencySymbol argument.
            if(stringCurrencySymbol != null && !TextUtils.isEmpty(stringCurrencySymbol)){
                strSymbol = stringCurrencySymbol;
            }else {
                strSymbol = currencySymbol;
            }
        }
    }

    /**
     * Card holder for one design; it looks up every view once and listens to the card's ripple.
     */
    class ProductsViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener{

        public TextView blockTextView, blockDesignerTextView, txtDiscount, txtPrice, txtPriceDiscounted, mSellCountTextView;
        public WrapContentDraweeView blockImageview;
        public RippleView rippleView;
        RatingBar mRatingBar;

        public ProductsViewHolder(View itemView) {
            super(itemView);
            blockTextView = (TextView) itemView.findViewById(R.id.searchResultTextView);
            blockImageview = (WrapContentDraweeView) itemView.findViewById(R.id.searchResultImageView);
            blockDesignerTextView = (TextView) itemView.findViewById(R.id.searchResultDesignerTextView);
            txtPrice= (TextView)itemView.findViewById(R.id.currentPriceTextView);
            txtPriceDiscounted= (TextView)itemView.findViewById(R.id.originalPriceTextView);
            txtDiscount= (TextView)itemView.findViewById(R.id.discountTextView);
            mRatingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            mSellCountTextView = (TextView) itemView.findViewById(R.id.sellCountTextView);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            // The ripple listener is only attached when the layout contains the ripple view.
            if(rippleView!=null){
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        /**
         * Runs when the ripple animation ends, so the product click reaches the listener after the
         * touch effect, with this holder's position.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            mHotSellingProductClickListener.onProductClicked(getPosition());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only if a case below does not assign it, which none of the three cases does.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case VIEW_TYPES.Normal: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_hot_selling, parent, false);
                viewHolder = new ProductsViewHolder(v);
                break;
            }
            case VIEW_TYPES.Footer: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.include_no_internet, parent, false);
                // The no-internet panel starts hidden, so a new footer shows only the progress
                // wheel.
                mNoInternetBottom = (LinearLayout) v.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                // The retry ripple reports to the adapter's own onComplete rather than to a
                // holder.
                retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);
                // The cast expects the list to use a StaggeredGridLayoutManager; full span
                // stretches the footer across every column.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
                layoutParams.setFullSpan(true);
                v.setLayoutParams(layoutParams);
                viewHolder = new ProgressViewHolder(v);
                break;
            }
            default: {
                // Unknown view types fall back to a product card.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_hot_selling, parent, false);
                viewHolder = new ProductsViewHolder(v);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * With 10 designs, positions 0 to 9 are cards and position 10 (present while more pages may
     * follow) is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= mDesigns.size() ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When a footer is rebound, the adapter's progress fields are pointed at this holder's
        // views so later show or hide calls act on the footer now on screen.
        if (holder instanceof ProgressViewHolder) {
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);


            // A new progress drawable is built on every footer bind.
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
        }
        else if (holder instanceof ProductsViewHolder) {
            // Guards against a product holder being bound at the footer index.
            if (position < mDesigns.size()) {
                // A null or zero average rating hides the stars; otherwise the Double is turned
                // into the float the RatingBar takes.
                if (mDesigns.get(position).getAverageRating() == null
                        || mDesigns.get(position).getAverageRating() == 0.0 ) {
                    ((ProductsViewHolder) holder).mRatingBar.setVisibility(View.GONE);
                } else {
                    ((ProductsViewHolder) holder).mRatingBar.setVisibility(View.VISIBLE);
                    ((ProductsViewHolder) holder).mRatingBar.setRating(Float.parseFloat(String.valueOf(mDesigns.get(position).getAverageRating())));
                }

                ((ProductsViewHolder) holder).rippleView.setTag(position);
                Design result = mDesigns.get(position);
                // getImageUrl returns an empty string when the design has no usable size, so the
                // scheme helper and Uri.parse always get a non-null string.
                String imageUrl = Utils.addHttpSchemeIfMissing(getImageUrl(position));
                Crashlytics.log(TAG + " " + imageUrl);
                String blockName = result.getTitle();
                String blockDesignerName = result.getDesigner();
                // Despite the names, strPrice holds the discounted price shown as the current
                // price, and strPriceDiscounted holds the list price shown struck through.
                Double strPrice = result.getDiscountPrice();
                Double strPriceDiscounted = result.getPrice();
                String strSellCount = result.getSellCount();

                Uri uri = Uri.parse(imageUrl);
                ((ProductsViewHolder) holder).blockImageview.setCallingClass(TAG);
                ((ProductsViewHolder) holder).blockImageview.setImageURI(uri);

                // Null title and designer give empty text so a recycled card does not keep the
                // previous item's values.
                if (blockName == null) {
                    ((ProductsViewHolder) holder).blockTextView.setText("");
                } else {
                    ((ProductsViewHolder) holder).blockTextView.setText(blockName);
                }
                if (blockDesignerName == null) {
                    ((ProductsViewHolder) holder).blockDesignerTextView.setText("");
                } else {
                    ((ProductsViewHolder) holder).blockDesignerTextView.setText("By " + blockDesignerName);
                }

                // With no discount price, the price is blanked and the discount views are left as
                // they are.
                if(strPrice==null){
                    ((ProductsViewHolder) holder).txtPrice.setText("");
                }
                else {
                    // When the symbol argument equals 20B9 in any case, prices are cut to whole
                    // numbers, so 499.9 shows as "499"; otherwise the Double prints as is, such as
                    // "499.9".
                    if (strCurrencySymbol.equalsIgnoreCase("20B9")) {
                        ((ProductsViewHolder) holder).txtPrice.setText(strSymbol + " " + String.valueOf(strPrice.intValue()));
                    } else {
                        ((ProductsViewHolder) holder).txtPrice.setText(strSymbol + " " + strPrice);
                    }

                    // Example: discount price 400.0, list price 500.0 and percent 20.0 give a
                    // nonzero comparison, so "500" is struck through and "20% Off" is shown.
                    Double intDiscount = result.getDiscountPercent();
                    // Equal prices, or no discount percent, hide both the struck price and the
                    // percent label. A null getPrice() is treated as equal prices.
                    int result1 = strPriceDiscounted == null ? 0 : Double.compare(strPrice, strPriceDiscounted);
                    if (result1 == 0 || intDiscount == null) {
                        ((ProductsViewHolder) holder).txtPriceDiscounted.setVisibility(View.GONE);
                        ((ProductsViewHolder) holder).txtDiscount.setVisibility(View.GONE);
                    } else {
                        ((ProductsViewHolder) holder).txtPriceDiscounted.setVisibility(View.VISIBLE);
                        ((ProductsViewHolder) holder).txtDiscount.setVisibility(View.VISIBLE);

                        // Same formatting rule as the price: with 20B9 a percent of 33.3 shows
                        // "33% Off", otherwise "33.3% Off".
                        if (strCurrencySymbol.equalsIgnoreCase("20B9")) {
                            ((ProductsViewHolder) holder).txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));
                            ((ProductsViewHolder) holder).txtDiscount.setText(String.valueOf(intDiscount.intValue()) + "% Off");
                        } else {
                            ((ProductsViewHolder) holder).txtPriceDiscounted.setText(strSymbol + " " + strPriceDiscounted);
                            ((ProductsViewHolder) holder).txtDiscount.setText(intDiscount + "% Off");
                        }
                        ((ProductsViewHolder) holder).txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

                // A null sell count hides the line; any other string is shown as given inside
                // "Sold … times".
                if(strSellCount==null){
                    ((ProductsViewHolder) holder).mSellCountTextView.setVisibility(View.GONE);
                }else{
                    ((ProductsViewHolder) holder).mSellCountTextView.setVisibility(View.VISIBLE);
                    ((ProductsViewHolder) holder).mSellCountTextView.setText("Sold "+strSellCount + " times");
                }
            }
        }
    }

    /**
     * Reads the design's small image URL and catches any exception thrown on the way, such as a
     * null sizes object. It reports the whole design as Gson JSON to three crash services and
     * returns an empty string instead.
     */
    private String getImageUrl(int position) {
        String strImageUrl="";
        try{
            strImageUrl = mDesigns.get(position).getSizes().getSmallM();
        }catch (Exception e){
            Design design = mDesigns.get(position);
            Gson gson = new Gson();
            String objectString = gson.toJson(design);
            CrashReportManager.logException(1, TAG, objectString, e);
            Crashlytics.logException(new Throwable(TAG + " " + objectString +"\n"+ e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + objectString +"\n"+ e.toString()));
        }
        return strImageUrl;

    }

    /**
     * Footer holder; it only looks up the progress and retry views, while the no-internet panel is
     * looked up in onCreateViewHolder.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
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
     * Queues a fade-in of the no-internet panel and a fade-out of the wheel; nothing happens until
     * both footer fields are set, which first occurs in onCreateViewHolder.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Gives the wheel a new drawable and queues its fade-in; the no-internet panel is faded out
     * only if it is currently visible.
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
     * Drops the footer for good. The full refresh runs only on the first call, and later calls
     * just repeat the fades.
     */
    public void lastPage() {
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }

        // Fades the wheel out, and the no-internet panel too if it is showing, on the footer that
        // was last created or bound.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }

        }
    }


    /**
     * Example: 20 designs give 21 items before lastPage() and 20 after it.
     */
    @Override
    public int getItemCount() {
        // One extra footer item while more pages may follow
        return mAllPagesShown ? mDesigns.size() : mDesigns.size() + 1;

    }

}
