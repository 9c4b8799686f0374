/*
 * Click callbacks for an order design, given by product order id, and for a header.
 */
package com.synera.android.interfaces;

public interface OrderDesignClickListener {
    public void onOrderDesignClicked(int productOrderId);

    public void onHeaderClicked();
}
