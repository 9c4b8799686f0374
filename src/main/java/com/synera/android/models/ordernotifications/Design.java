package com.synera.android.models.ordernotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one line item in an order notification; every scalar, including quantity and
 * prices, is kept as a String exactly as the JSON gives it.
 */
public class Design {

    @SerializedName("line_item_id")
    @Expose
    private String lineItemId;
    @SerializedName("title")
    @Expose
    private String designTitle;
    /**
     * A String, so callers must parse it before doing arithmetic.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * A String rather than a boolean, so its meaning depends on the text sent.
     */
    @SerializedName("returnable")
    @Expose
    private String returnable;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;
    /**
     * Held apart from currencySymbol; the two are separate JSON keys and either may be missing on
     * its own.
     */
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;
    @SerializedName("discount_price")
    @Expose
    private String discountPrice;
    @SerializedName("image")
    @Expose
    private String designImage;
    /**
     * Starts as an empty list, so a missing key still gives an empty list. An explicit JSON null
     * replaces it with null.
     */
    @SerializedName("line_item_addons")
    @Expose
    private List<DesignAddOn> designAddOns = new ArrayList<>();
    /**
     * A single object, not a list; it stays null when the key is absent.
     */
    @SerializedName("line_item_variants")
    @Expose
    private DesignVariants designVariants;
    @Expose
    @SerializedName("design_id")
    private String designId;
    @Expose
    @SerializedName("designer_id")
    private String designerId;
    @Expose
    @SerializedName("designer_name")
    private String designerName;
    @Expose
    @SerializedName("note")
    private String note;
    /**
     * A String and separate from price and discountPrice; nothing here computes it from them.
     */
    @Expose
    @SerializedName("total")
    private String total;

    /**
     * @return Line Item id
     */
    public String getLineItemId() {
        return lineItemId;
    }

    /**
     * @param lineItemId Line Item id
     */
    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
    }

    /**
     * @return Title of design
     */
    public String getDesignTitle() {
        return designTitle;
    }

    /**
     * @param designTitle Title of design
     */
    public void setDesignTitle(String designTitle) {
        this.designTitle = designTitle;
    }

    /**
     * @return Returns Quantity of design
     */
    public String getQuantity() {
        return quantity;
    }

    /**
     * @param quantity Quantity
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * @return Returns whether design returnable or not
     */
    public String getReturnable() {
        return returnable;
    }

    /**
     * @param returnable Returnable
     */
    public void setReturnable(String returnable) {
        this.returnable = returnable;
    }

    /**
     * @return Price of design
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price Price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return Currency symbol
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * @param currencySymbol Currency symbol
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * @return Hex symbol
     */
    public String getHexSymbol() {
        return hexSymbol;
    }

    /**
     * @param hexSymbol Hex symbol
     */
    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    /**
     * @return Discount price
     */
    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * @param discountPrice Discount price
     */
    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * @return Image url
     */
    public String getDesignImage() {
        return designImage;
    }

    /**
     * @param designImage Image url
     */
    public void setDesignImage(String designImage) {
        this.designImage = designImage;
    }

    /**
     * @return Design Addons
     */
    public List<DesignAddOn> getDesignAddOns() {
        return designAddOns;
    }

    /**
     * @param designAddOns Design Addons
     */
    public void setDesignAddOns(List<DesignAddOn> designAddOns) {
        this.designAddOns = designAddOns;
    }

    /**
     * @return Design Variants
     */
    public DesignVariants getDesignVariants() {
        return designVariants;
    }

    /**
     * @param designVariants Design Variants
     */
    public void setDesignVariants(DesignVariants designVariants) {
        this.designVariants = designVariants;
    }

    /**
     * @return Design id
     */
    public String getDesignId() {
        return designId;
    }

    /**
     * @param designId Design id
     */
    public void setDesignId(String designId) {
        this.designId = designId;
    }

    /**
     * @return Designer id
     */
    public String getDesignerId() {
        return designerId;
    }

    /**
     * @param designerId Designer id
     */
    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    /**
     * @return Name of designer
     */
    public String getDesignerName() {
        return designerName;
    }

    /**
     * @param designerName Designer Name
     */
    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    /**
     * @return Returns any note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note Note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return Total
     */
    public String getTotal() {
        return total;
    }

    /**
     * @param total Total
     */
    public void setTotal(String total) {
        this.total = total;
    }
}
