/*
 * Keeps only the predictions array of the lookup answer, and Gson ignores any other keys. The list
 * starts empty when the key is missing.
 */
package com.synera.android.models.autosuggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of the place autocomplete lookup.
 */
public class AddressSuggestion {

    @SerializedName("predictions")
    @Expose
    private List<Prediction> predictions = new ArrayList<>();

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public void setPredictions(List<Prediction> predictions) {
        this.predictions = predictions;
    }
}
