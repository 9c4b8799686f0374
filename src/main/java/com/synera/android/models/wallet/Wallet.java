/*
 * Holds one wallet record as parsed by Gson, an id plus a referral amount and a return amount, and
 * sits inside WalletDetails under its "wallet" key.
 */
package com.synera.android.models.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallet {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Amounts are Float, so they keep single precision and are null when the key is missing.
     */
    @SerializedName("referral_amount")
    @Expose
    private Float referralAmount;
    @SerializedName("return_amount")
    @Expose
    private Float returnAmount;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Float getReferralAmount() {
        return referralAmount;
    }

    public void setReferralAmount(Float referralAmount) {
        this.referralAmount = referralAmount;
    }

    public Float getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(Float returnAmount) {
        this.returnAmount = returnAmount;
    }

}
