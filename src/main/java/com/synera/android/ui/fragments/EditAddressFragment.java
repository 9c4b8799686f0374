/*
 * Reuses the add-address form for editing. After the parent builds the form, this class retitles
 * it and fills the fields from a stored address chosen by the intent extras. The id read there is
 * kept in mAddressId, and buildSaveRequest uses it in the PUT URL, so the save targets that
 * address. After a successful save, the activity closes.
 */
package com.synera.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.managers.EventManager;
import com.synera.android.models.address.Address;
import com.synera.android.models.address.ListOfAddress;
import com.synera.android.network.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits a saved address (PUT user/addresses/{id}) in EditAddressActivity. Its host starts it
 * without arguments, so the caller's extras EDIT_ADDRESS, POSITION and id are read from the
 * activity's intent; the address itself comes from the list stored in preferences.
 */
public class EditAddressFragment extends AddAddressFragment {

    private static final String TAG = EditAddressFragment.class.getSimpleName();
    /**
     * -1 means no id was supplied. It stays -1 when the intent has no extras, and findAddress then
     * matches nothing.
     */
    private int mAddressId = -1;

    public EditAddressFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent must create the edit-text fields before they are filled below.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.addressFormTitleTextView)).setText(getString(R.string.edit_address_title));
        Bundle extras = getActivity().getIntent().getExtras();
        // Without extras, the form stays empty, as it is when adding.
        if (extras == null)
            return;
        mAddressId = extras.getInt("id", -1);
        int position = extras.getInt("POSITION", -1);
        Address address = findAddress(position);
        if (address != null) {
            mNameEditText.setText(address.getName());
            mStreetAddressEditText.setText(address.getStreetAddress());
            mLandmarkEditText.setText(address.getLandmark());
            mCityEditText.setText(address.getCity());
            mStateEditText.setText(address.getState());
            mCountryEditText.setText(address.getCountry());
            mPincodeEditText.setText(address.getPincode());
            mPhoneEditText.setText(address.getPhone());
            // getDefault returns a boxed value, so the null check prevents an unboxing exception.
            // Only the value 1 counts as default.
            mDefaultCheckBox.setChecked(address.getDefault() != null && address.getDefault() == 1);
        }
    }

    /**
     * The address at POSITION of the stored list, or the one with the id when the list has moved.
     */
    private Address findAddress(int position) {
        String addressJson = mSharedPreferencesManager.getAddresses();
        if (TextUtils.isEmpty(addressJson))
            return null;
        // The stored JSON string is parsed again on every call.
        ArrayList<Address> addresses = new Gson().fromJson(addressJson, ListOfAddress.class).getAddresses();
        // The given position is tried first, but it is accepted only if the address there also has
        // the expected id. For example, if position 2 holds id 9 while mAddressId is 7, the code
        // falls through to the search by id.
        if (position >= 0 && position < addresses.size() && addresses.get(position).getId() != null
                && addresses.get(position).getId() == mAddressId) {
            return addresses.get(position);
        }
        for (Address address : addresses) {
            if (address.getId() != null && address.getId() == mAddressId)
                return address;
        }
        return null;
    }

    @Override
    protected String getScreenName() {
        return EventManager.SCREEN_EDIT_ADDRESS;
    }

    @Override
    protected Request buildSaveRequest(HashMap<String, String> body) {
        // The form body is sent to ADDRESSES_URL followed by "/" and the id, for example ".../7"
        // for id 7.
        return new Request.RequestBuilder(ADDRESSES_URL + "/" + mAddressId, Request.RequestTypeEnum.PUT)
                .setHeaders(getHeaders())
                .setBody(body)
                .build();
    }

    /**
     * The list screen below shows the stored list again when it resumes.
     */
    @Override
    protected void onAddressSaved(String addressJson) {
        getActivity().finish();
    }
}
