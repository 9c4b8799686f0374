/*
 * Holds one tag with a title, key, value and clicks count, mapped by Gson under JSON keys of the
 * same names.
 */
package com.synera.android.models.BlocksBannersTags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Its fields and keys match the Tag in BannersTags, but the two are separate types and cannot be
 * assigned to each other.
 */
public class Tag {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Kept as an int, so JSON without clicks gives 0, and a null value leaves the 0 in place.
     */
    @SerializedName("clicks")
    @Expose
    private int clicks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }
}
