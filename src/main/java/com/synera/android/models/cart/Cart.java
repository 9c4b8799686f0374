/*
 * Maps the cart's line items, currency symbols, money totals and messages onto fields that Gson
 * fills by reflection. The totals arrive already computed: nothing here sums the line items or
 * checks that grand_total agrees with item_total, discount and shipping_total. The accessors only
 * read and store fields.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart inside the user/cart response.
 */
public class Cart {

    /**
     * Starts empty, so a cart with no line_items key gives zero items. An explicit null replaces
     * the list with null.
     */
    @SerializedName("line_items")
    @Expose
    private List<LineItem> lineItems = new ArrayList<>();

    /**
     * hex_symbol, symbol and string_symbol are each a String held exactly as received.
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
     * Amounts are boxed Doubles, so each stays null when its key is missing. Binary floating point
     * cannot hold values like 0.1 exactly, so sums built from these may drift by small fractions.
     */
    @SerializedName("item_total")
    @Expose
    private Double itemTotal;

    @SerializedName("discount")
    @Expose
    private Double discount;

    @SerializedName("shipping_total")
    @Expose
    private Double shippingTotal;

    @SerializedName("grand_total")
    @Expose
    private Double grandTotal;

    @SerializedName("minimum_order_discount")
    @Expose
    private Double minimumOrderDiscount;

    @SerializedName("shipping_discount_offer")
    @Expose
    private Double shippingDiscountOffer;

    /**
     * Starts as an empty array, so looping over messages works when the key is absent. An explicit
     * JSON null still sets it to null.
     */
    @SerializedName("messages")
    @Expose
    private String[] messages = new String[0];

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<LineItem> lineItems) {
        this.lineItems = lineItems;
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

    public Double getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(Double itemTotal) {
        this.itemTotal = itemTotal;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getShippingTotal() {
        return shippingTotal;
    }

    public void setShippingTotal(Double shippingTotal) {
        this.shippingTotal = shippingTotal;
    }

    public Double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(Double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public Double getMinimumOrderDiscount() {
        return minimumOrderDiscount;
    }

    public void setMinimumOrderDiscount(Double minimumOrderDiscount) {
        this.minimumOrderDiscount = minimumOrderDiscount;
    }

    public Double getShippingDiscountOffer() {
        return shippingDiscountOffer;
    }

    public void setShippingDiscountOffer(Double shippingDiscountOffer) {
        this.shippingDiscountOffer = shippingDiscountOffer;
    }

    /**
     * Returns the stored array itself, so writing into it changes this cart's messages.
     */
    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }
}
