/*
 * Wraps the search response: getSearch() returns the object under the search key, or null when
 * that key is missing.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of search.
 */
public class SearchResults {

    @SerializedName("search")
    @Expose
    private Search search;

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }
}
