/*
 * Gson reads the count results, total_pages and a list of Design objects; note that the element
 * type is Design, not the Design_ class in this package.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designers/{id}/designs/reviews: the designer's reviewed designs.
 */
public class DesignerReviews {

    /**
     * Boxed, so null when absent.
     */
    @SerializedName("results")
    @Expose
    private Integer results;

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    /**
     * Starts empty, so a missing key gives an empty list; the getter returns the same list.
     */
    @SerializedName("designs")
    @Expose
    private List<Design> designs = new ArrayList<>();

    public Integer getResults() {
        return results;
    }

    public void setResults(Integer results) {
        this.results = results;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public List<Design> getDesigns() {
        return designs;
    }

    public void setDesigns(List<Design> designs) {
        this.designs = designs;
    }
}
