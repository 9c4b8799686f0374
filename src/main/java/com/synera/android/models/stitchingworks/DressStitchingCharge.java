/*
 * Holds regular and custom_stitched charge strings for one entry of FAQ's dress_stitching_charges
 * list; it is separate from Charge_ despite identical fields, so neither type converts into the
 * other.
 */
package com.synera.android.models.stitchingworks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DressStitchingCharge {

    @SerializedName("regular")
    @Expose
    private String regular;

    @SerializedName("custom_stitched")
    @Expose
    private String customStitched;

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public String getCustomStitched() {
        return customStitched;
    }

    public void setCustomStitched(String customStitched) {
        this.customStitched = customStitched;
    }
}
