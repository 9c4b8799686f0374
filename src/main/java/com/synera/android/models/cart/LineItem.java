/*
 * Maps one cart line onto typed fields: ids, descriptive text, prices as Strings, quantity and
 * stock counts, currency symbols, and nested size, variant and addon objects. Gson fills the
 * fields by reflection through the implicit no-argument constructor, so absent keys leave boxed
 * fields null and the addon list empty. The accessors only read and store values, and nothing
 * checks quantity against stock.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * A cart line; also the body of the line item update answers.
 */
public class LineItem {

    /**
     * id and design_id are separate boxed keys, so either may be null independently of the other.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("design_id")
    @Expose
    private Integer designId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("designer")
    @Expose
    private String designer;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("source")
    @Expose
    private String source;

    /**
     * A boxed Boolean, so it has three states: true, false, and null when the key is absent. A
     * plain if on it unboxes and throws on null.
     */
    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;

    /**
     * snapshot_price and total are Strings, unlike Cart's Double amounts. They keep the exact text
     * received, and nothing here multiplies price by quantity.
     */
    @SerializedName("snapshot_price")
    @Expose
    private String snapshotPrice;

    @SerializedName("total")
    @Expose
    private String total;

    /**
     * quantity and stock are boxed Integers with no relation enforced between them; a quantity
     * above stock is stored as given.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    @SerializedName("stock")
    @Expose
    private Integer stock;

    /**
     * A boxed Boolean that is null when the key is absent.
     */
    @SerializedName("required_stock")
    @Expose
    private Boolean requiredStock;

    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * The same currency trio as Cart, read per line, so each line carries its own symbols.
     */
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    /**
     * Sizes and Variant are not imported, so they resolve to this package's types and not to the
     * Recents or Wishlist Sizes classes. Those classes cannot be used in their place.
     */
    @SerializedName("sizes")
    @Expose
    private Sizes sizes;

    @SerializedName("variant")
    @Expose
    private Variant variant;

    /**
     * Starts empty, so a line without addons has zero entries; an explicit null replaces the list
     * with null.
     */
    @SerializedName("line_item_addons")
    @Expose
    private List<LineItemAddons> lineItemAddons = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDesignId() {
        return designId;
    }

    public void setDesignId(Integer designId) {
        this.designId = designId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getSyneraCertified() {
        return syneraCertified;
    }

    public void setSyneraCertified(Boolean syneraCertified) {
        this.syneraCertified = syneraCertified;
    }

    public String getSnapshotPrice() {
        return snapshotPrice;
    }

    public void setSnapshotPrice(String snapshotPrice) {
        this.snapshotPrice = snapshotPrice;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Boolean getRequiredStock() {
        return requiredStock;
    }

    public void setRequiredStock(Boolean requiredStock) {
        this.requiredStock = requiredStock;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getHexSymbol() {
        return hexSymbol;
    }

    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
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
     * Returns the live list, so adding to it changes this line's addons.
     */
    public List<LineItemAddons> getLineItemAddons() {
        return lineItemAddons;
    }

    public void setLineItemAddons(List<LineItemAddons> lineItemAddons) {
        this.lineItemAddons = lineItemAddons;
    }
}
