/*
 * Groups AddonOptionValue entries under a p_name read from JSON, one level below AddonTypeValue in
 * the addon tree of a product.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * A sub-option of an addon choice; selected_id is set on the device.
 */
public class AddonOptionType {

    @SerializedName("p_name")
    @Expose
    private String pName;

    @SerializedName("addon_option_values")
    @Expose
    private List<AddonOptionValue> addonOptionValues = new ArrayList<>();

    @SerializedName("selected_id")
    @Expose
    private String selectedId;

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public List<AddonOptionValue> getAddonOptionValues() {
        return addonOptionValues;
    }

    public void setAddonOptionValues(List<AddonOptionValue> addonOptionValues) {
        this.addonOptionValues = addonOptionValues;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
