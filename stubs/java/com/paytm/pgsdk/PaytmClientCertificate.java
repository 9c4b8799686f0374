// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmClientCertificate): the type of
// PaytmPGService.initialize's third parameter; the app passes null.
package com.paytm.pgsdk;

public class PaytmClientCertificate {

    /**
     * Unlike the SDK's public constructor, nothing can build one in this stub.
     */
    private PaytmClientCertificate() {
    }
}
