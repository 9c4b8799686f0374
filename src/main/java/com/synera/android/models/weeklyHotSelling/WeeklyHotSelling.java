/*
 * Wraps the weekly hot-selling response, whose single mapped key "hot_selling_designs" is parsed
 * into one HotSellingDesigns object, or left null if absent.
 */
package com.synera.android.models.weeklyHotSelling;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeeklyHotSelling {
    @SerializedName("hot_selling_designs")
    @Expose
    private HotSellingDesigns hotSellingDesigns;

    public HotSellingDesigns getHotSellingDesigns() {
        return hotSellingDesigns;
    }

    public void setHotSellingDesigns(HotSellingDesigns hotSellingDesigns) {
        this.hotSellingDesigns = hotSellingDesigns;
    }
}
