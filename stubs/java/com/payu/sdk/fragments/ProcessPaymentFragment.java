// Stand-in for the PayU Android SDK (com.payu.sdk.fragments.ProcessPaymentFragment): base of the
// payment screens. startPaymentProcessActivity opens the payment page (the stand-in
// com.payu.sdk.ProcessPaymentActivity) for a result with request code PayU.RESULT, passing on the
// hosting activity's intent extras and the given parameters, as the SDK does.
package com.payu.sdk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.ProcessPaymentActivity;

import java.util.Map;

public class ProcessPaymentFragment extends Fragment {

    public void startPaymentProcessActivity(PayU.PaymentMode paymentMode, Params requiredParams) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ProcessPaymentActivity.class);
        Bundle hostExtras = activity.getIntent().getExtras();
        if (hostExtras != null) {
            intent.putExtras(hostExtras);
        }
        intent.putExtra(ProcessPaymentActivity.EXTRA_PAYMENT_MODE, paymentMode.name());
        if (requiredParams != null) {
            for (Map.Entry<String, String> param : requiredParams.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        activity.startActivityForResult(intent, PayU.RESULT);
    }
}
