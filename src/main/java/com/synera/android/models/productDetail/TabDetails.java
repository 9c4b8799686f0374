/*
 * Returns and stitching are plain string lists that start empty, while shipping and payments are
 * nested objects that stay null until the JSON supplies them. Readers must therefore check the two
 * kinds differently.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's policies shown in the product page tabs (design_policies): shipping, payments,
 * returns and stitching.
 */
public class TabDetails {

    /**
     * Null when the response has no shipping object, so callers must check before reading into it.
     */
    @SerializedName("shipping")
    @Expose
    private Shipping shipping;
    @SerializedName("payments")
    @Expose
    private Payments payments;
    /**
     * Each entry is one string as sent. An absent returns key leaves the empty list, while an
     * explicit null leaves null.
     */
    @SerializedName("returns")
    @Expose
    private List<String> returns = new ArrayList<String>();
    @SerializedName("stitching")
    @Expose
    private List<String> stitching = new ArrayList<String>();

    public Shipping getShipping() {
        return shipping;
    }

    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }

    public Payments getPayments() {
        return payments;
    }

    public void setPayments(Payments payments) {
        this.payments = payments;
    }

    public List<String> getReturns() {
        return returns;
    }

    public void setReturns(List<String> returns) {
        this.returns = returns;
    }

    public List<String> getStitching() {
        return stitching;
    }

    public void setStitching(List<String> stitching) {
        this.stitching = stitching;
    }
}
