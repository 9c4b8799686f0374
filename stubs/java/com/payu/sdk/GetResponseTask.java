// Stand-in for the PayU Android SDK (com.payu.sdk.GetResponseTask): runs a PayU web-service
// command. There is no PayU service here, so every command answers that the service is not
// available; bank list and stored cards stay as they were.
package com.payu.sdk;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GetResponseTask extends AsyncTask<List<NameValuePair>, String, String> {

    private static final String TAG = "PayU";

    private final PaymentListener mListener;

    public GetResponseTask(PaymentListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        // Only the command is read and logged; no request is sent, so the other parameters, the
        // hash among them, are ignored.
        String command = null;
        if (params.length > 0 && params[0] != null) {
            for (NameValuePair pair : params[0]) {
                if ("command".equals(pair.getName())) {
                    command = pair.getValue();
                }
            }
        }
        Log.d(TAG, "command " + command + ": no PayU service");
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", 0);
            answer.put("msg", "PayU service not available");
        } catch (JSONException e) {
            Log.e(TAG, "answer", e);
        }
        return answer.toString();
    }

    @Override
    protected void onPostExecute(String response) {
        if (mListener != null) {
            mListener.onGetResponse(response);
        }
    }
}
