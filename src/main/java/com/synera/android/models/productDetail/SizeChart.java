/*
 * Holds the size chart attached to an AddonTypeValue as a list of head strings and a list of Size
 * rows, both starting empty when the keys are absent.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class SizeChart {

    @SerializedName("heads")
    @Expose
    private List<String> heads = new ArrayList<>();

    @SerializedName("sizes")
    @Expose
    private List<Size> sizes = new ArrayList<>();

    public List<String> getHeads() {
        return heads;
    }

    public void setHeads(List<String> heads) {
        this.heads = heads;
    }

    public List<Size> getSizes() {
        return sizes;
    }

    public void setSizes(List<Size> sizes) {
        this.sizes = sizes;
    }
}
