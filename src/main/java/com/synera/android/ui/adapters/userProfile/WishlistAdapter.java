/*
 * Backs a RecyclerView of wishlisted designs in a staggered grid, made of a header row with a
 * share icon, one card per Design, and a footer with a loading wheel and a retry panel that stays
 * until lastPage is called. Position 0 is the header, so the card at adapter position p shows
 * mProductListing entry p-1, and that index is what goes to the WishlistProductClickListener,
 * which must be the WishlistFragment that owns the list. The constructor works out the currency
 * symbol and starts a remote config fetch; each card bind reads the campaign timer flag from that
 * config. The footer's views are kept in adapter fields so that showProgress, hideProgress and
 * lastPage can add fade animations to them. Tapping a card's heart plays a colour and scale
 * animation and then asks the listener to delete that design.
 */
package com.synera.android.ui.adapters.userProfile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.synera.android.ui.fragments.userProfileFragments.WishlistFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class WishlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; any other value
     * falls to the default branch, which inflates a product card.
     */
    private class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
    private static final String TAG = WishlistAdapter.class.getSimpleName();
    HitBuilders.EventBuilder mHitBuilder;
    /**
     * Largest design index whose impression has been built. Starting at -1 lets index 0 qualify on
     * its first bind, and because the value only grows, scrolling back up never builds an
     * impression twice.
     */
    int mHighestPosition = -1;
    /**
     * These footer views are shared by the whole adapter. All of them are set when a footer holder
     * is created, and all but mNoInternetBottom are set again when one is bound. showProgress,
     * hideProgress and lastPage skip their fades until the footer exists.
     */
    MaterialProgressBar mProgressWheelBottom;
    LinearLayout mProgressWheelBottomLL;
    LinearLayout mNoInternetBottom;
    RippleView retryButtonRippleView;
    /**
     * Set by lastPage; once it is true, getItemCount leaves out the footer row. mLastPageNotified
     * makes lastPage call notifyDataSetChanged only on its first call.
     */
    Boolean mAllPagesShown = false;
    Boolean mLastPageNotified = false;
    Tracker mTracker;
    /**
     * The caller's list is stored by reference, so changes made to it show up in the next count or
     * bind.
     */
    List<Design> mProductListing;
    /**
     * Hex code point of the currency. onBindViewHolder compares it with "20B9" to choose
     * whole-number prices, while strSymbol holds the decoded character or a fallback.
     */
    String strCurrencyHexCode;
    String strSymbol;
    /**
     * One AnimationSet reused by the footer methods; each method resets it before adding new
     * fades. Passing false lets each added animation keep its own interpolator.
     */
    AnimationSet mAnimationSet;
    ArrayList<String> shareStrings;
    private WishlistProductClickListener mWishlistProductClickListener;
    Product mProduct;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public WishlistAdapter(List<Design> productListing,
                           String strCurrencyCode,
                           WishlistProductClickListener wishlistProductClickListener,
                           String defaultCurrencySymbol,
                           String device_currency_code) {
        mProductListing = productListing;
        strCurrencyHexCode = strCurrencyCode;
        try {
            // parseInt reads the code in base 16 and the (char) cast keeps only the low 16 bits,
            // so the result is a single UTF-16 character. A null or non-hex code throws
            // NumberFormatException and takes the fallback below.
            strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(strCurrencyHexCode, 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

            // The fallback uses the caller's default symbol when it is non-empty; otherwise it
            // shows the device currency code as plain text.
            if (defaultCurrencySymbol != null && !TextUtils.isEmpty(defaultCurrencySymbol)) {
                strSymbol = defaultCurrencySymbol;
            } else {
                strSymbol = device_currency_code;
            }
        }
        mAnimationSet = new AnimationSet(false);
        mWishlistProductClickListener = wishlistProductClickListener;

        // The listener is cast to WishlistFragment to reach its activity. Any other implementation
        // of the interface fails here with a ClassCastException.
        Synera application = (Synera) (((WishlistFragment) mWishlistProductClickListener).getActivity()).getApplication();
        mProduct = new Product();

        // The fetch is asynchronous and uses the cache expiry kept in shared preferences. Fetched
        // values become active only on success, so cards bound before the fetch completes read the
        // CAMPAIGN_TIMER value that was already active.
        mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();
        mFirebaseRemoteConfig.fetch(new SharedPreferencesManager(Synera.getAppContext()).getFirebaseRemoteConfigCacheExpiry())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Runs for the footer's retry ripple, which onCreateViewHolder registers this adapter on, and
     * passes the tap to the listener.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        mWishlistProductClickListener.onRetryButton();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case VIEW_TYPES.Normal:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_wishlist_result,
                        parent, false);
                viewHolder = new ProductViewHolder(view);

                break;
            // The footer starts with the no-internet panel hidden and stores its views in the
            // adapter fields used by the footer methods.
            case VIEW_TYPES.Footer:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet,
                        parent, false);
                mNoInternetBottom = (LinearLayout) view.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);

                mProgressWheelBottom = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);

                // The cast assumes a StaggeredGridLayoutManager. Full span stretches the footer
                // across every column instead of leaving it in one cell.
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                lp.setFullSpan(true);
                view.setLayoutParams(lp);

                viewHolder = new ProgressViewHolder(view);
                break;
            case VIEW_TYPES.Header:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wishlist_header,
                        parent, false);
                viewHolder = new ShareViewHolder(view);
                break;

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_wishlist_result,
                        parent, false);
                viewHolder = new ProductViewHolder(view);

                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProductViewHolder) {
            // Any exception while binding a card is printed and reported below, and the rest of
            // the bind is skipped, so the card keeps whatever this holder showed before. A null
            // price, for example, throws at its toString call.
            try {
                // Design index is adapter position minus one, because of the header. With 3
                // designs, positions 1 to 3 bind indexes 0 to 2, and this check stops anything
                // past index 2.
                if( (position-1) <=mProductListing.size()-1){
                    final Design design = mProductListing.get(position-1);

                    // The rating bar shows only for a non-null, non-zero rating. The same test
                    // later sets the heart's top margin.
                    if(design.getRating()!=null && !(design.getRating().floatValue()==0)){
                        ((ProductViewHolder)holder).mRatingBar.setVisibility(View.VISIBLE);
                        (((ProductViewHolder)holder).mRatingBar).setRating(Float.parseFloat(design.getRating().toString()));
                    }else {
                        ((ProductViewHolder)holder).mRatingBar.setVisibility(View.GONE);
                    }

                    // getImageUrl returns an empty string instead of throwing when the size data
                    // is missing.
                    String photoUrl = getImageUrl(position-1);
                    photoUrl = Utils.addHttpSchemeIfMissing(photoUrl);
                    Crashlytics.log(TAG+" "+photoUrl);
                /*
                 * getting strings for display containing title, designer name and prices
                 */
                    String blockName = design.getTitle();
                    String blockDesignerName = design.getDesigner();
                    Double dbPrice = design.getPrice();
                    Double dbDiscountedPrice = design.getDiscountPrice();



                    ((ProductViewHolder) holder).imageViewHeart.getDrawable().setColorFilter(
                            ((ProductViewHolder) holder).imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist),
                            PorterDuff.Mode.MULTIPLY);
                    Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
                    ((ProductViewHolder) holder).blockImageview.setCallingClass(TAG);
                    ((ProductViewHolder) holder).blockImageview.setImageURI(uri);


                    Context context = ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.getContext();

                    if (design.getSyneraCertified()) {
                        ((ProductViewHolder)holder).mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
                        ((ProductViewHolder)holder).mSyneraCertifiedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.synera_certified));
                    } else {
                        ((ProductViewHolder)holder).mSyneraCertifiedImageView.setVisibility(View.GONE);
                    }

                    // Each bind with the timer enabled starts a new CountDownTimer that holds this
                    // holder. Any timer left from an earlier bind of this holder is cancelled first.
                    if (((ProductViewHolder)holder).mCountDownTimer != null) {
                        ((ProductViewHolder)holder).mCountDownTimer.cancel();
                        ((ProductViewHolder)holder).mCountDownTimer = null;
                    }
                    // Read on every bind, so once a fetched config is active it applies to every
                    // card bound afterwards.
                    boolean timerEnabled = mFirebaseRemoteConfig.getBoolean(EventManager.CAMPAIGN_TIMER);
                    if (timerEnabled) {

                        Long endTimerMillis = design.getPromotionOfferEndTime();
                        if (endTimerMillis != null) {

                            Long startTimerMillis = System.currentTimeMillis();
                            // Only an end time in the future starts a timer; an end time already
                            // passed hides both timer views instead.
                            if (endTimerMillis - startTimerMillis > 0) {

                                ((ProductViewHolder)holder).mCountDownTimer = new CountDownTimer(endTimerMillis - startTimerMillis, 1000) {

                                    // Ticks every 1000 ms and holds on to the holder and context
                                    // until it is cancelled on a rebind or finishes. The hour
                                    // count uses integer division: 12 h 59 m left is 46,740,000
                                    // ms, then 46,740 s, then 779 min, then 12 h. That is not
                                    // above 12, so the text turns orange, and red starts once less
                                    // than 7 hours remain.
                                    public void onTick(long millisUntilFinished) {
                                        Long seconds = millisUntilFinished / 1000;
                                        Long minutes = seconds / 60;
                                        Long hours = minutes / 60;
                                        String timeRemaining = Utils.getTimeRemaining(millisUntilFinished);

                                        if (hours > 12) {
                                            ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.green_color));

                                        } else if (hours <= 12 && hours > 6) {
                                            ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.orange));

                                        } else if (hours <= 6) {
                                            ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                        }
                                        ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setText("" + timeRemaining);


                                    }

                                    // When the countdown reaches zero, the counter shows the
                                    // deal-ended string in red.
                                    public void onFinish() {
                                        ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                        ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setText(context.getResources().getString(R.string.deal_ended));
                                    }
                                }.start();
                            } else {
                                ((ProductViewHolder)holder).mCountDownTimerTextView.setVisibility(View.GONE);
                                ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                            }
                        } else {
                            ((ProductViewHolder)holder).mCountDownTimerTextView.setVisibility(View.GONE);
                            ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                        }
                    } else {
                        ((ProductViewHolder)holder).mCountDownTimerTextView.setVisibility(View.GONE);
                        ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                    }



                /* Hiding the timer irrespective of the remote config switch
                 */
                    ((ProductViewHolder)holder).mCountDownTimerTextView.setVisibility(View.GONE);
                    ((ProductViewHolder)holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);


                    // Builds an impression only for indexes past the highest one seen. After
                    // binding 0 to 5, rebinding 3 builds nothing, while binding 6 builds one and
                    // raises the mark to 6.
                    if ((position-1) > mHighestPosition) {
                        sendProductImpressionDataToGA(position-1);
                        mHighestPosition = position-1;
                    }

                    if (!TextUtils.isEmpty(blockName)) {
                        ((ProductViewHolder)holder).blockTextView.setText(blockName);
                    } else {
                        ((ProductViewHolder)holder).blockTextView.setText("");
                    }


                    // The designer line is prefixed with "By " and left blank when there is no
                    // name.
                    if (!TextUtils.isEmpty(blockDesignerName)) {
                        ((ProductViewHolder)holder).blockDesignerTextView.setText("By " + blockDesignerName);
                    } else {
                        ((ProductViewHolder)holder).blockDesignerTextView.setText("");
                    }


                    // A non-null Double never gives an empty string, so a present price always
                    // takes the else branch. There, rupee prices are cut to whole numbers with
                    // intValue (1299.99 shows "1299"), and other currencies use the Double's own
                    // form (1300.0 shows "1300.0"). The large number uses the discounted price.
                    if (TextUtils.isEmpty(dbPrice.toString())) {
                        ((ProductViewHolder)holder).txtPrice.setText("");
                    } else {
                    /*
                     * Prices in Indian rupees (hex code 20B9) are shown without decimals.
                     */
                        if ("20B9".equalsIgnoreCase(strCurrencyHexCode) ) {
                            ((ProductViewHolder)holder).txtPrice.setText(strSymbol + " " + String.valueOf((dbDiscountedPrice.intValue())));
                        } else {
                            ((ProductViewHolder)holder).txtPrice.setText(strSymbol + " " + dbDiscountedPrice);

                        }
                        Double discountPercent = design.getDiscountPercent();

                        // Double.compare returns 0 only when the two prices are equal. Any
                        // difference shows the original price struck through, next to the discount
                        // label. String.valueOf of a Double is never empty, so only this
                        // comparison decides.
                        int comparisionResult = Double.compare(dbPrice, dbDiscountedPrice);

                        if (comparisionResult != 0 && !TextUtils.isEmpty(String.valueOf(dbDiscountedPrice))) {
                            ((ProductViewHolder)holder).txtDiscount.setVisibility(View.VISIBLE);
                            ((ProductViewHolder)holder).txtPriceDiscounted.setVisibility(View.VISIBLE);


                            // The struck-through original price follows the same rupee rule as the
                            // current price, so 1499.5 shows "1499".
                            if ("20B9".equalsIgnoreCase(strCurrencyHexCode) ) {

                                ((ProductViewHolder)holder).txtPriceDiscounted.setText(strSymbol + " " + String.valueOf((dbPrice.intValue())));
                                /**
                                 * The discount percentage comes from the API and is shown as received.
                                 */ ((ProductViewHolder)holder).txtDiscount.setText(discountPercent + "% Off");

                            } else {
                                ((ProductViewHolder)holder).txtPriceDiscounted.setText(strSymbol + " " + dbPrice);
                                ((ProductViewHolder)holder).txtDiscount.setText(discountPercent + "% Off");

                            }


                            ((ProductViewHolder)holder).txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            // Strike-through was set with setPaintFlags, which replaces all of the
                            // text's paint flags rather than adding one. The heart is laid out
                            // again on every bind: aligned right, below rippleView, with a
                            // negative top margin that lifts it up over the card.
                            RelativeLayout.LayoutParams RParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            // With a discount shown, the lift is 55 dp when there is a rating and
                            // 30 dp without one. The no-discount branch uses 35 and 10 dp, so a
                            // rating adds 25 dp and a discount row adds 20 dp.
                            int topMargin = design.getRating() != null && design.getRating().floatValue() != 0 ? -55 : -30;
                            // getPxFromDp converts the dp values to pixels, and the heart also
                            // keeps a 3 dp right margin.
                            RParams3.setMargins(0, DensityUtils.getPxFromDp(topMargin), DensityUtils.getPxFromDp(3.0f), 0);

                            RParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            RParams3.addRule(RelativeLayout.BELOW, R.id.rippleView);
                            ((ProductViewHolder)holder).imageViewHeart.setLayoutParams(RParams3);
                        } else {
                            ((ProductViewHolder)holder).txtDiscount.setVisibility(View.GONE);
                            ((ProductViewHolder)holder).txtPriceDiscounted.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Same layout rules without the discount row: 35 dp of lift with a
                            // rating, 10 dp without.
                            int topMargin = design.getRating() != null && design.getRating().floatValue() != 0 ? -35 : -10;
                            params.setMargins(0, DensityUtils.getPxFromDp(topMargin), DensityUtils.getPxFromDp(3.0f), 0);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.BELOW, R.id.rippleView);
                            ((ProductViewHolder)holder).imageViewHeart.setLayoutParams(params);
                        }

                    }

                    ((ProductViewHolder)holder).imageViewHeart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index passed is the one computed in this bind; it is not looked
                            // up again at click time.
                            animateButton(holder,position-1);
                        }
                    });
                }
            }catch (Exception e){
                // Failures are printed and sent to both crash reporters and not rethrown, so one
                // bad design does not stop the other cards from binding.
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }

        } else if (holder instanceof ProgressViewHolder) {

            // Binding a footer points the shared fields at this holder's views, so the footer
            // methods act on the footer that is currently bound. mNoInternetBottom is not set
            // here; it comes only from footer creation.
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;


            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);

            // Each footer bind gives the wheel a new progress drawable, as showProgress also does.
            final MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);

            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;


        } else if (holder instanceof ShareViewHolder) {
            // The header also spans every column of the staggered grid.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * Reuses the single mProduct, overwriting its id, name and custom dimension 3. It then
     * replaces mHitBuilder with a new EventBuilder that carries the product and an impression in
     * the "Wishlist Listing" list.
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
     * Returns the small image url of the product at the given position, or an empty string if it is missing.
     *
     * @param position
     */
    private String getImageUrl(int position) {
        String strImageUrl = "";
        try {
            // Any exception while reading the size data, a null sizes object included, is caught
            // and the empty string is returned. An out-of-range position fails again at the lookup
            // inside the catch, and that exception goes to the caller.
            strImageUrl = mProductListing.get(position).getSizes().getSmallM();
        } catch (Exception e) {
            Design product = mProductListing.get(position);
            Gson gson = new Gson();
            // The whole design is serialized with Gson so the crash reports carry the data that
            // had no usable image.
            String jsonProduct = gson.toJson(product);
            CrashReportManager.logException(1, TAG, jsonProduct, e);
            Crashlytics.logException(new Throwable(TAG + " Image url issue\n" + jsonProduct + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image url issue\n" + jsonProduct + "\n" + e.toString()));
        }
        return strImageUrl;
    }

    /**
     * Switches the footer to its no-internet look: after resetting the shared set, it adds a
     * fade-in of the retry panel and a fade-out of the wheel. It does nothing until a footer has
     * been created.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Switches the footer back to loading: a new wheel drawable and a fade-in of the wheel. The
     * retry panel gets a fade-out only if it is currently visible.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            final MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Marks every page as loaded, which removes the footer: with 10 designs the count goes from 12
     * to 11. Only the first call refreshes the list; every call fades out the wheel, and the retry
     * panel too if it is visible.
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
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {

                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header plus designs, plus a footer while more pages may come. With 10 designs this gives
        // 12, and 11 once lastPage has run.
        return (mAllPagesShown == false) ? mProductListing.size() + 2 : mProductListing.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, 1 to size are cards, and anything from size+1 on is the
        // footer. With 3 designs, position 4 is the footer.
        return (position == 0 ? VIEW_TYPES.Header : (position >= mProductListing.size() + 1 ? VIEW_TYPES.Footer : VIEW_TYPES.Normal));
    }


    /**
     * Inner (non-static) so its ripple callback can reach the adapter's listener. The constructor
     * finds the card views and gives the heart its red MULTIPLY tint.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        public TextView blockTextView;
        public WrapContentDraweeView blockImageview;
        public TextView blockDesignerTextView;
        public TextView txtPrice;
        public TextView txtPriceDiscounted;
        public TextView txtDiscount;
        public LinearLayout deleteLL;
        public RippleView rippleView;
        public ImageView imageViewHeart;
        RatingBar mRatingBar;
        public TextView mCountDownTimerTextViewCounter;
        public TextView mCountDownTimerTextView;
        public ImageView mSyneraCertifiedImageView;
        /**
         * Timer started by the latest bind of this holder; the next bind cancels it before doing
         * anything else with it.
         */
        CountDownTimer mCountDownTimer;


        public ProductViewHolder(View itemView) {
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
            imageViewHeart.getDrawable().setColorFilter(
                    context.getResources().getColor(R.color.red_wishlist),
                    PorterDuff.Mode.MULTIPLY);
            mCountDownTimerTextViewCounter = (TextView) itemView.findViewById(R.id.countDownTimerTextViewCounter);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);
            mSyneraCertifiedImageView = (ImageView) itemView.findViewById(R.id.syneraCertifiedImageView);

            // The ripple listener is attached only when the layout contains rippleView.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            int position;
            // Turns the adapter position into a design index by subtracting the header. When the
            // holder is not bound, getAdapterPosition returns RecyclerView.NO_POSITION (-1), so -2
            // is passed on.
            position = getAdapterPosition()-1;

            // Only the card's own ripple opens the design; other ids are ignored.
            switch (rippleView.getId()) {
                case R.id.rippleView:
                    mWishlistProductClickListener.onWishlistProductClicked(position);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Static because it uses no adapter state; onBindViewHolder copies its views into the
     * adapter's footer fields.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Inner so a tap can reach the adapter's listener. Only the overflow icon gets the click
     * handler, and it calls onShareButton.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout mShowShareDialogLL;
        ImageView mShareOverflow;

        public ShareViewHolder(View itemView) {
            super(itemView);
            mShowShareDialogLL = (LinearLayout) itemView.findViewById(R.id.showShareDialogLL);
            mShareOverflow = (ImageView) itemView.findViewById(R.id.shareOverflow);

            mShareOverflow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mWishlistProductClickListener.onShareButton();
        }
    }

    /**
     * Plays a one-second tint fade and a scale pulse on the tapped heart at the same time. When
     * the scale pulse ends, it asks the listener to delete the design at the given index.
     */
    private void animateButton(final RecyclerView.ViewHolder holder, final int position) {

        final int red = ((ProductViewHolder)holder).imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist);
        // ofFloat here is the static ValueAnimator factory, so nothing is animated directly. Only
        // the update listener below uses the values, which fall from 1 to 0 over 1000 ms.
        ValueAnimator mColorAnimationRedWhite = ObjectAnimator.ofFloat(1.0f,0.0f);
        mColorAnimationRedWhite.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mul = (Float) animation.getAnimatedValue();
                // Each frame recolours the heart with SRC_ATOP, using the red adjusted by the
                // current factor; this replaces the MULTIPLY tint set at bind.
                int alphaOrange =  Utils.adjustAlpha(red, mul);
                ((ProductViewHolder)holder).imageViewHeart.getDrawable().setColorFilter( alphaOrange, PorterDuff.Mode.SRC_ATOP );

                // The last frame reports exactly the end value 0. The MULTIPLY red tint is then
                // put back one second later through a Handler on the current thread's looper.
                if(mul==0){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ProductViewHolder)holder).imageViewHeart.getDrawable().setColorFilter(
                                    ((ProductViewHolder) holder).imageViewHeart.getContext().getResources().getColor(R.color.red_wishlist),
                                    PorterDuff.Mode.MULTIPLY);
                        }
                    }, 1000);
                }

            }


        });
        mColorAnimationRedWhite.setDuration( 1000);
        mColorAnimationRedWhite.start();

        // Scales the heart from 1.0 to 1.3 and back on both axes in parallel, over the same 1000
        // ms as the tint fade.
        AnimatorSet animatorset = new AnimatorSet();
        animatorset.playTogether(android.animation.ObjectAnimator.ofFloat(((ProductViewHolder)holder).imageViewHeart, "scaleY",1.0f,1.3f,1.0f).setDuration(1000),
                android.animation.ObjectAnimator.ofFloat(((ProductViewHolder)holder).imageViewHeart, "scaleX",1.0f,1.3f,1.0f).setDuration(1000));
        animatorset.start();
        // A listener added right after start still gets onAnimationEnd, because the set finishes
        // on a later frame. The delete request is skipped if the fragment has already cleared the
        // listener.
        animatorset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mWishlistProductClickListener != null) {
                    mWishlistProductClickListener.onWishlistProductDeleteClicked(position);
                }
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
       * Drops the click listener reference when the fragment is destroyed.
       */

    public void onFragmentdestroy() {
        // After this, the listener is null, and most callbacks in this adapter dereference it.
        if (mWishlistProductClickListener != null) {
            mWishlistProductClickListener = null;
        }
    }

    /**
     * Every position passed to these methods is a design index, meaning adapter position minus
     * one, not an adapter position. onRetryButton comes from the footer and onShareButton from the
     * header.
     */
    public interface WishlistProductClickListener {
        void onWishlistProductClicked(int position);

        void onWishlistProductDeleteClicked(int position);

        void onRetryButton();

        void onShareButton();

    }
}
