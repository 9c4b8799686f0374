/*
 * Wraps one PushCart; its field has no @SerializedName, so under default naming Gson matches the
 * JSON key notificationCart.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;

public class PushCartItem {

    @Expose
    private PushCart notificationCart;

    public PushCart getNotificationCart() {
        return notificationCart;
    }

    public void setNotificationCart(PushCart notificationCart) {
        this.notificationCart = notificationCart;
    }
}
