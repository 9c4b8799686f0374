/*
 * Groups the line items of one designer order as Gson reads them from the line_items key.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class DesignerOrder {

    /**
     * Starts empty, so a response without line_items gives an empty list, not null.
     */
    @SerializedName("line_items")
    @Expose
    private List<LineItem> lineItems = new ArrayList<>();

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<LineItem> lineItems) {
        this.lineItems = lineItems;
    }
}
