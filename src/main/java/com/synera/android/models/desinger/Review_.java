/*
 * Gson reads the review text, an integer rating and a time_ago string from the inner review
 * object.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review_ {

    @SerializedName("review")
    @Expose
    private String review;

    /**
     * Boxed, so null when absent; no range check is applied.
     */
    @SerializedName("rating")
    @Expose
    private Integer rating;

    /**
     * Arrives already formatted as text; nothing here computes it.
     */
    @SerializedName("time_ago")
    @Expose
    private String timeAgo;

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
}
