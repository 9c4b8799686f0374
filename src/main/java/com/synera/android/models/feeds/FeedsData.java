/*
 * One page of the design feed; Gson fills a list of FeedDesign objects and the two paging numbers.
 */
package com.synera.android.models.feeds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of design_feed.
 */
public class FeedsData {

    /**
     * Empty instead of null when the designs key is missing; the getter returns this same list, so
     * edits by callers change it.
     */
    @SerializedName("designs")
    @Expose
    private List<FeedDesign> designs = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    /**
     * Boxed, so null when absent.
     */
    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<FeedDesign> getDesigns() {
        return designs;
    }

    public void setDesigns(List<FeedDesign> designs) {
        this.designs = designs;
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
