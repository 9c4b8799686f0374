/*
 * Represents a range filter: a name, a Keys object, a list of ranges each with its own Values and
 * selected flag, and a selected flag for the whole filter. Gson fills all of it, and the setters
 * change selection locally.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RangeFilter {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("keys")
    @Expose
    private Keys keys;

    /**
     * Fully qualified because this package's List class would otherwise shadow java.util.List; the
     * element type is that range class, and the list stays empty when the key is absent.
     */
    @SerializedName("list")
    @Expose
    private java.util.List<com.synera.android.models.searchResults.List> list = new ArrayList<>();

    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public java.util.List<com.synera.android.models.searchResults.List> getList() {
        return list;
    }

    public void setList(java.util.List<com.synera.android.models.searchResults.List> list) {
        this.list = list;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
