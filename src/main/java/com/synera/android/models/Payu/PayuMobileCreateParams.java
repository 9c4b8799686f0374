/*
 * Holds the payment request values for one order as plain strings: item and transaction values,
 * the payer's contact and billing address, a separate shipping address, a hash, and further values
 * under snake_case keys. Gson fills every field straight from its matching JSON key by reflection,
 * through the implicit no-argument constructor, so the setters play no part in parsing and a
 * missing key leaves its field null. Nothing here computes, checks or links the values to each
 * other.
 */
package com.synera.android.models.Payu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The PayU form fields and hashes the server prepares for an order.
 */
public class PayuMobileCreateParams {

    @SerializedName("productinfo")
    @Expose
    private String productinfo;

    /**
     * Every field is a String, and Gson stores the text of a JSON number or boolean in a String
     * field, so a numeric txnid or phone still parses.
     */
    @SerializedName("txnid")
    @Expose
    private String txnid;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("firstname")
    @Expose
    private String firstname;

    /**
     * The billing block runs from address1 to zipcode, with phone after it; the key here is
     * zipcode, where the Paytm shipping model uses pincode.
     */
    @SerializedName("address1")
    @Expose
    private String address1;

    @SerializedName("address2")
    @Expose
    private String address2;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("zipcode")
    @Expose
    private String zipcode;

    @SerializedName("phone")
    @Expose
    private String phone;

    /**
     * The shipping block repeats the billing keys with a shipping_ prefix. Nothing copies billing
     * values across, so a shipping key absent from the JSON stays null even when its billing twin
     * is set.
     */
    @SerializedName("shipping_address1")
    @Expose
    private String shippingAddress1;

    @SerializedName("shipping_address2")
    @Expose
    private String shippingAddress2;

    @SerializedName("shipping_city")
    @Expose
    private String shippingCity;

    @SerializedName("shipping_state")
    @Expose
    private String shippingState;

    @SerializedName("shipping_country")
    @Expose
    private String shippingCountry;

    @SerializedName("shipping_zipcode")
    @Expose
    private String shippingZipcode;

    @SerializedName("shipping_phone")
    @Expose
    private String shippingPhone;

    /**
     * Kept as received. No method here recomputes it, so changing another field through its setter
     * leaves this value as it was.
     */
    @SerializedName("hash")
    @Expose
    private String hash;

    /**
     * These last seven keys are carried as opaque strings with no parsing. Their names are kept
     * exactly as the JSON gives them.
     */
    @SerializedName("merchant_ibibo_codes")
    @Expose
    private String merchantIbiboCodes;

    @SerializedName("vas_for_mobile_sdk")
    @Expose
    private String vasForMobileSdk;

    @SerializedName("payment_related_details_for_mobile_sdk")
    @Expose
    private String paymentRelatedDetailsForMobileSdk;

    @SerializedName("delete_user_card")
    @Expose
    private String deleteUserCard;

    /**
     * The field is named after its key, so the usual get and set prefixes give its accessors the
     * doubled forms getGetUserCards and setGetUserCards.
     */
    @SerializedName("get_user_cards")
    @Expose
    private String getUserCards;

    @SerializedName("edit_user_card")
    @Expose
    private String editUserCard;

    @SerializedName("save_user_card")
    @Expose
    private String saveUserCard;

    /**
     * Each accessor below is a plain read or write of one field, with no validation, trimming or
     * null check. Whatever a setter receives is what the matching getter returns.
     */
    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShippingAddress1() {
        return shippingAddress1;
    }

    public void setShippingAddress1(String shippingAddress1) {
        this.shippingAddress1 = shippingAddress1;
    }

    public String getShippingAddress2() {
        return shippingAddress2;
    }

    public void setShippingAddress2(String shippingAddress2) {
        this.shippingAddress2 = shippingAddress2;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public void setShippingCity(String shippingCity) {
        this.shippingCity = shippingCity;
    }

    public String getShippingState() {
        return shippingState;
    }

    public void setShippingState(String shippingState) {
        this.shippingState = shippingState;
    }

    public String getShippingCountry() {
        return shippingCountry;
    }

    public void setShippingCountry(String shippingCountry) {
        this.shippingCountry = shippingCountry;
    }

    public String getShippingZipcode() {
        return shippingZipcode;
    }

    public void setShippingZipcode(String shippingZipcode) {
        this.shippingZipcode = shippingZipcode;
    }

    public String getShippingPhone() {
        return shippingPhone;
    }

    public void setShippingPhone(String shippingPhone) {
        this.shippingPhone = shippingPhone;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMerchantIbiboCodes() {
        return merchantIbiboCodes;
    }

    public void setMerchantIbiboCodes(String merchantIbiboCodes) {
        this.merchantIbiboCodes = merchantIbiboCodes;
    }

    public String getVasForMobileSdk() {
        return vasForMobileSdk;
    }

    public void setVasForMobileSdk(String vasForMobileSdk) {
        this.vasForMobileSdk = vasForMobileSdk;
    }

    public String getPaymentRelatedDetailsForMobileSdk() {
        return paymentRelatedDetailsForMobileSdk;
    }

    public void setPaymentRelatedDetailsForMobileSdk(String paymentRelatedDetailsForMobileSdk) {
        this.paymentRelatedDetailsForMobileSdk = paymentRelatedDetailsForMobileSdk;
    }

    public String getDeleteUserCard() {
        return deleteUserCard;
    }

    public void setDeleteUserCard(String deleteUserCard) {
        this.deleteUserCard = deleteUserCard;
    }

    public String getGetUserCards() {
        return getUserCards;
    }

    public void setGetUserCards(String getUserCards) {
        this.getUserCards = getUserCards;
    }

    public String getEditUserCard() {
        return editUserCard;
    }

    public void setEditUserCard(String editUserCard) {
        this.editUserCard = editUserCard;
    }

    public String getSaveUserCard() {
        return saveUserCard;
    }

    public void setSaveUserCard(String saveUserCard) {
        this.saveUserCard = saveUserCard;
    }
}
