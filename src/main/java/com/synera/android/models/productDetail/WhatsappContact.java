/*
 * Holds a single phone string read from mobile_number. It is stored as sent, with no format check
 * or normalisation here.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A shop contact for ordering over WhatsApp, as kept in preferences.
 */
public class WhatsappContact {

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
