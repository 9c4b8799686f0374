// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmMerchant): the merchant's checksum
// generation and verification URLs.
package com.paytm.pgsdk;

public class PaytmMerchant {

    private final String mChecksumGenerationURL;
    private final String mChecksumVerificationURL;

    /**
     * The URLs are only stored; no checksum is generated or verified at them.
     */
    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        mChecksumGenerationURL = checksumGenerationURL;
        mChecksumVerificationURL = checksumVerificationURL;
    }
}
