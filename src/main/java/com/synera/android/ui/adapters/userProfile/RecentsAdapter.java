/*
 * Shows a list of recently viewed designs in a staggered grid. Until lastPage is called, the grid
 * ends in one full-width footer row that holds a loading wheel or a no-internet retry panel. Each
 * item row is filled from a Design: title, designer, rating, certified badge, image and prices,
 * plus a countdown to the promotion end when a remote config flag is on. The footer's views are
 * kept in adapter fields, so the hosting fragment can call showProgress, hideProgress and lastPage
 * to change its state. Countdown timers are tracked in their holder and in an adapter list, so
 * rebinding, recycling and onFragmentDestroy can cancel them, while row and retry taps go back to
 * the RecentsClickListener.
 */
package com.synera.android.ui.adapters.userProfile;

import android.content.Context;
import android.graphics.Paint;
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
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Recents.Design;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.ui.fragments.userProfileFragments.RecentProductFragment;
import com.synera.android.ui.holder.ProgressViewHolder;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.ArrayList;
import java.util.List;

/*
Listing Adapter for showing in Recent
*/

public class RecentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {
    /**
     * Prefix for crash log messages, also passed to the image view as its calling class.
     */
    private static String TAG = RecentsAdapter.class.getSimpleName();

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder treats any other value as
     * Normal.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    HitBuilders.EventBuilder mHitBuilder;     //Google Analytics
    Tracker mTracker; //Google Analytics
    /**
     * Highest position for which an impression was built, so each position is reported only the
     * first time it is bound; starting at -1 lets position 0 count.
     */
    int mHighestPosition = -1;
    /**
     * mAllPagesShown removes the footer row from getItemCount; mLastPageNotified makes lastPage
     * refresh the list only on its first call.
     */
    Boolean mAllPagesShown = false, mLastPageNotified = false;
    /**
     * These footer views are captured when a footer row is created or bound; they stay null until
     * then, and the progress methods do nothing while they are null.
     */
    RippleView retryButtonRippleView;
    LinearLayout mNoInternetBottom;
    LinearLayout mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;

    /**
     * Shared set that the progress methods reset and then refill with fade animations built by
     * AnimationUtil.
     */
    AnimationSet mAnimationSet;

    /**
     * Holds the hex code given to the constructor, not the plain currency code; price formatting
     * compares it against 20B9.
     */
    String strCurrencyCode;
    /**
     * Currency text written before every price.
     */
    String strSymbol;
    List<Design> mProductListing;
    private RecentsClickListener mRecentsClickListener;
    Product mProduct;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Every countdown timer still running, so onFragmentDestroy can cancel those whose rows were
     * never rebound or recycled.
     */
    private final List<CountDownTimer> mCountDownTimers = new ArrayList<>();

    public RecentsAdapter(List<Design> productListing, RecentsClickListener recentsClickListener, String currencyHexCode, String strCurrencyCode, String strCurrencySymbol) {
        this.mProductListing = productListing;
        this.mRecentsClickListener = recentsClickListener;

        this.strCurrencyCode = currencyHexCode;
        // The hex code is read as a base-16 number, narrowed to a char and turned into a
        // one-character string; for example "41" gives 65 and the text "A". A null or non-hex code
        // throws, is reported to both crash services, and falls back to strCurrencySymbol when
        // that is non-empty. Otherwise it falls back to the strCurrencyCode parameter, which here
        // shadows the field of the same name.
        try {
            strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(currencyHexCode, 16)));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                strSymbol = strCurrencySymbol;
            } else {
                strSymbol = strCurrencyCode;
            }
        }

        mAnimationSet = new AnimationSet(false);
        // Precondition: the listener must be a RecentProductFragment attached to an activity, or
        // this cast throws.
        Synera application = (Synera) ((RecentProductFragment) mRecentsClickListener).getActivity().getApplication();

        mProduct = new Product();

        // Fetches remote config with the cache expiry stored in shared preferences and activates
        // the result only on success; until then, the timer flag read in onBindViewHolder comes
        // from whatever values are already active.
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
     * Called by the host fragment on teardown. Clearing the listener turns later ripple callbacks
     * into no-ops, and cancelling every tracked timer stops ticks from writing into detached
     * views.
     */
    public void onFragmentDestroy() {
        if (mRecentsClickListener != null) {
            mRecentsClickListener = null;
        }
        if (mTracker != null) {
            mTracker = null;
        }
        for (CountDownTimer timer : mCountDownTimers) {
            timer.cancel();
        }
        mCountDownTimers.clear();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ProductViewHolder) {
            cancelCountDownTimer((ProductViewHolder) holder);
        }
    }

    /**
     * Cancels the holder's timer and drops it from the adapter list as well, so the list only
     * holds live timers; does nothing when the holder has no timer.
     */
    private void cancelCountDownTimer(ProductViewHolder viewHolder) {
        if (viewHolder.mCountDownTimer != null) {
            viewHolder.mCountDownTimer.cancel();
            mCountDownTimers.remove(viewHolder.mCountDownTimer);
            viewHolder.mCountDownTimer = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPES.Footer:
                View v5 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.include_no_internet, viewGroup, false);
                mNoInternetBottom = (LinearLayout) v5.findViewById(R.id.noInternetLL);
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) v5.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) v5.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) v5.findViewById(R.id.retry_button_ripple_container);
                // A finished ripple on the retry button calls this adapter's onComplete, which
                // forwards to onRetryButton.
                retryButtonRippleView.setOnRippleCompleteListener(this);
                StaggeredGridLayoutManager.LayoutParams layoutParams1 = (StaggeredGridLayoutManager.LayoutParams) v5.getLayoutParams();
                layoutParams1.setFullSpan(true);
                v5.setLayoutParams(layoutParams1);
                viewHolder = new ProgressViewHolder(v5);
                break;
            case VIEW_TYPES.Normal:
            default:
                View v2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.grid_item_search_result, viewGroup, false);

                viewHolder = new ProductViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProgressViewHolder) {
            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);   /* set full span */
            holder.itemView.setLayoutParams(layoutParams);
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
        } else if (holder instanceof ProductViewHolder && position <= mProductListing.size() - 1) {
            final Design result = mProductListing.get(position);

            // A null or zero rating hides the bar; otherwise the rating's string form is parsed,
            // so a rating of 4 becomes 4.0f.
            if (result.getRating() != null && result.getRating() != 0) {
                ((ProductViewHolder) holder).mRatingBar.setVisibility(View.VISIBLE);
                ((ProductViewHolder) holder).mRatingBar.setRating(Float.parseFloat(result.getRating().toString()));
            } else {
                ((ProductViewHolder) holder).mRatingBar.setVisibility(View.GONE);
            }

            // Empty when the design's sizes cannot be read; see getImageUrl.
            String photoUrl = getImageUrl(position);

            // Adds the image URL to the Crashlytics log, so a later crash report shows which image
            // the row loaded.
            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(photoUrl));

            String blockName = result.getTitle();
            String blockDesignerName = result.getDesigner();
            final Double strPrice = result.getPrice();
            final Double strPriceDiscounted = result.getDiscountPrice();
            // Taken from the counter view so the badge, the colours and the timer callbacks all
            // use the row's own context.
            final Context context = ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.getContext();

            if (mProductListing.get(position).getSyneraCertified()) {
                ((ProductViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
                ((ProductViewHolder) holder).mSyneraCertifiedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.synera_certified));
            } else {
                ((ProductViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.GONE);
            }

            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
            ((ProductViewHolder) holder).blockImageview.setCallingClass(TAG);
            ((ProductViewHolder) holder).blockImageview.setImageURI(uri);


            // Cancelling before starting a new timer keeps a reused holder from having two timers
            // writing into the same counter view.
            cancelCountDownTimer((ProductViewHolder) holder);

            // A countdown starts only when the flag is on, the design has an end time, and that
            // time is still in the future; each other case hides both countdown views.
            if (mFirebaseRemoteConfig.getBoolean(EventManager.CAMPAIGN_TIMER)) {
                Long promotionOfferEndTime = result.getPromotionOfferEndTime();
                if (promotionOfferEndTime != null) {
                    final Long currentMills = System.currentTimeMillis();
                    if (promotionOfferEndTime - currentMills > 0) {
                        ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.VISIBLE);
                        ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.VISIBLE);

                        // Ticks once a second over the time left. The timer is cancelled when
                        // the holder is rebound or recycled.
                        CountDownTimer countDownTimer = new CountDownTimer(promotionOfferEndTime - currentMills, 1000) {
                            // Hours come from integer division. For example, 7 h 30 min left is
                            // 27,000,000 ms, which gives 27,000 s, 450 min and 7 h, so the counter
                            // turns orange. Above 12 hours it is green, and at 6 hours or fewer it
                            // is red.
                            public void onTick(long millisUntilFinished) {
                                Long seconds = millisUntilFinished / 1000;
                                Long minutes = seconds / 60;
                                Long hours = minutes / 60;

                                String timeRemaining = Utils.getTimeRemaining(millisUntilFinished);

                                if (hours > 12) {
                                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.green_color));
                                } else if (hours <= 12 && hours > 6) {
                                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.orange));
                                } else if (hours <= 6) {
                                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                }

                                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setText("" + timeRemaining);

                            }

                            // When the time runs out, the counter shows the deal-ended text in
                            // red.
                            public void onFinish() {
                                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setTextColor(context.getResources().getColor(R.color.red_wishlist));
                                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setText(context.getString(R.string.deal_ended));
                            }
                        }.start();
                        ((ProductViewHolder) holder).mCountDownTimer = countDownTimer;
                        // Tracked in both the holder and the adapter list; cancelCountDownTimer
                        // removes it from both.
                        mCountDownTimers.add(countDownTimer);

                    } else {
                        ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                        ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);

                    }
                } else {
                    ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                    ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                }
            } else {
                ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
                ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);
            }

            ((ProductViewHolder) holder).mCountDownTimerTextView.setVisibility(View.GONE);
            ((ProductViewHolder) holder).mCountDownTimerTextViewCounter.setVisibility(View.GONE);

            // For example, binding positions 0 to 5 builds six impressions, and scrolling back up
            // to 3 builds none, since 3 is not above 5.
            if (position > mHighestPosition) {
                // Send info to ga
                sendProductImpressionDataToGA(position);
                mHighestPosition = position;
            }

            // Empty values clear the text so a reused holder does not keep the previous design's
            // title or designer.
            if (TextUtils.isEmpty(blockName)) {
                ((ProductViewHolder) holder).blockTextView.setText("");
            } else {
                ((ProductViewHolder) holder).blockTextView.setText(blockName);
            }

            if (TextUtils.isEmpty(blockDesignerName)) {
                ((ProductViewHolder) holder).blockDesignerTextView.setText("");
            } else {
                ((ProductViewHolder) holder).blockDesignerTextView.setText("By " + blockDesignerName);
            }

            // txtPrice carries the discounted price. When either price is null it is blanked, and
            // the struck-out and discount views keep whatever state the holder last had.
            if (strPrice == null || strPriceDiscounted == null) {
                ((ProductViewHolder) holder).txtPrice
                        .setText("");
            } else {
                // For the code 20B9, prices are cut to whole numbers by intValue, so 799.5 shows
                // as 799; other codes print the Double as it is, such as 799.5 or 799.0.
                if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
                    ((ProductViewHolder) holder).txtPrice.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));
                } else {
                    ((ProductViewHolder) holder).txtPrice.setText(strSymbol + " " + strPriceDiscounted);
                }

                Double intDiscount = result.getDiscountPercent();
                // Differing prices show the original price struck through in txtPriceDiscounted,
                // plus the percent. For example, price 1000.0, discounted 799.0 and percent 20.0
                // under 20B9 give "799", a struck "1000" and "20% Off", each price led by the
                // symbol. Equal prices hide both views.
                int comparisionResult = Double.compare(strPrice, strPriceDiscounted);
                if (comparisionResult != 0 && String.valueOf(strPriceDiscounted) != null) {

                    ((ProductViewHolder) holder).txtPriceDiscounted.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).txtDiscount.setVisibility(View.VISIBLE);

                    if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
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

    /**
     * Reuses the one Product field, setting the design's id, its title and custom dimension 3 to
     * the listing name. It then creates a new event builder holding that product as both product
     * and impression, and keeps it in mHitBuilder.
     */
    private void sendProductImpressionDataToGA(int position) {

        mProduct.setId(String.valueOf(mProductListing.get(position).getId()))
                .setName(mProductListing.get(position).getTitle())
                .setCustomDimension(3, "Recents Listing");

        mHitBuilder = new HitBuilders.EventBuilder();
        mHitBuilder.addProduct(mProduct);
        mHitBuilder.addImpression(mProduct, "Recents Listing");
    }

    /**
     * Any exception while reading the small image size, such as a design with no sizes, yields an
     * empty URL. The design is then serialized with Gson and reported to CrashReportManager,
     * Crashlytics and Firebase Crash.
     */
    private String getImageUrl(int position) {
        String strImageUrl = "";
        try {
            strImageUrl = mProductListing.get(position).getSizes().getSmallM();
        } catch (Exception e) {
            strImageUrl = "";
            Design result = mProductListing.get(position);
            Gson gson = new Gson();
            String s = gson.toJson(result);
            CrashReportManager.logException(1, TAG, s, e);
            Crashlytics.logException(new Throwable(TAG + " Image url issue\n" + s + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image url issue\n" + s + "\n" + e.toString()));
        }
        return strImageUrl;
    }

    /**
     * Turns the footer toward the no-internet panel by resetting the shared set and adding a
     * fade-in of the panel and a fade-out of the wheel. Nothing happens until a footer row has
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
     * Gives the wheel a fresh drawable and adds a fade-in of it; the panel is faded out only if it
     * is currently visible.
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
     * Setting the flag makes getItemCount drop the footer. Only the first call refreshes the list,
     * and every call adds a fade-out of the wheel when the footer views exist.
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
        return (mAllPagesShown == false) ? mProductListing.size() + 1 : mProductListing.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mProductListing.size()) {
            return VIEW_TYPES.Footer;
        } else {
            return VIEW_TYPES.Normal;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (mRecentsClickListener != null) {
            mRecentsClickListener.onRetryButton();
        }
    }

    /**
     * Holds one product row's views, looked up once per inflated row; the adapter sets and clears
     * mCountDownTimer.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        public TextView blockTextView;
        public WrapContentDraweeView blockImageview;
        public TextView blockDesignerTextView;
        public TextView txtPrice;
        public TextView txtPriceDiscounted;
        public TextView txtDiscount;
        public RippleView rippleView;
        RatingBar mRatingBar;
        public TextView mCountDownTimerTextViewCounter;
        public TextView mCountDownTimerTextView;
        public ImageView mSyneraCertifiedImageView;
        /**
         * The timer currently driving this row's counter, or null when none runs.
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
            mRatingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            mCountDownTimerTextViewCounter = (TextView) itemView.findViewById(R.id.countDownTimerTextViewCounter);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);
            mSyneraCertifiedImageView = (ImageView) itemView.findViewById(R.id.syneraCertifiedImageView);

            // The ripple is optional; without it the row reports no taps.
            if (rippleView != null) {
                rippleView.setOnRippleCompleteListener(this);
            }
        }


        @Override
        public void onComplete(RippleView rippleView) {
            if (mRecentsClickListener != null) {
                mRecentsClickListener.onRecentProductClicked(rippleView, getPosition());
            }
        }


    }


    /**
     * Implemented by the host; the constructor also requires the implementation to be a
     * RecentProductFragment.
     */
    public interface RecentsClickListener {
        void onRecentProductClicked(View v, int position);

        void onRetryButton();
    }


}
