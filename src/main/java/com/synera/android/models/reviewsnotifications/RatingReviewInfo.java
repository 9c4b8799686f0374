/*
 * Holds the top-level page of notified reviews: a list of RatingReviewData groups plus totalPages
 * and nextPage. Gson builds the whole tree from here down through RatingReviewData into
 * DesignReview and Sizes.
 */
package com.synera.android.models.reviewsnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/reviews/notified_reviews.
 */
public class RatingReviewInfo {

    /**
     * Defaults to an empty list, so an absent data key gives no entries rather than null.
     */
    @SerializedName("data")
    @Expose
    private List<RatingReviewData> data = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    /**
     * Boxed paging values are null when omitted, so unboxing one without a check throws.
     */
    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<RatingReviewData> getData() {
        return data;
    }

    public void setData(List<RatingReviewData> data) {
        this.data = data;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public void setNextPage(Integer nextPage) {
        this.nextPage = nextPage;
    }
}
