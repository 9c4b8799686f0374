/*
 * Fills an address form from the address list stored in preferences, sends the edited fields to
 * the server and, on success, writes them back into that stored list before closing the screen.
 * onViewCreated binds the views and then calls setUpForm, which subclasses override; the edit
 * version finds the address and fills the form. Saving runs through onComplete, modifyAddress and
 * sendAddress, which shows a blocking progress dialog and starts ModifyAddressAsync. The result
 * arrives at onModifyAddressSuccess or onModifyAddressFailed, and both dismiss the dialog.
 * mAddress is one of the objects in mAddresses, and reading and saving share both fields.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.ModifyAddressAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.address.Address;
import com.synera.android.models.address.AddressArray;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits one saved address. The address list screen saves its list to preferences and passes the
 * list position ("POSITION") and the address "id" in the intent; the changes are sent with
 * PUT user/addresses/{id} and written back into the stored list. The add fragment uses the same
 * form, request and failure handling.
 */
public class UserProfile_EditAddressFragment extends Fragment implements ModifyAddressAsync.ModifyAddress, RippleView.OnRippleCompleteListener {

    /**
     * getClass gives the runtime class name, so crash reports from the add screen carry the
     * subclass's name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected EditText mNameEditText, mStreetEditText, mLandmarkEditText, mCityEditText, mStateEditText,
            mCountryEditText, mPincodeEditText, mPhoneEditText;
    /**
     * Hidden when editing; only the add screen shows it and reads it.
     */
    protected CheckBox mDefaultCheckBox;
    /**
     * Set in onViewCreated before setUpForm runs, and subclasses' setUpForm relies on that.
     */
    protected SharedPreferencesManager mSharedPreferencesManager;
    /**
     * The whole stored list, kept so it can be written back after a successful edit.
     */
    private ArrayList<Address> mAddresses;
    /**
     * Null when no stored address matched. Saving then still sends the PUT, but on success it only
     * clears the stored list.
     */
    private Address mAddress;
    /**
     * -1 when the intent has no "id"; used in the request path and in the event maps.
     */
    private int mAddressId;
    private ModifyAddressAsync mModifyAddressAsync;
    private ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_address_form, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        initViews(view);
        // Must come after initViews and after mSharedPreferencesManager is set, because setUpForm
        // uses both.
        setUpForm();
    }

    protected void setUpForm() {
        getActivity().setTitle("Edit Address");
        // The default is changed from the list, not here.
        mDefaultCheckBox.setVisibility(View.GONE);
        readAddress();
        fillForm();
    }

    private void initViews(View view) {
        mNameEditText = (EditText) view.findViewById(R.id.addressNameEditText);
        mStreetEditText = (EditText) view.findViewById(R.id.addressStreetEditText);
        mLandmarkEditText = (EditText) view.findViewById(R.id.addressLandmarkEditText);
        mCityEditText = (EditText) view.findViewById(R.id.addressCityEditText);
        mStateEditText = (EditText) view.findViewById(R.id.addressStateEditText);
        mCountryEditText = (EditText) view.findViewById(R.id.addressCountryEditText);
        mPincodeEditText = (EditText) view.findViewById(R.id.addressPincodeEditText);
        mPhoneEditText = (EditText) view.findViewById(R.id.addressPhoneEditText);
        mDefaultCheckBox = (CheckBox) view.findViewById(R.id.addressDefaultCheckBox);
        RippleView saveRippleView = (RippleView) view.findViewById(R.id.saveAddressRippleView);
        saveRippleView.setOnRippleCompleteListener(this);
    }

    /**
     * Finds the address in the stored list: at "POSITION" when its id matches "id", otherwise by id.
     */
    private void readAddress() {
        // A missing POSITION (-1) fails the range check below, so the address is looked up by id
        // only.
        int position = getActivity().getIntent().getIntExtra("POSITION", -1);
        mAddressId = getActivity().getIntent().getIntExtra("id", -1);
        try {
            AddressArray addressArray = new Gson().fromJson(mSharedPreferencesManager.getAddresses(), AddressArray.class);
            mAddresses = addressArray.getAddresses();
            // The position is used only when the address there has the expected id, so a stale
            // position cannot pick the wrong address.
            if (position >= 0 && position < mAddresses.size() && mAddresses.get(position).getId() == mAddressId) {
                mAddress = mAddresses.get(position);
            } else {
                for (Address address : mAddresses) {
                    // Addresses without an id are skipped.
                    if (address.getId() != null && address.getId() == mAddressId) {
                        mAddress = address;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A missing or unreadable stored list leaves mAddress null, so the form stays empty
            // and the error is reported.
            Crashlytics.logException(new Throwable(TAG + " stored addresses issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " stored addresses issue\n" + e.toString()));
        }
    }

    private void fillForm() {
        // Nothing to fill when no address matched.
        if (mAddress == null)
            return;
        mNameEditText.setText(mAddress.getName());
        mStreetEditText.setText(mAddress.getStreetAddress());
        mLandmarkEditText.setText(mAddress.getLandmark());
        mCityEditText.setText(mAddress.getCity());
        mStateEditText.setText(mAddress.getState());
        mCountryEditText.setText(mAddress.getCountry());
        mPincodeEditText.setText(mAddress.getPincode());
        mPhoneEditText.setText(mAddress.getPhone());
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.saveAddressRippleView) {
            // Hides the keyboard before the progress dialog appears.
            Utils.hideSoftKeyboard(getActivity(), rippleView);
            modifyAddress();
        }
    }

    @Override
    public void modifyAddress() {
        // The default flag is sent unchanged: the address's current value, or 0 when the address
        // or its flag is unknown.
        sendAddress("https://api.shop.example/api/v1/user/addresses/" + mAddressId, Request.RequestTypeEnum.PUT,
                String.valueOf(mAddress != null && mAddress.getDefault() != null ? mAddress.getDefault() : 0));
    }

    protected void sendAddress(String url, Request.RequestTypeEnum method, String isDefault) {
        // Every field is trimmed; empty fields are sent as empty strings, since nothing is checked
        // here.
        HashMap<String, String> body = new HashMap<>();
        body.put("name", mNameEditText.getText().toString().trim());
        body.put("street_address", mStreetEditText.getText().toString().trim());
        body.put("landmark", mLandmarkEditText.getText().toString().trim());
        body.put("city", mCityEditText.getText().toString().trim());
        body.put("state", mStateEditText.getText().toString().trim());
        body.put("country", mCountryEditText.getText().toString().trim());
        body.put("pincode", mPincodeEditText.getText().toString().trim());
        body.put("phone", mPhoneEditText.getText().toString().trim());
        body.put("default", isDefault);

        HashMap<String, String> headerMap = new HashMap<>();
        try {
            // The auth headers come from the saved login response, each taken as the first element
            // of its array under "mHeaders". If reading them throws, the error is reported and the
            // request is still sent.
            JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        // Not cancelable, so the form stays blocked until a callback or onDestroy dismisses the
        // dialog.
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait..", "Saving Address.");
        mProgressDialog.setCancelable(false);
        Request request = new Request.RequestBuilder(url, method).setBody(body).setHeaders(headerMap).build();
        // A new task is made for each save, so onDestroy cancels only the latest.
        mModifyAddressAsync = new ModifyAddressAsync(this, getActivity());
        mModifyAddressAsync.executeTask(request);
    }

    @Override
    public void onModifyAddressSuccess(Response response) {
        if (!isAdded())
            return;
        dismissProgressDialog();
        // mAddress is the same object held in mAddresses, so setting its fields updates the list,
        // which is then saved whole. Example: editing the second of three addresses writes all
        // three back, the second with the new text.
        if (mAddress != null) {
            mAddress.setName(mNameEditText.getText().toString().trim());
            mAddress.setStreetAddress(mStreetEditText.getText().toString().trim());
            mAddress.setLandmark(mLandmarkEditText.getText().toString().trim());
            mAddress.setCity(mCityEditText.getText().toString().trim());
            mAddress.setState(mStateEditText.getText().toString().trim());
            mAddress.setCountry(mCountryEditText.getText().toString().trim());
            mAddress.setPincode(mPincodeEditText.getText().toString().trim());
            mAddress.setPhone(mPhoneEditText.getText().toString().trim());
            AddressArray addressArray = new AddressArray();
            addressArray.setAddresses(mAddresses);
            mSharedPreferencesManager.setAddresses(new Gson().toJson(addressArray));
        } else {
            // The list screen loads the addresses again when nothing is stored.
            mSharedPreferencesManager.clearAddresses();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Address Id", String.valueOf(mAddressId));
        EventManager.tagEvent("Edit Address Success", map);
        Toast.makeText(getActivity(), "Address updated", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onModifyAddressFailed(Response response) {
        if (!isAdded())
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Address Id", String.valueOf(mAddressId));
        showFailure(response, "Edit Address Failed", map, R.string.modify_address_failed);
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Tags the failure event and shows no internet (code 0), the server's first error message, or
     * the given fallback text.
     */
    protected void showFailure(Response response, String event, HashMap<String, String> map, int fallbackResId) {
        // Both failure callbacks end here, so the dialog is always closed on failure.
        dismissProgressDialog();
        map.put("Response", response.getBody());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        EventManager.tagEvent(event, map);

        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_LONG);
        } else {
            // Whatever the status code, the body is searched for an error message; an empty result
            // falls back to fallbackResId.
            String error = getErrorMessage(response.getBody());
            if (error.length() == 0)
                error = getString(fallbackResId);
            Utils.showSnackBar(error, getActivity(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The first message of a 422 body: {"errors":{"field":["msg"]}} gives "field msg",
     * {"errors":"msg"} gives "msg"; anything else gives "".
     */
    private String getErrorMessage(String body) {
        String error = "";
        try {
            // A body that is not JSON, or has no "errors" entry, throws and leaves the message
            // empty.
            Object errors = new JSONObject(body).get("errors");
            if (errors instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) errors).keys();
                // Stops at the first key that holds a non-empty array. Example:
                // {"errors":{"phone_number":["is invalid"]}} gives "phone number is invalid".
                while (keys.hasNext() && error.length() == 0) {
                    String key = keys.next();
                    Object value = ((JSONObject) errors).get(key);
                    if (value instanceof JSONArray && ((JSONArray) value).length() > 0) {
                        error = key.replace("_", " ") + " " + ((JSONArray) value).getString(0);
                    }
                }
            } else if (errors instanceof JSONArray && ((JSONArray) errors).length() > 0) {
                error = ((JSONArray) errors).getString(0);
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
    public void onDestroy() {
        super.onDestroy();
        // A save still running when the screen closes leaves no dialog on screen.
        dismissProgressDialog();
        if (mModifyAddressAsync != null)
            mModifyAddressAsync.cancel(true);
    }
}
