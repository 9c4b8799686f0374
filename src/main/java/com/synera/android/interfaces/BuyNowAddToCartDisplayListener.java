/*
 * Callbacks that switch a product screen between option, buy and out-of-stock button states.
 */
package com.synera.android.interfaces;

public interface BuyNowAddToCartDisplayListener {
    public void hideOptionButtonsRL();

    public void showOptionButtonsRL();

    public void showBuyNowAddToCartButtons();

    public void showOutOfStockButton();
}
