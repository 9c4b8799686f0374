/*
 * Backs a RecyclerView that lists the user's saved addresses under one header row; the header
 * offers "add address", and row i (for i of 1 or more) shows list entry i-1. Each row lets the
 * user mark its address as default, delete it after a confirmation, or edit it. Default and delete
 * send PUT and DELETE requests, and reload sends a GET; each request carries auth headers read
 * from the stored login response, and the async task results come back to this adapter through its
 * listener methods. The static defaultPosition and shipPosition hold list indexes that binding,
 * clicks and server replies all read and write. The whole list is written as JSON to shared
 * preferences on every bind and after each successful change.
 */
package com.synera.android.ui.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.localytics.android.Localytics;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.DeleteAddressAsync;
import com.synera.android.async.ListAddressAsync;
import com.synera.android.async.ModifyAddressAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.address.Address;
import com.synera.android.models.address.AddressArray;
import com.synera.android.models.address.ListOfAddress;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.UserProfile_ViewAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile_ViewAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteAddressAsync.AddressLoader, ListAddressAsync.AddressLoader, ModifyAddressAsync.ModifyAddress, DialogInterface.OnKeyListener {
    /**
     * List index of the default address, not an adapter position; -1 means none is known yet.
     * Being static, it is shared by every instance and outlives any one adapter.
     */
    private static int defaultPosition = -1;
    /**
     * List index of the shipping address, kept the same way as defaultPosition.
     */
    private static int shipPosition = -1;
    private final String TAG = UserProfile_ViewAddressAdapter.class.getSimpleName();
    /**
     * List index of the row last clicked (adapter position minus one); the delete dialog and both
     * delete callbacks read it, so a click must set it first.
     */
    int mPosition;
    /**
     * Id of the address being marked default; used in the PUT URL and in the analytics events of
     * the modify callbacks.
     */
    long mId;
    /**
     * Starts as a detached, unchecked CheckBox so it is never null; binding replaces it with the
     * default row's checkbox.
     */
    CheckBox mLastClickedCheckbox;
    ModifyAddressAsync mModifyAddressAsync;
    /**
     * One dialog field is shared by modify, delete and load, so each new show replaces the
     * reference the callbacks dismiss.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private Activity mActivity;
    private ArrayList<Address> mAdresses;
    private AddressClickListener mAddressClickListener;
    private SharedPreferencesManager mAppSharedPrefs;
    private AddAddressClickListener mAddAddressClickListener;
    private DeleteAddressAsync mDeleteAddressAsync;
    private ListAddressAsync mGetAddressAsync;
    /**
     * Reused on every bind to hold the address of the row being bound.
     */
    private Address address;

    /**
     * The two position arguments are written into the static fields, which replaces values left by
     * any earlier instance.
     */
    public UserProfile_ViewAddressAdapter(Context context, Activity activity,
                                          ArrayList<Address> addresse, int defaultPosition, int shipPosition, AddressClickListener addressClickListener, AddAddressClickListener addAddressClickListener) {
        mContext = context;
        mActivity = activity;
        mAdresses = addresse;
        UserProfile_ViewAddressAdapter.defaultPosition = defaultPosition;
        UserProfile_ViewAddressAdapter.shipPosition = shipPosition;
        mAppSharedPrefs = new SharedPreferencesManager(mContext);
        mLastClickedCheckbox = new CheckBox(mContext);
        mLastClickedCheckbox.setChecked(false);
        mAddressClickListener = addressClickListener;
        mAddAddressClickListener = addAddressClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // Only adapter position 0 gets this type, per getItemViewType.
            case VIEW_TYPE.header: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_add_address_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            }
            case VIEW_TYPE.normal: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_profile_list_item_address, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            }
            // Any unknown view type falls back to the address row layout.
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_profile_list_item_address, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        //Header at top is 0, normal rows are 1
        return position == 0 ? VIEW_TYPE.header : VIEW_TYPE.normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the header, which has no data and whose holder would fail the cast to
        // ViewHolder.
        if (position != 0) {
            // The header shifts rows by one: adapter position 3 shows mAdresses.get(2).
            address = mAdresses.get(position - 1);
            ((ViewHolder) holder).name.setText(address.getName());
            ((ViewHolder) holder).city.setText(address.getCity());
            ((ViewHolder) holder).address.setText(address.getStreetAddress());
            ((ViewHolder) holder).state.setText(address.getState() + " - " + address.getPincode());
            ((ViewHolder) holder).country.setText(address.getCountry());
            ((ViewHolder) holder).mobile.setText(" : " + address.getPhone());

            // This always holds here, since position is at least 1 in this branch.
            if (position - 1 >= 0) {
                // The checkbox follows defaultPosition, not the model, and the model's flag is
                // rewritten to match, so a recycled holder never keeps an old check. With
                // defaultPosition 1, position 2 is checked and gets setDefault(1); every other row
                // gets setDefault(0).
                if (position - 1 == defaultPosition) {
                    ((ViewHolder) holder).checkDefault.setChecked(true);
                    mAdresses.get(position - 1).setDefault(1);
                    mLastClickedCheckbox = ((ViewHolder) holder).checkDefault;

                } else {
                    ((ViewHolder) holder).checkDefault.setChecked(false);
                    mAdresses.get(position - 1).setDefault(0);
                }
                // The shipping flag lives only in the model; no view shows it.
                if (position - 1 == shipPosition) {
                    mAdresses.get(position - 1).setShipAddressStatus(true);
                } else {
                    mAdresses.get(position - 1).setShipAddressStatus(false);
                }

            }
            // Runs on each bind, so the stored copy always holds the flags just set above.
            saveAddressDataSharedPref();
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row, so an empty list still shows the header.
        return mAdresses.size() + 1;   //+1 for header
    }

    /**
     * Wraps the whole list in an AddressArray and stores its Gson JSON as one string, so any
     * reader of the preference gets the full list with its default and shipping flags.
     */
    private void saveAddressDataSharedPref() {
        AddressArray addressArrayObject = new AddressArray();
        addressArrayObject.setAddresses(mAdresses);
        String jsonAddressArray = new Gson().toJson(addressArrayObject);
        mAppSharedPrefs.setAddresses(jsonAddressArray);

    }

    /**
     * Sends a PUT for the entry at defaultPosition to the address URL ending in mId, behind a
     * dialog the user cannot cancel. It needs defaultPosition and mId to point to the same
     * address, which the checkbox click sets up before calling it.
     */
    @Override
    public void modifyAddress() {
        mProgressDialog = ProgressDialog.show(mContext, "Please wait..", "Modifying Address.");
        mProgressDialog.setCancelable(false);
        String url = "https://api.shop.example/api/v1/user/addresses/" + mId;
        HashMap<String, String> body = new HashMap<>();
        Address address = mAdresses.get(defaultPosition);
        body.put("name", address.getName());
        body.put("street_address", address.getStreetAddress());
        body.put("landmark", address.getLandmark());
        body.put("city", address.getCity());
        body.put("state", address.getState());
        body.put("country", address.getCountry());
        body.put("pincode", address.getPincode());
        body.put("phone", address.getPhone());
        // getDefault() gives a number here, sent as text, for example "1" after a checkbox click.
        body.put("default", address.getDefault().toString());
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mContext);
        HashMap<String, String> headerMap = new HashMap<>();

        try {
            // The stored login response holds an "mHeaders" object whose values are arrays; the
            // first element of each is sent. A missing key throws JSONException, which the catch
            // reports, and then no request is sent.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            // The app-wide token comes from string resources, not from the login response.
            headerMap.put("Token", mContext.getString(R.string.token));
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.PUT).setBody(body).setHeaders(headerMap).build();
            // A new task is made for each call and kept in the field so that onDestroy can cancel
            // it.
            mModifyAddressAsync = new ModifyAddressAsync(this, mActivity);
            mModifyAddressAsync.executeTask(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Dismisses the dialog, tags a failure event with the address id and the reply, shows a
     * snackbar, then reloads the list so the rows match what the server holds again.
     */
    @Override
    public void onModifyAddressFailed(Response displayMessage) {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Address Id", String.valueOf(mId));
        // Reading the body or code may throw; the catch keeps it from stopping the event from
        // being tagged.
        try {
            map.put("Response", displayMessage.getBody());
            map.put("Response Code", String.valueOf(displayMessage.getResponseCode()));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        Localytics.tagEvent("Mark As Default Address Failed", map);
        Utils.showSnackBar(mActivity.getString(R.string.modify_address_failed), mActivity, Snackbar.LENGTH_LONG);
        loadAddressList();
    }

    /**
     * Saves the list with its new default flag and then reloads it from the server.
     */
    @Override
    public void onModifyAddressSuccess(Response response) {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Address Id", String.valueOf(mId));
        Localytics.tagEvent("Mark As Default Address Success", map);
        saveAddressDataSharedPref();
        loadAddressList();

    }

    /**
     * Takes a list index, not an adapter position, and sends a DELETE with no body, using the same
     * header build as modifyAddress.
     */
    @Override
    public void deletedAddress(int position) {

        mProgressDialog = ProgressDialog.show(mContext, "Please wait..", "Deleting Address.");
        mProgressDialog.setCancelable(false);
        String url = "https://api.shop.example/api/v1/user/addresses/" + mAdresses.get(position).getId();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mContext);
        HashMap<String, String> headerMap = new HashMap<>();
        try {
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Token", mContext.getString(R.string.token));
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);


            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.DELETE)
                    .setHeaders(headerMap).build();
            // Unlike the modify and list tasks, this task gets only the listener.
            mDeleteAddressAsync = new DeleteAddressAsync(this);
            mDeleteAddressAsync.executeTask(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * A response code of 0 is taken as no connection and only shows that message. For any other
     * code the method tags an event, then builds the message from the reply's "errors" object.
     */
    @Override
    public void onDeleteAddressFailed(Response response) {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(mActivity.getString(R.string.no_internet), mActivity, Snackbar.LENGTH_LONG);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Address Id", String.valueOf(mAdresses.get(mPosition).getId()));
            try {
                map.put("Response", response.getBody());
                map.put("Response Code", String.valueOf(response.getResponseCode()));
            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
            EventManager.tagEvent("Delete Address Failed", map);
            String errorResponse = response.getBody();
            String error = "";
            try {
                JSONObject mErrors = new JSONObject(errorResponse).getJSONObject("errors");
                Iterator iterator = mErrors.keys();

                // For each key whose value is a JSONArray, its first string is taken, and a later
                // key overwrites an earlier one: {"errors":{"base":["Not allowed"]}} gives "Not
                // allowed".
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (mErrors.get(key) instanceof JSONArray) {
                        error = ((JSONArray) mErrors.get(key)).getString(0);
                    }
                }

            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + " Error JSON issue in delete Address\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Error JSON issue in delete Address\n" + e.toString()));
            }
            // A 204 reply carries no body under HTTP, so the generic failure text from resources
            // is used instead.
            if (response.getResponseCode() == 204)
                error = mActivity.getString(R.string.delete_address_failed);
            Utils.showSnackBar(error, mActivity, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Dismisses the dialog and tags the event, then shifts the static indexes before removing the
     * entry at mPosition. Worked case: default 3, delete 1 gives default 2; if the deleted entry
     * was the default, the index becomes 0. shipPosition moves by the same rule.
     */
    @Override
    public void onDeleteAddressSuccess(Response response) {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Address Id", String.valueOf(mAdresses.get(mPosition).getId()));
        Localytics.tagEvent("Delete Address Success", map);
        Logger.d(TAG, "Respone code : " + response.getResponseCode());

        if (defaultPosition == mPosition) {
            defaultPosition = 0;
        } else {
            if (mPosition < defaultPosition) defaultPosition--;
        }
        mAdresses.get(defaultPosition).setDefault(1);

        if (shipPosition == mPosition) {
            shipPosition = 0;
        } else {
            if (mPosition < shipPosition) shipPosition--;
        }
        mAdresses.get(shipPosition).setShipAddressStatus(true);

        // The removal comes after the index checks, which compare against the indexes from before
        // the removal; a full refresh follows because every later row moves up.
        mAdresses.remove(mPosition);
        notifyDataSetChanged();

        // Once the last address is gone the screen closes; this needs mContext to be an Activity.
        if (mAdresses.size() == 0) {
            ((Activity) mContext).finish();
        }

        saveAddressDataSharedPref();
    }

    /**
     * Builds the delete confirmation. Yes deletes the entry at mPosition, No cancels, a touch
     * outside the dialog cancels it, and onKey handles its keys.
     */
    private void showDeleteConfirmationDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Delete Address.");
        alertDialogBuilder.setMessage("Are are sure you want delete this address?")
                .setCancelable(false).setOnKeyListener(this)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // mPosition was set by the row click that opened this dialog.
                                deletedAddress(mPosition);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

    }

    /**
     * GETs the full address list behind a dialog the user may cancel, using the same header build;
     * the result arrives in loadAddressSuccess or loadAddressFailed.
     */
    @Override
    public void loadAddressList() {
        mProgressDialog = ProgressDialog.show(mContext, "Please Wait..", "Loading addresses");
        mProgressDialog.setCancelable(true);
        String url = "https://api.shop.example/api/v1/user/addresses";
        HashMap<String, String> headerMap = new HashMap<>();
        try {
            JSONObject head = new JSONObject(mAppSharedPrefs.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Token", mContext.getString(R.string.token));
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
            Request request = new Request.RequestBuilder(url,
                    Request.RequestTypeEnum.GET).setHeaders(headerMap).build();
            mGetAddressAsync = new ListAddressAsync(this, mActivity);
            mGetAddressAsync.executeTask(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

    }

    /**
     * Only hands off to the activity when it is a UserProfile_ViewAddressActivity; any other host
     * gets no call.
     */
    @Override
    public void loadAddressFailed(Response response) {
        if (mActivity instanceof UserProfile_ViewAddressActivity)
            ((UserProfile_ViewAddressActivity) mActivity).onNoInternet();
    }

    /**
     * Only code 200 is parsed; for any other code the method only dismisses the dialog. The reply
     * is read as ListOfAddress with Gson.
     */
    @Override
    public void loadAddressSuccess(Response response) {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (response.getResponseCode() == 200) {
            ListOfAddress mAddressArrayObject;
            Gson gson = new Gson();
            String addressJson = response.getBody();
            mAddressArrayObject = gson.fromJson(addressJson, ListOfAddress.class);
            ArrayList<Address> addressArray = mAddressArrayObject.getAddresses();
            Logger.d(TAG, "Total names" + mAddressArrayObject.getAddresses());
            // The break keeps the first entry flagged as default when several are.
            for (int i = 0; i < addressArray.size(); i++) {
                if (addressArray.get(i).getDefault() == 1) {
                    defaultPosition = i;
                    break;
                }
            }
            // The fallback runs only when the static index is still -1. With no flagged entry,
            // entry 0 becomes the default and is flagged with 1.
            if (defaultPosition == -1) {
                defaultPosition = 0;
                addressArray.get(defaultPosition).setDefault(1);
            }

            for (int i = 0; i < addressArray.size(); i++) {
                if (addressArray.get(i).getShipAddressStatus()) {
                    shipPosition = i;
                    break;
                }
            }
            // With no flagged shipping entry and a -1 index, shipping falls back to the default
            // address.
            if (shipPosition == -1) {
                shipPosition = defaultPosition;
            }

            // The server list replaces the reference, so the list given to the constructor is no
            // longer the one shown.
            mAdresses = addressArray;
            notifyDataSetChanged();
        }
    }


    /**
     * Back dismisses the dialog. Returning true for every key means the dialog consumes every key
     * event, so other keys do nothing.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * The owner must call this; it cancels each task that has been created.
     */
    public void onDestroy() {
        if (null != mDeleteAddressAsync)
            mDeleteAddressAsync.cancel(true);

        if (null != mGetAddressAsync)
            mGetAddressAsync.cancel(true);

        if (null != mModifyAddressAsync)
            mModifyAddressAsync.cancel(true);
    }

    /**
     * Gets a list index (adapter position minus one) for the row whose edit button was tapped.
     */
    public interface AddressClickListener {
        void onEditAddressClicked(int position);
    }

    /**
     * Called when the header's ripple finishes.
     */
    public interface AddAddressClickListener {
        void addAddressClicked();
    }

    /**
     * View type ids: 0 for the header, 1 for address rows.
     */
    private static class VIEW_TYPE {
        public static final int header = 0;
        public static final int normal = 1;
    }

    /**
     * Address row holder. Remove and the default checkbox use click events; edit uses ripple
     * completion so the action runs after the animation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RippleView.OnRippleCompleteListener {
        TextView name, address, city, state, country, mobile;
        CheckBox checkDefault;
        ImageButton removeBtn;
        RippleView editBtn;

        public ViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
            city = (TextView) view.findViewById(R.id.city);
            state = (TextView) view.findViewById(R.id.state);
            country = (TextView) view.findViewById(R.id.country);
            mobile = (TextView) view.findViewById(R.id.mobile);
            checkDefault = (CheckBox) view.findViewById(R.id.markDefault);
            removeBtn = (ImageButton) view.findViewById(R.id.removeBtn);
            editBtn = (RippleView) view.findViewById(R.id.editBtn);
            editBtn.setOnRippleCompleteListener(this);
            removeBtn.setOnClickListener(this);
            checkDefault.setOnClickListener(this);
            this.getPosition();

        }

        /**
         * Turns the adapter position into a list index. Remove opens the confirmation. The
         * checkbox sets the static default index, flags that entry, copies its id into mId and
         * sends the PUT; the checkbox states are set again on the next bind.
         */
        @Override
        public void onClick(View v) {
            mPosition = getPosition() - 1;
            switch (v.getId()) {
                case R.id.removeBtn:
                    showDeleteConfirmationDialog();
                    break;
                case R.id.markDefault:
                    defaultPosition = mPosition;
                    mAdresses.get(defaultPosition).setDefault(1);
                    mId = mAdresses.get(defaultPosition).getId().intValue();
                    modifyAddress();
                    break;
                default:
                    break;
            }
        }

        /**
         * Edit runs only with a network. The list is saved first, so the preferences hold the
         * current list when the listener gets the list index.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            mPosition = getPosition() - 1;
            switch (rippleView.getId()) {
                case R.id.editBtn:
                    if (Utils.isNetworkAvailable(mContext)) {
                        saveAddressDataSharedPref();
                        Address address = mAdresses.get(mPosition);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
                        map.put("Address Id", String.valueOf(mAdresses.get(mPosition).getId()));
                        Localytics.tagEvent("Edit Address Clicked", map);
                        mAddressClickListener.onEditAddressClicked(mPosition);
                    } else
                        Utils.showSnackBar(mActivity.getString(R.string.no_internet), mActivity, Snackbar.LENGTH_LONG);


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Header holder; its ripple completion is forwarded to the add-address listener.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements
            RippleView.OnRippleCompleteListener {

        public RippleView mViewAddressAddAddressRippleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mViewAddressAddAddressRippleView = (RippleView) itemView.findViewById(R.id.viewAddressAddAddressRippleView);
            mViewAddressAddAddressRippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mAddAddressClickListener.addAddressClicked();
        }
    }

}
