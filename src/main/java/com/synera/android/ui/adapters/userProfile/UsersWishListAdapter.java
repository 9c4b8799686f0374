/*
 * Backs a staggered-grid RecyclerView of wishlist designs: product cards, followed by one
 * full-width footer that shows a loading wheel or a no-internet retry view until the last page is
 * reached. The listener passed in must be a UsersWishListFragment, and it receives card taps,
 * retry taps and heart taps (after the heart animation ends). Each card bind reads the Design at
 * that position to set the image, rating, certified badge, prices with discount, heart tint and a
 * campaign countdown gated by a remote-config flag fetched in the constructor. The footer's views
 * are stored in adapter fields when it is created, so showProgress, hideProgress and lastPage only
 * animate it after that has happened, and lastPage also drops the footer slot from the item count.
 */
package com.synera.android.ui.adapters.userProfile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Wishlist.Design;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.ui.fragments.userProfileFragments.UsersWishListFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class UsersWishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RippleView.OnRippleCompleteListener {

    private static final String TAG = WishlistAdapter.class.getSimpleName();
    /**
     * strCurrencyCode is read as a hexadecimal code point; strSymbol is the text placed before
     * every price.
     */
    String strCurrencyCode, strSymbol;
    /**
     * Receives card taps, heart taps, retry taps and deletes; the constructor also casts it to the
     * fragment to reach its activity.
     */
    private WishlistAdapter.WishlistProductClickListener mWishlistProductClickListener;
    /**
     * The caller's list reference is kept as-is, so positions in it line up with adapter positions
     * and changes to it show up on the next bind.
     */
    List<Design> mProductListing;
    /**
     * Footer views captured in onCreateViewHolder; they stay null until a footer has been created,
     * which is what the null checks in the progress methods rely on.
     */
    private LinearLayout mProgressWheelBottomLL, mNoInternetBottom;
    private MaterialProgressBar mProgressWheelBottom;
    /**
     * One set reused by every progress method, each of which resets it before adding new fades.
     */
    AnimationSet mAnimationSet;
    /**
     * Highest card position already reported as an impression; it only ever grows.
     */
    int mHighestPosition = -1;
    private RippleView retryButtonRippleView;
    /**
     * When true, getItemCount leaves out the footer slot.
     */
    Boolean mAllPagesShown = false;
    /**
     * Makes lastPage call notifyDataSetChanged only the first time.
     */
    Boolean mLastPageNotified = false;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * One Product and one builder are reused across impressions and are overwritten on each
     * report.
     */
    private Product mProduct;
    private HitBuilders.EventBuilder mHitBuilder;

    Tracker mTracker;

    /**
     * The last two strings are fallbacks for the symbol, used only when currencyCode is not a
     * valid hex number.
     */
    public UsersWishListAdapter(String currencyCode, WishlistAdapter.WishlistProductClickListener wishlistProductClickListener, List<Design> productListing, String strCurrencySymbol , String symbol) {
        strCurrencyCode = currencyCode;
        mWishlistProductClickListener = wishlistProductClickListener;
        mProductListing = productListing;

        try {
            // Parses the code as base 16 and turns it into a character, for example "24" gives 36,
            // i.e. the character U+0024; a code such as "USD" throws NumberFormatException and
            // falls into the catch.
            strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(currencyCode, 16)));
        } catch (Exception ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(new Throwable(TAG + " Currency issue" + "\n" + ex.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue" + "\n" + ex.toString()));

            // Prefers strCurrencySymbol when it has text, otherwise takes symbol as given, even if
            // that is null.
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                strSymbol = strCurrencySymbol;
            } else {
                strSymbol = symbol;
            }
        }
        mAnimationSet = new AnimationSet(false);

        mWishlistProductClickListener = wishlistProductClickListener;

        // Throws ClassCastException unless the listener is a UsersWishListFragment, and needs the
        // fragment attached so getActivity is not null.
        UsersWishListFragment fragment = (UsersWishListFragment) wishlistProductClickListener;
        Synera application = (Synera) fragment.getActivity().getApplication();

        mProduct = new Product();
        mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();
        // The stored expiry is passed to fetch as the cache lifetime in seconds, so a fetch within
        // that window can be served from the cache.
        long cacheExpiryTime = new SharedPreferencesManager(Synera.getAppContext()).getFirebaseRemoteConfigCacheExpiry();
        // The fetch is asynchronous; until it succeeds and activateFetched runs, binds read the
        // previously activated values or the defaults.
        mFirebaseRemoteConfig.fetch(cacheExpiryTime).
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Returns the design's small image URL, or "" when reading it throws, for example when
     * getSizes() is null; the failing design is logged as JSON.
     */
    private String getImageUrl(int position) {
        String strImageUrl;

        try {
            strImageUrl = mProductListing.get(position).getSizes().getSmallM();
        } catch (Exception ex) {
            strImageUrl = "";
            Design design = mProductListing.get(position);
            Gson gson = new Gson();
            String strJson = gson.toJson(design);
            CrashReportManager.logException(1, TAG, strJson, ex);

            com.crashlytics.android.Crashlytics.logException(new Throwable(TAG + " Image url issue" + "\n" + strJson + "\n" + ex.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image url issue" + "\n" + strJson + "\n" + ex.toString()));
        }

        return strImageUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two known ones.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPES.Normal:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_wishlist_result, parent, false);
                viewHolder = new UserWishListViewHolder(view);
                break;
            case VIEW_TYPES.Footer:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                // The footer starts with the no-internet row hidden; showProgress and hideProgress
                // later fade the two rows in and out.
                mNoInternetBottom = (LinearLayout) view.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);

                // These adapter fields point at the most recently created footer, which the
                // progress methods act on.
                mProgressWheelBottomLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) view.findViewById(R.id.progressWheel);

                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);

                retryButtonRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);

                // Change the layout params so that the footer view takes the entire width of the
                // Recyclerview in its spanned grid form
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // The cast needs the RecyclerView to use a StaggeredGridLayoutManager; inflating
                // with parent, but not attaching, gives the view params of that type.
                lp.setFullSpan(true);
                view.setLayoutParams(lp);

                // ProgressViewHolder looks up the same footer views again and sets its own retry
                // listener, which also calls onRetryButton.
                viewHolder = new ProgressViewHolder(view);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof UserWishListViewHolder) {
            final UserWishListViewHolder holder = (UserWishListViewHolder) viewHolder;
            try {
                // Guards against positions past the list; with an empty list, size - 1 is -1, so
                // nothing is bound.
                if (position <= mProductListing.size() - 1) {
                    Design design = mProductListing.get(position);

                    // A null or zero rating hides the bar; for example, 4.5 is passed as the
                    // string "4.5" and shown as 4.5 stars.
                    if (design.getRating() != null && design.getRating().floatValue() != 0) {
                        holder.mRatingBar.setVisibility(View.VISIBLE);
                        float rating = Float.parseFloat(design.getRating().toString());
                        holder.mRatingBar.setRating(rating);
                    } else {
                        holder.mRatingBar.setVisibility(View.GONE);
                    }

                    String photoUrl = getImageUrl(position);
                    photoUrl = Utils.addHttpSchemeIfMissing(photoUrl);

                    com.crashlytics.android.Crashlytics.log(TAG + " " + photoUrl);
                    String blockName = design.getTitle();
                    String blockDesignerName = design.getDesigner();
                    Double dbPrice = design.getPrice();
                    Double dbDiscountedPrice = design.getDiscountPrice();
                    Uri uri = Uri.parse(photoUrl);
                    holder.blockImageview.setCallingClass(TAG);
                    holder.blockImageview.setImageURI(uri);

                    // The context is captured once so the timer callbacks can resolve colours and
                    // strings after this bind has returned.
                    final Context context = holder.mCountDownTimerTextViewCounter.getContext();
                    if (design.getSyneraCertified()) {
                        holder.mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
                        holder.mSyneraCertifiedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.synera_certified));
                    } else {
                        holder.mSyneraCertifiedImageView.setVisibility(View.GONE);
                    }

                    // A timer left from an earlier bind of this holder is cancelled first, as
                    // WishlistAdapter does.
                    if (holder.mCountDownTimer != null) {
                        holder.mCountDownTimer.cancel();
                        holder.mCountDownTimer = null;
                    }
                    // The countdown only runs when the remote-config flag is on and the design has
                    // an end time still in the future.
                    if (mFirebaseRemoteConfig.getBoolean(EventManager.CAMPAIGN_TIMER)) {
                        Long campaignEndTime = design.getPromotionOfferEndTime();

                        if (campaignEndTime != null) {
                            Long currentMills = System.currentTimeMillis();

                            // The end time is compared with System.currentTimeMillis(), so it is
                            // epoch milliseconds; for example, an end 90,000 ms ahead starts a
                            // 90-second timer ticking once per second.
                            Long networkTimeDiffInMills = campaignEndTime - currentMills;

                            if (networkTimeDiffInMills > 0) {
                                // The timer is stored on the holder so the next bind of this
                                // holder can cancel it before it updates text for a different
                                // design.
                                holder.mCountDownTimer = new CountDownTimer(networkTimeDiffInMills, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Integer division gives whole hours, for example 13 h 59
                                        // m gives 13 (green), 12 h 30 m gives 12 (orange), and 6 h
                                        // 59 m gives 6 (red).
                                        Long seconds = millisUntilFinished / 1000;
                                        Long minutes = seconds / 60;
                                        Long hours = minutes / 60;
                                        String showTime = Utils.getTimeRemaining(millisUntilFinished);

                                        if (hours > 12) {
                                            holder.mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.green_color));
                                        } else if (hours <= 12 && hours > 6) {
                                            holder.mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.orange));
                                        } else if (hours <= 6) {
                                            holder.mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                        }

                                        holder.mCountDownTimerTextViewCounter.setText(" " + showTime);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the timer runs out, the counter switches to red
                                        // with the deal-ended text.
                                        holder.mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                        holder.mCountDownTimerTextViewCounter.setText(context.getResources().getString(R.string.deal_ended));
                                    }
                                }.start();
                            } else {
                                holder.mCountDownTimerTextView.setVisibility(View.GONE);
                                holder.mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mCountDownTimerTextView.setVisibility(View.GONE);
                            holder.mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mCountDownTimerTextView.setVisibility(View.GONE);
                        holder.mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                    }

                    // Both timer views are set to GONE after the branch on every bind, whatever
                    // the branch did; a started timer keeps ticking and updating the hidden
                    // counter text.
                    holder.mCountDownTimerTextView.setVisibility(View.GONE);
                    holder.mCountDownTimerTextViewCounter.setVisibility(View.GONE);

                    // Only positions above the highest seen so far are reported, so scrolling back
                    // sends nothing, and a lower position bound after a higher one is never
                    // reported.
                    if (position > mHighestPosition) {
                        sendProductImpressionDataToGA(position);
                        mHighestPosition = position;
                    }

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

                    // A null price throws here, and the catch below logs it, leaving the card
                    // partly bound.
                    if (!TextUtils.isEmpty(dbPrice.toString())) {
                        // For this code the price is cut to a whole number, for example 1499.99
                        // shows as "1499"; other codes print the Double as is, for example
                        // "1499.5".
                        if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
                            holder.txtPrice.setText(strSymbol + " " + String.valueOf(dbDiscountedPrice.intValue()));
                        } else {
                            holder.txtPrice.setText(strSymbol + " " + dbDiscountedPrice);
                        }

                        Double discountPercent = design.getDiscountPercent();
                        // txtPrice always shows the discounted price; the original price and
                        // percent appear only when the two prices differ.
                        int comparisionResult = Double.compare(dbPrice, dbDiscountedPrice);

                        if (comparisionResult == 0 || TextUtils.isEmpty(String.valueOf(dbDiscountedPrice))) {
                            holder.txtDiscount.setVisibility(View.GONE);
                            holder.txtPriceDiscounted.setVisibility(View.GONE);

                            // card layout margin for heart icon
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Negative top margins in dp pull the heart up onto the card: -10, or
                            // -35 with a rating bar shown; the discounted branch uses -30 and -55,
                            // since that card has an extra price row.
                            int margin = -10;
                            if (design.getRating() != null && design.getRating().floatValue() != 0) {
                                margin = -35;
                            }
                            layoutParams.setMargins(0, DensityUtils.getPxFromDp(margin), DensityUtils.getPxFromDp(3.0F), 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rippleView);
                            // New params are built on every bind, so a recycled holder never keeps
                            // the margin from a design with a different layout.
                            holder.imageViewHeart.setLayoutParams(layoutParams);
                        } else {

                            holder.txtDiscount.setVisibility(View.VISIBLE);
                            holder.txtPriceDiscounted.setVisibility(View.VISIBLE);
                            if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
                                holder.txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(dbPrice.intValue()));
                                holder.txtDiscount.setText(discountPercent + "% Off");
                            } else {
                                holder.txtPriceDiscounted.setText(strSymbol + " " + dbPrice);
                                holder.txtDiscount.setText(discountPercent + "% Off");
                            }
                            // The original price is drawn struck through next to the discount
                            // percentage.
                            holder.txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            // card layout margin for heart icon
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            int margin = -30;
                            if (design.getRating() != null && design.getRating().floatValue() != 0) {
                                margin = -55;
                            }
                            layoutParams.setMargins(0, DensityUtils.getPxFromDp(margin), DensityUtils.getPxFromDp(3.0F), 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rippleView);
                            holder.imageViewHeart.setLayoutParams(layoutParams);
                        }
                    } else {
                        holder.txtPrice.setText("");
                    }

                    holder.imageViewHeart.getDrawable().setColorFilter(holder.imageViewHeart.getContext().getResources().
                            getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                    // A non-null wishlist id marks the design as wishlisted: the heart is tinted
                    // red with MULTIPLY, otherwise white.
                    if (design.getWishlistId() != null) {
                        holder.imageViewHeart.getDrawable().setColorFilter(holder.imageViewHeart.getContext().getResources().
                                getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.imageViewHeart.getDrawable().setColorFilter(holder.imageViewHeart.getContext().getResources().
                                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    }

                    // The click closure captures this bind's position, which animateButton later
                    // passes to the delete callback.
                    holder.imageViewHeart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            animateButton(holder, position);
                        }
                    });
                }
            } catch (Exception ex) {
                // Any failure while binding is logged to both crash reporters and swallowed, so
                // the list keeps scrolling with this card partly filled.
                ex.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " " + "\n" + ex.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "\n" + ex.toString()));
            }


        } else if (viewHolder instanceof WishlistAdapter.ProductViewHolder) {
            // Copies the bound footer's views into the adapter fields so the progress methods
            // animate the footer currently on screen.
            mProgressWheelBottomLL = ((ProgressViewHolder) viewHolder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) viewHolder).progressWheelBottom;

            // Change the layout params so that the footer view takes the entire width of the
            // Recyclerview in its spanned grid form
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(lp);

            // A fresh progress drawable is attached on each bind of the footer.
            MaterialProgressDrawable mprogressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(mprogressDrawable);

            retryButtonRippleView = ((ProgressViewHolder) viewHolder).retryButtonRippleView;
        }
    }

    /**
     * Fills the shared Product with the design's id, title and custom dimension 3, then starts a
     * new event builder that carries it as a product and as an impression in the "Wishlist
     * Listing" list.
     */
    private void sendProductImpressionDataToGA(int position) {
        mProduct.setId(String.valueOf(mProductListing.get(position).getId()))
                .setName(mProductListing.get(position).getTitle())
                .setCustomDimension(3, "Wishlist Listing");

        mHitBuilder = new HitBuilders.EventBuilder();
        mHitBuilder.addProduct(mProduct);
        mHitBuilder.addImpression(mProduct, "Wishlist Listing");
    }

    /**
     * Checks the position.
     * If the position is the last item,
     * FooterView will be displayed, otherwise the
     * normal item view is displayed.
     */
    @Override
    public int getItemViewType(int position) {
        // The one slot past the last design is the footer; for example, with 20 designs, positions
        // 0 to 19 are cards and 20 is the footer.
        return position < mProductListing.size() ? VIEW_TYPES.Normal : VIEW_TYPES.Footer;
    }

    @Override
    public int getItemCount() {
        // Adds the footer slot until lastPage runs: 20 designs give 21 items while more pages may
        // come, then 20.
        return !mAllPagesShown ? mProductListing.size() + 1 : mProductListing.size();
    }

    /**
     * Retry from the footer's ripple, hooked up when the footer view is created.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // notify the listener that the retry button is clicked
        mWishlistProductClickListener.onRetryButton();
    }


    /**
     * Holds one card's views plus its countdown timer, which lives on the holder so it can be
     * cancelled when the holder is rebound.
     */
    public class UserWishListViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        public TextView blockTextView;
        public LinearLayout deleteLL;
        public WrapContentDraweeView blockImageview;
        public TextView blockDesignerTextView;
        public TextView txtPrice;
        public TextView txtPriceDiscounted;
        public TextView txtDiscount;
        public RippleView rippleView;
        public ImageView imageViewHeart;
        RatingBar mRatingBar;
        public TextView mCountDownTimerTextViewCounter, mCountDownTimerTextView;
        /**
         * Set by onBindViewHolder when a campaign countdown starts, and cancelled and cleared at
         * the next bind.
         */
        CountDownTimer mCountDownTimer;
        public ImageView mSyneraCertifiedImageView;

        public UserWishListViewHolder(View itemView) {
            super(itemView);
            blockTextView = (TextView) itemView.findViewById(R.id.searchResultTextView);
            blockImageview = (WrapContentDraweeView) itemView.findViewById(R.id.searchResultImageView);
            blockDesignerTextView = (TextView) itemView.findViewById(R.id.searchResultDesignerTextView);
            txtPrice = (TextView) itemView.findViewById(R.id.currentPriceTextView);
            txtPriceDiscounted = (TextView) itemView.findViewById(R.id.originalPriceTextView);
            txtDiscount = (TextView) itemView.findViewById(R.id.discountTextView);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            imageViewHeart = (ImageView) itemView.findViewById(R.id.imageViewHeart);
            mRatingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            Context context = imageViewHeart.getContext();
            // Each new card starts with its heart tinted white until a bind sets the wishlist
            // colour.
            imageViewHeart.getDrawable().setColorFilter(context.getResources().
                    getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            mCountDownTimerTextViewCounter = (TextView) itemView.findViewById(R.id.countDownTimerTextViewCounter);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);
            mSyneraCertifiedImageView = (ImageView) itemView.findViewById(R.id.syneraCertifiedImageView);

            // The ripple is optional in the layout; without it, card taps are not reported.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // Reports the holder's current adapter position, which RecyclerView gives as -1 when
            // the holder has none at that moment; the value is passed on unchanged.
            mWishlistProductClickListener.onWishlistProductClicked(getAdapterPosition());

        }

    }

    /**
     * Holds the footer's views; its retry ripple is the same view the adapter also hooks in
     * onCreateViewHolder.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View v) {
            super(v);
            progressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);

            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);

            retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
            retryButtonRippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mWishlistProductClickListener.onRetryButton();
        }
    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    /**
     * Does nothing until a footer exists; otherwise it queues a fade-in of the no-internet row and
     * a fade-out of the wheel in the shared set.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Attaches a fresh spinner drawable and fades the wheel in; the no-internet row is faded out
     * only if it is visible at the time.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();

            MaterialProgressDrawable mprogressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(mprogressDrawable);

            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    public void lastPage() {
        // Setting the flag first means the notify below already sees the count without the footer
        // slot.
        mAllPagesShown = true;
        //if lastPage is not notified yet, notify the adapter. done to remove blank view at the last position.
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }

        // Footer fades are applied on every call, even after the one-time notify, as long as a
        // footer has been created.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Gives the heart a one-second tint fade and a 1.0 to 1.3 to 1.0 scale pulse, then reports the
     * bound position to the delete callback.
     */
    private void animateButton(final RecyclerView.ViewHolder holder, final int position) {
        final int red = ((UserWishListViewHolder) holder).imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist);
        final ValueAnimator mColorAnimationWhiteRed = ValueAnimator.ofFloat(0f, 1f);
        final ValueAnimator mColorAnimationRedWhite = ValueAnimator.ofFloat(1f, 0f);

        // A null wishlist id means the design is not wishlisted yet, so the heart is first tinted
        // red; otherwise it is tinted white.
        if (mProductListing.get(position).getWishlistId() == null) {
            ((UserWishListViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(((UserWishListViewHolder) holder).imageViewHeart.getContext().getResources().
                    getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);

            mColorAnimationWhiteRed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value runs between 0 and 1 and scales the red through
                    // Utils.adjustAlpha; at exactly 0.0 the filter is removed.
                    float mul = (Float) animation.getAnimatedValue();
                    int alphaOrange = Utils.adjustAlpha(red, mul);
                    ((UserWishListViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(alphaOrange, PorterDuff.Mode.SRC_ATOP);
                    if (mul == 0.0) {
                        ((UserWishListViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(null);
                    }
                }
            });
        } else {
            ((UserWishListViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(((UserWishListViewHolder) holder).imageViewHeart.getContext().getResources().
                    getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

            mColorAnimationRedWhite.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mul = (Float) animation.getAnimatedValue();
                    int alphaOrange = Utils.adjustAlpha(red, mul);
                    ((UserWishListViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(alphaOrange, PorterDuff.Mode.SRC_ATOP);
                    if (mul == 0.0) {
                        ((UserWishListViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(null);
                    }
                }
            });
        }
        // Runs for 1000 ms, the same as the scale pulse, so the tint change and the pulse end
        // together.
        mColorAnimationRedWhite.setDuration(1000);
        mColorAnimationRedWhite.start();

        // Both axes use the same keyframes and duration, so the heart grows and shrinks evenly.
        AnimatorSet animatorset = new AnimatorSet();
        animatorset.playTogether(
                android.animation.ObjectAnimator.ofFloat(((UserWishListViewHolder) holder).imageViewHeart, "scaleY", 1.0f, 1.3f, 1.0f)
                        .setDuration(1000),
                android.animation.ObjectAnimator.ofFloat(((UserWishListViewHolder) holder).imageViewHeart, "scaleX", 1.0f, 1.3f, 1.0f)
                        .setDuration(1000)
        );
        animatorset.start();

        animatorset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Called in both branches once the pulse ends, with the position captured when the
                // card was bound.
                mWishlistProductClickListener.onWishlistProductDeleteClicked(position);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
