// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmPaymentTransactionCallback).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void onTransactionSuccess(Bundle inResponse);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();
}
