/*
 * Binds the JSON object under paypal_mobile_cc_create_params to Java through Gson, one field per
 * key, with nothing beyond getters and setters. A few keys have concrete types (String, Boolean,
 * and the nested Amount, ShipTo and BillTo objects), while most are declared Object, so their
 * runtime type depends on the JSON value received. The three lists start empty and are replaced
 * only when the JSON carries those keys. Nothing here validates, converts or cross-checks any
 * field, so callers read the parsed values and interpret them themselves.
 */
package com.synera.android.models.PayPal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaypalMobileCcCreateParams {

    /**
     * Kept as raw text with no check on its content; a missing key leaves null, so
     * getAck().equals(...) throws NullPointerException in that case.
     */
    @SerializedName("ack")
    @Expose
    private String ack;
    @SerializedName("build")
    @Expose
    private String build;
    /**
     * Declared as Object, so Gson picks the type from the JSON value: a string stays String, 12
     * becomes Double 12.0, true becomes Boolean, an object becomes a LinkedTreeMap and an array an
     * ArrayList, while JSON null or a missing key leaves null.
     */
    @SerializedName("billing_agreement_accepted_status")
    @Expose
    private Object billingAgreementAcceptedStatus;
    /**
     * Same Object rule as above, so callers must test the runtime type before casting; casting a
     * Double to String throws ClassCastException.
     */
    @SerializedName("checkout_status")
    @Expose
    private Object checkoutStatus;
    /**
     * Gson's String adapter also accepts a JSON number here and stores its text, so 123 is read
     * back as the string "123".
     */
    @SerializedName("correlation_id")
    @Expose
    private String correlationId;
    /**
     * Not typed as String, so a code sent as text needs an instanceof check or toString() before
     * it can be used as one.
     */
    @SerializedName("country_code")
    @Expose
    private Object countryCode;
    @SerializedName("currency_code")
    @Expose
    private Object currencyCode;
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("notify_url")
    @Expose
    private Object notifyUrl;
    /**
     * Stored as the raw text received; no date parsing happens here, so turning it into a time
     * value is left to the reader.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    /**
     * Raw text that is null when the key is absent; nothing in this class checks its format or
     * length.
     */
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Read as a String even when the JSON sends a number, by the same rule as correlation_id, so
     * 95.0 is stored as "95.0".
     */
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("receiver_email")
    @Expose
    private Object receiverEmail;
    @SerializedName("receiver_id")
    @Expose
    private Object receiverId;
    @SerializedName("subject")
    @Expose
    private Object subject;
    /**
     * A numeric id arriving here becomes a Double under the Object rule, so digits beyond roughly
     * fifteen significant figures can be lost; a value sent as a JSON string is kept exactly.
     */
    @SerializedName("transaction_id")
    @Expose
    private Object transactionId;
    @SerializedName("transaction_type")
    @Expose
    private Object transactionType;
    @SerializedName("payment_type")
    @Expose
    private Object paymentType;
    @SerializedName("order_time")
    @Expose
    private Object orderTime;
    /**
     * Object again, so a status sent as text is a String, but a number would be a Double, and
     * comparisons should check the type first.
     */
    @SerializedName("payment_status")
    @Expose
    private Object paymentStatus;
    @SerializedName("pending_reason")
    @Expose
    private Object pendingReason;
    @SerializedName("reason_code")
    @Expose
    private Object reasonCode;
    @SerializedName("protection_eligibility")
    @Expose
    private Object protectionEligibility;
    @SerializedName("protection_eligibility_type")
    @Expose
    private Object protectionEligibilityType;
    @SerializedName("address_owner")
    @Expose
    private Object addressOwner;
    @SerializedName("address_status")
    @Expose
    private Object addressStatus;
    @SerializedName("invoice_number")
    @Expose
    private Object invoiceNumber;
    /**
     * Can hold any JSON value; a nested object comes back as a LinkedTreeMap keyed by its JSON
     * names, so {"a":1} gives a map whose key a holds 1.0.
     */
    @SerializedName("custom")
    @Expose
    private Object custom;
    /**
     * Boxed Boolean gives three states: true, false, or null when the key is missing, so if
     * (getShippingOptionsIsDefault()) throws NullPointerException on null.
     */
    @SerializedName("shipping_options_is_default")
    @Expose
    private Boolean shippingOptionsIsDefault;
    @SerializedName("success_page_redirect_requested")
    @Expose
    private Boolean successPageRedirectRequested;
    @SerializedName("insurance_option_selected")
    @Expose
    private Boolean insuranceOptionSelected;
    /**
     * Built by Gson through the Amount class, whose own fields decide how the values parse; a
     * missing key leaves null rather than an empty Amount.
     */
    @SerializedName("amount")
    @Expose
    private Amount amount;
    /**
     * Same nested-object rule as amount, using the ShipTo class; null when ship_to is absent.
     */
    @SerializedName("ship_to")
    @Expose
    private ShipTo shipTo;
    /**
     * Built through the BillTo class in the same way; null when bill_to is absent.
     */
    @SerializedName("bill_to")
    @Expose
    private BillTo billTo;
    /**
     * The element type is Object, so each JSON object in the array becomes a LinkedTreeMap rather
     * than a typed class, and each number becomes a Double.
     */
    @SerializedName("payment_responses")
    @Expose
    private List<Object> paymentResponses = new ArrayList<Object>();
    /**
     * Starts empty like the other lists; an array of two objects yields a list of two maps, and an
     * explicit JSON null replaces the list with null.
     */
    @SerializedName("payment_info")
    @Expose
    private List<Object> paymentInfo = new ArrayList<Object>();
    /**
     * Items arrive untyped, so a caller wanting a field from one element must cast it to Map and
     * look the key up by its JSON name.
     */
    @SerializedName("items")
    @Expose
    private List<Object> items = new ArrayList<Object>();
    /**
     * Null, true or false as sent; unboxing it without a null check throws NullPointerException
     * when the key was absent.
     */
    @SerializedName("pay_on_paypal")
    @Expose
    private Boolean payOnPaypal;
    /**
     * Holds whatever JSON value arrives, typed by the Object rule above; callers must check its
     * runtime type before use.
     */
    @SerializedName("mobile")
    @Expose
    private Object mobile;

    /**
     *
     * @return
     * The ack
     */
    public String getAck() {
        return ack;
    }

    /**
     *
     * @param ack
     * The ack
     */
    public void setAck(String ack) {
        this.ack = ack;
    }

    /**
     *
     * @return
     * The build
     */
    public String getBuild() {
        return build;
    }

    /**
     *
     * @param build
     * The build
     */
    public void setBuild(String build) {
        this.build = build;
    }

    /**
     *
     * @return
     * The billingAgreementAcceptedStatus
     */
    public Object getBillingAgreementAcceptedStatus() {
        // Returns the Object as parsed, with no conversion, so the caller decides between String,
        // Double, Boolean, Map or List.
        return billingAgreementAcceptedStatus;
    }

    /**
     *
     * @param billingAgreementAcceptedStatus
     * The billing_agreement_accepted_status
     */
    public void setBillingAgreementAcceptedStatus(Object billingAgreementAcceptedStatus) {
        this.billingAgreementAcceptedStatus = billingAgreementAcceptedStatus;
    }

    /**
     *
     * @return
     * The checkoutStatus
     */
    public Object getCheckoutStatus() {
        return checkoutStatus;
    }

    /**
     *
     * @param checkoutStatus
     * The checkout_status
     */
    public void setCheckoutStatus(Object checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    /**
     *
     * @return
     * The correlationId
     */
    public String getCorrelationId() {
        return correlationId;
    }

    /**
     *
     * @param correlationId
     * The correlation_id
     */
    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    /**
     *
     * @return
     * The countryCode
     */
    public Object getCountryCode() {
        return countryCode;
    }

    /**
     *
     * @param countryCode
     * The country_code
     */
    public void setCountryCode(Object countryCode) {
        this.countryCode = countryCode;
    }

    /**
     *
     * @return
     * The currencyCode
     */
    public Object getCurrencyCode() {
        return currencyCode;
    }

    /**
     *
     * @param currencyCode
     * The currency_code
     */
    public void setCurrencyCode(Object currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     *
     * @return
     * The description
     */
    public Object getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(Object description) {
        this.description = description;
    }

    /**
     *
     * @return
     * The notifyUrl
     */
    public Object getNotifyUrl() {
        return notifyUrl;
    }

    /**
     *
     * @param notifyUrl
     * The notify_url
     */
    public void setNotifyUrl(Object notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     *
     * @return
     * The timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     *
     * @param timestamp
     * The timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     *
     * @return
     * The token
     */
    public String getToken() {
        return token;
    }

    /**
     *
     * @param token
     * The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     *
     * @return
     * The version
     */
    public String getVersion() {
        return version;
    }

    /**
     *
     * @param version
     * The version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     *
     * @return
     * The receiverEmail
     */
    public Object getReceiverEmail() {
        return receiverEmail;
    }

    /**
     *
     * @param receiverEmail
     * The receiver_email
     */
    public void setReceiverEmail(Object receiverEmail) {
        this.receiverEmail = receiverEmail;
    }

    /**
     *
     * @return
     * The receiverId
     */
    public Object getReceiverId() {
        return receiverId;
    }

    /**
     *
     * @param receiverId
     * The receiver_id
     */
    public void setReceiverId(Object receiverId) {
        this.receiverId = receiverId;
    }

    /**
     *
     * @return
     * The subject
     */
    public Object getSubject() {
        return subject;
    }

    /**
     *
     * @param subject
     * The subject
     */
    public void setSubject(Object subject) {
        this.subject = subject;
    }

    /**
     *
     * @return
     * The transactionId
     */
    public Object getTransactionId() {
        return transactionId;
    }

    /**
     *
     * @param transactionId
     * The transaction_id
     */
    public void setTransactionId(Object transactionId) {
        this.transactionId = transactionId;
    }

    /**
     *
     * @return
     * The transactionType
     */
    public Object getTransactionType() {
        return transactionType;
    }

    /**
     *
     * @param transactionType
     * The transaction_type
     */
    public void setTransactionType(Object transactionType) {
        this.transactionType = transactionType;
    }

    /**
     *
     * @return
     * The paymentType
     */
    public Object getPaymentType() {
        return paymentType;
    }

    /**
     *
     * @param paymentType
     * The payment_type
     */
    public void setPaymentType(Object paymentType) {
        this.paymentType = paymentType;
    }

    /**
     *
     * @return
     * The orderTime
     */
    public Object getOrderTime() {
        return orderTime;
    }

    /**
     *
     * @param orderTime
     * The order_time
     */
    public void setOrderTime(Object orderTime) {
        this.orderTime = orderTime;
    }

    /**
     *
     * @return
     * The paymentStatus
     */
    public Object getPaymentStatus() {
        return paymentStatus;
    }

    /**
     *
     * @param paymentStatus
     * The payment_status
     */
    public void setPaymentStatus(Object paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     *
     * @return
     * The pendingReason
     */
    public Object getPendingReason() {
        return pendingReason;
    }

    /**
     *
     * @param pendingReason
     * The pending_reason
     */
    public void setPendingReason(Object pendingReason) {
        this.pendingReason = pendingReason;
    }

    /**
     *
     * @return
     * The reasonCode
     */
    public Object getReasonCode() {
        return reasonCode;
    }

    /**
     *
     * @param reasonCode
     * The reason_code
     */
    public void setReasonCode(Object reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     *
     * @return
     * The protectionEligibility
     */
    public Object getProtectionEligibility() {
        return protectionEligibility;
    }

    /**
     *
     * @param protectionEligibility
     * The protection_eligibility
     */
    public void setProtectionEligibility(Object protectionEligibility) {
        this.protectionEligibility = protectionEligibility;
    }

    /**
     *
     * @return
     * The protectionEligibilityType
     */
    public Object getProtectionEligibilityType() {
        return protectionEligibilityType;
    }

    /**
     *
     * @param protectionEligibilityType
     * The protection_eligibility_type
     */
    public void setProtectionEligibilityType(Object protectionEligibilityType) {
        this.protectionEligibilityType = protectionEligibilityType;
    }

    /**
     *
     * @return
     * The addressOwner
     */
    public Object getAddressOwner() {
        return addressOwner;
    }

    /**
     *
     * @param addressOwner
     * The address_owner
     */
    public void setAddressOwner(Object addressOwner) {
        this.addressOwner = addressOwner;
    }

    /**
     *
     * @return
     * The addressStatus
     */
    public Object getAddressStatus() {
        return addressStatus;
    }

    /**
     *
     * @param addressStatus
     * The address_status
     */
    public void setAddressStatus(Object addressStatus) {
        this.addressStatus = addressStatus;
    }

    /**
     *
     * @return
     * The invoiceNumber
     */
    public Object getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     *
     * @param invoiceNumber
     * The invoice_number
     */
    public void setInvoiceNumber(Object invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     *
     * @return
     * The custom
     */
    public Object getCustom() {
        return custom;
    }

    /**
     *
     * @param custom
     * The custom
     */
    public void setCustom(Object custom) {
        this.custom = custom;
    }

    /**
     *
     * @return
     * The shippingOptionsIsDefault
     */
    public Boolean getShippingOptionsIsDefault() {
        return shippingOptionsIsDefault;
    }

    /**
     *
     * @param shippingOptionsIsDefault
     * The shipping_options_is_default
     */
    public void setShippingOptionsIsDefault(Boolean shippingOptionsIsDefault) {
        this.shippingOptionsIsDefault = shippingOptionsIsDefault;
    }

    /**
     *
     * @return
     * The successPageRedirectRequested
     */
    public Boolean getSuccessPageRedirectRequested() {
        return successPageRedirectRequested;
    }

    /**
     *
     * @param successPageRedirectRequested
     * The success_page_redirect_requested
     */
    public void setSuccessPageRedirectRequested(Boolean successPageRedirectRequested) {
        this.successPageRedirectRequested = successPageRedirectRequested;
    }

    /**
     *
     * @return
     * The insuranceOptionSelected
     */
    public Boolean getInsuranceOptionSelected() {
        return insuranceOptionSelected;
    }

    /**
     *
     * @param insuranceOptionSelected
     * The insurance_option_selected
     */
    public void setInsuranceOptionSelected(Boolean insuranceOptionSelected) {
        this.insuranceOptionSelected = insuranceOptionSelected;
    }

    /**
     *
     * @return
     * The amount
     */
    public Amount getAmount() {
        // Returns the nested Amount or null; chained calls like getAmount().toString() need a null
        // check first.
        return amount;
    }

    /**
     *
     * @param amount
     * The amount
     */
    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     *
     * @return
     * The shipTo
     */
    public ShipTo getShipTo() {
        return shipTo;
    }

    /**
     *
     * @param shipTo
     * The ship_to
     */
    public void setShipTo(ShipTo shipTo) {
        this.shipTo = shipTo;
    }

    /**
     *
     * @return
     * The billTo
     */
    public BillTo getBillTo() {
        return billTo;
    }

    /**
     *
     * @param billTo
     * The bill_to
     */
    public void setBillTo(BillTo billTo) {
        this.billTo = billTo;
    }

    /**
     *
     * @return
     * The paymentResponses
     */
    public List<Object> getPaymentResponses() {
        // Returns the stored list itself, so adding or removing elements through the result
        // changes this object.
        return paymentResponses;
    }

    /**
     *
     * @param paymentResponses
     * The payment_responses
     */
    public void setPaymentResponses(List<Object> paymentResponses) {
        // Keeps the caller's list by reference, so later edits to that list show up here, and
        // passing null makes the getter return null.
        this.paymentResponses = paymentResponses;
    }

    /**
     *
     * @return
     * The paymentInfo
     */
    public List<Object> getPaymentInfo() {
        return paymentInfo;
    }

    /**
     *
     * @param paymentInfo
     * The payment_info
     */
    public void setPaymentInfo(List<Object> paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     *
     * @return
     * The items
     */
    public List<Object> getItems() {
        // Same live-list rule as getPaymentResponses; iterating while another thread edits the
        // list is not guarded here.
        return items;
    }

    /**
     *
     * @param items
     * The items
     */
    public void setItems(List<Object> items) {
        // Replaces the list reference; the previous list is simply dropped, and nothing copies or
        // checks the new elements.
        this.items = items;
    }

    /**
     *
     * @return
     * The payOnPaypal
     */
    public Boolean getPayOnPaypal() {
        return payOnPaypal;
    }

    /**
     *
     * @param payOnPaypal
     * The pay_on_paypal
     */
    public void setPayOnPaypal(Boolean payOnPaypal) {
        this.payOnPaypal = payOnPaypal;
    }

    /**
     *
     * @return
     * The mobile
     */
    public Object getMobile() {
        return mobile;
    }

    /**
     *
     * @param mobile
     * The mobile
     */
    public void setMobile(Object mobile) {
        // Accepts any value; when Gson later writes this object out, it serializes the field by
        // its runtime type, so a Map is written as a JSON object.
        this.mobile = mobile;
    }

}
