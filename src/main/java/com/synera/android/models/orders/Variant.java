/*
 * Maps an order's variant from JSON through Gson: an Integer variant_id, null when the key is
 * missing, and its option type values.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Variant {

    @SerializedName("variant_id")
    @Expose
    private Integer variantId;
    /**
     * Starts empty, so JSON without option_type_values still gives callers an empty list to
     * iterate.
     */
    @SerializedName("option_type_values")
    @Expose
    private List<OptionTypeValue> optionTypeValues = new ArrayList<>();

    /**
     * @return Variant id
     */
    public Integer getVariantId() {
        return variantId;
    }

    /**
     * @param variantId Variant id
     */
    public void setVariantId(Integer variantId) {
        this.variantId = variantId;
    }

    /**
     * @return option type values
     */
    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }

    /**
     * @param optionTypeValues Option type values
     */
    public void setOptionTypeValues(List<OptionTypeValue> optionTypeValues) {
        // Replaces the list outright; passing null undoes the empty default.
        this.optionTypeValues = optionTypeValues;
    }
}
