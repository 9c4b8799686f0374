/*
 * Checks the checkout address form, posts it, and after a successful save reloads the whole
 * address list and stores the JSON through SharedPreferencesManager before notifying the host. One
 * progress dialog covers both requests: modifyAddress shows it, and it is dismissed only when the
 * list load finishes, the save fails or the fragment is destroyed. Each callback that touches the
 * UI first checks isAdded, since a task can finish after the fragment has been detached.
 * Subclasses change the form, request, screen name or final step through the protected hooks.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.ListAddressAsync;
import com.synera.android.async.ModifyAddressAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.ViewAddressAdapter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address form of the checkout, shown in ViewAddressActivity: saves a new address
 * (POST user/addresses), stores the reloaded list (GET user/addresses) and tells the host
 * (NewAddressListener) that an address was added.
 */
public class AddAddressFragment extends Fragment implements ModifyAddressAsync.ModifyAddress, ListAddressAsync.AddressLoader,
        RippleView.OnRippleCompleteListener {

    private static final String TAG = AddAddressFragment.class.getSimpleName();
    /**
     * One endpoint serves both saving (POST) and reloading (GET) the addresses.
     */
    protected static final String ADDRESSES_URL = "https://api.shop.example/api/v1/user/addresses";

    /**
     * Called only after the reloaded list has been stored.
     */
    public interface NewAddressListener {
        void newAddressAdded();
    }

    /**
     * Created in onCreate; getHeaders and the list store both rely on it.
     */
    protected SharedPreferencesManager mSharedPreferencesManager;
    protected EditText mNameEditText;
    protected EditText mStreetAddressEditText;
    protected EditText mLandmarkEditText;
    protected EditText mCityEditText;
    protected EditText mStateEditText;
    protected EditText mCountryEditText;
    protected EditText mPincodeEditText;
    protected EditText mPhoneEditText;
    protected CheckBox mDefaultCheckBox;
    protected RippleView mSearchLocationRippleView;
    private ProgressDialog mProgressDialog;
    private ModifyAddressAsync mModifyAddressAsync;
    private ListAddressAsync mListAddressAsync;

    public AddAddressFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_address_form, container, false);
        // initViews is protected and runs on the freshly inflated view, so a subclass can bind its
        // own fields.
        initViews(view);
        return view;
    }

    /**
     * Every looked-up view must exist in the inflated layout. The search-location ripple is
     * registered here too, but onComplete acts only for the save ripple.
     */
    protected void initViews(View view) {
        mNameEditText = (EditText) view.findViewById(R.id.nameEditText);
        mStreetAddressEditText = (EditText) view.findViewById(R.id.streetAddressEditText);
        mLandmarkEditText = (EditText) view.findViewById(R.id.landmarkEditText);
        mCityEditText = (EditText) view.findViewById(R.id.cityEditText);
        mStateEditText = (EditText) view.findViewById(R.id.stateEditText);
        mCountryEditText = (EditText) view.findViewById(R.id.countryEditText);
        mPincodeEditText = (EditText) view.findViewById(R.id.pincodeEditText);
        mPhoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        mDefaultCheckBox = (CheckBox) view.findViewById(R.id.defaultAddressCheckBox);
        mSearchLocationRippleView = (RippleView) view.findViewById(R.id.searchLocationRippleView);
        mSearchLocationRippleView.setOnRippleCompleteListener(this);
        RippleView saveRippleView = (RippleView) view.findViewById(R.id.saveAddressRippleView);
        saveRippleView.setOnRippleCompleteListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen from getScreenName each time the fragment resumes, so subclasses
        // report their own name.
        EventManager.tagAppFlow(getScreenName());
    }

    protected String getScreenName() {
        return "Add Address Screen";
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A search-location tap reaches this switch and matches no case. The keyboard is hidden
        // before checking, so field errors are visible.
        switch (rippleView.getId()) {
            case R.id.saveAddressRippleView:
                Utils.hideSoftKeyboard(getActivity(), rippleView);
                if (isFormFilled()) {
                    modifyAddress();
                }
                break;
        }
    }

    private boolean isFilled(EditText editText) {
        // Whitespace-only text counts as empty, and the field is marked with an error.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(getString(R.string.required_field));
            return false;
        }
        return true;
    }

    /**
     * Every field but the landmark must be filled.
     */
    private boolean isFormFilled() {
        // Each field is checked before the &&, so every empty field gets its error at once.
        // Writing filled && isFilled(...) would stop marking fields after the first failure.
        boolean filled = isFilled(mNameEditText);
        filled = isFilled(mStreetAddressEditText) && filled;
        filled = isFilled(mCityEditText) && filled;
        filled = isFilled(mStateEditText) && filled;
        filled = isFilled(mCountryEditText) && filled;
        filled = isFilled(mPincodeEditText) && filled;
        filled = isFilled(mPhoneEditText) && filled;
        return filled;
    }

    /**
     * Built fresh for each request. The session values are the first element of each array under
     * mHeaders in the stored login response. On a JSONException the error is reported and the map
     * is returned anyway: keys added before the failing one stay, later ones are missing, and the
     * request is still sent.
     */
    protected HashMap<String, String> getHeaders() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        headerMap.put("app_source", NetworkUtil.getSource());
        headerMap.put("app_version", NetworkUtil.getAppVersion());
        headerMap.put("Sub-App", EventManager.SUB_APP);
        try {
            JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        return headerMap;
    }

    /**
     * The form fields as sent to user/addresses.
     */
    protected HashMap<String, String> getAddressBody() {
        // Values are trimmed. The landmark is sent even when empty, and the checkbox becomes "1"
        // or "0" under the default key.
        HashMap<String, String> body = new HashMap<>();
        body.put("name", mNameEditText.getText().toString().trim());
        body.put("street_address", mStreetAddressEditText.getText().toString().trim());
        body.put("landmark", mLandmarkEditText.getText().toString().trim());
        body.put("city", mCityEditText.getText().toString().trim());
        body.put("state", mStateEditText.getText().toString().trim());
        body.put("country", mCountryEditText.getText().toString().trim());
        body.put("pincode", mPincodeEditText.getText().toString().trim());
        body.put("phone", mPhoneEditText.getText().toString().trim());
        body.put("default", mDefaultCheckBox.isChecked() ? "1" : "0");
        return body;
    }

    /**
     * Protected, so a subclass can send the same body with another method or URL.
     */
    protected Request buildSaveRequest(HashMap<String, String> body) {
        return new Request.RequestBuilder(ADDRESSES_URL, Request.RequestTypeEnum.POST)
                .setHeaders(getHeaders())
                .setBody(body)
                .build();
    }

    @Override
    public void modifyAddress() {
        // Not cancelable, so it stays until a callback or onDestroy dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.saving_address), true);
        mProgressDialog.setCancelable(false);
        // The reference is kept so onDestroy can cancel the task.
        mModifyAddressAsync = new ModifyAddressAsync(this, getActivity());
        mModifyAddressAsync.executeTask(buildSaveRequest(getAddressBody()));
    }

    @Override
    public void onModifyAddressSuccess(Response response) {
        // The dialog stays up here; the list load that follows dismisses it.
        if (!isAdded())
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Address Saved", map);
        // The host is told about the new address only after this reload, so the stored list
        // already includes it.
        loadAddressList();
    }

    /**
     * A 422 answer carries {"errors":{"field":["message"]}} (or a plain message); the first message
     * is shown.
     */
    @Override
    public void onModifyAddressFailed(Response response) {
        // Dismissed before the isAdded check so that a detached fragment does not leave the dialog
        // showing.
        dismissProgressDialog();
        if (!isAdded())
            return;
        // Response code 0 is treated as having no connection.
        if (response.getResponseCode() == 0) {
            Utils.showSnackbar(getString(R.string.no_internet), getActivity());
            return;
        }
        String error = getString(R.string.address_not_saved);
        try {
            // For {"errors":{"pincode":["is invalid"]}} the message is "pincode is invalid". An
            // array gives its first string and any other value gives its text. If the body cannot
            // be read, the generic address_not_saved text stays.
            Object errors = new JSONObject(response.getBody()).get("errors");
            if (errors instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) errors).keys();
                if (keys.hasNext()) {
                    String key = keys.next();
                    Object value = ((JSONObject) errors).get(key);
                    error = key + " " + (value instanceof JSONArray ? ((JSONArray) value).getString(0) : value.toString());
                }
            } else if (errors instanceof JSONArray) {
                error = ((JSONArray) errors).getString(0);
            } else {
                error = errors.toString();
            }
        } catch (Exception e) {
            Logger.d(TAG, "error body not readable: " + response.getBody());
        }
        Utils.showSnackbar(error, getActivity());
    }

    @Override
    public void loadAddressList() {
        // Uses the same headers as the save, including the session values.
        Request request = new Request.RequestBuilder(ADDRESSES_URL, Request.RequestTypeEnum.GET)
                .setHeaders(getHeaders())
                .build();
        mListAddressAsync = new ListAddressAsync(this, getActivity());
        mListAddressAsync.executeTask(request);
    }

    @Override
    public void loadAddressSuccess(Response response) {
        dismissProgressDialog();
        if (!isAdded())
            return;
        // Only 200 counts as success. Any other code goes to loadAddressFailed, which shows the
        // load error.
        if (response.getResponseCode() == 200) {
            mSharedPreferencesManager.setAddresses(response.getBody());
            // Set here because this save does not go through ViewAddressAdapter, whose own
            // callbacks set the flag only for modify and delete.
            ViewAddressAdapter.isAddressChanged = true;
            onAddressSaved(response.getBody());
        } else {
            loadAddressFailed(response);
        }
    }

    @Override
    public void loadAddressFailed(Response response) {
        // Dismissed before the isAdded check, as in onModifyAddressFailed.
        dismissProgressDialog();
        if (!isAdded())
            return;
        if (response.getResponseCode() == 0)
            Utils.showSnackbar(getString(R.string.no_internet), getActivity());
        else
            Utils.showSnackbar(getString(R.string.problem_loading_data), getActivity());
    }

    /**
     * The address is saved and the list stored in preferences.
     */
    protected void onAddressSaved(String addressJson) {
        // Hosts that do not implement NewAddressListener are not notified.
        if (getActivity() instanceof NewAddressListener) {
            ((NewAddressListener) getActivity()).newAddressAdded();
        }
    }

    /**
     * Called from several callbacks; it only dismisses a dialog that is showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Cancels whichever tasks this fragment started and dismisses the dialog before the
        // fragment goes away.
        if (mModifyAddressAsync != null)
            mModifyAddressAsync.cancel(true);
        if (mListAddressAsync != null)
            mListAddressAsync.cancel(true);
        dismissProgressDialog();
        super.onDestroy();
    }
}
