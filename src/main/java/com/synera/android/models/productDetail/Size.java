/*
 * Holds one row of a SizeChart: a size string and a list of column strings.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Size {

    @SerializedName("size")
    @Expose
    private String size;

    /**
     * Nothing ties its length to SizeChart.heads, so a reader pairing them by index must handle
     * lists of different length.
     */
    @SerializedName("columns")
    @Expose
    private List<String> columns = new ArrayList<>();

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }
}
