/*
 * Holds one return: its string id and numeric return_id, four currency-symbol fields, and a
 * designer_orders list that starts empty.
 */
package com.synera.android.models.OrderReturns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Return {

    /**
     * id is a String and returnId is an Integer. They come from separate keys, and nothing here
     * keeps them in step.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("return_id")
    @Expose
    private Integer returnId;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    /**
     * Four symbol fields come from four keys. The key string_symbol fills strCurrencySymbol, so
     * the field can be renamed, but the annotation must keep the key.
     */
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    /**
     * A missing designer_orders key leaves the empty list, while an explicit JSON null sets it to
     * null. Callers that loop over it should allow for both.
     */
    @SerializedName("designer_orders")
    @Expose
    private List<DesignerOrder> designerOrders = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getReturnId() {
        return returnId;
    }

    public void setReturnId(Integer returnId) {
        this.returnId = returnId;
    }

    public String getHexSymbol() {
        return hexSymbol;
    }

    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getStrCurrencySymbol() {
        return strCurrencySymbol;
    }

    public void setStrCurrencySymbol(String strCurrencySymbol) {
        this.strCurrencySymbol = strCurrencySymbol;
    }

    public List<DesignerOrder> getDesignerOrders() {
        return designerOrders;
    }

    public void setDesignerOrders(List<DesignerOrder> designerOrders) {
        this.designerOrders = designerOrders;
    }
}
