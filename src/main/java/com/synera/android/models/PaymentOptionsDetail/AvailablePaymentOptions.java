/*
 * Wraps the details object. When the response lacks it, getDetails returns null, so callers must
 * check before reading anything inside.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment options offered for the current cart.
 */
public class AvailablePaymentOptions {

    @SerializedName("details")
    @Expose
    private Details details;

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }
}
