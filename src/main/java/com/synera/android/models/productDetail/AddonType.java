/*
 * Names one addon group of a product and lists its choices. ProductDetail holds a list of these,
 * each leading to AddonTypeValue entries and from there to option types and values.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class AddonType {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("addon_type_values")
    @Expose
    private List<AddonTypeValue> addonTypeValues = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AddonTypeValue> getAddonTypeValues() {
        return addonTypeValues;
    }

    public void setAddonTypeValues(List<AddonTypeValue> addonTypeValues) {
        this.addonTypeValues = addonTypeValues;
    }
}
