/*
 * One home banner as Gson reads it from the banners array: a name, a key and value pair, and a
 * photo, all kept as strings with plain accessors.
 */
package com.synera.android.models.BannersTags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * key and value are stored exactly as given. Nothing here checks them or links them, so any
     * meaning comes from the code that reads them.
     */
    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("photo")
    @Expose
    private String photo;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
