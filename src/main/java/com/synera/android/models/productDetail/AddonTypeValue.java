/*
 * Describes one addon choice with its price, timing and stitching data, with a SizeChart and
 * AddonOptionType groups nested beneath it. Gson reads the server fields, while two other fields
 * carry the device's selection in the same object, so one instance holds both the offer and what
 * was picked. Lists start empty, and objects stay null until the JSON supplies them.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * One choice of an addon; has_child and the selected stitching size are set on the device when the choice is made.
 */
public class AddonTypeValue {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("p_name")
    @Expose
    private String pName;

    @SerializedName("price")
    @Expose
    private Double price;

    /**
     * An Integer, so a fractional JSON value fails the parse; its unit is not stated by this
     * class.
     */
    @SerializedName("prod_time")
    @Expose
    private Integer prodTime;

    @SerializedName("stitching_info_image")
    @Expose
    private String stitchingInfoImage;

    /**
     * The Java name follows the key's spelling. The key string must match the server's exactly,
     * while the field itself could be renamed freely.
     */
    @SerializedName("standard_stiching_sizes")
    @Expose
    private List<String> standardStichingSizes = new ArrayList<>();

    @SerializedName("size_chart")
    @Expose
    private SizeChart sizeChart;

    @SerializedName("addon_option_types")
    @Expose
    private List<AddonOptionType> addonOptionTypes = new ArrayList<>();

    /**
     * A primitive, so it is false when the key is absent, unlike the boxed fields that become
     * null.
     */
    @SerializedName("has_child")
    @Expose
    private boolean hasChild;

    /**
     * Written by the device. Nothing checks that it is one of standardStichingSizes, and Gson
     * writes it out with the other fields when the object is serialized.
     */
    @SerializedName("selected_standard_stitching_size")
    @Expose
    private String selectedStandardStitchingSize;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getProdTime() {
        return prodTime;
    }

    public void setProdTime(Integer prodTime) {
        this.prodTime = prodTime;
    }

    public String getStitchingInfoImage() {
        return stitchingInfoImage;
    }

    public void setStitchingInfoImage(String stitchingInfoImage) {
        this.stitchingInfoImage = stitchingInfoImage;
    }

    public List<String> getStandardStichingSizes() {
        return standardStichingSizes;
    }

    public void setStandardStichingSizes(List<String> standardStichingSizes) {
        this.standardStichingSizes = standardStichingSizes;
    }

    public SizeChart getSizeChart() {
        return sizeChart;
    }

    public void setSizeChart(SizeChart sizeChart) {
        this.sizeChart = sizeChart;
    }

    public List<AddonOptionType> getAddonOptionTypes() {
        return addonOptionTypes;
    }

    public void setAddonOptionTypes(List<AddonOptionType> addonOptionTypes) {
        this.addonOptionTypes = addonOptionTypes;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public String getSelectedStandardStitchingSize() {
        return selectedStandardStitchingSize;
    }

    public void setSelectedStandardStitchingSize(String selectedStandardStitchingSize) {
        this.selectedStandardStitchingSize = selectedStandardStitchingSize;
    }
}
