/*
 * Wraps the banner_slider response in two lists, banners and tags. Each list starts empty, so a
 * response without that key still gives an empty list.
 */
package com.synera.android.models.BannersTags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of banner_slider: the home banners and the menu tags.
 */
public class BannerTags {

    /**
     * Only a missing key keeps the empty default. An explicit JSON null replaces it with null, and
     * the setters also accept null.
     */
    @SerializedName("banners")
    @Expose
    private List<Banner> banners = new ArrayList<>();

    @SerializedName("tags")
    @Expose
    private List<Tag> tags = new ArrayList<>();

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
