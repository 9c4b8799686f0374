/*
 * Maps one named range to a Values object with min and max strings and a selected flag.
 * RangeFilter keeps these in a collection, and because this class name shadows java.util.List in
 * the package, files that do not import java.util.List spell it out in full.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One range of a range filter.
 */
public class List {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("values")
    @Expose
    private Values values;

    /**
     * Primitive, so it reads false unless the JSON sends true.
     */
    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Values getValues() {
        return values;
    }

    public void setValues(Values values) {
        this.values = values;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
