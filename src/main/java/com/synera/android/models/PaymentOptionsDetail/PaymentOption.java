/*
 * Holds the info and value strings of one payment option.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment option: the text shown for it and the pay_type value sent with the order.
 */
public class PaymentOption {

    @SerializedName("info")
    @Expose
    private String info;

    /**
     * Stored exactly as given; nothing here checks it against the set of options in
     * PaymentOptions.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
