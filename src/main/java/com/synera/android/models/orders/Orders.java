/*
 * Holds one page of orders and the total page count as Gson reads them.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/orders/confirmed and user/orders/canceled.
 */
public class Orders {

    @SerializedName("orders")
    @Expose
    private List<Order> orders = new ArrayList<>();

    /**
     * Boxed, so a response without total_pages leaves null. A caller comparing the current page
     * with it must check for that first.
     */
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
