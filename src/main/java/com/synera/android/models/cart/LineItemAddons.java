/*
 * Holds one add-on of a cart line as Gson fills it from a JSON object with name and price keys;
 * PushCart keeps a list of these.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineItemAddons {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Kept as text, so parse it before summing or comparing.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
