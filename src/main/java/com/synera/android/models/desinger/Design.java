/*
 * Holds the nested Design_ object read from the JSON key design; it stays null when that key is
 * missing.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Design {

    @SerializedName("design")
    @Expose
    private Design_ design;

    public Design_ getDesign() {
        return design;
    }

    public void setDesign(Design_ design) {
        this.design = design;
    }

}
