/*
 * Wraps one AddressErrors; it has no annotation, so Gson maps it by the field name errors, not by
 * the accessor names.
 */
package com.synera.android.models.address;

public class ErrorsResult {

    private AddressErrors errors;

    public AddressErrors getAddressErrors() {
        return errors;
    }

    public void setAddressErrors(AddressErrors errors) {
        this.errors = errors;
    }

}
