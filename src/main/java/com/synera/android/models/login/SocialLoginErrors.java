/*
 * Gson reads the single error string, which is null when the body has no error key.
 */
package com.synera.android.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of the Facebook sign-in, {"error": "message"}.
 */
public class SocialLoginErrors {

    @SerializedName("error")
    @Expose
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
