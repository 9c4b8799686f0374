/*
 * Wraps a single DesignerDetails under the JSON key designer; the field stays null when the
 * payload lacks that key.
 */
package com.synera.android.models.designers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Designers {

    @SerializedName("designer")
    @Expose
    private DesignerDetails designer;

    public DesignerDetails getDesigner() {
        return designer;
    }

    public void setDesigner(DesignerDetails designer) {
        this.designer = designer;
    }
}
