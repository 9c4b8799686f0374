/*
 * Holds up to five named payment options, each a PaymentOption under its own key. A key absent
 * from the response leaves that getter returning null, so callers must check each one.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOptions {

    /**
     * The options are fixed fields, not a map, so Gson drops any option the server sends under
     * another key. Supporting one means adding a field here.
     */
    @SerializedName("bank_deposit")
    @Expose
    private PaymentOption bankDeposit;

    @SerializedName("credit_card")
    @Expose
    private PaymentOption creditCard;

    /**
     * credit_card and credit_debit_card are separate keys that fill separate fields, so either can
     * be present without the other.
     */
    @SerializedName("credit_debit_card")
    @Expose
    private PaymentOption creditDebitCard;

    @SerializedName("net_banking")
    @Expose
    private PaymentOption netBanking;

    @SerializedName("paytm")
    @Expose
    private PaymentOption paytm;

    public PaymentOption getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(PaymentOption bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public PaymentOption getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(PaymentOption creditCard) {
        this.creditCard = creditCard;
    }

    public PaymentOption getCreditDebitCard() {
        return creditDebitCard;
    }

    public void setCreditDebitCard(PaymentOption creditDebitCard) {
        this.creditDebitCard = creditDebitCard;
    }

    public PaymentOption getNetBanking() {
        return netBanking;
    }

    public void setNetBanking(PaymentOption netBanking) {
        this.netBanking = netBanking;
    }

    public PaymentOption getPaytm() {
        return paytm;
    }

    public void setPaytm(PaymentOption paytm) {
        this.paytm = paytm;
    }
}
