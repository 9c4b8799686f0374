/*
 * Gson binds three wallet amounts from their snake_case JSON keys into boxed Floats. Absent keys
 * read back as null, so callers must null-check before unboxing.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletDiscounts {

    @SerializedName("referral_amount")
    @Expose
    private Float referralAmount;
    @SerializedName("return_amount")
    @Expose
    private Float returnAmount;
    /**
     * The total is parsed on its own and is not computed from referral_amount and return_amount
     * here, so it equals their sum only if the server sends it that way.
     */
    @SerializedName("total")
    @Expose
    private Float total;

    /**
     * @return The referralAmount
     */
    public Float getReferralAmount() {
        return referralAmount;
    }

    /**
     * @param referralAmount The referral_amount
     */
    public void setReferralAmount(Float referralAmount) {
        this.referralAmount = referralAmount;
    }

    /**
     * @return The returnAmount
     */
    public Float getReturnAmount() {
        return returnAmount;
    }

    /**
     * @param returnAmount The return_amount
     */
    public void setReturnAmount(Float returnAmount) {
        this.returnAmount = returnAmount;
    }

    /**
     * @return The total
     */
    public Float getTotal() {
        return total;
    }

    /**
     * @param total The total
     */
    public void setTotal(Float total) {
        this.total = total;
    }

}
