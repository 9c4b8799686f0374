/*
 * Holds one IdFilter choice: a label, an Integer value and a selected flag filled by Gson;
 * setSelected toggles the selection without touching the value.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class List_ {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed, so a choice without a value key gives null, and unboxing it to int would throw.
     */
    @SerializedName("value")
    @Expose
    private Integer value;

    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
