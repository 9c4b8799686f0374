/*
 * Every getter rereads and reparses the stored address text, so results follow the latest
 * setAddresses at the cost of a parse on each call. getBillingAddressJson is the single parsing
 * path, and both the id getter and the Address getters derive from it. Missing or malformed data
 * makes them return -1 or null rather than throw.
 */
package com.synera.android.Utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.models.address.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout's billing and shipping addresses, taken from the address list stored in
 * preferences (SharedPreferencesManager.getAddresses). The billing address is the default address
 * of the list, or its first one. No separate shipping address is kept, so the shipping id is -1
 * and orders ship to the billing address.
 */
public class AddressUtil {

    /**
     * Returned as the id when no address can be picked or the picked one has no "id" field.
     */
    private static final int NO_ADDRESS = -1;

    public static int getBilling_id() {
        JSONObject address = getBillingAddressJson();
        return address == null ? NO_ADDRESS : address.optInt("id", NO_ADDRESS);
    }

    /**
     * -1: ship to the billing address.
     */
    public static int getShipping_id() {
        return NO_ADDRESS;
    }

    public static Address getBillingAddress() {
        JSONObject address = getBillingAddressJson();
        // Gson maps the chosen JSON object's fields onto Address; null when no address could be
        // picked.
        return address == null ? null : new Gson().fromJson(address.toString(), Address.class);
    }

    /**
     * The address the order ships to: the billing address while the shipping id is -1.
     */
    public static Address getShippingAddress() {
        return getBillingAddress();
    }

    private static JSONObject getBillingAddressJson() {
        String addressesJson = new SharedPreferencesManager(Synera.getAppContext()).getAddresses();
        if (TextUtils.isEmpty(addressesJson)) {
            return null;
        }
        try {
            JSONArray addresses;
            // Accepts either a bare array or an object that wraps the array under "addresses", so
            // "[{...}]" and {"addresses":[{...}]} reach the same loop.
            if (addressesJson.trim().startsWith("[")) {
                addresses = new JSONArray(addressesJson);
            } else {
                addresses = new JSONObject(addressesJson).getJSONArray("addresses");
            }
            if (addresses.length() == 0) {
                return null;
            }
            // The first entry with default 1 wins; when none has it, the first entry is used.
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                // The address JSON marks the default address with the number 1.
                if (address.optInt("default", 0) == 1) {
                    return address;
                }
            }
            return addresses.getJSONObject(0);
        } catch (JSONException e) {
            return null;
        }
    }
}
