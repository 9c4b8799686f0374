/*
 * Holds the order summary that Gson parses from the order_details object: three money values, two
 * nested address objects, a coupon flag and a list of item details. Nothing here computes or
 * checks a total against the items or shipping; values are stored exactly as parsed. The list
 * field starts empty, so an order with no item_details key still gives a non-null list to iterate.
 */
package com.synera.android.models.PayPal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails {

    /**
     * JSON numbers bind as Double, so 19.99 reads back as 19.99 and 20 as 20.0; a missing key
     * leaves null, and unboxing that null throws NullPointerException.
     */
    @SerializedName("total")
    @Expose
    private Double total;
    @SerializedName("ltv_total")
    @Expose
    private Double ltvTotal;
    @SerializedName("shipping")
    @Expose
    private Double shipping;
    @SerializedName("billing_address")
    @Expose
    private BillingAddress billingAddress;
    /**
     * The key string must match the JSON spelling exactly; renaming the Java field keeps the
     * binding, but changing the string stops this address from being read.
     */
    @SerializedName("shipping_adderess")
    @Expose
    private ShippingAdderess shippingAdderess;
    @SerializedName("coupon_used")
    @Expose
    private Boolean couponUsed;
    /**
     * Starts as an empty list so a missing key gives an empty list rather than null; an explicit
     * JSON null still overwrites it with null.
     */
    @SerializedName("item_details")
    @Expose
    private List<ItemDetail> itemDetails = new ArrayList<>();

    /**
     *
     * @return
     * The total
     */
    public Double getTotal() {
        return total;
    }

    /**
     *
     * @param total
     * The total
     */
    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     *
     * @return
     * The ltvTotal
     */
    public Double getLtvTotal() {
        return ltvTotal;
    }

    /**
     *
     * @param ltvTotal
     * The ltv_total
     */
    public void setLtvTotal(Double ltvTotal) {
        this.ltvTotal = ltvTotal;
    }

    /**
     *
     * @return
     * The shipping
     */
    public Double getShipping() {
        return shipping;
    }

    /**
     *
     * @param shipping
     * The shipping
     */
    public void setShipping(Double shipping) {
        this.shipping = shipping;
    }

    /**
     *
     * @return
     * The billingAddress
     */
    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    /**
     *
     * @param billingAddress
     * The billing_address
     */
    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    /**
     *
     * @return
     * The shippingAdderess
     */
    public ShippingAdderess getShippingAdderess() {
        return shippingAdderess;
    }

    /**
     *
     * @param shippingAdderess
     * The shipping_adderess
     */
    public void setShippingAdderess(ShippingAdderess shippingAdderess) {
        this.shippingAdderess = shippingAdderess;
    }

    /**
     *
     * @return
     * The couponUsed
     */
    public Boolean getCouponUsed() {
        return couponUsed;
    }

    /**
     *
     * @param couponUsed
     * The coupon_used
     */
    public void setCouponUsed(Boolean couponUsed) {
        this.couponUsed = couponUsed;
    }

    /**
     *
     * @return
     * The itemDetails
     */
    public List<ItemDetail> getItemDetails() {
        // Returns the stored list itself, so adding or removing items through the result changes
        // this object.
        return itemDetails;
    }

    /**
     *
     * @param itemDetails
     * The item_details
     */
    public void setItemDetails(List<ItemDetail> itemDetails) {
        // Keeps the caller's list by reference, so later changes to that list show up here, and
        // passing null makes the getter return null.
        this.itemDetails = itemDetails;
    }
}
