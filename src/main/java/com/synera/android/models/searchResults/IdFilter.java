/*
 * Describes a filter whose choices are List_ entries, each with a name, an Integer value and a
 * selected flag; the filter adds its own name, key and two flags. Gson builds it from JSON, and
 * the setters let selection state change locally.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class IdFilter {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("list")
    @Expose
    private List<List_> list = new ArrayList<>();

    /**
     * These primitive booleans stay false when the key is absent or holds JSON null, because Gson
     * skips null for primitive fields; nothing here keeps them in step with the entries' own
     * flags.
     */
    @SerializedName("selected")
    @Expose
    private boolean selected;

    @SerializedName("filter_applied")
    @Expose
    private boolean filterApplied;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<List_> getList() {
        return list;
    }

    public void setList(List<List_> list) {
        this.list = list;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getFilterApplied() {
        return filterApplied;
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }
}
