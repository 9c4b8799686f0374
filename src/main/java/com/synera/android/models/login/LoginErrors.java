/*
 * Gson reads the errors array into a list of strings.
 */
package com.synera.android.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Error body of account/sign_in, {"errors": ["message"]}.
 */
public class LoginErrors {

    /**
     * Stays an empty list when the key is missing, so callers can iterate without a null check.
     */
    @SerializedName("errors")
    @Expose
    private List<String> errors = new ArrayList<>();

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
