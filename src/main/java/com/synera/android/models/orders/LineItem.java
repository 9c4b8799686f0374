/*
 * Models one item inside a designer order as Gson fills it from JSON: identifiers, title, quantity
 * and money, flags, currency strings, a Sizes object, a Variant and a list of LineItemAddon
 * entries. Every scalar is a boxed type, so a key the response leaves out becomes null, and
 * callers must check before unboxing. Accessors read and write the fields directly; nothing is
 * derived or validated here.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class LineItem {

    /**
     * Read as a Double even when the JSON holds a whole number, so an id of 42 prints as 42.0.
     */
    @SerializedName("line_item_id")
    @Expose
    private Double lineItemId;

    @SerializedName("design_id")
    @Expose
    private Long designId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("designer_name")
    @Expose
    private String designerName;

    /**
     * A fractional JSON value such as 1.5 makes the parse throw instead of rounding.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    @SerializedName("price")
    @Expose
    private Double price;

    /**
     * Price and total are stored as sent. Nothing checks that a quantity of 2 at 250.0 matches a
     * total of 500.0.
     */
    @SerializedName("total")
    @Expose
    private Double total;

    /**
     * Boxed, so a missing key leaves null, and if (getReturnable()) then throws
     * NullPointerException.
     */
    @SerializedName("returnable")
    @Expose
    private Boolean returnable;

    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    /**
     * The JSON key is string_symbol, not the field name. The annotation decides which key is read,
     * so renaming the field is harmless but changing the key string is not.
     */
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    @SerializedName("sizes")
    @Expose
    private Sizes sizes;

    @SerializedName("variant")
    @Expose
    private Variant variant;

    /**
     * Starts empty, so a response without line_item_addons can be looped over without a null
     * check. An explicit JSON null still replaces it with null.
     */
    @SerializedName("line_item_addons")
    @Expose
    private List<LineItemAddon> lineItemAddons = new ArrayList<>();

    public Double getLineItemId() {
        return lineItemId;
    }

    public void setLineItemId(Double lineItemId) {
        this.lineItemId = lineItemId;
    }

    public Long getDesignId() {
        return designId;
    }

    public void setDesignId(Long designId) {
        this.designId = designId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Boolean getReturnable() {
        return returnable;
    }

    public void setReturnable(Boolean returnable) {
        this.returnable = returnable;
    }

    public Boolean getSyneraCertified() {
        return syneraCertified;
    }

    public void setSyneraCertified(Boolean syneraCertified) {
        this.syneraCertified = syneraCertified;
    }

    public String getHexSymbol() {
        return hexSymbol;
    }

    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getStrCurrencySymbol() {
        return strCurrencySymbol;
    }

    public void setStrCurrencySymbol(String strCurrencySymbol) {
        this.strCurrencySymbol = strCurrencySymbol;
    }

    public Sizes getSizes() {
        return sizes;
    }

    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /**
     * Returns the live list, so adding to or clearing it changes this item directly.
     */
    public List<LineItemAddon> getLineItemAddons() {
        return lineItemAddons;
    }

    public void setLineItemAddons(List<LineItemAddon> lineItemAddons) {
        this.lineItemAddons = lineItemAddons;
    }
}
