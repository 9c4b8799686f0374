/*
 * Wraps the returns array in a list of Return that starts empty, so a response without returns
 * gives a loop with zero passes.
 */
package com.synera.android.models.OrderReturns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/returns/pending and user/returns/completed.
 */
public class OrderReturns {

    /**
     * Only a missing key keeps the empty list. An explicit JSON null replaces it with null.
     */
    @SerializedName("returns")
    @Expose
    private List<Return> returns = new ArrayList<>();

    public List<Return> getReturns() {
        return returns;
    }

    public void setReturns(List<Return> returns) {
        this.returns = returns;
    }
}
