package com.synera.android.models.ordernotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for an order notification payload; every scalar is a String, so amounts must be
 * parsed before arithmetic.
 */
public class OrderNotifications {

    /**
     * The field name is capitalised to match the JSON key "PushImageHandler"; renaming the field
     * alone is harmless, but the serialized name must keep this exact case.
     */
    @SerializedName("PushImageHandler")
    @Expose
    private String PushImageHandler;
    /**
     * The JSON "id" is mapped to orderNumber, so lookups by id and by order number read the same
     * value.
     */
    @SerializedName("id")
    @Expose
    private String orderNumber;
    @SerializedName("created_at")
    @Expose
    private String orderDate;
    /**
     * The JSON "state" is mapped to status.
     */
    @SerializedName("state")
    @Expose
    private String status;
    /**
     * The JSON "courier_company" is mapped to trackingPartner.
     */
    @SerializedName("courier_company")
    @Expose
    private String trackingPartner;
    @SerializedName("tracking_number")
    @Expose
    private String trackingNumber;
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;
    /**
     * The JSON "hex_symbol" is mapped to hexCode, a different name from Design's hexSymbol for the
     * same key.
     */
    @SerializedName("hex_symbol")
    @Expose
    private String hexCode;
    @SerializedName("shipping")
    @Expose
    private String shipping;
    @SerializedName("cod")
    @Expose
    private String cod;
    @SerializedName("item_total")
    @Expose
    private String itemTotal;
    @SerializedName("discounts")
    @Expose
    private String discount;
    @SerializedName("total")
    @Expose
    private String totalPrice;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The JSON "line_items" is mapped to designs; it defaults to an empty list unless the JSON
     * holds an explicit null.
     */
    @SerializedName("line_items")
    @Expose
    private List<Design> designs = new ArrayList<>();

    /**
     * A camelCase key, unlike the snake_case keys elsewhere; it must match the incoming key
     * exactly.
     */
    @SerializedName("bundleFrom")
    @Expose
    private String bundleFrom;
    /**
     * A separate key from currency_symbol and hex_symbol, so all three may differ or be missing on
     * their own.
     */
    @Expose
    @SerializedName("string_symbol")
    private String strCurrencySymbol;

    /**
     * The only accessor pair without Javadoc; it behaves like the rest.
     */
    public String getBundleFrom() {
        return bundleFrom;
    }

    public void setBundleFrom(String bundleFrom) {
        this.bundleFrom = bundleFrom;
    }

    /**
     * @return Order number
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * @param orderNumber order number
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * @return Returns the date of order
     */
    public String getOrderDate() {
        return orderDate;
    }

    /**
     * @param orderDate Order Date
     */
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * @return Returns the current status of order
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status status of order
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return Returns the tracking partner
     */
    public String getTrackingPartner() {
        return trackingPartner;
    }

    /**
     * @param trackingPartner Tracking partner
     */
    public void setTrackingPartner(String trackingPartner) {
        this.trackingPartner = trackingPartner;
    }

    /**
     * @return Tracking number
     */
    public String getTrackingNumber() {
        return trackingNumber;
    }

    /**
     * @param trackingNumber Tracking number
     */
    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    /**
     * @return Currency symbol
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * @param currencySymbol currency symbol
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * @return Hex code
     */
    public String getHexCode() {
        return hexCode;
    }

    /**
     * @param hexCode Hex code
     */
    public void setHexCode(String hexCode) {
        this.hexCode = hexCode;
    }

    /**
     * @return shipping
     */
    public String getShipping() {
        return shipping;
    }

    /**
     * @param shipping Shipping
     */
    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    /**
     * @return COD
     */
    public String getCod() {
        return cod;
    }

    /**
     * @param cod COD
     */
    public void setCod(String cod) {
        this.cod = cod;
    }

    /**
     * @return Item total
     */
    public String getItemTotal() {
        return itemTotal;
    }

    /**
     * @param itemTotal Item total
     */
    public void setItemTotal(String itemTotal) {
        this.itemTotal = itemTotal;
    }

    /**
     * @return Discount
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * @param discount Discount
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * @return Total price
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    /**
     * @param totalPrice Total price
     */
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * @return Type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type Type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return PushImage Handler
     */
    public String getPushImageHandler() {
        return PushImageHandler;
    }

    /**
     * @param PushImageHandler Push Image Handler
     */
    public void setPushImageHandler(String PushImageHandler) {
        this.PushImageHandler = PushImageHandler;
    }

    /**
     * @return List design
     */
    public List<Design> getDesigns() {
        return designs;
    }

    /**
     * @param designs Line designs
     */
    public void setDesigns(List<Design> designs) {
        this.designs = designs;
    }

    /**
     * @return currency symbol in string eg INR or USD
     */
    public String getStrCurrencySymbol() {
        return strCurrencySymbol;
    }

    /**
     * @param strCurrencySymbol string currency symbol
     */
    public void setStrCurrencySymbol(String strCurrencySymbol) {
        this.strCurrencySymbol = strCurrencySymbol;
    }
}
