/*
 * Holds one option entry from the p_name and option_type keys. It is a distinct class from the
 * same-named types in ordernotifications and productDetail; the productDetail one reads name
 * instead.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionTypeValue {

    @SerializedName("p_name")
    @Expose
    private String pName;

    @SerializedName("option_type")
    @Expose
    private String optionType;

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }
}
