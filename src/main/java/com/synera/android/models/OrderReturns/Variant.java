/*
 * Gson model for a line item's variant: an integer id plus the list of option type values that
 * make up the variant.
 */
package com.synera.android.models.OrderReturns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Variant {

    @Expose
    @SerializedName("variant_id")
    private Integer variantId;
    @Expose
    @SerializedName("option_type_values")
    private List<OptionTypeValue> optionTypeValues = new ArrayList<OptionTypeValue>();

    /**
     *
     * @return
     *     The variantId
     */
    public Integer getVariantId() {
        return variantId;
    }

    /**
     *
     * @param variantId
     *     The variant_id
     */
    public void setVariantId(Integer variantId) {
        this.variantId = variantId;
    }

    /**
     *
     * @return
     *     The optionTypeValues
     */
    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }

    /**
     *
     * @param optionTypeValues
     *     The option_type_values
     */
    public void setOptionTypeValues(List<OptionTypeValue> optionTypeValues) {
        this.optionTypeValues = optionTypeValues;
    }

}
