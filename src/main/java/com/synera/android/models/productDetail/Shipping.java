/*
 * Groups two nested objects read from the JSON keys "in_india" and "out_of_india", which
 * @SerializedName maps to camel-case fields.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Shipping {

    /**
     * Unlike the list fields in Payments, these fields have no default, so either getter returns
     * null when its key is absent and must be checked.
     */
    @SerializedName("in_india")
    @Expose
    private InIndia inIndia;
    @SerializedName("out_of_india")
    @Expose
    private OutOfIndia outOfIndia;

    /**
     * 
     * @return
     *     The inIndia
     */
    public InIndia getInIndia() {
        return inIndia;
    }

    /**
     * 
     * @param inIndia
     *     The in_india
     */
    public void setInIndia(InIndia inIndia) {
        this.inIndia = inIndia;
    }

    /**
     * 
     * @return
     *     The outOfIndia
     */
    public OutOfIndia getOutOfIndia() {
        return outOfIndia;
    }

    /**
     * 
     * @param outOfIndia
     *     The out_of_india
     */
    public void setOutOfIndia(OutOfIndia outOfIndia) {
        this.outOfIndia = outOfIndia;
    }

}
