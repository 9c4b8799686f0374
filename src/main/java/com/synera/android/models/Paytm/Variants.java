/*
 * Gson target for one variant entry, pairing a variant_id with its list of option_type_values.
 */
package com.synera.android.models.Paytm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Variants {

    @SerializedName("variant_id")
    @Expose
    private Integer variantId;
    /**
     * Explicitly null, so a payload without option_type_values leaves it null rather than empty;
     * iterate only after a null check.
     */
    @SerializedName("option_type_values")
    @Expose
    private List<OptionTypeValue> optionTypeValues = null;

    /**
     *
     * @return
     * The variantId
     */
    public Integer getVariantId() {
        return variantId;
    }

    /**
     *
     * @param variantId
     * The variant_id
     */
    public void setVariantId(Integer variantId) {
        this.variantId = variantId;
    }

    /**
     *
     * @return
     * The optionTypeValues
     */
    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }

    /**
     *
     * @param optionTypeValues
     * The option_type_values
     */
    public void setOptionTypeValues(List<OptionTypeValue> optionTypeValues) {
        // Stores the caller's list reference directly, so later changes to that list show through
        // the getter.
        this.optionTypeValues = optionTypeValues;
    }

}
