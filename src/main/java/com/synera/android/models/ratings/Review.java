/*
 * Holds one entry of a review list, which Gson maps from snake_case JSON keys onto camelCase
 * fields and exposes through plain getters and setters. It carries the review text and rating, the
 * reviewer's id, name and image string, a preformatted time_ago string, three totals and a
 * following flag. No field is computed here; every value is whatever the JSON held.
 */
package com.synera.android.models.ratings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

    @SerializedName("user_id")
    @Expose
    private Integer userId;

    @SerializedName("reviewers_name")
    @Expose
    private String reviewersName;

    @SerializedName("user_image")
    @Expose
    private String userImage;

    /**
     * The text and the numeric rating arrive under separate keys, so either can be null without
     * the other.
     */
    @SerializedName("review")
    @Expose
    private String review;

    @SerializedName("rating")
    @Expose
    private Integer rating;

    /**
     * Kept as a String and shown as received; it is never parsed into a date here.
     */
    @SerializedName("time_ago")
    @Expose
    private String timeAgo;

    /**
     * The totals and the following flag are boxed, so an absent key gives null rather than 0 or
     * false; compare getFollowing() with Boolean.TRUE to avoid an unboxing NullPointerException.
     */
    @SerializedName("total_followers")
    @Expose
    private Integer totalFollowers;

    @SerializedName("total_users")
    @Expose
    private Integer totalUsers;

    @SerializedName("total_designers")
    @Expose
    private Integer totalDesigners;

    @SerializedName("following")
    @Expose
    private Boolean following;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getReviewersName() {
        return reviewersName;
    }

    public void setReviewersName(String reviewersName) {
        this.reviewersName = reviewersName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public Integer getTotalFollowers() {
        return totalFollowers;
    }

    public void setTotalFollowers(Integer totalFollowers) {
        this.totalFollowers = totalFollowers;
    }

    public Integer getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(Integer totalUsers) {
        this.totalUsers = totalUsers;
    }

    public Integer getTotalDesigners() {
        return totalDesigners;
    }

    public void setTotalDesigners(Integer totalDesigners) {
        this.totalDesigners = totalDesigners;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }
}
