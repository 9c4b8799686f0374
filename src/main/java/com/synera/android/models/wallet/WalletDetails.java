/*
 * Wraps a wallet response: the nested Wallet record plus currency symbol strings, a maximum
 * amount, a warning object and a total, all mapped by Gson from snake_case keys. The accessors
 * store and return values without computing anything, so total is not derived here from the
 * wallet's amounts.
 */
package com.synera.android.models.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletDetails {

    @SerializedName("wallet")
    @Expose
    private Wallet wallet;
    /**
     * The three symbol strings are kept as sent; nothing here chooses among them.
     */
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("string_symbol")
    @Expose
    private String stringSymbol;
    /**
     * Both maxAmount and total are boxed Float and stay null when absent, so unboxing either
     * without a check throws a NullPointerException.
     */
    @SerializedName("max_amount")
    @Expose
    private Float maxAmount;
    @SerializedName("warning")
    @Expose
    private Warning warning;
    @SerializedName("total")
    @Expose
    private Float total;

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

    public String getStringSymbol() {
        return stringSymbol;
    }

    public void setStringSymbol(String stringSymbol) {
        this.stringSymbol = stringSymbol;
    }

    public Float getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Warning getWarning() {
        return warning;
    }

    public void setWarning(Warning warning) {
        this.warning = warning;
    }

    public Float getTotal() {
        return total;
    }

    public void setTotal(Float total) {
        this.total = total;
    }

}
