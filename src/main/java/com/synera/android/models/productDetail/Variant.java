/*
 * Holds one variant of a product: an id, a quantity and the OptionTypeValue names that describe
 * it, read by Gson from the variants list of ProductDetail.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Variant {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Boxed, so a missing quantity is null rather than 0. Callers that unbox it or test it with ==
     * 0 must check for null first.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    @SerializedName("option_type_values")
    @Expose
    private List<OptionTypeValue> optionTypeValues = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }

    public void setOptionTypeValues(List<OptionTypeValue> optionTypeValues) {
        this.optionTypeValues = optionTypeValues;
    }
}
