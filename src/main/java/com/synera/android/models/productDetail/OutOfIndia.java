/*
 * Holds the two region strings for the other delivery case. Its keys match InIndia, so code
 * reading either must choose the class by region, not by field.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shipping terms for deliveries outside India.
 */
public class OutOfIndia {

    @SerializedName("shipping_charges")
    @Expose
    private String shippingCharges;
    /**
     * Stored as text; a delivery time is not turned into days or dates here.
     */
    @SerializedName("delivery_time")
    @Expose
    private String deliveryTime;

    public String getShippingCharges() {
        return shippingCharges;
    }

    public void setShippingCharges(String shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
