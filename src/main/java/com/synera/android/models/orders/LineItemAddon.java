package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an add-on on an order line item.
 */
public class LineItemAddon {

    @Expose
    private String name;
    /**
     * The price is kept as a String, so it must be parsed before any sum.
     */
    @SerializedName("snapshot_price")
    @Expose
    private String snapshotPrice;

    /**
     * @return Add on name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name Add on name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Add on price
     */
    public String getSnapshotPrice() {
        return snapshotPrice;
    }

    /**
     * @param snapshotPrice Addon price
     */
    public void setSnapshotPrice(String snapshotPrice) {
        this.snapshotPrice = snapshotPrice;
    }
}
