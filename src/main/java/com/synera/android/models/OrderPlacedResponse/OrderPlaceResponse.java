/*
 * Pairs the order id with its OrderDetails, as Gson reads them from one JSON object.
 */
package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A created order as stored after user/orders; read back for the payment events.
 */
public class OrderPlaceResponse {

    /**
     * The Integer id stays null when the key is missing. A value outside the int range fails
     * parsing with a JsonSyntaxException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }
}
