/*
 * Holds the two filter lists returned with search results, range filters and id filters, each read
 * by Gson from its own JSON key.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Filters {

    /**
     * These lists start empty, and Gson runs the no-argument constructor, so a response without
     * the key leaves an empty list rather than null; a setter can still store null.
     */
    @SerializedName("range_filters")
    @Expose
    private List<RangeFilter> rangeFilters = new ArrayList<>();
    @SerializedName("id_filters")
    @Expose
    private List<IdFilter> idFilters = new ArrayList<>();

    public List<RangeFilter> getRangeFilters() {
        return rangeFilters;
    }

    public void setRangeFilters(List<RangeFilter> rangeFilters) {
        this.rangeFilters = rangeFilters;
    }

    public List<IdFilter> getIdFilters() {
        return idFilters;
    }

    public void setIdFilters(List<IdFilter> idFilters) {
        this.idFilters = idFilters;
    }

}
