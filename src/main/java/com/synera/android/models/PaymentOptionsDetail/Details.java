/*
 * Holds the cart summary that comes with the payment options: item count, total, three
 * currency-symbol strings and the PaymentOptions object. Every field is a boxed or object type
 * that stays null when its key is missing.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {

    /**
     * itemCount and total are boxed. Comparing two of them with == compares references, so use
     * equals, or unbox after a null check.
     */
    @SerializedName("item_count")
    @Expose
    private Integer itemCount;

    @SerializedName("total")
    @Expose
    private Double total;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    /**
     * The key string_symbol fills strCurrencySymbol, while hex_symbol and symbol map to fields of
     * matching names.
     */
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    @SerializedName("payment_options")
    @Expose
    private PaymentOptions paymentOptions;

    public Integer getItemCount() {
        return itemCount;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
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

    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        this.paymentOptions = paymentOptions;
    }
}
