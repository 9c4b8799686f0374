package com.synera.android.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.EditText;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CoreAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Email sign-up, started for a result by RewardsInformationFragment. The account is created with
 * POST account (form name, email, password, and referral, referrer when started with the extra
 * "referral"); on success the result carries "name", "email" and
 * "password" so the caller can sign the new user in at once.
 */
public class RegisterActivity extends AnimationActivity implements RippleView.OnRippleCompleteListener {

    private final String TAG = RegisterActivity.class.getSimpleName();

    private EditText mNameEditText, mEmailEditText, mPasswordEditText;
    private ProgressDialog mProgressDialog;
    private RegisterAsync mRegisterAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mNameEditText = (EditText) findViewById(R.id.registerNameEditText);
        mEmailEditText = (EditText) findViewById(R.id.registerEmailEditText);
        mPasswordEditText = (EditText) findViewById(R.id.registerPasswordEditText);
        RippleView registerRippleView = (RippleView) findViewById(R.id.registerRippleView);
        registerRippleView.setOnRippleCompleteListener(this);
        EventManager.tagAppFlow(EventManager.SCREEN_REGISTER_USER);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.registerRippleView) {
            Utils.hideSoftKeyboard(this, rippleView);
            register();
        }
    }

    private void register() {
        String url = "https://api.storefront.example/api/v1/account";
        HashMap<String, String> body = new HashMap<>();
        body.put("name", mNameEditText.getText().toString().trim());
        body.put("email", mEmailEditText.getText().toString().trim());
        body.put("password", mPasswordEditText.getText().toString());
        if (getIntent().getBooleanExtra("referral", false)) {
            // Sign-up from the rewards landing: the referrer of the deep link, as the Facebook callback sends it.
            body.put("referral", "true");
            body.put("referrer", new SharedPreferencesManager(this).getReferrerId());
        }
        HashMap<String, String> head = new HashMap<>();
        head.put("Device-ID", NetworkUtil.getDeviceId(this));
        head.put("app_source", NetworkUtil.getSource());
        head.put("app_version", NetworkUtil.getAppVersion());
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setBody(body).setHeaders(head).build();

        mProgressDialog = ProgressDialog.show(this, "Please wait ...", "Registering ...", true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mRegisterAsync != null) {
                    mRegisterAsync.cancel(true);
                }
            }
        });
        mRegisterAsync = new RegisterAsync(new RegisterListener() {
            @Override
            public void onRegisterResponseLoaded(Response response) {
                onRegisterResponse(response);
            }
        });
        mRegisterAsync.executeTask(request);
    }

    private void onRegisterResponse(Response response) {
        if (isFinishing())
            return;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        int code = response.getResponseCode();
        Logger.d(TAG, "Register response " + code);
        if (code == 200 || code == 201) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Email", mEmailEditText.getText().toString().trim());
            EventManager.tagEvent("Register Success", map);

            Intent data = new Intent();
            data.putExtra("name", mNameEditText.getText().toString().trim());
            data.putExtra("email", mEmailEditText.getText().toString().trim());
            data.putExtra("password", mPasswordEditText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } else if (code == 0) {
            Utils.showSnackBar(getString(R.string.no_internet), this, Snackbar.LENGTH_LONG);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("Response", response.getBody());
            map.put("Response Code", String.valueOf(code));
            EventManager.tagEvent("Register Failed", map);
            String error = getErrorMessage(response.getBody());
            if (error.length() == 0)
                error = getString(R.string.some_error_occured);
            Utils.showSnackBar(error, this, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The first message of {"errors":[...]}, {"errors":{"field":["msg"]}} or {"errors":"msg"};
     * anything else gives "".
     */
    private String getErrorMessage(String body) {
        String error = "";
        try {
            Object errors = new JSONObject(body).get("errors");
            if (errors instanceof JSONArray && ((JSONArray) errors).length() > 0) {
                error = ((JSONArray) errors).getString(0);
            } else if (errors instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) errors).keys();
                while (keys.hasNext() && error.length() == 0) {
                    String key = keys.next();
                    Object value = ((JSONObject) errors).get(key);
                    if (value instanceof JSONArray && ((JSONArray) value).length() > 0) {
                        error = key.replace("_", " ") + " " + ((JSONArray) value).getString(0);
                    }
                }
            } else if (errors instanceof String) {
                error = (String) errors;
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Error JSON issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Error JSON issue\n" + e.toString()));
        }
        return error;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (mRegisterAsync != null)
            mRegisterAsync.cancel(true);
    }

    interface RegisterListener {
        void onRegisterResponseLoaded(Response response);
    }

    /**
     * Sends the sign-up request; a request that could not be sent is reported as code 0.
     */
    static class RegisterAsync extends CoreAsync<Request, Void, Response> {
        private final RegisterListener mRegisterListener;

        RegisterAsync(RegisterListener registerListener) {
            super();
            mRegisterListener = registerListener;
        }

        @Override
        protected Response doInBackground(Request... params) {
            Request request = params[0];
            Response response;
            try {
                response = mApiClient.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable("RegisterAsync getting response issue\n" + e.toString()));
                FirebaseCrash.report(new Exception("RegisterAsync getting response issue\n" + e.toString()));
                response = new Response(request);
                response.setResponseCode(0);
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (mRegisterListener != null)
                mRegisterListener.onRegisterResponseLoaded(response);
        }
    }
}
