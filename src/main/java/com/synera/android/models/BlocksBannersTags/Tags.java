/*
 * Wraps a list of this package's Tag under a tags key. The empty default survives a missing key
 * but not an explicit JSON null.
 */
package com.synera.android.models.BlocksBannersTags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored menu, wrapped as {"tags": [...]}.
 */
public class Tags {

    @SerializedName("tags")
    @Expose
    private List<Tag> tags = new ArrayList<>();

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
