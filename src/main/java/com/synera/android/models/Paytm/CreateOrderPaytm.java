/*
 * Gson target for an order-creation response: an order id and number, plus nested order_details
 * and paytm_sdk_create_params objects, each bound by its snake_case key. Getters and setters only
 * read and write the fields, so anything not present in the JSON stays null.
 */
package com.synera.android.models.Paytm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderPaytm {

    /**
     * Boxed Integer, so a missing id is null rather than zero.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("number")
    @Expose
    private String number;
    /**
     * Resolves to OrderDetails in this package, not the one in the Payu package.
     */
    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;
    /**
     * Nested parameter object that is null when the response lacks paytm_sdk_create_params, so
     * callers must check it before reading.
     */
    @SerializedName("paytm_sdk_create_params")
    @Expose
    private PaytmSdkCreateParams paytmSdkCreateParams;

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
     * The paytmSdkCreateParams
     */
    public PaytmSdkCreateParams getPaytmSdkCreateParams() {
        return paytmSdkCreateParams;
    }

    /**
     *
     * @param paytmSdkCreateParams
     * The paytm_sdk_create_params
     */
    public void setPaytmSdkCreateParams(PaytmSdkCreateParams paytmSdkCreateParams) {
        this.paytmSdkCreateParams = paytmSdkCreateParams;
    }

}
