/*
 * Holds one suggestion's place_id and its terms list, each Term carrying one value string. Keys
 * not mapped here are skipped, and terms starts empty if the key is absent.
 */
package com.synera.android.models.autosuggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Prediction {

    @SerializedName("place_id")
    @Expose
    private String placeId;

    @SerializedName("terms")
    @Expose
    private List<Term> terms = new ArrayList<>();

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public List<Term> getTerms() {
        return terms;
    }

    public void setTerms(List<Term> terms) {
        this.terms = terms;
    }
}
