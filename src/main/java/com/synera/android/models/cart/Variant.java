/*
 * Binds a variant id to its list of OptionTypeValue entries read from JSON.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Variant {

    @SerializedName("variant_id")
    @Expose
    private Integer variantId;

    /**
     * Starts as an empty list so a new object has no null list, but setOptionTypeValues can still
     * store null.
     */
    @SerializedName("option_type_values")
    @Expose
    private List<OptionTypeValue> optionTypeValues = new ArrayList<>();

    public Integer getVariantId() {
        return variantId;
    }

    public void setVariantId(Integer variantId) {
        this.variantId = variantId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes also change this object.
     */
    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }

    public void setOptionTypeValues(List<OptionTypeValue> optionTypeValues) {
        this.optionTypeValues = optionTypeValues;
    }
}
