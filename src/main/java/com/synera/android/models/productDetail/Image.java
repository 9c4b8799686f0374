/*
 * Pairs a Sizes value with an "is_master" flag read from JSON; being Serializable lets an Image be
 * passed whole, though that also needs its Sizes value to be serializable.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable{

    @SerializedName("sizes")
    @Expose
    private Sizes sizes;
    /**
     * Boxed, so null when the key is missing; test it with Boolean.TRUE.equals rather than
     * unboxing.
     */
    @SerializedName("is_master")
    @Expose
    private Boolean isMaster;

    /**
     * 
     * @return
     *     The sizes
     */
    public Sizes getSizes() {
        return sizes;
    }

    /**
     * 
     * @param sizes
     *     The sizes
     */
    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    /**
     * 
     * @return
     *     The isMaster
     */
    public Boolean getIsMaster() {
        return isMaster;
    }

    /**
     * 
     * @param isMaster
     *     The is_master
     */
    public void setIsMaster(Boolean isMaster) {
        this.isMaster = isMaster;
    }

}
