/*
 * Gson fills the reviews list and the two paging numbers from one page of a response, and the
 * getters return those fields unchanged.
 */
package com.synera.android.models.ratings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designs/{id}/reviews; also the reviews_details of designs/{id}/reviews/rating.
 */
public class ReviewsDetails {

    /**
     * Starts as an empty list, so a response without a reviews key still yields a list rather than
     * null; an explicit JSON null or setReviews(null) replaces it with null.
     */
    @SerializedName("reviews")
    @Expose
    private List<Review> reviews = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    /**
     * Both paging values are boxed and are null when their keys are absent; nothing here checks
     * nextPage against totalPages.
     */
    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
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
