/*
 * Holds the single small_m string of an ordered item. It is not the productDetail Sizes class,
 * which has different keys.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sizes {

    @SerializedName("small_m")
    @Expose
    private String smallM;

    public String getSmallM() {
        return smallM;
    }

    public void setSmallM(String smallM) {
        this.smallM = smallM;
    }
}
