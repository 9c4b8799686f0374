package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an order image.
 */
public class Image {

    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @SerializedName("is_master")
    @Expose
    private boolean isMaster;
    @Expose
    private Sizes sizes;

    /**
     * @return Is master
     */
    public boolean isIsMaster() {
        return isMaster;
    }

    /**
     * @param isMaster Is master or not
     */
    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    /**
     * @return Image sizes
     */
    public Sizes getSizes() {
        return sizes;
    }

    /**
     * @param sizes Sizes
     */
    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }
}
