/*
 * Binds a JSON order object for the card path through Gson, one field per key, with plain getters
 * and setters and no logic of its own. It has the same id and number keys as the PayPal order
 * class, but its nested params come from PaypalMobileCcCreateParams. Its order_details is parsed
 * with the Payu package's OrderDetails class.
 */
package com.synera.android.models.PayPal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCardCreateOrder {

        /**
         * Null when the key is absent; a JSON number such as 42 binds as Integer 42, and a
         * fractional one like 4.5 makes Gson throw while parsing.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("paypal_mobile_cc_create_params")
        @Expose
        private PaypalMobileCcCreateParams paypalMobileCcCreateParams;
        /**
         * Fully qualified because this package has its own OrderDetails; the simple name would
         * resolve to that class instead and bind the JSON with a different set of fields.
         */
        @SerializedName("order_details")
        @Expose
        private com.synera.android.models.Payu.OrderDetails orderDetails;


        /**
         *
         * @return
         * The id
         */
        public Integer getId() {
            return id;
        }

        /**
         *
         * @param id
         * The id
         */
        public void setId(Integer id) {
            this.id = id;
        }

        /**
         *
         * @return
         * The number
         */
        public String getNumber() {
            return number;
        }

        /**
         *
         * @param number
         * The number
         */
        public void setNumber(String number) {
            this.number = number;
        }

        /**
         *
         * @return
         * The paypalMobileCcCreateParams
         */
        public PaypalMobileCcCreateParams getPaypalMobileCcCreateParams() {
            return paypalMobileCcCreateParams;
        }

        /**
         *
         * @param paypalMobileCcCreateParams
         * The paypal_mobile_cc_create_params
         */
        public void setPaypalMobileCcCreateParams(PaypalMobileCcCreateParams paypalMobileCcCreateParams) {
            this.paypalMobileCcCreateParams = paypalMobileCcCreateParams;
        }

        /**
         *
         * @return
         * The orderDetails
         */
        public com.synera.android.models.Payu.OrderDetails getOrderDetails() {
            return orderDetails;
        }

        /**
         *
         * @param orderDetails
         * The order_details
         */
        public void setOrderDetails(com.synera.android.models.Payu.OrderDetails orderDetails) {
            this.orderDetails = orderDetails;
        }

}
