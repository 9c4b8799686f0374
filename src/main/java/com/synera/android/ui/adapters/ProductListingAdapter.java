/*
 * Binds a list of Design objects into grid cells for a RecyclerView and appends one footer row
 * after the designs until lastPage is called. Every position is shifted by getHeaderCount, which
 * subclasses override to reserve rows at the top. getItemViewType, getItemCount and
 * onBindViewHolder all read that count and the current size of the list the caller passed in,
 * because the list is stored, not copied. The footer's views are captured in fields when it is
 * created and bound, so showProgress and hideProgress can later switch it between spinner and
 * retry layout. Product taps go through each ViewHolder's own ripple listener, while the retry
 * ripple is handled by the adapter itself.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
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
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.models.searchResults.Design;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

/**
 * Two-column grid of search results with a footer row that shows the next page's progress or a
 * retry button. A product tap reports the ripple view, whose tag is the design's list index.
 */
public class ProductListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * Used for Logger and Crashlytics lines, and passed to each image view as its calling class.
     */
    private static final String TAG = ProductListingAdapter.class.getSimpleName();

    /**
     * View type codes. ProductListingHomeAdapter uses 1 for its header, so these must stay
     * different from it.
     */
    protected static final int NORMAL_VIEW = 2;
    protected static final int FOOTER_VIEW = 3;

    /**
     * The caller's own list: items it appends show up on the next notify, and every position
     * calculation reads its current size.
     */
    protected List<Design> mProductListing;
    protected ProductListingClickListener mProductListingClickListener;
    /**
     * Kept only to choose the price format in formatPrice; mCurrencySymbol is the text actually
     * printed.
     */
    private String mHexSymbol;
    private String mCurrencySymbol;
    /**
     * Once true, getItemCount drops the footer row. It is private and nothing in this class sets
     * it back to false.
     */
    private Boolean mAllPagesShown = false;
    /**
     * Makes lastPage call notifyDataSetChanged only on its first call.
     */
    private Boolean mLastPageNotified = false;
    /**
     * Footer views taken from the most recently created or bound footer holder. They are null
     * until a footer has been created, which is why showProgress and hideProgress check them
     * first.
     */
    private LinearLayout mNoInternetBottom, mProgressWheelBottomLL;
    private MaterialProgressBar mProgressWheelBottom;
    /**
     * A single set shared by showProgress and hideProgress; each call resets it before adding its
     * fade animations.
     */
    private AnimationSet mAnimationSet;

    /**
     * onRetryButton is called only after the footer has already been switched back to its spinner.
     */
    public interface ProductListingClickListener {
        void onProductListingClicked(View v);

        void onHeartClicked(Integer position);

        void onRetryButton();
    }

    /**
     * The displayed symbol is resolved once here from the three symbol strings, so a later change
     * of currency needs a new adapter.
     */
    public ProductListingAdapter(String hexSymbol, List<Design> productListing, ProductListingClickListener productListingClickListener,
                                 String symbol, String strCurrencySymbol) {
        mProductListing = productListing;
        mProductListingClickListener = productListingClickListener;
        mHexSymbol = hexSymbol;
        mCurrencySymbol = Utils.getCurrencySymbol(hexSymbol, strCurrencySymbol, symbol);
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * Holder for the footer row. onCreateViewHolder registers the adapter itself as the retry
     * ripple's listener.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View v) {
            super(v);
            progressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
            retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Not static, so its ripple callback can reach the adapter's mProductListingClickListener. The
     * listener is set once when the holder is created; bindDesign only updates the ripple's tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        public TextView titleTextView, designerTextView, priceTextView, originalPriceTextView, discountTextView;
        public TextView countDownTimerTextView, countDownTimerTextViewCounter;
        public WrapContentDraweeView productImageView;
        public ImageView syneraCertifiedImageView;
        public RatingBar ratingBar;
        public RippleView rippleView;

        public ViewHolder(View v) {
            super(v);
            titleTextView = (TextView) v.findViewById(R.id.searchResultTextView);
            productImageView = (WrapContentDraweeView) v.findViewById(R.id.searchResultImageView);
            designerTextView = (TextView) v.findViewById(R.id.searchResultDesignerTextView);
            priceTextView = (TextView) v.findViewById(R.id.currentPriceTextView);
            originalPriceTextView = (TextView) v.findViewById(R.id.originalPriceTextView);
            discountTextView = (TextView) v.findViewById(R.id.discountTextView);
            ratingBar = (RatingBar) v.findViewById(R.id.product_rating);
            countDownTimerTextView = (TextView) v.findViewById(R.id.countDownTimerTextView);
            countDownTimerTextViewCounter = (TextView) v.findViewById(R.id.countDownTimerTextViewCounter);
            syneraCertifiedImageView = (ImageView) v.findViewById(R.id.syneraCertifiedImageView);
            rippleView = (RippleView) v.findViewById(R.id.rippleView);
            rippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mProductListingClickListener.onProductListingClicked(rippleView);
        }
    }

    /**
     * Rows shown above the designs; subclasses with a header return their count.
     */
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Only the footer's retry ripple is registered with this listener. The footer switches to its
     * spinner before the host is asked to retry, so the reload starts with progress already
     * showing.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.retry_button_ripple_container) {
            showProgress();
            mProductListingClickListener.onRetryButton();
        }
    }

    /**
     * A footer starts with its offline block hidden, so a new footer shows only the progress
     * wheel. Any other type, including NORMAL_VIEW, gets a product cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == FOOTER_VIEW) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
            ProgressViewHolder progressViewHolder = new ProgressViewHolder(v);
            // The offline block is captured only here and not on bind, so it belongs to the last
            // footer created.
            mNoInternetBottom = (LinearLayout) v.findViewById(R.id.noInternetLL);
            mNoInternetBottom.setVisibility(View.GONE);
            mProgressWheelBottomLL = progressViewHolder.progressWheelBottomLL;
            mProgressWheelBottom = progressViewHolder.progressWheelBottom;
            mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            progressViewHolder.retryButtonRippleView.setOnRippleCompleteListener(this);
            return progressViewHolder;
        }
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_search_result, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Binding the footer refreshes the captured wheel fields and gives the wheel a new drawable
     * each time. Product positions are offset by the header count: with one header and 10 designs,
     * position 1 maps to design 0 and position 10 maps to design 9.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            // The footer spans both grid columns when the layout manager is staggered.
            setFullSpan(holder.itemView);
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
        } else if (holder instanceof ViewHolder) {
            int designPosition = position - getHeaderCount();
            // A position outside the list leaves the holder as it was instead of throwing.
            if (designPosition < 0 || designPosition >= mProductListing.size()) {
                return;
            }
            bindDesign((ViewHolder) holder, designPosition);
        }
    }

    /**
     * Every view is set on both sides of each branch because holders are recycled. A view left
     * untouched would keep the previous design's state.
     */
    private void bindDesign(ViewHolder holder, int designPosition) {
        Design design = mProductListing.get(designPosition);
        Context context = holder.itemView.getContext();
        // The tag is the list index, not the adapter position, so a host can use it directly as an
        // index into the design list.
        holder.rippleView.setTag(designPosition);

        holder.titleTextView.setText(design.getTitle() == null ? "" : design.getTitle());
        holder.designerTextView.setText(design.getDesigner() == null ? "" : "By " + design.getDesigner());

        // A null or zero rating hides the bar.
        if (design.getRating() != null && design.getRating() != 0.0F) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(design.getRating());
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        if (design.getSyneraCertified() != null && design.getSyneraCertified()) {
            holder.syneraCertifiedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.syneraCertifiedImageView.setVisibility(View.GONE);
        }

        Long offerEndTime = design.getPromotionOfferEndTime();
        // Milliseconds left in the offer. A null or past end time gives zero or less, which hides
        // the countdown.
        long remaining = offerEndTime == null ? 0 : offerEndTime - System.currentTimeMillis();
        if (remaining > 0) {
            holder.countDownTimerTextView.setVisibility(View.VISIBLE);
            holder.countDownTimerTextViewCounter.setVisibility(View.VISIBLE);
            holder.countDownTimerTextViewCounter.setText(Utils.getTimeRemaining(remaining));
            // Whole hours left choose the color: 13 or more is green, 7 to 12 is orange, and under
            // 7 is red. For example, 12h59m gives hours = 12, so the text is orange.
            long hours = remaining / (3600 * 1000);
            int color = hours > 12 ? R.color.green_color : (hours > 6 ? R.color.orange : R.color.red_wishlist);
            holder.countDownTimerTextViewCounter.setTextColor(context.getResources().getColor(color));
        } else {
            holder.countDownTimerTextView.setVisibility(View.GONE);
            holder.countDownTimerTextViewCounter.setVisibility(View.GONE);
        }

        Double price = design.getPrice();
        Double discountPrice = design.getDiscountPrice();
        // Without a discount price, the full price becomes the current one and the two prices
        // compare equal.
        if (discountPrice == null) {
            discountPrice = price;
        }
        holder.priceTextView.setText(formatPrice(discountPrice));
        // The original price and discount labels appear only when both prices exist and differ;
        // for example, price 1000 with discount price 800 shows 800, a struck-through 1000 and the
        // percent.
        if (price == null || discountPrice == null || Double.compare(price, discountPrice) == 0) {
            holder.originalPriceTextView.setVisibility(View.GONE);
            holder.discountTextView.setVisibility(View.GONE);
        } else {
            holder.originalPriceTextView.setVisibility(View.VISIBLE);
            holder.discountTextView.setVisibility(View.VISIBLE);
            holder.originalPriceTextView.setText(formatPrice(price));
            holder.originalPriceTextView.setPaintFlags(holder.originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Double discountPercent = design.getDiscountPercent();
            // intValue truncates, so a 33.9 percent discount shows as "33% Off".
            holder.discountTextView.setText((discountPercent == null ? "" : String.valueOf(discountPercent.intValue())) + "% Off");
        }

        String imageUrl = "";
        // The small size image is used. When the sizes or that entry are missing, the design is
        // logged and the URL starts out empty.
        if (design.getSizes() != null && design.getSizes().getSmallM() != null) {
            imageUrl = design.getSizes().getSmallM();
        } else {
            Logger.d(TAG, "No image for design " + design.getId());
        }
        String url = Utils.addHttpSchemeIfMissing(imageUrl);
        // Each loaded URL is also written to the Crashlytics log.
        Crashlytics.log(TAG + " " + url);
        holder.productImageView.setCallingClass(TAG);
        holder.productImageView.setImageURI(Uri.parse(url));
    }

    /**
     * Prices in rupees (hex 20B9) are shown as whole numbers, other currencies in full.
     */
    private String formatPrice(Double price) {
        // A null price gives an empty label. For rupees, 1299.9 becomes the symbol plus " 1299"
        // because intValue truncates. Other currencies print the Double's default text, such as
        // 1299.0.
        if (price == null) {
            return "";
        }
        if ("20B9".equalsIgnoreCase(mHexSymbol)) {
            return mCurrencySymbol + " " + price.intValue();
        }
        return mCurrencySymbol + " " + price;
    }

    /**
     * Makes a row span every column of a StaggeredGridLayoutManager. Under other layout managers
     * the params are of a different type and nothing changes.
     */
    protected void setFullSpan(View view) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past header count plus list size is the footer. With no header and 10
        // designs, positions 0 to 9 are products and 10 is the footer. Positions below the header
        // count also come out as NORMAL_VIEW unless a subclass claims them first.
        return (position - getHeaderCount() >= mProductListing.size()) ? FOOTER_VIEW : NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer while more pages may come: 1 header and 10 designs give 12
        // rows, or 11 after lastPage.
        int count = getHeaderCount() + mProductListing.size();
        return mAllPagesShown ? count : count + 1;
    }

    /**
     * Shows the footer's retry button in place of its progress wheel.
     */
    public void hideProgress() {
        // Does nothing until a footer has been created, because the offline block is captured only
        // in onCreateViewHolder.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    public void showProgress() {
        // Each call sets a new progress drawable. The offline block is faded out only when it is
        // visible, so on a new footer this just fades the wheel in.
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
     * No further page will come: the footer row is dropped (once).
     */
    public void lastPage() {
        // The flag is set on every call, but the change is announced only once, so repeated
        // end-of-list responses do not rebind the whole grid.
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            mLastPageNotified = true;
            notifyDataSetChanged();
        }
    }
}
