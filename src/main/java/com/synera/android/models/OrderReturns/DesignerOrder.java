/*
 * Gson model for one designer's part of an order in a returns response. It holds return tracking
 * details, the current state, courier data and the order's line items. Every field uses a wrapper
 * type, so any key missing from the JSON reads back as null and not as zero or false.
 */
package com.synera.android.models.OrderReturns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DesignerOrder {

    @Expose
    @SerializedName("return_designer_order_id")
    private Double returnDesignerOrderId;
    @Expose
    @SerializedName("return_tracking_company")
    private String returnTrackingCompany;
    @Expose
    @SerializedName("return_tracking_number")
    private String returnTrackingNumber;
    /**
     * A Boolean wrapper has three states: true, false, and null when the key is absent. Unboxing
     * it without a null check throws.
     */
    @Expose
    @SerializedName("return_tracking_filled")
    private Boolean returnTrackingFilled;
    @Expose
    @SerializedName("return_return_type")
    private String returnReturnType;
    @Expose
    @SerializedName("return_designer_order_state")
    private String returnDesignerOrderState;
    /**
     * Holds the order's own state, kept apart from returnDesignerOrderState above.
     */
    @Expose
    @SerializedName("state")
    private String state;
    /**
     * Holds courier data for the order, kept apart from the returnTracking fields above.
     */
    @Expose
    @SerializedName("courier_company")
    private String courierCompany;
    @Expose
    @SerializedName("tracking_number")
    private String trackingNumber;
    @Expose
    @SerializedName("line_items")
    private List<LineItem> lineItems = new ArrayList<LineItem>();

    /**
     *
     * @return
     *     The returnDesignerOrderId
     */
    public Double getReturnDesignerOrderId() {
        return returnDesignerOrderId;
    }

    /**
     *
     * @param returnDesignerOrderId
     *     The return_designer_order_id
     */
    public void setReturnDesignerOrderId(Double returnDesignerOrderId) {
        this.returnDesignerOrderId = returnDesignerOrderId;
    }

    /**
     *
     * @return
     *     The returnTrackingCompany
     */
    public String getReturnTrackingCompany() {
        return returnTrackingCompany;
    }

    /**
     *
     * @param returnTrackingCompany
     *     The return_tracking_company
     */
    public void setReturnTrackingCompany(String returnTrackingCompany) {
        this.returnTrackingCompany = returnTrackingCompany;
    }

    /**
     *
     * @return
     *     The returnTrackingNumber
     */
    public String getReturnTrackingNumber() {
        return returnTrackingNumber;
    }

    /**
     *
     * @param returnTrackingNumber
     *     The return_tracking_number
     */
    public void setReturnTrackingNumber(String returnTrackingNumber) {
        this.returnTrackingNumber = returnTrackingNumber;
    }

    /**
     *
     * @return
     *     The returnTrackingFilled
     */
    public Boolean getReturnTrackingFilled() {
        return returnTrackingFilled;
    }

    /**
     *
     * @param returnTrackingFilled
     *     The return_tracking_filled
     */
    public void setReturnTrackingFilled(Boolean returnTrackingFilled) {
        this.returnTrackingFilled = returnTrackingFilled;
    }

    /**
     *
     * @return
     *     The returnReturnType
     */
    public String getReturnReturnType() {
        return returnReturnType;
    }

    /**
     *
     * @param returnReturnType
     *     The return_return_type
     */
    public void setReturnReturnType(String returnReturnType) {
        this.returnReturnType = returnReturnType;
    }

    /**
     *
     * @return
     *     The returnDesignerOrderState
     */
    public String getReturnDesignerOrderState() {
        return returnDesignerOrderState;
    }

    /**
     *
     * @param returnDesignerOrderState
     *     The return_designer_order_state
     */
    public void setReturnDesignerOrderState(String returnDesignerOrderState) {
        this.returnDesignerOrderState = returnDesignerOrderState;
    }

    /**
     *
     * @return
     *     The state
     */
    public String getState() {
        return state;
    }

    /**
     *
     * @param state
     *     The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     *
     * @return
     *     The courierCompany
     */
    public String getCourierCompany() {
        return courierCompany;
    }

    /**
     *
     * @param courierCompany
     *     The courier_company
     */
    public void setCourierCompany(String courierCompany) {
        this.courierCompany = courierCompany;
    }

    /**
     *
     * @return
     *     The trackingNumber
     */
    public String getTrackingNumber() {
        return trackingNumber;
    }

    /**
     *
     * @param trackingNumber
     *     The tracking_number
     */
    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    /**
     *
     * @return
     *     The lineItems
     */
    public List<LineItem> getLineItems() {
        // Returns the stored list itself, so changes made by the caller change this object.
        return lineItems;
    }

    /**
     *
     * @param lineItems
     *     The line_items
     */
    public void setLineItems(List<LineItem> lineItems) {
        // Stores the given reference as is, including null, so later reads can return null.
        this.lineItems = lineItems;
    }

}
