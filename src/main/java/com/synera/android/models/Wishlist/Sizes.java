/*
 * Uses the same two keys, large and small_m, as the Recents Sizes class but is a separate type, so
 * a change to one is not seen by the other. Both strings stay null when absent.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sizes {

    @SerializedName("large")
    @Expose
    private String large;

    @SerializedName("small_m")
    @Expose
    private String smallM;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getSmallM() {
        return smallM;
    }

    public void setSmallM(String smallM) {
        this.smallM = smallM;
    }
}
