/*
 * Maps a JSON order object to Java through Gson: the id and number keys bind straight to fields,
 * while order_details and paypal_mobile_create_params are built as nested objects from their own
 * classes. Gson fills the fields by reflection, so the setters only matter when code builds or
 * edits an instance by hand.
 */
package com.synera.android.models.PayPal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderPaypal {

    /**
     * Boxed Integer stays null when the key is missing, so unboxing it, as in int n = getId(),
     * throws NullPointerException in that case.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;
    /**
     * Built by Gson from the JSON object under this key using the class of the same package, or
     * left null when the key is absent.
     */
    @SerializedName("paypal_mobile_create_params")
    @Expose
    private PaypalMobileCreateParams paypalMobileCreateParams;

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
     * The paypalMobileCreateParams
     */
    public PaypalMobileCreateParams getPaypalMobileCreateParams() {
        return paypalMobileCreateParams;
    }

    /**
     *
     * @param paypalMobileCreateParams
     * The paypal_mobile_create_params
     */
    public void setPaypalMobileCreateParams(PaypalMobileCreateParams paypalMobileCreateParams) {
        this.paypalMobileCreateParams = paypalMobileCreateParams;
    }

}
