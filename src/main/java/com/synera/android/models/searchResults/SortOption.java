/*
 * Gson fills the id and name of one sort choice, and Sorts holds a list of these.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sort choice of a listing; its id is the value sent under the sorts' key.
 */
public class SortOption {

    /**
     * Boxed, so an option without an id gives null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
