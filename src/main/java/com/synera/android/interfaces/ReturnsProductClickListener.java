/*
 * Click callback that passes a master product order id to a listener.
 */
package com.synera.android.interfaces;

public interface ReturnsProductClickListener {
    public void onProductClicked(int masterProductOrderId);
}
