/*
 * Holds one selectable value, only its p_name string, at the bottom of the addon tree under
 * AddonOptionType.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddonOptionValue {

    @SerializedName("p_name")
    @Expose
    private String pName;

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }
}
