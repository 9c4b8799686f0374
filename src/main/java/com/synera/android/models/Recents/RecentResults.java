/*
 * Wraps the single recent_design object of a JSON response. Gson parses it into RecentDesign, and
 * the accessors just read or replace that reference, which is null when the key is absent.
 */
package com.synera.android.models.Recents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentResults {
    @SerializedName("recent_design")
    @Expose
    private RecentDesign recentDesign;

    /**
     *
     * @return
     *     The recentDesign
     */
    public RecentDesign getRecentDesign() {
        return recentDesign;
    }

    /**
     *
     * @param recentDesign
     *     The recent_design
     */
    public void setRecentDesign(RecentDesign recentDesign) {
        this.recentDesign = recentDesign;
    }

}
