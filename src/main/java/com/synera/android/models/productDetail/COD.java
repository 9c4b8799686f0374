/*
 * Holds one Boolean read from the JSON key "cod"; it stays null when the key is absent, so
 * unboxing it unchecked throws.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;

public class COD {

    @Expose
    private Boolean cod;

    /**
     *
     * @return
     * The cod
     */
    public Boolean getCod() {
        return cod;
    }

    /**
     *
     * @param cod
     * The cod
     */
    public void setCod(Boolean cod) {
        this.cod = cod;
    }

}
