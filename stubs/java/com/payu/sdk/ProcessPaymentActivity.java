// Stand-in for the PayU Android SDK (com.payu.sdk.ProcessPaymentActivity, PayU's payment page):
// there is no PayU gateway, so it finishes at once with RESULT_CANCELED and a failure result,
// unless a test has called PayU.setTestAnswerPaid(true), in which case it answers RESULT_OK.
// Needs <activity android:name="com.payu.sdk.ProcessPaymentActivity"/> in the manifest.
package com.payu.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessPaymentActivity extends Activity {

    private static final String TAG = "PayU";

    public static final String EXTRA_PAYMENT_MODE = "payu_payment_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean paid = PayU.isTestAnswerPaid();

        JSONObject result = new JSONObject();
        try {
            result.put("status", paid ? "success" : "failure");
            result.put("unmappedstatus", paid ? "captured" : "userCancelled");
            result.put("txnid", request.getStringExtra("txnid"));
            result.put("amount", request.getIntExtra("amount", 0));
            result.put("mode", request.getStringExtra(EXTRA_PAYMENT_MODE));
            result.put("productinfo", request.getStringExtra("productinfo"));
            result.put("email", request.getStringExtra("email"));
        } catch (JSONException e) {
            Log.e(TAG, "result", e);
        }
        Log.d(TAG, "payment answered " + (paid ? "paid" : "unpaid"));

        Intent data = new Intent();
        data.putExtra("result", result.toString());
        setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
