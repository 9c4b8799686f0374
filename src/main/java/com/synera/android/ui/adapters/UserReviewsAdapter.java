/*
 * Feeds a RecyclerView with a design's ratings: row 0 is a header with the average rating,
 * per-star counts and a write-review button, rows 1 to n are the reviews, and while more pages may
 * follow, one extra footer row shows a spinner or a retry layout. The footer's views are copied
 * into adapter fields when it is created and bound, so hideProgress, showProgress and lastPage can
 * animate it from outside. The logged-in user's id is read from a cached login response and
 * compared with the first review's author to decide whether to offer editing and whether to hide
 * the write-review button. Writing or editing opens WriteReviewDialogFragment with this adapter as
 * its listener, and a submission is passed on to ReviewsListClicksListener.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.ratings.RatingsList;
import com.synera.android.models.ratings.Review;
import com.synera.android.network.Response;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.fragments.ReviewsListFragment;
import com.synera.android.ui.fragments.WriteReviewDialogFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides adapting rows, the class listens for three things: ripple completion on the footer's
 * retry button, review submission from the dialog, and clicks on the edit-review text.
 */
public class UserReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RippleView.OnRippleCompleteListener,
        WriteReviewDialogFragment.WriteReviewClickListener, View.OnClickListener {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct.
     */
    final int USER_REVIEW_GRID = 1;
    final int NO_INTERNET_GRID = 2;
    final int AVERAGE_STATS_GRID = 3;

    /**
     * Footer views, captured by onCreateViewHolder and onBindViewHolder so the show and hide
     * methods can animate them. They hold only the most recently created or bound footer, and stay
     * null until one exists, which is why those methods check for null first.
     */
    LinearLayout mNoInternetBottom;
    MaterialProgressBar mProgressWheelBottom;
    LinearLayout mProgressWheelBottomLL;
    RippleView mRetryButtonRippleView;
    Button mWriteReviewButton;
    LinearLayout mNoInterNetLL;

    MaterialProgressBar progressWheelBottom;
    LinearLayout progressWheelBottomLL;
    RippleView retryButtonRippleView;
    String TAG = UserReviewsAdapter.class.getSimpleName();

    /**
     * Flag that tells that all the page is been shown.
     */
    Boolean mAllPageShown = false;
    /**
     * Flag that tells whether the adapter was already notified about the last page.
     */
    Boolean mLastPageNotified = false;
    /**
     * Taken from mRatingsList once in the constructor; review i is shown at adapter position i +
     * 1.
     */
    List<Review> mReviews;
    /**
     * One shared animation set; hideProgress and showProgress reset it before adding new
     * animations, while lastPage only adds to it.
     */
    AnimationSet mAnimationSet;
    RatingsList mRatingsList;
    RetryButtonClickListener mRetryButtonClickListener;
    Integer mUserRating;
    String mUserReview;
    /**
     * Sent to WriteReviewDialogFragment so the dialog knows which design the review is for.
     */
    int mDesignId;
    /**
     * Used to show WriteReviewDialogFragment; the constructor receives the host's child fragment
     * manager here.
     */
    private FragmentManager mFragmentManager;
    ReviewsListClicksListener mReviewsListClicksListener;

    /**
     * Set only when the clicks listener is a ReviewsListFragment, and read without a null check in
     * binding and in the header's click handler.
     */
    SharedPreferencesManager mSharedPreferencesManager;


    /**
     * ratingsList must already hold its review details, since the review list is read from it
     * right away.
     */
    public UserReviewsAdapter(RatingsList ratingsList,
                              RetryButtonClickListener retryButtonClickListener,
                              Integer userRatings, String userReview, int designId,
                              ReviewsListClicksListener reviewsListClicksListener,
                              FragmentManager childFragmentManager) {
        mRatingsList = ratingsList;
        mReviews = mRatingsList.getReviewsDetails().getReviews();
        mAnimationSet = new AnimationSet(false);
        mRetryButtonClickListener = retryButtonClickListener;
        mUserRating = userRatings;
        mUserReview = userReview;
        mDesignId = designId;
        mReviewsListClicksListener = reviewsListClicksListener;
        mFragmentManager = childFragmentManager;

        // The preferences manager needs a Context, taken here from the fragment's activity, so it
        // is created only when the listener is that fragment type.
        if (reviewsListClicksListener instanceof ReviewsListFragment) {
            mSharedPreferencesManager =
                    new SharedPreferencesManager(((ReviewsListFragment) reviewsListClicksListener).getActivity());
        }
    }

    /**
     * Called when the footer's retry ripple finishes; the retry button is the only view bound to
     * this listener, so the request goes straight to the retry callback.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                mRetryButtonClickListener.onRetryButtonClickedBottom();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, so the default branch is not reached for any
        // position this adapter reports.
        switch (viewType) {
            case USER_REVIEW_GRID:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_review, parent, false);
                holder = new UserReviewsViewHolder(v);
                break;
            case NO_INTERNET_GRID:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.include_no_internet, parent, false);
                // Footer views are stored in the fields as soon as they are inflated, so
                // showProgress can work before the row is bound. The retry layout starts hidden,
                // so a new footer shows only the spinner.
                mProgressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
                mProgressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
                mRetryButtonRippleView =
                        (RippleView) v.findViewById(R.id.retry_button_ripple_container);
                mNoInterNetLL = (LinearLayout) v.findViewById(R.id.noInternetLL);
                mNoInterNetLL.setVisibility(View.GONE);

                holder = new ProgressViewHolder(v);

                break;
            case AVERAGE_STATS_GRID:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_ratings_average_stats, parent, false);
                holder = new AverageStatsViewHolder(v);
                break;
            default:
                holder = null;
                break;
        }

        return holder;
    }

    /**
     * Fills a row by its holder type. Any exception is caught at the end and reported with the
     * whole review list, so one bad review leaves its row partly filled instead of crashing the
     * list.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof UserReviewsViewHolder) {
                // Subtracts one because position 0 is the stats header, so position 1 shows
                // mReviews.get(0).
                final int finalPosition = position - 1;
                if (mReviews.size() != 0) {
                    if (mReviews.get(finalPosition).getReviewersName() != null) {
                        ((UserReviewsViewHolder) holder).mUserNameTextView.setText(mReviews.get(finalPosition).
                                getReviewersName());
                    } else {
                        ((UserReviewsViewHolder) holder).mUserNameTextView.setText("Anonymous");
                    }
                    ((UserReviewsViewHolder) holder).mUserReviewTextView.setText(mReviews.get(finalPosition).
                            getReview());
                    ((UserReviewsViewHolder) holder).mTimeAgo.setText(mReviews.get(finalPosition).getTimeAgo());

                    ((UserReviewsViewHolder) holder).mRatingBar.setRating(mReviews.get(finalPosition).getRating());
                    // The stars are tinted yellow again on every bind, with the colour looked up
                    // through the image view's resources.
                    Drawable stars = ((UserReviewsViewHolder) holder).mRatingBar.getProgressDrawable();
                    DrawableCompat.setTint(stars, ((UserReviewsViewHolder) holder).mUserImageView.
                            getResources().getColor(R.color.yellow_color));


                    // String.valueOf turns a missing image into the text "null" instead of
                    // throwing, so addHttpSchemeIfMissing always gets a string.
                    String imageUrl =
                            Utils.addHttpSchemeIfMissing(String.valueOf(mReviews.get(finalPosition).getUserImage()));
                    Uri uri = Uri.parse(imageUrl);
                    ((UserReviewsViewHolder) holder).mUserImageView.getHierarchy()
                            .setRoundingParams(FrescoUtils.getRoundingParams());
                    ((UserReviewsViewHolder) holder).mUserImageView.setController
                            (FrescoUtils.getDraweeController(((UserReviewsViewHolder) holder).mUserImageView,
                                    uri, TAG));
                    ((UserReviewsViewHolder) holder).userRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        // The listener captures finalPosition and reads mReviews only when the row
                        // is tapped, so it opens the profile of whatever review is at that index
                        // at that moment.
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // The reviewer's profile goes to UsersProfileActivity as extras; note
                            // that "followingCount" is filled from getTotalUsers.
                            Bundle bundle = new Bundle();
                            bundle.putString("userName", mReviews.get(finalPosition).getReviewersName());
                            bundle.putInt("followerCount", mReviews.get(finalPosition).getTotalFollowers());
                            bundle.putInt("followingCount",  mReviews.get(finalPosition).getTotalUsers());
                            bundle.putInt("designersCount",  mReviews.get(finalPosition).getTotalDesigners());
                            bundle.putString("image_url", mReviews.get(finalPosition).getUserImage());
                            bundle.putInt("id",  mReviews.get(finalPosition).getUserId());
                            bundle.putBoolean("isFollowing",mReviews.get(finalPosition).getFollowing());
                            Intent intent = new Intent(rippleView.getContext(),UsersProfileActivity.class);
                            intent.putExtras(bundle);
                            ((UserReviewsViewHolder) holder).userRippleContainer.getContext().startActivity(intent);
                        }
                    });


                    //Showing edit review textview for topmost user review.
                    //for other reviews it will be hidden.
                    if (mSharedPreferencesManager.getLoggedIn() && finalPosition == 0) {
                        // The login response is cached as Gson JSON of a Response; its body is
                        // parsed again with org.json, and the user's id is the "accountable_id"
                        // field inside "data".
                        Gson gson = new Gson();
                        Response response = gson.fromJson(mSharedPreferencesManager.getLoginResponse(), Response.class);
                        JSONObject jsonObjectResponse = new JSONObject(response.getBody().toString());
                        JSONObject jsonObject = new JSONObject(jsonObjectResponse.get("data").toString());
                        int cachedUsedId = jsonObject.getInt("accountable_id");
                        Integer firstUsersId = mReviews.get(0).getUserId();
                        // Comparing an int with an Integer unboxes the Integer, so a review with
                        // no user id throws NullPointerException and goes to the catch below.
                        if (cachedUsedId == firstUsersId) {
                            ((UserReviewsViewHolder) holder).mEditReviewTextView.setVisibility(View.VISIBLE);
                            ((UserReviewsViewHolder) holder).mEditIndicatorImageView.setVisibility(View.VISIBLE);
                            ((UserReviewsViewHolder) holder).mEditReviewTextView.setOnClickListener(this);
                        } else {
                            ((UserReviewsViewHolder) holder).mEditReviewTextView.setVisibility(View.GONE);
                            ((UserReviewsViewHolder) holder).mEditIndicatorImageView.setVisibility(View.GONE);

                        }
                    } else {
                        ((UserReviewsViewHolder) holder).mEditReviewTextView.setVisibility(View.GONE);
                        ((UserReviewsViewHolder) holder).mEditIndicatorImageView.setVisibility(View.GONE);

                    }
                }
            } else if (holder instanceof ProgressViewHolder) {
                // A recycled or rebound footer replaces the fields with its own views, so later
                // animations act on the footer that is currently bound.
                retryButtonRippleView = ((ProgressViewHolder) holder).retryButtonRippleView;
                mNoInternetBottom = ((ProgressViewHolder) holder).mNoInterNetLL;
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = ((ProgressViewHolder) holder).progressWheelBottomLL;
                ProgressViewHolder progressViewHolder = ((ProgressViewHolder) holder);
                mProgressWheelBottom = progressViewHolder.progressWheelBottom;
                // Each bind gives the spinner a new progress drawable tied to the footer layout;
                // showProgress does the same before fading it in.
                MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(),
                        mProgressWheelBottomLL);
                mProgressWheelBottom.setImageDrawable(drawable);

                // Retry taps come back to this adapter's onComplete.
                retryButtonRippleView.setOnRippleCompleteListener(this);

            } else if (holder instanceof AverageStatsViewHolder) {

                // The pattern "#.0" always keeps one decimal and allows no integer digit, so 3.67
                // shows as "3.7" and 0.5 shows as ".5".
                Double averageRating = mRatingsList.getDesignAvgRating();

                // The formatter is built again on every bind of the header.
                DecimalFormat dec = new DecimalFormat("#.0");
                String s = dec.format(averageRating);
                ((AverageStatsViewHolder) holder).mAverageRating.setText(s);
                ((AverageStatsViewHolder) holder).mTotalRatings.setText(mRatingsList.getTotalRatings() + " ratings");

                ((AverageStatsViewHolder) holder).mOneStarRatingCountTextView.
                        setText(mRatingsList.getRatings().get1() + " users");

                ((AverageStatsViewHolder) holder).mTwoStarRatingCountTextView.
                        setText(mRatingsList.getRatings().get2() + " users");

                ((AverageStatsViewHolder) holder).mThreeStarRatingCountTextView.
                        setText(mRatingsList.getRatings().get3() + " users");

                ((AverageStatsViewHolder) holder).mFourStarRatingCountTextView.
                        setText(mRatingsList.getRatings().get4() + " users");

                ((AverageStatsViewHolder) holder).mFiveStarRatingCountTextView.
                        setText(mRatingsList.getRatings().get5() + " users");

                ((AverageStatsViewHolder) holder).mRatingOneProgressBar.setMax(mRatingsList.getTotalRatings());
                ((AverageStatsViewHolder) holder).mRatingTwoProgressBar.setMax(mRatingsList.getTotalRatings());
                ((AverageStatsViewHolder) holder).mRatingThreeProgressBar.setMax(mRatingsList.getTotalRatings());
                ((AverageStatsViewHolder) holder).mRatingFourProgressBar.setMax(mRatingsList.getTotalRatings());
                ((AverageStatsViewHolder) holder).mRatingFiveProgressBar.setMax(mRatingsList.getTotalRatings());


                ((AverageStatsViewHolder) holder).mRatingOneProgressBar.setProgress(mRatingsList.getRatings().get1());
                ((AverageStatsViewHolder) holder).mRatingTwoProgressBar.setProgress(mRatingsList.getRatings().get2());
                ((AverageStatsViewHolder) holder).mRatingThreeProgressBar.setProgress(mRatingsList.getRatings().get3());
                ((AverageStatsViewHolder) holder).mRatingFourProgressBar.setProgress(mRatingsList.getRatings().get4());
                ((AverageStatsViewHolder) holder).mRatingFiveProgressBar.setProgress(mRatingsList.getRatings().get5());

                //hiding write review rating layout for logged in user only if they have posted a review
                if (mSharedPreferencesManager.getLoggedIn()) {
                    // The write-review button is hidden only when the first review's author id
                    // equals the cached user's id; otherwise it keeps its current visibility.
                    if (mSharedPreferencesManager.getLoggedIn()) {

                        // With no reviews, nothing is parsed and the button stays as it is.
                        if (mReviews.size() > 0) {
                            Gson gson = new Gson();
                            Response response = gson.fromJson(mSharedPreferencesManager.getLoginResponse(), Response.class);
                            JSONObject jsonObjectResponse = new JSONObject(response.getBody().toString());
                            JSONObject jsonObject = new JSONObject(jsonObjectResponse.get("data").toString());
                            int cachedUsedId = jsonObject.getInt("accountable_id");
                            Integer getFirstUsersId = mReviews.get(0).getUserId();
                            if (cachedUsedId == getFirstUsersId) {
                                ((AverageStatsViewHolder) holder).mWriteReviewButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ((AverageStatsViewHolder) holder).mWriteReviewButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Gson gson = new Gson();

            // The leading 1 is passed through as CrashReportManager expects it.
            CrashReportManager.logException(1, TAG, gson.toJson(mReviews).toString(), e);
            Crashlytics.logException(new Throwable
                    (TAG + " \n" + gson.toJson(mReviews) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception
                    (TAG + " \n" + gson.toJson(mReviews) + "\n" + e.toString()));
        }
    }

    /**
     * Called by WriteReviewDialogFragment after a submit, because this adapter is passed to it as
     * the listener; the event is forwarded so the host can react.
     */
    @Override
    public void onReviewSubmitted() {
        mReviewsListClicksListener.onReviewSubmitSuccess();
    }


    /**
     * Static holder for one review row; it looks up its views once and tints the rating stars
     * yellow when it is created.
     */
    public static class UserReviewsViewHolder extends RecyclerView.ViewHolder {

        TextView mUserNameTextView;
        TextView mUserReviewTextView;
        TextView mTimeAgo;
        TextView mEditReviewTextView;
        RatingBar mRatingBar;
        SimpleDraweeView mUserImageView;
        ImageView mEditIndicatorImageView;
        RippleView userRippleContainer;

        public UserReviewsViewHolder(View view) {
            super(view);

            mUserNameTextView = (TextView) view.findViewById(R.id.user_name);
            mUserReviewTextView = (TextView) view.findViewById(R.id.user_review);
            mTimeAgo = (TextView) view.findViewById(R.id.time_ago);
            mEditReviewTextView = (TextView) view.findViewById(R.id.edit_review);
            // The stars are tinted here on creation as well as again in onBindViewHolder.
            mRatingBar = (RatingBar) view.findViewById(R.id.product_rating);
            Drawable stars = mRatingBar.getProgressDrawable();
            DrawableCompat.setTint(stars, view.getResources().getColor(R.color.yellow_color));
            mUserImageView = (SimpleDraweeView) view.findViewById(R.id.user_image);
            mEditIndicatorImageView = (ImageView) view.findViewById(R.id.edit_indicator);
            // Wraps the reviewer's picture and name; its ripple completion opens the profile
            // screen set up in onBindViewHolder.
            userRippleContainer = (RippleView) view.findViewById(R.id.user_ripple_container);
        }
    }

    /**
     * Static holder for the footer row, which shows either the loading spinner or the retry
     * layout.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public RippleView retryButtonRippleView;
        public MaterialProgressBar progressWheelBottom;

        /**
         * Layout that holds the button to retry when loading next page fails.
         */
        public LinearLayout mNoInterNetLL;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            // The spinner's colour is set in onCreateViewHolder too, for the same view.
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);

            mNoInterNetLL = (LinearLayout) itemView.findViewById(R.id.noInternetLL);
        }
    }

    /**
     * One row is always added for the header. While mAllPageShown is false, another is added for
     * the footer; for example, 3 reviews give 5 rows before lastPage and 4 after it.
     */
    @Override
    public int getItemCount() {
        return !mAllPageShown ? mReviews.size() + 2 : mReviews.size() + 1;
    }

    /**
     * Position 0 is the header and any position past the last review is the footer; with 3
     * reviews, positions 1 to 3 are reviews and 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? AVERAGE_STATS_GRID : position > mReviews.size() ? NO_INTERNET_GRID :
                USER_REVIEW_GRID;
    }

    /**
     * Swaps the footer from spinner to retry layout by adding a fade-out of the spinner and a
     * fade-in of the retry layout to the reset set. It does nothing until a footer has been bound,
     * since mNoInternetBottom is set only in binding.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
        }
    }

    /**
     * Swaps the footer back to the spinner: puts in a new progress drawable, fades the spinner in,
     * and fades the retry layout out only if it is showing. It checks the field captured at
     * creation, so it can act before the footer is bound.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInterNetLL != null) {
            mAnimationSet.reset();
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(),
                    mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(drawable);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInterNetLL.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInterNetLL));
            }
        }
    }

    /**
     * Marks every page as loaded, which removes the footer row from getItemCount.
     * mLastPageNotified makes sure notifyDataSetChanged runs only on the first call. Any footer
     * still held in the fields is then faded out, the retry layout only if visible.
     */
    public void lastPage() {
        mAllPageShown = true;
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    /**
     * Implemented by the host to load the next page again after the footer's retry button is
     * tapped.
     */
    public interface RetryButtonClickListener {
        public void onRetryButtonClickedBottom();
    }

    /**
     * An inner, non-static class so its click handler can reach the adapter's preferences manager,
     * reviews and dialog method.
     */
    class AverageStatsViewHolder extends RecyclerView.ViewHolder
            implements RippleView.OnRippleCompleteListener {


        TextView mTotalRatings;
        TextView mOneStarRatingCountTextView;
        TextView mTwoStarRatingCountTextView;
        TextView mThreeStarRatingCountTextView;
        TextView mFourStarRatingCountTextView;
        TextView mFiveStarRatingCountTextView;

        ProgressBar mRatingOneProgressBar;
        ProgressBar mRatingTwoProgressBar;
        ProgressBar mRatingThreeProgressBar;
        ProgressBar mRatingFourProgressBar;
        ProgressBar mRatingFiveProgressBar;
        TextView mAverageRating;
        TextView mLoginToReviewTextView;
        RippleView mWriteReviewRippleContainer;
        Button mWriteReviewButton;

        public AverageStatsViewHolder(View view) {
            super(view);
            mTotalRatings = (TextView) view.findViewById(R.id.total_ratings);


            mOneStarRatingCountTextView = (TextView) view.findViewById(R.id.one_star_rating_count);
            mTwoStarRatingCountTextView = (TextView) view.findViewById(R.id.two_star_rating_count);
            mThreeStarRatingCountTextView = (TextView) view.findViewById(R.id.three_star_rating_count);
            mFourStarRatingCountTextView = (TextView) view.findViewById(R.id.four_star_rating_count);
            mFiveStarRatingCountTextView = (TextView) view.findViewById(R.id.five_star_rating_count);


            mRatingOneProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_1);
            mRatingTwoProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_2);
            mRatingThreeProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_3);
            mRatingFourProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_4);
            mRatingFiveProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_5);

            // SRC_IN colours each star bar's progress drawable yellow.
            mRatingOneProgressBar.getProgressDrawable().setColorFilter(view.getResources().getColor(R.color.yellow_color), PorterDuff.Mode.SRC_IN);
            mRatingTwoProgressBar.getProgressDrawable().setColorFilter(view.getResources().getColor(R.color.yellow_color), PorterDuff.Mode.SRC_IN);
            mRatingThreeProgressBar.getProgressDrawable().setColorFilter(view.getResources().getColor(R.color.yellow_color), PorterDuff.Mode.SRC_IN);
            mRatingFourProgressBar.getProgressDrawable().setColorFilter(view.getResources().getColor(R.color.yellow_color), PorterDuff.Mode.SRC_IN);
            mRatingFiveProgressBar.getProgressDrawable().setColorFilter(view.getResources().getColor(R.color.yellow_color), PorterDuff.Mode.SRC_IN);

            mAverageRating = (TextView) view.findViewById(R.id.avg_user_rating);
            mLoginToReviewTextView = (TextView) view.findViewById(R.id.please_login_to_review);
            mWriteReviewRippleContainer = (RippleView) view.findViewById(R.id.write_review_rating);
            mWriteReviewButton = (Button) view.findViewById(R.id.write_review_rating_button);

            // The whole write-review area is a ripple container, so taps are handled when the
            // ripple completes, not on the button itself.
            mWriteReviewRippleContainer.setOnRippleCompleteListener(this);
        }


        /**
         * A logged-in user gets the review dialog. Otherwise the "login fragment shown" flag is
         * cleared and the host activity is asked to show its login fragment with a title. This
         * cast requires the listener to be a ReviewsListFragment hosted by a BaseMenuActivity.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            if (mSharedPreferencesManager.getLoggedIn()) {
                showWriteReviewDialogFragment(rippleView.getContext());
            } else {
                mSharedPreferencesManager.clearLoginFragmentShown();
                String dialogTitle = "You need to Log in to rate this product\n\nConnect using";

                Bundle bundle = new Bundle();
                bundle.putString("title", dialogTitle);
                ((BaseMenuActivity) ((ReviewsListFragment) mReviewsListClicksListener).getActivity()).showLoginFragment(bundle);
            }
        }
    }

    /**
     * Implemented by the host to learn that a review was submitted from the dialog.
     */
    public interface ReviewsListClicksListener{
        public void onReviewSubmitSuccess();
    }

    /**
     * Opens the review dialog, pre-filled with the first review's rating and text when that review
     * belongs to the cached user, and empty otherwise or when there are no reviews. The user name
     * comes from a new preferences manager built on the given context, while the login response
     * comes from the adapter's own manager.
     */
    private void showWriteReviewDialogFragment(Context context) {
        SharedPreferencesManager sharedPreferencesManager =
                new SharedPreferencesManager(context);

        WriteReviewDialogFragment writeReviewDialogFragment=null;
        Gson gson = new Gson();
        // It is only called from paths that require a logged-in user, so a cached login response
        // is expected here.
        Response response = gson.fromJson(mSharedPreferencesManager.getLoginResponse(), Response.class);
        try {
            JSONObject jsonObjectResponse = new JSONObject(response.getBody().toString());
            JSONObject jsonObject = new JSONObject(jsonObjectResponse.get("data").toString());
            int cachedUsedId = jsonObject.getInt("accountable_id");
            // With no reviews there is nothing to edit, so the dialog opens empty.
            if(mReviews!=null&& mReviews.size()!=0) {

                Integer firstUsersId = mReviews.get(0).getUserId();
                if (cachedUsedId == firstUsersId) {

                    // The user's own review pre-fills its rating and text; either may be missing.
                    writeReviewDialogFragment =
                            WriteReviewDialogFragment.newInstance(
                                    sharedPreferencesManager.getUserName(), mDesignId,
                                    mReviews.get(0).getRating(),
                                    mReviews.get(0).getReview(), this);

                } else {
                    // Someone else's review is first, so the user writes a new review with no
                    // pre-filled values.
                    writeReviewDialogFragment =
                            WriteReviewDialogFragment.newInstance(sharedPreferencesManager.getUserName(),
                                    mDesignId, null, null, this);
                }
            }else{
                writeReviewDialogFragment =
                        WriteReviewDialogFragment.newInstance(
                                sharedPreferencesManager.getUserName(), mDesignId,
                                null,
                                    null, this);
            }
            // The dialog is shown on the fragment manager given to the constructor, with an empty
            // tag.
            writeReviewDialogFragment.show(mFragmentManager, "");
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable
                    (TAG + " \n"  + e.toString()));
            FirebaseCrash.report(new Exception
                    (TAG + " \n" + e.toString()));
            writeReviewDialogFragment =
                    WriteReviewDialogFragment.newInstance(sharedPreferencesManager.getUserName(), mDesignId,
                            null, null, this);
            writeReviewDialogFragment.show(mFragmentManager, "");
        }
    }

    /**
     * Only the edit-review text in the top review row is given this listener, and only when that
     * review belongs to the logged-in user, so a click opens the dialog pre-filled with that
     * review.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_review:
                showWriteReviewDialogFragment(view.getContext());
                break;
        }

    }
}
