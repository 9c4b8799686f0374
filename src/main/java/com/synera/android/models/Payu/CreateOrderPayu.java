/*
 * Gson target for an order-creation response that has the same shape as the other gateway's order
 * model but carries payu_mobile_create_params as its nested parameter block. Fields map by
 * snake_case key, and getters and setters only move references. Any key missing from the JSON
 * leaves its field null.
 */
package com.synera.android.models.Payu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderPayu {

    /**
     * Boxed, so an absent id stays null.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("number")
    @Expose
    private String number;
    /**
     * Bound to OrderDetails from this package, which holds totals, user contact details,
     * addresses, coupon data and item_details.
     */
    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;
    /**
     * Null when the response omits payu_mobile_create_params, so read it only after a null check.
     */
    @SerializedName("payu_mobile_create_params")
    @Expose
    private PayuMobileCreateParams payuMobileCreateParams;

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The number
     */
    public String getNumber() {
        return number;
    }

    /**
     *
     * @param number
     * The number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     *
     * @return
     * The orderDetails
     */
    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    /**
     *
     * @param orderDetails
     * The order_details
     */
    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     *
     * @return
     * The payuMobileCreateParams
     */
    public PayuMobileCreateParams getPayuMobileCreateParams() {
        return payuMobileCreateParams;
    }

    /**
     *
     * @param payuMobileCreateParams
     * The payu_mobile_create_params
     */
    public void setPayuMobileCreateParams(PayuMobileCreateParams payuMobileCreateParams) {
        this.payuMobileCreateParams = payuMobileCreateParams;
    }

}
