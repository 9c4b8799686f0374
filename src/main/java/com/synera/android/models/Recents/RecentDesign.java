/*
 * Wraps one page of recent designs together with the total_pages and next_page counters. The two
 * counters are boxed Integers, so either is null when the server omits it, and unboxing it then
 * throws.
 */
package com.synera.android.models.Recents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class RecentDesign {

    /**
     * Starts as an empty list, so a response without designs gives zero items. An explicit JSON
     * null still replaces it with null.
     */
    @SerializedName("designs")
    @Expose
    private List<Design> designs = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<Design> getDesigns() {
        return designs;
    }

    public void setDesigns(List<Design> designs) {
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
