/*
 * Gson target for the order_details block: order totals, shipping charge, user email and name,
 * billing and shipping address objects, coupon flag and code, referral and refund discounts, and
 * the item_details list. Each field is bound from its snake_case key and exposed through plain
 * getters and setters that store and return references without copying or checking. Keys absent
 * from the JSON leave their field null, except item_details, which starts as an empty list.
 */
package com.synera.android.models.Payu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails {

    /**
     * Unlike ltv_total and shipping, this is an Integer, so a fractional total in the JSON makes
     * Gson fail with a syntax error instead of rounding.
     */
    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * A Double, so a value such as 1499.5 keeps its fraction.
     */
    @SerializedName("ltv_total")
    @Expose
    private Double ltvTotal;
    @SerializedName("shipping")
    @Expose
    private Double shipping;
    @SerializedName("user_email")
    @Expose
    private String userEmail;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("billing_address")
    @Expose
    private BillingAddress billingAddress;
    /**
     * The JSON key is matched exactly as spelled here, shipping_adderess, so a payload using any
     * other spelling leaves this field null.
     */
    @SerializedName("shipping_adderess")
    @Expose
    private ShippingAdderess shippingAdderess;
    @SerializedName("coupon_used")
    @Expose
    private Boolean couponUsed;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: a string becomes a String,
     * a number a Double, an object a map and an array a list. Callers must test with instanceof
     * before casting.
     */
    @SerializedName("coupon_code")
    @Expose
    private Object couponCode;
    /**
     * Also an Object, so a JSON 50, for example, arrives as the Double 50.0, not an Integer.
     */
    @SerializedName("referral_discount")
    @Expose
    private Object referralDiscount;
    @SerializedName("refund_discount")
    @Expose
    private Object refundDiscount;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs and
     * a missing item_details yields an empty list. An explicit JSON null still replaces it with
     * null.
     */
    @SerializedName("item_details")
    @Expose
    private List<ItemDetail> itemDetails = new ArrayList<ItemDetail>();

    /**
     *
     * @return
     * The total
     */
    public Integer getTotal() {
        return total;
    }

    /**
     *
     * @param total
     * The total
     */
    public void setTotal(Integer total) {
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
     * The userEmail
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     *
     * @param userEmail
     * The user_email
     */
    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     *
     * @return
     * The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     *
     * @param userName
     * The user_name
     */
    public void setUserName(String userName) {
        this.userName = userName;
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
     * The couponCode
     */
    public Object getCouponCode() {
        return couponCode;
    }

    /**
     *
     * @param couponCode
     * The coupon_code
     */
    public void setCouponCode(Object couponCode) {
        this.couponCode = couponCode;
    }

    /**
     *
     * @return
     * The referralDiscount
     */
    public Object getReferralDiscount() {
        return referralDiscount;
    }

    /**
     *
     * @param referralDiscount
     * The referral_discount
     */
    public void setReferralDiscount(Object referralDiscount) {
        this.referralDiscount = referralDiscount;
    }

    /**
     *
     * @return
     * The refundDiscount
     */
    public Object getRefundDiscount() {
        return refundDiscount;
    }

    /**
     *
     * @param refundDiscount
     * The refund_discount
     */
    public void setRefundDiscount(Object refundDiscount) {
        this.refundDiscount = refundDiscount;
    }

    /**
     *
     * @return
     * The itemDetails
     */
    public List<ItemDetail> getItemDetails() {
        return itemDetails;
    }

    /**
     *
     * @param itemDetails
     * The item_details
     */
    public void setItemDetails(List<ItemDetail> itemDetails) {
        // Replaces the whole list reference, and passing null undoes the empty-list default.
        this.itemDetails = itemDetails;
    }

}
