/*
 * Pairs one User with the DesignReview entries that Gson reads from the user and design_reviews
 * keys of one notification group.
 */
package com.synera.android.models.reviewsnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.followings.User;
import java.util.ArrayList;
import java.util.List;

public class RatingReviewData {

    @SerializedName("user")
    @Expose
    private User user;

    /**
     * Starts empty, so a missing design_reviews key still yields a list; an explicit JSON null
     * overrides that default.
     */
    @SerializedName("design_reviews")
    @Expose
    private List<DesignReview> designReviews = new ArrayList<>();

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<DesignReview> getDesignReviews() {
        return designReviews;
    }

    public void setDesignReviews(List<DesignReview> designReviews) {
        this.designReviews = designReviews;
    }
}
