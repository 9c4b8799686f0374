/*
 * Carries the currency strings of an order together with its designer orders, so a screen walks
 * from OrderDetails to DesignerOrder to LineItem. The same three currency keys also appear on each
 * LineItem, and this class neither copies them down nor checks that they agree.
 */
package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * An order with its designer orders, as handed to the return screens.
 */
public class OrderDetails {

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    /**
     * Reads the JSON key string_symbol despite the field's name.
     */
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    /**
     * An empty list unless the response supplies designer_orders; the getter hands back this live
     * list.
     */
    @SerializedName("designer_orders")
    @Expose
    private List<DesignerOrder> designerOrders = new ArrayList<>();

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
