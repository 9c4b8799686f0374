/*
 * Holds the specification strings of a product, read by Gson from the specifications object of
 * ProductDetail, along with its own product_id.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Specifications {

    /**
     * Boxed and separate from ProductDetail.id; nothing compares the two.
     */
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * These strings are stored as sent; none is checked against a fixed set of values.
     */
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("fabric")
    @Expose
    private String fabric;
    @SerializedName("work")
    @Expose
    private String work;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFabric() {
        return fabric;
    }

    public void setFabric(String fabric) {
        this.fabric = fabric;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }
}
