/*
 * Maps one line item's variant from JSON through Gson: the variant_id string and its option type
 * values, each bound by its SerializedName key.
 */
package com.synera.android.models.ordernotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DesignVariants {

    @SerializedName("variant_id")
    @Expose
    private String variantId;
    /**
     * Starts empty, so an absent option_type_values key leaves an empty list rather than null.
     */
    @SerializedName("option_type_values")
    @Expose
    private List<OptionTypeValue> optionTypeValues = new ArrayList<>();

    /**
     * @return Variant id
     */
    public String getVariantId() {
        return variantId;
    }

    /**
     * @param variantId Variant id
     */
    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    /**
     * @return Option type values
     */
    public List<OptionTypeValue> getOptionTypeValues() {
        // Returns the held list itself, so changes made by callers reach this object.
        return optionTypeValues;
    }

    /**
     * @param optionTypeValues Option type values
     */
    public void setOptionTypeValues(List<OptionTypeValue> optionTypeValues) {
        this.optionTypeValues = optionTypeValues;
    }

}
