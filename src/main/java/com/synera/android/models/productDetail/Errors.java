/*
 * Maps two JSON string arrays, "design_id" and "stock", onto lists via Gson; both start empty, so
 * a response lacking either key yields an empty list rather than null.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Errors {

    @SerializedName("design_id")
    @Expose
    private List<String> designId = new ArrayList<String>();
    @SerializedName("stock")
    @Expose
    private List<String> stock = new ArrayList<String>();

    /**
     *
     * @return
     * The designId
     */
    public List<String> getDesignId() {
        return designId;
    }

    /**
     *
     * @param designId
     * The design_id
     */
    public void setDesignId(List<String> designId) {
        this.designId = designId;
    }

    /**
     *
     * @return
     * The stock
     */
    public List<String> getStock() {
        return stock;
    }

    /**
     *
     * @param stock
     * The stock
     */
    public void setStock(List<String> stock) {
        this.stock = stock;
    }

}
