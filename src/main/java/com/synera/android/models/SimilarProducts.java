/*
 * Holds the response's designs list, using the Recents package's Design type. The list starts
 * empty, so a missing key gives zero items, while an explicit null sets it to null.
 */
package com.synera.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.Recents.Design;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designs/{id}/similar_designs_unbxd.
 */
public class SimilarProducts {

    @SerializedName("designs")
    @Expose
    private List<Design> designs = new ArrayList<>();

    public List<Design> getDesigns() {
        return designs;
    }

    public void setDesigns(List<Design> designs) {
        this.designs = designs;
    }
}
