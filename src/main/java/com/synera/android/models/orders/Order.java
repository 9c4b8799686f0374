package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an order summary; total and the currency fields are Strings shown as received.
 */
public class Order {

    /**
     * A boxed Integer, so it is null if the key is absent; the separate "number" field is a
     * String.
     */
    @Expose
    private Integer id;
    @Expose
    private String number;
    @SerializedName("pay_type")
    @Expose
    private String payType;
    @SerializedName("payment_state")
    @Expose
    private String paymentState;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;
    @Expose
    private String total;

    /**
     * A fourth currency field alongside hexSymbol, currencySymbol and symbol, each read from its
     * own key.
     */
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    @Expose
    private String symbol;

    /**
     * @return Order id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id Order id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return Order number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number Order number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @return Pay type
     */
    public String getPayType() {
        return payType;
    }

    /**
     * @param payType Pay type
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * @return Order's payment state
     */
    public String getPaymentState() {
        return paymentState;
    }

    /**
     * @param paymentState Current payment state
     */
    public void setPaymentState(String paymentState) {
        this.paymentState = paymentState;
    }

    /**
     * @return Order date
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt Order date
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return Hex Symbol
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
     * @return Price
     */
    public String getTotal() {
        return total;
    }

    /**
     * @param total Price
     */
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * @return string currency symbol e.g INR or USD
     */
    public String getStrCurrencySymbol() {
        return strCurrencySymbol;
    }

    /**
     * @param strCurrencySymbol string currency symbol
     */
    public void setStrCurrencySymbol(String strCurrencySymbol) {
        this.strCurrencySymbol = strCurrencySymbol;
    }

    /**
     * @return symbol
     */
    public String getSymbol() {
        return symbol;
    }


    /**
     * @param symbol Symbol
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
