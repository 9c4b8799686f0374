/*
 * Reuses the edit form to create an address. setUpForm replaces the parent's version, so no stored
 * address is read or filled in, and the default check box stays visible. Saving goes through the
 * parent's sendAddress as a POST carrying the box's value. On success the stored address list is
 * cleared, the event is tagged and the screen closes; on failure the parent's showFailure runs
 * with the generic error text.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.text.TextUtils;
import android.widget.Toast;

import com.synera.android.R;
import com.synera.android.managers.EventManager;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.util.HashMap;

/**
 * Adds a saved address from My Account (when there is none yet) or from the address list. The
 * address is sent with POST user/addresses; on success the stored list is cleared so the list
 * screen loads it again. The form, request and failure handling are the edit fragment's.
 */
public class UserProfile_AddBillingShippingFragment extends UserProfile_EditAddressFragment {

    @Override
    protected void setUpForm() {
        getActivity().setTitle("Add Address");
        // The first address is the default one.
        mDefaultCheckBox.setChecked(TextUtils.isEmpty(mSharedPreferencesManager.getAddresses()));
    }

    @Override
    public void modifyAddress() {
        // default is sent as "1" or "0" depending on the check box.
        sendAddress("https://api.shop.example/api/v1/user/addresses", Request.RequestTypeEnum.POST,
                mDefaultCheckBox.isChecked() ? "1" : "0");
    }

    @Override
    public void onModifyAddressSuccess(Response response) {
        if (!isAdded())
            return;
        dismissProgressDialog();
        // The response is not read, so the stored list is dropped rather than updated.
        mSharedPreferencesManager.clearAddresses();
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Add Address Success", map);
        Toast.makeText(getActivity(), "Address saved", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onModifyAddressFailed(Response response) {
        if (!isAdded())
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Unlike the edit failure, no address id is tagged.
        showFailure(response, "Add Address Failed", map, R.string.some_error_occured);
    }
}
