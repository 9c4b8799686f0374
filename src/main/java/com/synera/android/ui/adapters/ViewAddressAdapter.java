/*
 * Subclasses UserProfile_ViewAddressAdapter and changes only three callbacks. A successful modify
 * or delete sets the static isAddressChanged flag before the parent handles the response. A failed
 * address load goes to the host's onNoInternet when the host is a ViewAddressActivity, and the
 * parent's handling is not called.
 */
package com.synera.android.ui.adapters;

import android.app.Activity;
import android.content.Context;

import com.synera.android.network.Response;
import com.synera.android.ui.activities.ViewAddressActivity;
import com.synera.android.models.address.Address;

import java.util.ArrayList;

/**
 * The checkout's address list: the same rows as the profile's list (add-address header, then the
 * addresses with default, edit and delete), reporting to ViewAddressActivity. isAddressChanged
 * tells ViewAddressActivity that the default was changed or an address was deleted or saved.
 */
public class ViewAddressAdapter extends UserProfile_ViewAddressAdapter {

    /**
     * Static, so every instance shares it, and AddAddressFragment also sets it. This class only
     * ever sets it to true.
     */
    public static boolean isAddressChanged = false;
    private Activity mActivity;

    public ViewAddressAdapter(Context context, Activity activity, ArrayList<Address> addresses, int defaultPosition,
                              int shipPosition, AddressClickListener addressClickListener, AddAddressClickListener addAddressClickListener) {
        super(context, activity, addresses, defaultPosition, shipPosition, addressClickListener, addAddressClickListener);
        mActivity = activity;
    }

    @Override
    public void onModifyAddressSuccess(Response response) {
        isAddressChanged = true;
        super.onModifyAddressSuccess(response);
    }

    @Override
    public void onDeleteAddressSuccess(Response response) {
        isAddressChanged = true;
        super.onDeleteAddressSuccess(response);
    }

    @Override
    public void loadAddressFailed(Response response) {
        // For any other host the failure gets no response, because the parent's version is not
        // called.
        if (mActivity instanceof ViewAddressActivity)
            ((ViewAddressActivity) mActivity).onNoInternet();
    }
}
