// Stand-in for the PayU Android SDK (com.payu.sdk.PaymentListener).
package com.payu.sdk;

public interface PaymentListener {

    void onPaymentOptionSelected(PayU.PaymentMode paymentMode);

    void onGetResponse(String responseMessage);
}
