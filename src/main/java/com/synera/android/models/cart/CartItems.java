/*
 * Pairs a Cart with its CartWallet, mapped from the JSON keys cart and cart_wallet; the accessors
 * do no checks, so either field may be null.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartItems {
    @SerializedName("cart")
    @Expose
    private Cart cart;

    @SerializedName("cart_wallet")
    @Expose
    private CartWallet cartWallet;

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public CartWallet getCartWallet() {
        return cartWallet;
    }

    public void setCartWallet(CartWallet cartWallet) {
        this.cartWallet = cartWallet;
    }
}
