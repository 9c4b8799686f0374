/*
 * One page of offers; Gson fills a list of Offer objects and the boxed paging numbers total_pages
 * and next_page.
 */
package com.synera.android.models.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of offers.
 */
public class DesignerOffers {

    /**
     * Empty, not null, when the key is missing; the getter returns this same list.
     */
    @SerializedName("offers")
    @Expose
    private List<Offer> offers = new ArrayList<>();

    /**
     * Null when absent, so check it before unboxing.
     */
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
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
