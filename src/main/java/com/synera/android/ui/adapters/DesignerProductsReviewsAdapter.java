/*
 * Feeds a RecyclerView with one card per design, each showing the design's title, average rating
 * and image plus up to two reviews, followed by a single footer row used while more pages load.
 * getItemCount adds the footer slot until lastPage sets mAllPageShown, and getItemViewType gives
 * the footer type to any position at or past the end of mDesigns. Binding the footer stores its
 * progress and no-internet views in adapter fields, which showProgress, hideProgress and lastPage
 * then animate through the shared mAnimationSet; those calls change nothing until a footer has
 * been bound at least once. A tap on the footer's retry control is forwarded to the
 * RetryButtonClickListener given to the constructor.
 */
package com.synera.android.ui.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.synera.android.managers.EventManager;
import com.synera.android.models.desinger.Design;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ReviewsListActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.HashMap;
import java.util.List;

/**
 * The adapter also acts as the ripple listener for the footer's retry control, through onComplete
 * near the end of the class.
 */
public class DesignerProductsReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {
    /**
     * Backing list, stored by reference as passed in; positions below its size are design cards
     * and the one past it is the footer.
     */
    List<Design> mDesigns;
    /**
     * One AnimationSet shared by showProgress, hideProgress and lastPage; the first two reset it
     * before adding fades, lastPage adds to it without resetting.
     */
    AnimationSet mAnimationSet;
    /**
     * Footer views captured in onBindViewHolder; they stay null until the footer is first bound,
     * which is why every progress method checks them before use.
     */
    LinearLayout mNoInternetBottom, mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;
    RippleView retryButtonRippleView;
    /**
     * When true, getItemCount drops the footer slot; only lastPage sets it and nothing here clears
     * it.
     */
    Boolean mAllPageShown = false;
    public final String TAG = DesignerFollowersAdapter.class.getSimpleName();

    RetryButtonClickListener mRetryButtonClickListener;
    /**
     * Keeps lastPage from calling notifyDataSetChanged more than once.
     */
    Boolean mLastPageNotified = false;

    public DesignerProductsReviewsAdapter(List<Design> designs, RetryButtonClickListener retryButtonClickListener) {
        this.mDesigns = designs;
        // Passing false lets each added fade animation keep its own interpolator.
        mAnimationSet = new AnimationSet(false);
        this.mRetryButtonClickListener = retryButtonClickListener;

    }


    /**
     * View type constants returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two cases below.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case VIEW_TYPES.Normal:
                // Inflated with attachToRoot false because RecyclerView attaches the row itself.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_designer_product_reviews, parent, false);
                viewHolder = new DesignerProductsReviewsViewHolder(v);
                break;

            case VIEW_TYPES.Footer:
                // The footer layout holds both the progress wheel and the no-internet block with
                // its retry control.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                viewHolder = new ProgressViewHolder(v);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DesignerProductsReviewsViewHolder) {
            // Any exception while binding a card, for example get(0) on a design with no reviews,
            // is caught by the handler at the end, so the card keeps whatever was set before the
            // throw.
            try {
                // Title and average rating are each set only when not null.
                if (mDesigns.get(position).getDesign().getTitle() != null)
                    ((DesignerProductsReviewsViewHolder) holder).mDesignNameTextView.setText(mDesigns.get(position).getDesign().getTitle());

                // The average is converted to a float through its text form, so a value of 3.5
                // gives 3.5f.
                if (mDesigns.get(position).getDesign().getAverageRating() != null)
                    ((DesignerProductsReviewsViewHolder) holder).mDesignRatingBar.setRating(Float.parseFloat(mDesigns.get(position).getDesign().getAverageRating().toString()));

                // String.valueOf turns a null image into the text "null" instead of throwing,
                // before the URL is passed on.
                String designImageURL = Utils.addHttpSchemeIfMissing(String.valueOf(mDesigns.get(position).getDesign().getImage()));
                // Logs the URL to Crashlytics so that a later crash report shows which image was
                // being loaded.
                Crashlytics.log(TAG + " Design Image " + designImageURL);
                Uri designImageUri = Uri.parse(designImageURL);
                ((DesignerProductsReviewsViewHolder) holder).mDesignImageView.setCallingClass(TAG);
                ((DesignerProductsReviewsViewHolder) holder).mDesignImageView.setImageURI(designImageUri);

                ((DesignerProductsReviewsViewHolder) holder).mUserName1.setText(mDesigns.get(position).getDesign().getReviews().get(0).getUser().getName());
                ((DesignerProductsReviewsViewHolder) holder).mUserReviewTextView1.setText(mDesigns.get(position).getDesign().getReviews().get(0).getReview().getReview());

                ((DesignerProductsReviewsViewHolder) holder).mRatingBar1.setRating(mDesigns.get(position).getDesign().getReviews().get(0).getReview().getRating().intValue());
                ((DesignerProductsReviewsViewHolder) holder).mTimeAgo1TextVIew.setText(mDesigns.get(position).getDesign().getReviews().get(0).getReview().getTimeAgo());
                // The first reviewer's avatar gets rounding params and its own controller from
                // FrescoUtils, the same as the second avatar further down.
                String userImageURL = Utils.addHttpSchemeIfMissing(String.valueOf(mDesigns.get(position).getDesign().getReviews().get(0).getUser().getImage()));
                Crashlytics.log(TAG + " User Image 1 " + userImageURL);
                Uri userOneUri = Uri.parse(userImageURL);
                ((DesignerProductsReviewsViewHolder) holder).mCircleImageView1.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());

                ((DesignerProductsReviewsViewHolder) holder).mCircleImageView1.setController(FrescoUtils.getDraweeController(((DesignerProductsReviewsViewHolder) holder).mCircleImageView1, userOneUri, TAG));

                ((DesignerProductsReviewsViewHolder) holder).mProductRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // The listener reads mDesigns at tap time, using the position captured
                        // when this card was bound.
                        Bundle bundle = new Bundle();
                        // The product screen receives the id as a string, the title, and a fixed
                        // listing-type label.
                        bundle.putString("productId", String.valueOf(mDesigns.get(position).getDesign().getId()));
                        bundle.putString("productTitle", mDesigns.get(position).getDesign().getTitle());
                        bundle.putString("listingType", "Designer Review Listing");
                        Intent intent = new Intent(rippleView.getContext(), ProductDetailActivity.class);
                        intent.putExtras(bundle);
                        rippleView.getContext().startActivity(intent);
                    }
                });

                ((DesignerProductsReviewsViewHolder) holder).mUserOneRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // Any exception while building the profile extras is reported to
                        // Crashlytics and Firebase instead of ending the tap with a crash.
                        try {
                            Bundle usersBundle = new Bundle();
                            // Copies the first reviewer's profile fields into the bundle; note
                            // that followingCount is filled from getTotalUsers.
                            usersBundle.putString("userName", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getName());
                            usersBundle.putInt("followerCount", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getTotalFollowers());
                            usersBundle.putInt("followingCount", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getTotalUsers());
                            usersBundle.putInt("designersCount", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getTotalDesigners());
                            usersBundle.putString("image_url", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getImage());
                            usersBundle.putInt("id", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getId());
                            usersBundle.putBoolean("isFollowing", mDesigns.get(position).getDesign().getReviews().get(0).getUser().getFollowing());


                            Intent intent = new Intent(rippleView.getContext(), UsersProfileActivity.class);
                            intent.putExtras(usersBundle);

                            rippleView.getContext().startActivity(intent);

                        } catch (Exception e) {
                            // The failing review is serialized with Gson so that the report
                            // carries the data that could not be read.
                            Crashlytics.logException(new Throwable(TAG + "\nIssue in opening User Page\n" + new Gson().toJson(mDesigns.get(position).getDesign().getReviews().get(0)) + "\n" + e.toString()));
                            FirebaseCrash.report(new Exception(TAG + "\nIssue in opening User Page\n" + new Gson().toJson(mDesigns.get(position).getDesign().getReviews().get(0)) + "\n" + e.toString()));
                        }

                    }
                });

                ((DesignerProductsReviewsViewHolder) holder).mUserTwoRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // Same as the first reviewer's handler but for index 1; it is set even
                        // when the second review row is hidden, and an out-of-range index ends in
                        // the catch below.
                        try {
                            Bundle usersBundle = new Bundle();
                            usersBundle.putString("userName", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getName());
                            usersBundle.putInt("followerCount", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getTotalFollowers());
                            usersBundle.putInt("followingCount", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getTotalUsers());
                            usersBundle.putInt("designersCount", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getTotalDesigners());
                            usersBundle.putString("image_url", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getImage());
                            usersBundle.putInt("id", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getId());
                            usersBundle.putBoolean("isFollowing", mDesigns.get(position).getDesign().getReviews().get(1).getUser().getFollowing());


                            Intent intent = new Intent(rippleView.getContext(), UsersProfileActivity.class);
                            intent.putExtras(usersBundle);

                            rippleView.getContext().startActivity(intent);

                        } catch (Exception e) {
                            Crashlytics.logException(new Throwable(TAG + "\nIssue in opening User Page\n" + new Gson().toJson(mDesigns.get(position).getDesign().getReviews().get(1)) + "\n" + e.toString()));
                            FirebaseCrash.report(new Exception(TAG + "\nIssue in opening User Page\n" + new Gson().toJson(mDesigns.get(position).getDesign().getReviews().get(1)) + "\n" + e.toString()));
                        }
                    }
                });

                // With at least two reviews the second row is filled and shown; otherwise it is
                // set to GONE so it takes no space in the card.
                if (mDesigns.get(position).getDesign().getReviews().size() > 1) {

                    ((DesignerProductsReviewsViewHolder) holder).mReviewLinearLayout2.setVisibility(View.VISIBLE);
                    ((DesignerProductsReviewsViewHolder) holder).mUserName2.setText(mDesigns.get(position).getDesign().getReviews().get(1).getUser().getName());
                    ((DesignerProductsReviewsViewHolder) holder).mUserReviewTextView2.setText(mDesigns.get(position).getDesign().getReviews().get(1).getReview().getReview());
                    ((DesignerProductsReviewsViewHolder) holder).mRatingBar2.setRating(mDesigns.get(position).getDesign().getReviews().get(1).getReview().getRating().intValue());
                    ((DesignerProductsReviewsViewHolder) holder).mTimeAgo2TextView.setText(mDesigns.get(position).getDesign().getReviews().get(1).getReview().getTimeAgo());

                    String userTwoImageURL = Utils.addHttpSchemeIfMissing(String.valueOf(mDesigns.get(position).getDesign().getReviews().get(1).getUser().getImage()));
                    Crashlytics.log(TAG + " User Image 2 " + userTwoImageURL);
                    Uri userTwoUri = Uri.parse(userTwoImageURL);
                    ((DesignerProductsReviewsViewHolder) holder).mCircleImageView2.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
                    ((DesignerProductsReviewsViewHolder) holder).mCircleImageView2.setController(FrescoUtils.getDraweeController(((DesignerProductsReviewsViewHolder) holder).mCircleImageView2, userTwoUri, TAG));
                } else ((DesignerProductsReviewsViewHolder) holder).mReviewLinearLayout2.setVisibility(View.GONE);

                // More than two reviews, for example 3, reveals the show-more control; with 1 or 2
                // it is hidden.
                if (mDesigns.get(position).getDesign().getReviews().size() > 2) {
                    ((DesignerProductsReviewsViewHolder) holder).mShowMoreRippleContainer.setVisibility(View.VISIBLE);
                    ((DesignerProductsReviewsViewHolder) holder).mShowMoreRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // Logs the analytics event before opening the full review list for
                            // this design.
                            tagMoreReviewsClicked(position);

                            Intent intent = new Intent(rippleView.getContext(), ReviewsListActivity.class);
                            // The design id goes in as returned by getId, not converted to a
                            // string as productId is above.
                            intent.putExtra("design_id", mDesigns.get(position).getDesign().getId());
                            rippleView.getContext().startActivity(intent);
                        }
                    });
                } else
                    ((DesignerProductsReviewsViewHolder) holder).mShowMoreRippleContainer.setVisibility(View.GONE);
            }
            catch (Exception ex){
                // Reports the whole design list together with the exception message.
                ex.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " User object is null " + mDesigns.toString() + " " + ex.getMessage()));
                FirebaseCrash.report(new Exception(TAG + " User object is null " + mDesigns.toString() + " " + ex.getMessage()));
            }

        } else if (holder instanceof ProgressViewHolder) {
            // Keeps the footer's views in adapter fields so the progress methods can animate them
            // later.
            retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
            mNoInternetBottom = ((ProgressViewHolder) holder).mNoInterNetLL;
            // The no-internet block starts hidden on every bind; hideProgress fades it back in.
            mNoInternetBottom.setVisibility(View.GONE);

            mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
            mProgressWheelBottom = ((ProgressViewHolder) holder).progressWheelBottom;
            // A new progress drawable is built each time the footer is bound.
            MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);

            mProgressWheelBottom.setImageDrawable(materialProgressDrawable);

            // The adapter itself handles the retry tap, see onComplete.
            retryButtonRippleView.setOnRippleCompleteListener(this);

        }

    }

    /**
     * Sends a More Reviews Click event with the user's email key and value plus the design id and
     * title; String.valueOf turns a null title into the text "null".
     */
    private void tagMoreReviewsClicked(int position) {
        HashMap<String, String> prop = new HashMap<>();
        prop.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        prop.put("Design Id", String.valueOf(this.mDesigns.get(position).getDesign().getId()));
        prop.put("Design Name", String.valueOf(this.mDesigns.get(position).getDesign().getTitle()));
        EventManager.tagEvent("More Reviews Click", prop);
    }


    @Override
    public int getItemCount() {

        // For example 10 designs give 11 items while more pages may follow, and 10 once lastPage
        // has run.
        return !mAllPageShown ? mDesigns.size() + 1 : mDesigns.size();
    }

    /**
     * Swaps the footer from the spinner to the no-internet block by adding a fade-out and a
     * fade-in to the freshly reset set; does nothing before the footer has been bound.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();

            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
        }

    }

    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();

            // The no-internet block is faded out only when it is currently showing.
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Marks the list as complete, which removes the footer slot from getItemCount.
     */
    public void lastPage() {
        mAllPageShown = true;

        // We have to notify the data set so that progress bar is removed.
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }

        // When a footer has been bound its views are faded out too; the set is not reset here, so
        // these fades are added to those already in it.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }

            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Any position at or past mDesigns.size() is the footer; with the count above that is
        // exactly one position, and only while more pages are possible.
        return (position >= mDesigns.size()) ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Retry taps go to the listener given to the constructor; a null listener would throw
        // here.
        mRetryButtonClickListener.onRetryButtonClickedBottom();
    }

    public interface RetryButtonClickListener {
        void onRetryButtonClickedBottom();
    }

    /**
     * Static holder whose constructor looks up the footer views and sets the spinner's color
     * scheme once.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;
        public LinearLayout mNoInterNetLL;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
            mNoInterNetLL = (LinearLayout) itemView.findViewById(R.id.noInternetLL);
        }
    }

    /**
     * Holds the card views for a design and its first two reviews, looked up once when the holder
     * is created.
     */
    public class DesignerProductsReviewsViewHolder extends RecyclerView.ViewHolder {
        TextView mUserName1, mUserReviewTextView1, mTimeAgo1TextVIew, mUserName2, mUserReviewTextView2, mTimeAgo2TextView,
                mDesignNameTextView;
        RatingBar mRatingBar1, mRatingBar2, mDesignRatingBar;
        LinearLayout mReviewLinearLayout2;
        SimpleDraweeView mCircleImageView1, mCircleImageView2;
        WrapContentDraweeView mDesignImageView;
        RippleView mShowMoreRippleContainer, mUserOneRippleContainer, mUserTwoRippleContainer, mProductRippleContainer;

        public DesignerProductsReviewsViewHolder(View itemView) {
            super(itemView);
            mUserName1 = itemView.findViewById(R.id.user_name_1);
            mUserName2 = itemView.findViewById(R.id.user_name_2);
            mShowMoreRippleContainer = itemView.findViewById(R.id.show_more);
            mDesignNameTextView = itemView.findViewById(R.id.design_name);
            mTimeAgo1TextVIew = itemView.findViewById(R.id.time_ago_1);
            mTimeAgo2TextView = itemView.findViewById(R.id.time_ago_2);
            mRatingBar1 = itemView.findViewById(R.id.product_rating_1);
            mRatingBar2 = itemView.findViewById(R.id.product_rating_2);
            mDesignRatingBar = itemView.findViewById(R.id.design_average_rating);
            mUserReviewTextView1 = itemView.findViewById(R.id.user_review_1);
            mUserReviewTextView2 = itemView.findViewById(R.id.user_review_2);
            mCircleImageView1 =  itemView.findViewById(R.id.user_image_1);
            mCircleImageView2 =  itemView.findViewById(R.id.user_image_2);
            mDesignImageView = itemView.findViewById(R.id.design_image);
            mReviewLinearLayout2 = itemView.findViewById(R.id.review_2);
            mUserOneRippleContainer = itemView.findViewById(R.id.user_one_ripple_container);
            mUserTwoRippleContainer = itemView.findViewById(R.id.user_two_ripple_container);
            mProductRippleContainer = itemView.findViewById(R.id.product_ripple_container);
        }
    }
}
