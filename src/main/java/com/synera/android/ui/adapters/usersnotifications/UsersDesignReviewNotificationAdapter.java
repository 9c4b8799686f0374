/*
 * Shows one row per RatingReviewData: a user header with name, follower counts and avatar, then a
 * nested list of the products that user rated, each with price, rating, review text and image.
 * Until lastPage is called, getItemCount adds one footer row, and getItemViewType sends every
 * position past the data to that footer. When the footer is created, its progress, no-internet and
 * retry views are kept in fields so showProgress, hideProgress and lastPage can work on them;
 * before that these methods do nothing. Product and review taps first log analytics events and
 * then open ProductDetailActivity or ReviewsListActivity, while profile and retry taps go to the
 * UserReviewItemClickListener.
 */
package com.synera.android.ui.adapters.usersnotifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.followings.User;
import com.synera.android.models.reviewsnotifications.DesignReview;
import com.synera.android.models.reviewsnotifications.RatingReviewData;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ReviewsListActivity;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.HashMap;
import java.util.List;

/**
 * The adapter is its own ripple listener only for the footer's retry button; product rows and
 * profile taps use other listeners.
 */
public class UsersDesignReviewNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RippleView.OnRippleCompleteListener
{
    private static final String TAG = UsersDesignReviewNotificationAdapter.class.getSimpleName();
    /**
     * One AnimationSet is shared by showProgress, hideProgress and lastPage, and each of them
     * resets it before adding new fades; passing false means each added animation keeps its own
     * interpolator.
     */
    private AnimationSet mAnimationSet;
    /**
     * Once true, getItemCount stops counting the footer row; only lastPage sets it and nothing
     * here clears it.
     */
    private boolean mAllPagesShown = false;
    /**
     * Makes sure lastPage calls notifyDataSetChanged only the first time it runs.
     */
    private boolean mLastPageNotified = false;
    private Context mContext;
    private List<RatingReviewData> mRatingReviewDataList;
    /**
     * These values only have to differ from each other; getItemViewType returns FOOTER_VIEW for
     * any position at or beyond the data size.
     */
    private static final int ITEM_VIEW = 2;
    private static final int FOOTER_VIEW = 1;
    private UserReviewItemClickListener mUserReviewItemClickListener;
    /**
     * The footer view fields are null until onCreateViewHolder builds a FOOTER_VIEW holder, and
     * they are replaced if another footer holder is created, so the progress methods always act on
     * the newest footer.
     */
    private MaterialProgressBar mProgressWheelBottom;
    private LinearLayout mProgressWheelBottomLL;
    private LinearLayout mNoInternetBottom;
    private RippleView retryButtonRippleView;
    /**
     * strSymbol and strCurrencyCode are rewritten for every product row during binding, so they
     * only hold meaning within one loop pass.
     */
    private String strSymbol;
    private String strCurrencyCode;

    public UsersDesignReviewNotificationAdapter(Context context, List<RatingReviewData> ratingReviewDataList, UserReviewItemClickListener userReviewItemClickListener)
    {
        mContext = context;
        // The list is kept by reference, so entries the caller adds later show up after a notify
        // call.
        mRatingReviewDataList = ratingReviewDataList;
        mUserReviewItemClickListener = userReviewItemClickListener;
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;
        LinearLayout.LayoutParams layoutParams;
        switch (viewType)
        {
            case ITEM_VIEW:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_follower_wishlist, parent, false);
                viewHolder = new UsersReviewViewHolder(itemView);
                break;
            case FOOTER_VIEW:
                View bottomProgressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                mNoInternetBottom = (LinearLayout) bottomProgressView.findViewById(R.id.noInternetLL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so this is 15px on each side. The same params object is
                // then applied to both the no-internet and the progress containers.
                layoutParams.setMargins(15, 15, 15, 15);
                mNoInternetBottom.setLayoutParams(layoutParams);
                // The no-internet block starts hidden, so a new footer shows only the progress
                // area.
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = (LinearLayout) bottomProgressView.findViewById(R.id.progressWheelLL);
                mProgressWheelBottomLL.setLayoutParams(layoutParams);
                mProgressWheelBottom = (MaterialProgressBar) bottomProgressView.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                retryButtonRippleView = (RippleView) bottomProgressView.findViewById(R.id.retry_button_ripple_container);
                retryButtonRippleView.setOnRippleCompleteListener(this);
                viewHolder = new ProgressViewHolder(bottomProgressView);
                break;
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_follower_wishlist, parent, false);
                viewHolder = new ProgressViewHolder(defaultView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The instanceof check skips footer holders, and the bounds check keeps get(position) from
        // running past the list.
        if (holder instanceof UsersReviewViewHolder && position <= mRatingReviewDataList.size() - 1)
        {

            UsersReviewViewHolder usersReviewViewHolder = ((UsersReviewViewHolder) holder);

            User userDetails = mRatingReviewDataList.get(position).getUser();
            ((UsersReviewViewHolder) holder).userNameTextView.setText(userDetails.getName());
            ((UsersReviewViewHolder) holder).userFollowerCountTextView.setText(userDetails.getTotalFollowers() + " Followers");
            ((UsersReviewViewHolder) holder).userFollowingCountTextView.setText(userDetails.getTotalUsers() + " Following");
            String image_url = userDetails.getImage();
            // The resolved avatar URL is written to the Crashlytics log before it is loaded.
            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(image_url));
            Uri userUri = Uri.parse(Utils.addHttpSchemeIfMissing(image_url));
            ((UsersReviewViewHolder) holder).userImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
            ((UsersReviewViewHolder) holder).userImageView.setController(FrescoUtils.getDraweeController(((UsersReviewViewHolder) holder).userImageView, userUri, TAG));
            List<DesignReview> designReviewList = mRatingReviewDataList.get(position).getDesignReviews();
            // Holders are recycled, so product rows from an earlier binding must be cleared here
            // or they would pile up under the new user.
            usersReviewViewHolder.productsListLL.removeAllViews();
            for (int PRODUCTS_COUNTER = 0; PRODUCTS_COUNTER < designReviewList.size(); PRODUCTS_COUNTER++)
            {
                final DesignReview designReview = designReviewList.get(PRODUCTS_COUNTER);
                // Passing containerRL as parent gives the row its layout params without attaching
                // it; the row is later added to productsListLL.
                View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_users_reviews, usersReviewViewHolder.containerRL, false);
                WrapContentDraweeView productImageView = (WrapContentDraweeView) view.findViewById(R.id.productImageView);
                TextView productNameTextView = (TextView) view.findViewById(R.id.productNameTextView);
                TextView productPriceTextView = (TextView) view.findViewById(R.id.productPriceTextView);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.usersRatingBar);
                TextView reviewTextView = (TextView) view.findViewById(R.id.usersReviewTextView);
                RippleView productRippleView = (RippleView) view.findViewById(R.id.product_ripple_container);
                RippleView reviewRippleView = (RippleView) view.findViewById(R.id.reviews_ripple_container);
                TextView designerTextView = (TextView) view.findViewById(R.id.designerNameTextView);

                // Decode the hex currency code; fall back to the plain symbol if it can't be parsed
                strCurrencyCode = designReview.getHexSymbol();
                try
                {
                    // The hex code is parsed in base 16, cast to char and turned into a
                    // one-character string; for example "41" parses to 65 and gives "A". A null or
                    // non-hex code throws and falls to the catch.
                    strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(strCurrencyCode, 16)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                    // The fallback uses the plain currency symbol when it is non-empty and
                    // otherwise uses getSymbol.
                    String strCurrencySymbol = designReview.getStrCurrencySymbol();
                    if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol))
                        strSymbol = strCurrencySymbol;
                    else
                        strSymbol = designReview.getSymbol();
                }
                productNameTextView.setText(designReview.getTitle());
                designerTextView.setText("By " + designReview.getDesigner());
                // For this code, compared case-insensitively, the discount price is cut to an int,
                // so 1299.99 shows as "1299". Other codes print the full value, for example
                // "12.5".
                if ("20B9".equalsIgnoreCase(strCurrencyCode))
                {
                    productPriceTextView.setText(strSymbol + " " + String.valueOf(designReview.getDiscountPrice().intValue()));
                }
                else
                {
                    productPriceTextView.setText(strSymbol + " " + designReview.getDiscountPrice());
                }
                if (designReview.getUserReview() != null)
                {
                    // On API 17 and lower, a newline is added after the review text. A null review
                    // clears the text, because the view is freshly inflated for each row.
                    if (android.os.Build.VERSION.SDK_INT > 17)
                    {
                        reviewTextView.setText(designReview.getUserReview());
                    }
                    else
                    {
                        reviewTextView.setText(designReview.getUserReview() + "\n");
                    }
                }
                else
                {
                    reviewTextView.setText("");
                }
                if (designReview.getUserRating() != null)
                {
                    ratingBar.setVisibility(View.VISIBLE);
                    // The rating goes through toString and parseFloat, so a value of 4 becomes
                    // 4.0f; a null rating hides the bar.
                    ratingBar.setRating(Float.parseFloat(designReview.getUserRating().toString()));
                }
                else
                {
                    ratingBar.setVisibility(View.GONE);
                }

                // getImageUrl never throws, because on failure it logs and returns an empty
                // string.
                String designUrl = getImageUrl(designReview);
                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(designUrl));
                productImageView.setCallingClass(TAG);
                productImageView.setImageURI(uri);
                usersReviewViewHolder.productsListLL.addView(view);
                // Each listener captures its own final designReview, so every row opens its own
                // product. The analytics event is tagged before the activity starts.
                productRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
                {
                    @Override
                    public void onComplete(RippleView rv)
                    {
                        Bundle productBundle = new Bundle();
                        // The product id is passed as a String here, while the reviews intent
                        // below puts the raw getId() value under "design_id".
                        productBundle.putString("productId", designReview.getId().toString());
                        productBundle.putString("productTitle", designReview.getTitle());
                        productBundle.putString("listingType", "Users Notification Product Clicked");
                        tagSearchProductClickEvent(designReview);
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtras(productBundle);
                        mContext.startActivity(intent);
                    }
                });
                reviewRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
                {
                    @Override
                    public void onComplete(RippleView rv)
                    {
                        tagMoreReviewsClicked(designReview);
                        Intent intent = new Intent(mContext, ReviewsListActivity.class);
                        intent.putExtra("design_id", designReview.getId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * String.valueOf turns a null id or title into the text "null" rather than throwing.
     */
    private void tagMoreReviewsClicked(DesignReview design)
    {
        HashMap<String, String> reviewsClickTag = new HashMap<>();
        reviewsClickTag.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        reviewsClickTag.put("Design Id", String.valueOf(design.getId()));
        reviewsClickTag.put("Design Name", String.valueOf(design.getTitle()));
        EventManager.tagEvent("Following Notification Rated Product Reviews Clicked", reviewsClickTag);
    }

    @Override
    public int getItemCount()
    {
        // With 5 entries this returns 6 (5 rows plus the footer) while more pages may come, and 5
        // once lastPage has run.
        return mAllPagesShown ? mRatingReviewDataList.size() : mRatingReviewDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 5 entries, position 5 is the footer and positions 0 to 4 are items.
        return position >= mRatingReviewDataList.size() ? FOOTER_VIEW : ITEM_VIEW;
    }

    @Override
    public void onComplete(RippleView rippleView)
    {
        // Only the retry container's id is handled; taps on any other ripple view are ignored.
        switch (rippleView.getId())
        {
            case R.id.retry_button_ripple_container:
                mUserReviewItemClickListener.onRetryButtonClicked();
                break;
        }
    }

    /**
     * Switches the footer to its no-internet state by queuing a fade-in of that block and a
     * fade-out of the progress area; it does nothing before a footer exists.
     */
    public void hideProgress()
    {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null)
        {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    public void showProgress()
    {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null)
        {
            mAnimationSet.reset();
            // Each call builds a new progress drawable for the footer's progress bar.
            MaterialProgressDrawable progressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(progressDrawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            // The no-internet block is faded out only if it is currently visible.
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
            {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Calling this more than once is allowed: the data set is refreshed only the first time, which
     * drops the footer row from the count, and later calls only queue the fade-outs.
     */
    public void lastPage()
    {
        mAllPagesShown = true;
        if (!mLastPageNotified)
        {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null)
        {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
            {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Works out the currency symbol the same way binding does, with an extra CrashReportManager
     * log, then sends two events with the same product fields; the second adds a Source entry.
     */
    private void tagSearchProductClickEvent(DesignReview designDetails)
    {
        String currencySymbol;
        try
        {
            currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(designDetails.getHexSymbol(), 16)));
        }
        catch (Exception e)
        {
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
            String strCurrencySymbol = designDetails.getStrCurrencySymbol();
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol))
                currencySymbol = strCurrencySymbol;
            else
                currencySymbol = designDetails.getSymbol();
        }

        HashMap<String, String> eventValues = new HashMap<>();

        eventValues.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        eventValues.put("Product Id", designDetails.getId().toString());
        eventValues.put("Product Title", designDetails.getTitle().toString());
        // concat adds no space, so symbol "A" and price 12.5 give "A12.5". A null price, title or
        // designer would throw here, because toString is called on it.
        eventValues.put("Product Price", currencySymbol.concat(designDetails.getPrice().toString()));
        eventValues.put("Product Discount Price", currencySymbol.concat(designDetails.getDiscountPrice().toString()));
        eventValues.put("Product Designer", designDetails.getDesigner().toString());
        eventValues.put("Product Category", designDetails.getCategoryName());
        EventManager.tagEvent("Following Notification Rated Product Clicked", eventValues);

        HashMap<String, String> productInfo = new HashMap<>();

        productInfo.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        productInfo.put("Product Id", designDetails.getId().toString());
        productInfo.put("Product Title", designDetails.getTitle().toString());
        productInfo.put("Product Price", currencySymbol.concat(designDetails.getPrice().toString()));
        productInfo.put("Product Discount Price", currencySymbol.concat(designDetails.getDiscountPrice().toString()));
        productInfo.put("Product Designer", designDetails.getDesigner().toString());
        productInfo.put("Product Category", designDetails.getCategoryName());
        productInfo.put("Source", "Follower Rating Notification Product");
        EventManager.tagEvent("All Product Clicked", productInfo);
        // Any exception here, such as from getSizes, is logged and swallowed, so the click handler
        // still goes on to open the product.
        try
        {
            EventManager.setMostLikelyProduct(productInfo, designDetails.getSizes().getLarge());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Returns the small-M image URL. If reading it throws (for example because sizes are missing),
     * the design is serialized with Gson into the crash reports so the bad data can be seen.
     */
    private String getImageUrl(DesignReview design)
    {
        String imageUrl;
        try
        {
            imageUrl = design.getSizes().getSmallM();
        }
        catch (Exception e)
        {
            imageUrl = "";
            Gson gson = new Gson();
            String designString = gson.toJson(design);
            CrashReportManager.logException(1, TAG, designString, e);
            Crashlytics.logException(new Throwable(TAG + " Image url issue\n" + designString + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image url issue\n" + designString + "\n" + e.toString()));
        }
        return imageUrl;
    }

    /**
     * Looks up the same footer views that onCreateViewHolder stores in the adapter fields. The
     * retry listener is attached there, not here.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View itemView)
        {
            super(itemView);
            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * The profile ripple is optional in the item layout; when it is present, a tap reports this
     * holder's position to the listener.
     */
    public class UsersReviewViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener
    {
        LinearLayout productsListLL;
        SimpleDraweeView userImageView;
        TextView userNameTextView;
        TextView userFollowerCountTextView;
        TextView userFollowingCountTextView;
        RelativeLayout containerRL;
        RippleView usersProfileRippleView;

        public UsersReviewViewHolder(View itemView)
        {
            super(itemView);
            userImageView = (SimpleDraweeView) itemView.findViewById(R.id.user_image);
            userNameTextView = (TextView) itemView.findViewById(R.id.userNameTextView);
            userFollowerCountTextView = (TextView) itemView.findViewById(R.id.followersCountTextView);
            userFollowingCountTextView = (TextView) itemView.findViewById(R.id.followingCountTextView);
            productsListLL = (LinearLayout) itemView.findViewById(R.id.productsListLL);
            containerRL = (RelativeLayout) itemView.findViewById(R.id.dataContainerRL);
            usersProfileRippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            if (usersProfileRippleView != null)
            {
                usersProfileRippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView)
        {
            // getAdapterPosition gives the holder's current position, which can be
            // RecyclerView.NO_POSITION (-1) while the holder is being removed.
            mUserReviewItemClickListener.onUserProfileClickListener(getAdapterPosition());
        }
    }

    /**
     * Implemented by the adapter's owner, which receives profile taps with the row position and
     * retry taps from the footer.
     */
    public interface UserReviewItemClickListener
    {
        void onUserProfileClickListener(int position);

        void onRetryButtonClicked();
    }
}
