/*
 * Two plain strings filled by Gson from the min and max keys; RangeFilter holds one of these
 * beside its ranges, and either string is null if its key is missing.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The query parameter names of a range filter's bounds.
 */
public class Keys {

    @SerializedName("min")
    @Expose
    private String min;

    @SerializedName("max")
    @Expose
    private String max;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
