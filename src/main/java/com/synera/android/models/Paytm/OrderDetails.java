/*
 * Holds order totals, billing and shipping addresses, and coupon use for the Paytm models. It uses
 * the same keys as the order-placed OrderDetails, but this package's address types.
 */
package com.synera.android.models.Paytm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetails {

    /**
     * The totals are boxed Doubles, and a missing key leaves null, so any unboxing for display or
     * sums needs a null check first.
     */
    @SerializedName("total")
    @Expose
    private Double total;

    @SerializedName("ltv_total")
    @Expose
    private Double ltvTotal;

    @SerializedName("billing_address")
    @Expose
    private BillingAddress billingAddress;

    /**
     * The key shipping_adderess is matched exactly as written. The type resolves to this package's
     * ShippingAdderess because no import names another one.
     */
    @SerializedName("shipping_adderess")
    @Expose
    private ShippingAdderess shippingAdderess;

    @SerializedName("coupon_used")
    @Expose
    private Boolean couponUsed;

    /**
     * couponCode and couponUsed are read independently; nothing here ensures a code is present
     * only when couponUsed is true.
     */
    @SerializedName("coupon_code")
    @Expose
    private String couponCode;

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getLtvTotal() {
        return ltvTotal;
    }

    public void setLtvTotal(Double ltvTotal) {
        this.ltvTotal = ltvTotal;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public ShippingAdderess getShippingAdderess() {
        return shippingAdderess;
    }

    public void setShippingAdderess(ShippingAdderess shippingAdderess) {
        this.shippingAdderess = shippingAdderess;
    }

    public Boolean getCouponUsed() {
        return couponUsed;
    }

    public void setCouponUsed(Boolean couponUsed) {
        this.couponUsed = couponUsed;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
