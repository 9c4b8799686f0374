/*
 * Pairs the reviewer, parsed as followings User, with the review body. The body sits in a nested
 * JSON object under the same key name, review, and is parsed into Review_.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.followings.User;

public class Review {

    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("review")
    @Expose
    private Review_ review;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Review_ getReview() {
        return review;
    }

    public void setReview(Review_ review) {
        this.review = review;
    }
}
