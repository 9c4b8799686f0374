/*
 * Gson builds one instance per cart line from a JSON object, matching each field by the key in its
 * SerializedName annotation rather than by the field name, so renaming a field is safe but
 * changing a key breaks parsing. Money values are plain strings, so any comparison or arithmetic
 * must parse them first and handle malformed text. Counts use Integer, which stays null when the
 * key is missing, so unboxing them without a check can throw. Gson parses the nested variant and
 * the add-on list recursively into their own model classes.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * A cart line carried by a price or quantity drop notification; values arrive as strings, design_add_ons and design_variants as JSON.
 */
public class PushCart {

    /**
     * Expose only has an effect when the Gson instance is built to exclude fields without it; in
     * that setup, removing the annotation silently drops the field from parsing.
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

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * The keys price, actual_price, discount_price, total and reduced_amount all arrive as
     * strings, and nothing here checks that they agree with each other or with quantity.
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("actual_price")
    @Expose
    private String actualPrice;

    @SerializedName("discount_price")
    @Expose
    private String discountPrice;

    @SerializedName("total")
    @Expose
    private String total;

    @SerializedName("reduced_amount")
    @Expose
    private String reducedAmount;

    /**
     * quantity and stock are boxed and may be null, so compare them only after a null check.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    @SerializedName("stock")
    @Expose
    private Integer stock;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * Three separate ways of showing the currency come from three keys; note that the field
     * strCurrencySymbol reads the key string_symbol, not a key of its own name.
     */
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    @SerializedName("design_variants")
    @Expose
    private Variant variant;

    /**
     * Starts as an empty list, so a response without design_add_ons yields an empty list instead
     * of null; an explicit JSON null still replaces it.
     */
    @SerializedName("design_add_ons")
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReducedAmount() {
        return reducedAmount;
    }

    public void setReducedAmount(String reducedAmount) {
        this.reducedAmount = reducedAmount;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /**
     * Returns the stored list itself, so callers that add or remove items change this object.
     */
    public List<LineItemAddons> getLineItemAddons() {
        return lineItemAddons;
    }

    public void setLineItemAddons(List<LineItemAddons> lineItemAddons) {
        this.lineItemAddons = lineItemAddons;
    }
}
