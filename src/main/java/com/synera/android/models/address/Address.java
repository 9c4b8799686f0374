/*
 * Maps one saved address from JSON onto fields that Gson fills by reflection. The same type serves
 * the user/addresses response and the AddressArray list kept in preferences. The accessors only
 * read and store values, with no checks.
 */
package com.synera.android.models.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved address; default is 1 for the default address, ship_address_status is kept on the device only.
 */
public class Address {

    /**
     * A boxed id: it is null for an address with no id key, and unboxing it then throws.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("street_address")
    @Expose
    private String streetAddress;

    @SerializedName("landmark")
    @Expose
    private String landmark;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("country")
    @Expose
    private String country;

    /**
     * pincode and phone are Strings, so leading characters and formatting are kept exactly as
     * received.
     */
    @SerializedName("pincode")
    @Expose
    private String pincode;

    @SerializedName("phone")
    @Expose
    private String phone;

    /**
     * The key default is a Java keyword, so the field is isDefault and its accessors are
     * getDefault and setDefault. Being an Integer, it is null when the key is absent, and a test
     * such as getDefault() == 1 then throws on unboxing.
     */
    @SerializedName("default")
    @Expose
    private Integer isDefault;

    /**
     * A primitive boolean, so a missing or null key leaves it false. Its getter is named
     * getShipAddressStatus rather than is-prefixed.
     */
    @SerializedName("ship_address_status")
    @Expose
    private boolean shipAddressStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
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

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getDefault() {
        return isDefault;
    }

    public void setDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getShipAddressStatus() {
        return shipAddressStatus;
    }

    public void setShipAddressStatus(boolean shipAddressStatus) {
        this.shipAddressStatus = shipAddressStatus;
    }
}
