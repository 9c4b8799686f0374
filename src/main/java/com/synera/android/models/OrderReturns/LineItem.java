/*
 * Gson model for one returned line item: ids, title, image sizes, designer, quantity, pricing,
 * notes, add-ons and the chosen variant. The nested sizes and variant objects and the add-on list
 * are filled by the same Gson pass that reads the item. The class only holds values and computes
 * nothing, so total is read from the JSON and not derived from price and quantity.
 */
package com.synera.android.models.OrderReturns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LineItem {

    @Expose
    @SerializedName("line_item_id")
    private Double lineItemId;
    @Expose
    @SerializedName("design_id")
    private Integer designId;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Sizes is not imported, so it resolves to the Sizes class in this same package, not the
     * models or Blocks versions.
     */
    @Expose
    @SerializedName("sizes")
    private Sizes sizes;
    @Expose
    @SerializedName("designer_name")
    private String designerName;
    @Expose
    @SerializedName("quantity")
    private Integer quantity;
    /**
     * The currency comes as two strings, a hex form and a plain symbol; both can be null when
     * missing.
     */
    @Expose
    @SerializedName("hex_symbol")
    private String hexSymbol;
    @Expose
    @SerializedName("currency_symbol")
    private String currencySymbol;
    /**
     * A Double price can carry rounding error, so format it before showing it.
     */
    @Expose
    @SerializedName("price")
    private Double price;
    @Expose
    @SerializedName("line_item_addons")
    private List<LineItemAddon> lineItemAddons = new ArrayList<LineItemAddon>();

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("variant")
    private Variant variant;

    @Expose
    @SerializedName("total")
    private Double total;


    /**
     *
     * @return
     *     The lineItemId
     */
    public Double getLineItemId() {
        return lineItemId;
    }

    /**
     *
     * @param lineItemId
     *     The line_item_id
     */
    public void setLineItemId(Double lineItemId) {
        this.lineItemId = lineItemId;
    }

    /**
     *
     * @return
     *     The designId
     */
    public Integer getDesignId() {
        return designId;
    }

    /**
     *
     * @param designId
     *     The design_id
     */
    public void setDesignId(Integer designId) {
        this.designId = designId;
    }

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     *     The sizes
     */
    public Sizes getSizes() {
        return sizes;
    }

    /**
     *
     * @param sizes
     *     The sizes
     */
    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    /**
     *
     * @return
     *     The designerName
     */
    public String getDesignerName() {
        return designerName;
    }

    /**
     *
     * @param designerName
     *     The designer_name
     */
    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    /**
     *
     * @return
     *     The quantity
     */
    public Integer getQuantity() {
        return quantity;
    }

    /**
     *
     * @param quantity
     *     The quantity
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     *
     * @return
     *     The hexSymbol
     */
    public String getHexSymbol() {
        return hexSymbol;
    }

    /**
     *
     * @param hexSymbol
     *     The hex_symbol
     */
    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    /**
     *
     * @return
     *     The currencySymbol
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     *
     * @param currencySymbol
     *     The currency_symbol
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     *
     * @return
     *     The price
     */
    public Double getPrice() {
        return price;
    }

    /**
     *
     * @param price
     *     The price
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     *
     * @return
     *     The lineItemAddons
     */
    public List<LineItemAddon> getLineItemAddons() {
        return lineItemAddons;
    }

    /**
     *
     * @param lineItemAddons
     *     The line_item_addons
     */
    public void setLineItemAddons(List<LineItemAddon> lineItemAddons) {
        this.lineItemAddons = lineItemAddons;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /**
     *
     * @return
     *     The total
     */
    public Double getTotal() {
        return total;
    }

    /**
     *
     * @param total
     *     The total
     */
    public void setTotal(Double total) {
        this.total=total;
    }
}
