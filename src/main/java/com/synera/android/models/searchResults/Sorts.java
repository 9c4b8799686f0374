/*
 * Groups a key string with the SortOption list that Gson reads from the list key.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The sort options of a listing; key is the query parameter that carries the chosen sort.
 */
public class Sorts {

    @SerializedName("key")
    @Expose
    private String key;

    /**
     * Unlike the other lists in these models, this one has no initializer, so a missing list key
     * leaves null; the type is written as java.util.List because this package's List class shadows
     * the short name.
     */
    @SerializedName("list")
    @Expose
    private java.util.List<SortOption> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public java.util.List<SortOption> getList() {
        return list;
    }

    public void setList(java.util.List<SortOption> list) {
        this.list = list;
    }
}
