/*
 * Holds one add-on entry that Gson reads from JSON, a name and a price snapshot, with plain
 * accessors and no checks.
 */
package com.synera.android.models.ordernotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DesignAddOn {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Kept as text, so a JSON number here arrives as its string form.
     */
    @SerializedName("snapshot_price")
    @Expose
    private String snapshotPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSnapshotPrice() {
        return snapshotPrice;
    }

    public void setSnapshotPrice(String snapshotPrice) {
        this.snapshotPrice = snapshotPrice;
    }
}
