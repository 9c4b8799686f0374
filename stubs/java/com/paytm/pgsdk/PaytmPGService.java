// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmPGService): there is no Paytm gateway,
// so every transaction answers unpaid through onTransactionFailure (status TXN_FAILURE), unless a
// test has called setTestAnswerPaid(true), in which case it answers onTransactionSuccess with a
// TXN_SUCCESS response. The answer is posted to the main thread, as the SDK's callbacks are.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class PaytmPGService {

    private static final String TAG = "PaytmPGService";

    private static PaytmPGService sStagingService;
    private static PaytmPGService sProductionService;
    private static boolean sTestAnswerPaid;

    private final boolean mStaging;
    private PaytmOrder mOrder;
    private PaytmMerchant mMerchant;

    private PaytmPGService(boolean staging) {
        mStaging = staging;
    }

    public static synchronized PaytmPGService getStagingService() {
        if (sStagingService == null) {
            sStagingService = new PaytmPGService(true);
        }
        return sStagingService;
    }

    public static synchronized PaytmPGService getProductionService() {
        if (sProductionService == null) {
            sProductionService = new PaytmPGService(false);
        }
        return sProductionService;
    }

    /**
     * For tests only: true makes the next transactions answer paid; the default is unpaid.
     */
    public static void setTestAnswerPaid(boolean paid) {
        sTestAnswerPaid = paid;
    }

    /**
     * The certificate is dropped; the SDK would use it for client authentication.
     */
    public synchronized void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        mOrder = order;
        mMerchant = merchant;
    }

    /**
     * context, hideHeader and sendAllChecksumResponseParamsToPG are ignored and no payment screen
     * opens, unlike the SDK, which starts its own activity for the user to pay.
     */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        final boolean paid = sTestAnswerPaid;
        final Bundle response = new Bundle();
        if (mOrder != null) {
            Map<String, String> params = mOrder.getRequestParamMap();
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("MID", params.get("MID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        }
        response.putString("CURRENCY", "INR");
        if (paid) {
            response.putString("TXNID", String.valueOf(System.currentTimeMillis()));
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Successful.");
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "141");
            response.putString("RESPMSG", "Transaction not completed.");
        }
        // Always Y, since no checksum verification URL is called.
        response.putString("IS_CHECKSUM_VALID", "Y");
        Log.d(TAG, (mStaging ? "staging" : "production") + " transaction answered " + (paid ? "paid" : "unpaid"));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onTransactionSuccess(response);
                } else {
                    callback.onTransactionFailure(response.getString("RESPMSG"), response);
                }
            }
        });
    }
}
