/*
 * Holds the refer-and-earn offer as Gson maps it from JSON. Each field is filled from the key in
 * its @SerializedName, and plain getters and setters expose it.
 */
package com.synera.android.async.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Refer-and-earn rules from GET reward: the offer message and amount, its currency symbols and the three
 * steps shown on the how-it-works screen.
 */
public class ReferralInfo {

    /**
     * Stored as free text; nothing here checks it against a set of known types.
     */
    @SerializedName("referral_type")
    @Expose
    private String referralType;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Boxed Integer, so a missing or null amount stays null, and unboxing it for arithmetic would
     * throw NullPointerException.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    /**
     * hexSymbol, symbol and stringSymbol come from three separate keys. None is derived from
     * another, so each is null if the response leaves it out.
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
     * The three steps are separate fields, not a list, so there are always exactly three slots. A
     * missing step key leaves that slot null.
     */
    @SerializedName("step1")
    @Expose
    private String step1;
    @SerializedName("step2")
    @Expose
    private String step2;
    @SerializedName("step3")
    @Expose
    private String step3;

    public String getReferralType() {
        return referralType;
    }

    public void setReferralType(String referralType) {
        this.referralType = referralType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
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

    public String getStep1() {
        return step1;
    }

    public void setStep1(String step1) {
        this.step1 = step1;
    }

    public String getStep2() {
        return step2;
    }

    public void setStep2(String step2) {
        this.step2 = step2;
    }

    public String getStep3() {
        return step3;
    }

    public void setStep3(String step3) {
        this.step3 = step3;
    }
}
