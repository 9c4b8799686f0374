/*
 * Carries one ratings response read by Gson: a nested Ratings object, a total count, two averages,
 * a ReviewsDetails object, and the "user_review" text and "user_rating" number. Each field maps to
 * a snake_case key through @SerializedName, and the class offers plain getters and setters with no
 * logic of their own.
 */
package com.synera.android.models.ratings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingsList {
    @SerializedName("ratings")
    @Expose
    private Ratings ratings;
    /**
     * Boxed Integer and Double fields are null when their key is absent, so assigning
     * getTotalRatings() to an int throws a NullPointerException.
     */
    @SerializedName("total_ratings")
    @Expose
    private Integer totalRatings;
    /**
     * Double keeps fractional averages, so a JSON value of 4.5 reads back as 4.5 instead of being
     * truncated.
     */
    @SerializedName("design_avg_rating")
    @Expose
    private Double designAvgRating;
    @SerializedName("designer_avg_rating")
    @Expose
    private Double designerAvgRating;
    @SerializedName("reviews_details")
    @Expose
    private ReviewsDetails reviewsDetails;
    @SerializedName("user_review")
    @Expose
    private String userReview;
    @SerializedName("user_rating")
    @Expose
    private Integer userRating;

    public Ratings getRatings() {
        return ratings;
    }

    public void setRatings(Ratings ratings) {
        this.ratings = ratings;
    }

    public Integer getTotalRatings() {
        return totalRatings;
    }

    public void setTotalRatings(Integer totalRatings) {
        this.totalRatings = totalRatings;
    }

    public Double getDesignAvgRating() {
        return designAvgRating;
    }

    public void setDesignAvgRating(Double designAvgRating) {
        this.designAvgRating = designAvgRating;
    }

    public Double getDesignerAvgRating() {
        return designerAvgRating;
    }

    public void setDesignerAvgRating(Double designerAvgRating) {
        this.designerAvgRating = designerAvgRating;
    }

    public ReviewsDetails getReviewsDetails() {
        return reviewsDetails;
    }

    public void setReviewsDetails(ReviewsDetails reviewsDetails) {
        this.reviewsDetails = reviewsDetails;
    }

    public String getUserReview() {
        return userReview;
    }

    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    public Integer getUserRating() {
        return userRating;
    }

    public void setUserRating(Integer userRating) {
        this.userRating = userRating;
    }
}
