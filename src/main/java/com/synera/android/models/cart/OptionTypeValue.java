/*
 * Gson fills this pair of strings from a JSON object, and callers read them through plain getters
 * and setters.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionTypeValue {

    @SerializedName("option_type")
    @Expose
    private String optionType;

    /**
     * The field name is free to change, but Gson matches the JSON key p_name, so keep the
     * annotation when renaming the field.
     */
    @SerializedName("p_name")
    @Expose
    private String pName;

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }
}
