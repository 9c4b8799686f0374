/*
 * Carries a cart's Wallet, three symbol fields, a maximum amount and a Warning, each bound to a
 * snake_case JSON key. The accessors only store and return fields, so anything absent from the
 * payload stays null.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.wallet.Wallet;
import com.synera.android.models.wallet.Warning;

public class CartWallet {

    @SerializedName("wallet")
    @Expose
    private Wallet wallet;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives, such as a string, number
     * or map; callers must check the type before use.
     */
    @SerializedName("string_symbol")
    @Expose
    private Object stringSymbol;

    /**
     * Boxed Double, so a missing max_amount stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("max_amount")
    @Expose
    private Double maxAmount;

    @SerializedName("warning")
    @Expose
    private Warning warning;

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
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

    public Object getStringSymbol() {
        return stringSymbol;
    }

    public void setStringSymbol(Object stringSymbol) {
        this.stringSymbol = stringSymbol;
    }

    public Double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Warning getWarning() {
        return warning;
    }

    public void setWarning(Warning warning) {
        this.warning = warning;
    }
}
