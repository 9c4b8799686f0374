/*
 * Collects a name, bank name, account number and IFSC code from a form, posts them as a new bank
 * account, then opens the account selection screen. onViewCreated binds the fields and routes both
 * the save and retry buttons to onComplete. Each send in addAccount builds a fresh progress dialog
 * and AddAccountAsync task, with auth headers read from the stored login response. The task
 * answers through onAddAccountSuccess or onAddAccountFailed, which close that dialog, so
 * mProgressDialog and mAddAccountAsync are the state shared between sending and answering.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.AddAccountAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.activities.SelectAccountsActivity;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAccountFragment extends Fragment implements RippleView.OnRippleCompleteListener,
        AddAccountAsync.AddAccountLoader {

    /**
     * Prefixes the crash reports sent when the stored headers cannot be parsed.
     */
    private final String TAG = AddNewAccountFragment.class.getSimpleName();
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mNoInternetLL;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the task of the latest send so the dialog's cancel listener can stop it; each
     * addAccount call replaces it.
     */
    AddAccountAsync mAddAccountAsync;

    RippleView mSaveButtonRippleView;
    EditText mNameEditText, mBankNameEditText, mAccountNumberEditText, mIfscCodeEditText;

    public AddNewAccountFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty and nothing reads it, so the form always starts blank.
     */
    public static AddNewAccountFragment newInstance() {

        Bundle args = new Bundle();
        AddNewAccountFragment fragment = new AddNewAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_new_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Must run after inflation, since every lookup below searches the inflated layout; a missing
     * id gives null and then a NullPointerException when the listener is set.
     */
    private void initViews(View view) {
        initInformationView(view);
        initConnectionContainer(view);
    }

    private void initInformationView(View view) {
        mNameEditText = (EditText) view.findViewById(R.id.nameEditText);
        mBankNameEditText = (EditText) view.findViewById(R.id.bankNameEditText);
        mAccountNumberEditText = (EditText) view.findViewById(R.id.accountNumberEditText);
        mIfscCodeEditText = (EditText) view.findViewById(R.id.ifscCodeEditText);

        mSaveButtonRippleView = (RippleView) view.findViewById(R.id.saveButtonRippleView);
        mSaveButtonRippleView.setOnRippleCompleteListener(this);
    }


    private void initConnectionContainer(View view) {
        mProgressWheel = (MaterialProgressBar) view
                .findViewById(R.id.progressWheel);
        mProgressWheel
                .setColorSchemeResources(R.color.progress_wheel_color);
        mNoInternetLL = (LinearLayout) view
                .findViewById(R.id.noInternetLL);
        // The no-internet panel starts hidden; nothing shown here makes it visible again.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryButtonRV = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryButtonRV.setOnRippleCompleteListener(this);
    }

    /**
     * Only swaps visibility; the resend itself is done by the caller right after this returns.
     */
    private void onRetryButtonClicked() {
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both ripple buttons share this one listener, so the view id picks the action.
        switch (rippleView.getId()) {
            // The save button sends the form; a saved account opens the account selection screen.
            case R.id.saveButtonRippleView:
                addAccount();
                break;

            // Retry resets the panels first, then sends again, reading the fields afresh rather
            // than reusing the last body.
            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                addAccount();
                break;
        }
    }

    @Override
    public void addAccount() {
        // A new dialog is made for each send, so cancelling it, for example with the back key,
        // cancels the task started for that send.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.saving_account));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On the first send the task is still null until it is built further down, so this
                // check stops a NullPointerException if the dialog is cancelled in between.
                if (mAddAccountAsync != null) {
                    mAddAccountAsync.cancel(true);
                }
            }
        });
        mProgressDialog.show();

        String url = "https://api.store.example/api/v1/";
        // Values go into the body exactly as typed, with no trimming and no check for empty
        // fields.
        HashMap<String, String> body = new HashMap<>();
        body.put("name", mNameEditText.getText().toString());
        body.put("bankName", mBankNameEditText.getText().toString());
        body.put("accountNumber", mAccountNumberEditText.getText().toString());
        body.put("ifscCode", mIfscCodeEditText.getText().toString());
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        HashMap<String, String> headerMap = new HashMap<String, String>();
        try {
            // The login response keeps its headers under mHeaders with each value as a JSON array,
            // and only the first element is sent; a missing key or an empty array throws
            // JSONException.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
            // The builder chains the url, the POST method, the form body and the headers into one
            // request.
            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setBody(body).setHeaders(headerMap).build();
            mAddAccountAsync = new AddAccountAsync(this);
            mAddAccountAsync.executeTask(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG +" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG +" \n"+e.toString()));
        }
    }

    @Override
    public void onAddAccountSuccess(Response response) {
        // Success closes the dialog and opens the account selection screen; the response is not read.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // An answer that comes after the screen was left or turned has no screen to go on from.
        if (!isAdded())
            return;
        Intent intent = new Intent(getActivity(), SelectAccountsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAddAccountFailed(Response response) {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
    }
        // A response code of 0 is taken as no connection; any other failure shows nothing, and
        // isAdded keeps getString and getActivity from running on a detached fragment.
        if (response.getResponseCode() == 0 && isAdded()) {
            Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_SHORT);
        }
    }
}
