package com.synera.android.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding one String per order stage. Each field is null when its key is missing, so a
 * null stage means the JSON did not send it.
 */
public class OrderStatus {

    /**
     * Fields are declared in stage order from placed to delivered; Gson ignores declaration order,
     * so keep it only for readability.
     */
    @SerializedName("order_placed")
    @Expose
    private String orderPlaced;
    @SerializedName("order_confirmed")
    @Expose
    private String orderConfirmed;
    @SerializedName("in_warehouse")
    @Expose
    private String inWarehouse;
    @SerializedName("quality_check")
    @Expose
    private String qualityCheck;
    @SerializedName("stitching_completed")
    @Expose
    private String stitchingCompleted;
    @SerializedName("ready_to_ship")
    @Expose
    private String readyToShip;
    @SerializedName("order_dispatched")
    @Expose
    private String orderDispatched;
    /**
     * The "_complete" keys are separate from order_dispatched and order_delivered; both forms of
     * each stage are kept and read apart.
     */
    @SerializedName("order_dispatched_complete")
    @Expose
    private String orderDispatchedComplete;
    @SerializedName("order_delivered")
    @Expose
    private String orderDelivered;
    /**
     * The last stage of the sequence; it is independent of order_delivered.
     */
    @SerializedName("order_delivered_complete")
    @Expose
    private String orderDeliveredComplete;

    /**
     * @return Order placed
     */
    public String getOrderPlaced() {
        return orderPlaced;
    }

    /**
     * @param orderPlaced Order placed
     */
    public void setOrderPlaced(String orderPlaced) {
        this.orderPlaced = orderPlaced;
    }

    /**
     * @return Order confirmed
     */
    public String getOrderConfirmed() {
        return orderConfirmed;
    }

    /**
     * @param orderConfirmed Order confirmed
     */
    public void setOrderConfirmed(String orderConfirmed) {
        this.orderConfirmed = orderConfirmed;
    }

    /**
     * @return In warehouse
     */
    public String getInWarehouse() {
        return inWarehouse;
    }

    /**
     * @param inWarehouse In Warehouse
     */
    public void setInWarehouse(String inWarehouse) {
        this.inWarehouse = inWarehouse;
    }

    /**
     * @return Quality check
     */
    public String getQualityCheck() {
        return qualityCheck;
    }

    /**
     * @param qualityCheck Quality check
     */
    public void setQualityCheck(String qualityCheck) {
        this.qualityCheck = qualityCheck;
    }

    /**
     * @return Stitching completed
     */
    public String getStitchingCompleted() {
        return stitchingCompleted;
    }

    /**
     * @param stitchingCompleted Stitching completed
     */
    public void setStitchingCompleted(String stitchingCompleted) {
        this.stitchingCompleted = stitchingCompleted;
    }

    /**
     * @return Ready to ship
     */
    public String getReadyToShip() {
        return readyToShip;
    }

    /**
     * @param readyToShip Ready to ship
     */
    public void setReadyToShip(String readyToShip) {
        this.readyToShip = readyToShip;
    }

    /**
     * @return Order dispatched
     */
    public String getOrderDispatched() {
        return orderDispatched;
    }

    /**
     * @param orderDispatched Order dispatched
     */
    public void setOrderDispatched(String orderDispatched) {
        this.orderDispatched = orderDispatched;
    }

    /**
     * @return Order dispatch complete
     */
    public String getOrderDispatchedComplete() {
        return orderDispatchedComplete;
    }

    /**
     * @param orderDispatchedComplete Order dispatch complete
     */
    public void setOrderDispatchedComplete(String orderDispatchedComplete) {
        // The blank line that follows has no effect.
        this.orderDispatchedComplete = orderDispatchedComplete;

    }

    /**
     * @return Order delivered
     */
    public String getOrderDelivered() {
        return orderDelivered;
    }

    /**
     * @param orderDelivered Order delivered
     */
    public void setOrderDelivered(String orderDelivered) {
        this.orderDelivered = orderDelivered;
    }

    /**
     * @return Order delivery complete
     */
    public String getOrderDeliveredComplete() {
        return orderDeliveredComplete;
    }

    /**
     * @param orderDeliveredComplete Order delivery complete
     */
    public void setOrderDeliveredComplete(String orderDeliveredComplete) {
        this.orderDeliveredComplete = orderDeliveredComplete;
    }
}
