/*
 * Maps the parameter object into typed fields, one per upper-case key, with getters and setters
 * named after the keys. Every value except TXN_AMOUNT is a String; TXN_AMOUNT is a boxed Double
 * that stays null when absent.
 */
package com.synera.android.models.Paytm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Paytm SDK parameters the server prepares for an order, keyed as the SDK names them.
 */
public class PaytmSdkCreateParams {

    /**
     * Gson matches keys case-sensitively, so ORDER_ID must arrive exactly in upper case. A key
     * such as order_id would leave this field null.
     */
    @SerializedName("ORDER_ID")
    @Expose
    private String orderId;

    @SerializedName("MID")
    @Expose
    private String mid;

    @SerializedName("CUST_ID")
    @Expose
    private String custId;

    @SerializedName("CHANNEL_ID")
    @Expose
    private String channelId;

    @SerializedName("INDUSTRY_TYPE_ID")
    @Expose
    private String industryTypeId;

    @SerializedName("WEBSITE")
    @Expose
    private String website;

    /**
     * As a Double, a whole amount such as 500 reads back as 500.0, and String.valueOf gives
     * "500.0". A caller building a string parameter from it gets the decimal form.
     */
    @SerializedName("TXN_AMOUNT")
    @Expose
    private Double txnAmount;

    @SerializedName("THEME")
    @Expose
    private String theme;

    @SerializedName("EMAIL")
    @Expose
    private String email;

    @SerializedName("MOBILE_NO")
    @Expose
    private String mobileNo;

    @SerializedName("CALLBACK_URL")
    @Expose
    private String callbackUrl;

    /**
     * callbackUrl and checksumGenerateUrl are stored as plain strings; nothing here checks that
     * they are well-formed URLs.
     */
    @SerializedName("CHECKSUM_GENERATE_URL")
    @Expose
    private String checksumGenerateUrl;

    /**
     * Accessor names write the key in capitals without underscores, so getORDERID reads ORDER_ID.
     * Gson ignores these names and works on the fields directly.
     */
    public String getORDERID() {
        return orderId;
    }

    public void setORDERID(String orderId) {
        this.orderId = orderId;
    }

    public String getMID() {
        return mid;
    }

    public void setMID(String mid) {
        this.mid = mid;
    }

    public String getCUSTID() {
        return custId;
    }

    public void setCUSTID(String custId) {
        this.custId = custId;
    }

    public String getCHANNELID() {
        return channelId;
    }

    public void setCHANNELID(String channelId) {
        this.channelId = channelId;
    }

    public String getINDUSTRYTYPEID() {
        return industryTypeId;
    }

    public void setINDUSTRYTYPEID(String industryTypeId) {
        this.industryTypeId = industryTypeId;
    }

    public String getWEBSITE() {
        return website;
    }

    public void setWEBSITE(String website) {
        this.website = website;
    }

    public Double getTXNAMOUNT() {
        return txnAmount;
    }

    public void setTXNAMOUNT(Double txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getTHEME() {
        return theme;
    }

    public void setTHEME(String theme) {
        this.theme = theme;
    }

    public String getEMAIL() {
        return email;
    }

    public void setEMAIL(String email) {
        this.email = email;
    }

    public String getMOBILENO() {
        return mobileNo;
    }

    public void setMOBILENO(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCALLBACKURL() {
        return callbackUrl;
    }

    public void setCALLBACKURL(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCHECKSUMGENERATEURL() {
        return checksumGenerateUrl;
    }

    public void setCHECKSUMGENERATEURL(String checksumGenerateUrl) {
        this.checksumGenerateUrl = checksumGenerateUrl;
    }
}
