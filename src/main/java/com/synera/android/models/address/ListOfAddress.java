/*
 * Holds the address list under the addresses key as a concrete ArrayList. It starts empty, and an
 * explicit JSON null replaces it with null.
 */
package com.synera.android.models.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Response of user/addresses.
 */
public class ListOfAddress {

    @SerializedName("addresses")
    @Expose
    private ArrayList<Address> addresses = new ArrayList<>();

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }
}
