/*
 * Holds the city, state, country and pincode strings of a billing address, as Gson reads them for
 * this package's OrderDetails.
 */
package com.synera.android.models.Paytm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * It has the same keys as OrderPlacedResponse's BillingAddress but is a different type. Moving
 * values between the two means copying each field.
 */
public class BillingAddress {

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("pincode")
    @Expose
    private String pincode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
