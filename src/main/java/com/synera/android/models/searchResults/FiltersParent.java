/*
 * Wraps a single field: the object under the filters key is reached through getFilters(), which
 * returns null when that key is missing.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of filters.
 */
public class FiltersParent {

    @SerializedName("filters")
    @Expose
    private Filters filters;

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }
}
