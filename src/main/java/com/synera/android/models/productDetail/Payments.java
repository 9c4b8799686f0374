/*
 * Holds two lists of strings read from the JSON keys "in_india" and "out_of_india"; the getters
 * and setters hand the same list references in and out.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Payments {

    /**
     * Initialised empty so an absent key gives an empty list; a getter's result is the live list,
     * so changes to it alter this object.
     */
    @SerializedName("in_india")
    @Expose
    private List<String> inIndia = new ArrayList<String>();
    @SerializedName("out_of_india")
    @Expose
    private List<String> outOfIndia = new ArrayList<String>();

    /**
     * 
     * @return
     *     The inIndia
     */
    public List<String> getInIndia() {
        return inIndia;
    }

    /**
     * 
     * @param inIndia
     *     The in_india
     */
    public void setInIndia(List<String> inIndia) {
        this.inIndia = inIndia;
    }

    /**
     * 
     * @return
     *     The outOfIndia
     */
    public List<String> getOutOfIndia() {
        return outOfIndia;
    }

    /**
     * 
     * @param outOfIndia
     *     The out_of_india
     */
    public void setOutOfIndia(List<String> outOfIndia) {
        this.outOfIndia = outOfIndia;
    }

}
