/*
 * Gson maps one coupon object into a code, a description and a nested designer. The designer is
 * parsed as the coupons package Designer, so it carries every DesignerDetails field.
 */
package com.synera.android.models.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Null when the coupon object has no designer key.
     */
    @SerializedName("designer")
    @Expose
    private Designer designer;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Designer getDesigner() {
        return designer;
    }

    public void setDesigner(Designer designer) {
        this.designer = designer;
    }
}
