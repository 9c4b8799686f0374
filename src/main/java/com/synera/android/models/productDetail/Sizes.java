/*
 * Holds two strings read from the large and original keys. Being Serializable with only String
 * fields, it can pass through Java serialization; it declares no serialVersionUID, so any change
 * to its fields changes the computed one.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Sizes implements Serializable {

    @SerializedName("large")
    @Expose
    private String large;

    @SerializedName("original")
    @Expose
    private String original;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
