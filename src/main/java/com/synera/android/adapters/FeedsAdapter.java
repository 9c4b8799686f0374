/*
 * Binds a list of FeedDesign records to feed cards in a RecyclerView, followed by one footer row
 * while more pages may still arrive. getItemCount and getItemViewType together put the footer at
 * index mFeedDesigns.size(), so any position past the designs is the footer. The footer's views
 * are kept in adapter fields when it is created, which lets showProgress and hideProgress switch
 * its progress and retry panels without a holder. Card buttons report back through
 * FeedItemClickListener with the adapter position. The caller owns the stored wishlist state and
 * the later pages appended by addFeedDesigns.
 */
package com.synera.android.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.models.feeds.FeedDesign;
import com.synera.android.ui.adapters.FeedsImagesPagerAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The design feed: one card per design with its image pager (a tap opens the product), price,
 * wishlist heart with count and a share button, and a footer row for the next page's progress or
 * retry. The adapter keeps its own list; later pages come in through addFeedDesigns.
 */
public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * Returned by getItemViewType and checked in onCreateViewHolder; the two values only need to
     * differ.
     */
    private static final int NORMAL_VIEW = 1;
    private static final int FOOTER_VIEW = 2;

    /**
     * A copy of the constructor's list, so later changes to the caller's list are not seen here;
     * it grows only through addFeedDesigns.
     */
    private List<FeedDesign> mFeedDesigns;
    private Context mContext;
    private FeedItemClickListener mFeedItemClickListener;
    /**
     * Once true, getItemCount leaves out the footer row; nothing in this class sets it back to
     * false.
     */
    private Boolean mAllPagesShown = false;
    /**
     * Guards lastPage so that notifyDataSetChanged runs only on its first call.
     */
    private Boolean mLastPageNotified = false;
    /**
     * Set in onCreateViewHolder when the footer is inflated and null until then, which is why
     * showProgress and hideProgress check them first.
     */
    private LinearLayout mNoInternetBottom, mProgressWheelBottomLL;
    private MaterialProgressBar mProgressWheelBottom;
    /**
     * Shared by showProgress and hideProgress; each call resets it before adding new animations.
     */
    private AnimationSet mAnimationSet;

    /**
     * Callbacks to the host screen; every position is an adapter position into the designs list.
     */
    public interface FeedItemClickListener {
        void onWishlistIconClickListener(int position);

        /**
         * imageView is the image of the page now shown, or null when getPageImageView finds no
         * match; currentItem is the pager index.
         */
        void onShareProductClicked(int position, ImageView imageView, Integer currentItem);

        void onRetryButtonClicked();
    }

    public FeedsAdapter(List<FeedDesign> feedDesigns, Context context, FeedItemClickListener feedItemClickListener) {
        mFeedDesigns = new ArrayList<>(feedDesigns);
        mContext = context;
        mFeedItemClickListener = feedItemClickListener;
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must notify it: with 10 designs
     * and 5 added, the new cards take positions 10 to 14 and the footer moves from 10 to 15.
     */
    public void addFeedDesigns(List<FeedDesign> feedDesigns) {
        mFeedDesigns.addAll(feedDesigns);
    }

    /**
     * Registers itself as the listener of both ripples, so one onComplete handles both buttons by
     * view id.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        ViewPager imagesViewPager;
        TextView designerTextView, titleTextView, priceTextView, originalPriceTextView, discountTextView, wishlistCountTextView;
        ImageView wishlistImageView;
        RippleView wishlistRippleView, shareRippleView;

        public FeedViewHolder(View v) {
            super(v);
            imagesViewPager = (ViewPager) v.findViewById(R.id.feedImagesViewPager);
            designerTextView = (TextView) v.findViewById(R.id.feedDesignerTextView);
            titleTextView = (TextView) v.findViewById(R.id.feedTitleTextView);
            priceTextView = (TextView) v.findViewById(R.id.feedPriceTextView);
            originalPriceTextView = (TextView) v.findViewById(R.id.feedOriginalPriceTextView);
            discountTextView = (TextView) v.findViewById(R.id.feedDiscountTextView);
            wishlistCountTextView = (TextView) v.findViewById(R.id.feedWishlistCountTextView);
            wishlistImageView = (ImageView) v.findViewById(R.id.feedWishlistImageView);
            wishlistRippleView = (RippleView) v.findViewById(R.id.feedWishlistRippleView);
            shareRippleView = (RippleView) v.findViewById(R.id.feedShareRippleView);
            wishlistRippleView.setOnRippleCompleteListener(this);
            shareRippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // A row can be removed or rebound while the ripple animation runs, which gives
            // NO_POSITION; indexing the list with it would fail.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (rippleView.getId() == R.id.feedWishlistRippleView) {
                // The heart flips at once; the listener redraws the row with the stored state.
                setHeart(this, mFeedDesigns.get(position).getWishlistId() == null);
                mFeedItemClickListener.onWishlistIconClickListener(position);
            } else if (rippleView.getId() == R.id.feedShareRippleView) {
                // The pager index is read once, so the image view that is looked up and the index
                // that is passed on refer to the same page.
                int currentItem = imagesViewPager.getCurrentItem();
                mFeedItemClickListener.onShareProductClicked(position, getPageImageView(imagesViewPager, currentItem), currentItem);
            }
        }
    }

    /**
     * The image view of the pager's page at currentItem; FeedsImagesPagerAdapter tags each page's
     * image view with its page index.
     */
    private ImageView getPageImageView(ViewPager viewPager, int currentItem) {
        // Only pages the ViewPager holds as children are searched, so the tag decides the match
        // rather than the child index: for currentItem 2 with children tagged 1, 2 and 3, the
        // second child is returned.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View imageView = viewPager.getChildAt(i).findViewById(R.id.productImageView);
            // Comparing through equals handles a null tag and compares values, not Integer
            // references.
            if (imageView != null && Integer.valueOf(currentItem).equals(imageView.getTag())) {
                return (ImageView) imageView;
            }
        }
        // Reached when the current page has no child with a matching tag; the listener then
        // receives null.
        return null;
    }

    private void setHeart(FeedViewHolder holder, boolean inWishlist) {
        // Only the color filter changes, so the same drawable serves both states.
        holder.wishlistImageView.setColorFilter(mContext.getResources().getColor(inWishlist ? R.color.red_wishlist : R.color.dark_grey));
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the footer's retry ripple is registered with the adapter itself; any other id is
        // ignored.
        if (rippleView.getId() == R.id.retry_button_ripple_container) {
            mFeedItemClickListener.onRetryButtonClicked();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            // Each footer inflation overwrites the adapter fields, so they always point at the
            // most recently created footer.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
            mNoInternetBottom = (LinearLayout) v.findViewById(R.id.noInternetLL);
            // The retry panel starts hidden, so a new footer shows only the progress row.
            mNoInternetBottom.setVisibility(View.GONE);
            mProgressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
            mProgressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
            mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            ((RippleView) v.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);
            return new FooterViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed, parent, false);
        return new FeedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // The stored wheel gets a new MaterialProgressDrawable each time the footer is bound.
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            return;
        }
        // Positions at or past the list size belong to the footer; a card holder there is left
        // unbound.
        if (position >= mFeedDesigns.size()) {
            return;
        }
        FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
        FeedDesign design = mFeedDesigns.get(position);
        String currencySymbol = Utils.getCurrencySymbol(design.getHexSymbol(), design.getStringSymbol(), design.getSymbol());

        // Null fields become empty text, so a recycled card never keeps the previous design's
        // designer or title.
        feedViewHolder.designerTextView.setText(design.getDesigner() == null ? "" : "By " + design.getDesigner());
        feedViewHolder.titleTextView.setText(design.getTitle() == null ? "" : design.getTitle());

        if (design.getImages() != null) {
            // Each bind builds a new pager adapter from the design's images; a null certification
            // flag counts as false.
            feedViewHolder.imagesViewPager.setAdapter(new FeedsImagesPagerAdapter(design.getImages(), false, mContext,
                    String.valueOf(design.getId()), Boolean.TRUE.equals(design.getSyneraCertified())));
        }

        Double price = design.getPrice();
        // A missing discount price falls back to the full price: a price of 1500.0 with a discount
        // price of 1200.0 shows 1200 with 1500 struck through, while a null discount price shows
        // 1500 alone.
        Double discountPrice = design.getDiscountPrice() == null ? price : design.getDiscountPrice();
        feedViewHolder.priceTextView.setText(formatPrice(design.getHexSymbol(), currencySymbol, discountPrice));
        // Both views are set to VISIBLE again in the other branch because holders are recycled
        // between designs with and without a discount.
        if (price == null || discountPrice == null || Double.compare(price, discountPrice) == 0) {
            feedViewHolder.originalPriceTextView.setVisibility(View.GONE);
            feedViewHolder.discountTextView.setVisibility(View.GONE);
        } else {
            feedViewHolder.originalPriceTextView.setVisibility(View.VISIBLE);
            feedViewHolder.discountTextView.setVisibility(View.VISIBLE);
            feedViewHolder.originalPriceTextView.setText(formatPrice(design.getHexSymbol(), currencySymbol, price));
            // The strike-through flag is OR-ed in, which keeps the view's other paint flags.
            feedViewHolder.originalPriceTextView.setPaintFlags(feedViewHolder.originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The percentage is taken from the design as it is, not computed from the two prices.
            feedViewHolder.discountTextView.setText(design.getDiscountPercent() + "% Off");
        }

        Integer wishlistCount = design.getWishlistCount();
        // A null count is shown as 0.
        feedViewHolder.wishlistCountTextView.setText(String.valueOf(wishlistCount == null ? 0 : wishlistCount));
        // A stored wishlist id marks the design as wishlisted; this redraw replaces the color that
        // onComplete set at once.
        setHeart(feedViewHolder, design.getWishlistId() != null);
    }

    /**
     * Prices in rupees (hex 20B9) are shown as whole numbers, other currencies in full.
     */
    private String formatPrice(String hexSymbol, String currencySymbol, Double price) {
        // A null price gives empty text, not the symbol alone.
        if (price == null) {
            return "";
        }
        if ("20B9".equalsIgnoreCase(hexSymbol)) {
            // intValue truncates toward zero, so 1499.99 is shown as 1499.
            return currencySymbol + " " + price.intValue();
        }
        // Double's string form is used, so 12.5 prints as 12.5 and 12.0 as 12.0.
        return currencySymbol + " " + price;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 designs, positions 0 to 2 are cards and 3 is the footer.
        return position >= mFeedDesigns.size() ? FOOTER_VIEW : NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer until lastPage sets mAllPagesShown.
        return mAllPagesShown ? mFeedDesigns.size() : mFeedDesigns.size() + 1;
    }

    /**
     * Adds the AnimationUtil fade-in for the retry panel and the fade-out for the progress row;
     * does nothing until a footer has been created.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Gives the wheel a new drawable and adds a fade-in for the progress row, plus a fade-out for
     * the retry panel only when that panel is visible.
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
     * No further page will come: the footer row is dropped (once).
     */
    public void lastPage() {
        // The flag is set on every call, but the notify below runs once; without the footer,
        // getItemCount equals the list size.
        mAllPagesShown = true;
        if (!mLastPageNotified) {
            mLastPageNotified = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Lets onBindViewHolder tell the footer from the cards with instanceof.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View v) {
            super(v);
        }
    }
}
