/*
 * Holds the conditional_offers shipping block as a Gson-mapped object; with no @SerializedName,
 * the JSON key is the field name, shipping.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.annotations.Expose;

public class ConditionalOffers {

    @Expose
    private Shipping shipping;


    /**
     * @return The shipping
     */
    public Shipping getShipping() {
        return shipping;
    }

    /**
     * @param shipping The shipping
     */
    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }

}
