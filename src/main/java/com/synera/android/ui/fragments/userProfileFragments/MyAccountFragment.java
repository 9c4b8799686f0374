/*
 * Builds the account screen, a list of ripple rows for orders, addresses, settings, wallet,
 * referral and login or logout, and routes each tap to another screen or to the host activity's
 * login handler. The login state stored in preferences sets the login button text and whether the
 * settings row shows, and a local broadcast updates both while the fragment lives. A tap on the
 * addresses row shows a progress dialog and starts an authenticated GET on a ListAddressAsync
 * task. The task reports back through loadAddressSuccess or loadAddressFailed, which dismiss the
 * dialog and either open an address screen or show a snackbar. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.ListAddressAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.activities.MyWalletActivity;
import com.synera.android.ui.activities.NotificationSettingsActivity;
import com.synera.android.ui.activities.OrdersActivity;
import com.synera.android.ui.activities.ReferAndEarnInfoActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.activities.UserProfile_AddBillingShippingActivity;
import com.synera.android.ui.activities.UserProfile_ViewAddressActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for ripple completion on its rows and receives address-load results through the
 * AddressLoader callbacks.
 */
public class MyAccountFragment extends Fragment implements RippleView.OnRippleCompleteListener,
        ListAddressAsync.AddressLoader {
    private static final String TAG = MyAccountFragment.class.getSimpleName();

    private RippleView mMyAccountMyOrdersTextView;
    private RippleView mMyAccountMyAddressesTextView;
    private RippleView mMyAccountLogoutTextView;
    private RippleView mMyAccountMySettingsTextView;
    private Button mLoginLogoutTextView;
    private RippleView mReferAndEarnRippleView;
    private TextView mReferAndEarnTextView;
    private RippleView mMyWalletRippleView;
    /**
     * Keeps the latest address task so that cancelling the progress dialog can stop it; it is
     * replaced on each load.
     */
    private ListAddressAsync mAddAddressAsync;
    private ProgressDialog mProgressDialog;

    /**
     * Created in onViewCreated from the parent fragment's activity, so it is null before the view
     * exists.
     */
    SharedPreferencesManager mSharedPreferencesManager;

    /**
     * Mirrors setLoginLogoutTextView for live changes; a status such as "LOGIN" matches because
     * the comparison ignores case, and any other value changes nothing.
     */
    private BroadcastReceiver mLoginBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver is registered in onCreate, before the views are looked up, so
            // broadcasts that arrive before initViews are ignored here.
            if (mLoginLogoutTextView != null) {
                String loginStatus = intent.getStringExtra("login_status");
                if (loginStatus.equalsIgnoreCase("login")) {
                    mLoginLogoutTextView.setText("Logout");
                    mMyAccountMySettingsTextView.setVisibility(View.VISIBLE);

                } else if (loginStatus.equalsIgnoreCase("logout")) {
                    mLoginLogoutTextView.setText("Login");
                    mMyAccountMySettingsTextView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static MyAccountFragment newInstance() {
        Bundle args = new Bundle();

        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the "login_success" action, whose extra carries either the login or the
        // logout status.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadcastReciever, new IntentFilter("login_success"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initViews, because setLoginLogoutTextView and initReferralOption read
        // this manager; it also needs this fragment to be nested inside a parent fragment.
        mSharedPreferencesManager = new SharedPreferencesManager(getParentFragment().getActivity());

        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tags the screen view each time the fragment becomes visible to the user, not once per
        // creation.
        if (isVisibleToUser) {
            EventManager.tagAppFlow("MyAccount Screen");
        }
    }

    private void initViews(View view) {

        mMyAccountMyOrdersTextView = (RippleView) view.findViewById(R.id.myAccountMyOrdersTextView);
        mMyAccountMyAddressesTextView = (RippleView) view.findViewById(R.id.myAccountMyAddressesTextView);
        mMyAccountLogoutTextView = (RippleView) view.findViewById(R.id.myAccountLogoutTextView);
        mMyAccountMySettingsTextView = (RippleView) view.findViewById(R.id.myAccountMySettingsTextView);
        mLoginLogoutTextView = (Button) view.findViewById(R.id.loginLogoutTextView);
        mMyWalletRippleView = (RippleView) view.findViewById(R.id.myWalletRippleView);

        // Called only after the settings row is looked up, since it toggles that row's visibility.
        setLoginLogoutTextView();

        mMyAccountMyOrdersTextView.setOnRippleCompleteListener(this);
        mMyAccountMyAddressesTextView.setOnRippleCompleteListener(this);
        mMyAccountLogoutTextView.setOnRippleCompleteListener(this);
        mMyAccountMySettingsTextView.setOnRippleCompleteListener(this);
        mMyWalletRippleView.setOnRippleCompleteListener(this);

        // The wallet row's listener is set either way, but the row is shown only in the main app.
        if (Utils.isMainApp(getActivity()))
            mMyWalletRippleView.setVisibility(View.VISIBLE);
        else
            mMyWalletRippleView.setVisibility(View.GONE);

        initReferralOption(view);
        initProgressDialog();
    }

    private void initReferralOption(View view) {
        mReferAndEarnRippleView = (RippleView) view.findViewById(R.id.referAndEarnRippleView);
        mReferAndEarnTextView = (TextView) view.findViewById(R.id.referAndEarnTextView);

        // Both checks can hide the row; for example, outside the main app with referral active,
        // the row stays hidden even though the divider shows and the listener is set.
        if (Utils.isMainApp(getActivity()))
            mReferAndEarnRippleView.setVisibility(View.VISIBLE);
        else
            mReferAndEarnRippleView.setVisibility(View.GONE);

        if (!mSharedPreferencesManager.isReferralActive()) {
            view.findViewById(R.id.referralDividerView).setVisibility(View.GONE);
            mReferAndEarnRippleView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.referralDividerView).setVisibility(View.VISIBLE);
            mReferAndEarnRippleView.setOnRippleCompleteListener(this);
        }
    }

    /**
     * Reads the stored login flag once when the views are set up; later changes arrive through the
     * broadcast receiver.
     */
    private void setLoginLogoutTextView() {
        if (mSharedPreferencesManager.getLoggedIn()) {
            mLoginLogoutTextView.setText("Logout");
            mMyAccountMySettingsTextView.setVisibility(View.VISIBLE);
        } else {
            mLoginLogoutTextView.setText("Login");
            mMyAccountMySettingsTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        // Dispatches on the id of the tapped row; orders, addresses and wallet need a logged-in
        // user and otherwise hand off to the host activity's login flow.
        switch (id) {
            case R.id.myAccountMyOrdersTextView:
                // Casts the host to TabbedHomeActivity and reads its preferences manager, so this
                // fragment only works inside that activity.
                if (((TabbedHomeActivity) getActivity()).mSharedPreferencesManager.getLoggedIn()) {

                    Intent intent = new Intent(getActivity(), OrdersActivity.class);
                    startActivity(intent);

                } else {
                    ((TabbedHomeActivity) getActivity()).onLoginLogoutOptionClicked();
                }
                break;
            case R.id.myAccountMyAddressesTextView:
                if (((TabbedHomeActivity) getActivity()).mSharedPreferencesManager.getLoggedIn()) {
                    loadAddressList();
                } else {
                    ((TabbedHomeActivity) getActivity()).onLoginLogoutOptionClicked();
                }
                break;
            case R.id.myAccountMySettingsTextView:
                openNotificationSettingsActivity();
                break;
            case R.id.referAndEarnRippleView:
                tagEventReferAndEarnClicked();
                Intent intent = new Intent(getActivity(), ReferAndEarnInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.myWalletRippleView:
                if (((TabbedHomeActivity) getActivity()).mSharedPreferencesManager.getLoggedIn()) {
                    Intent intent_ = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(intent_);
                } else {
                    ((TabbedHomeActivity) getActivity()).onLoginLogoutOptionClicked();
                }
                break;
            // The logout row always delegates to the host activity, which handles login and logout
            // alike.
            case R.id.myAccountLogoutTextView:
                ((TabbedHomeActivity) getActivity()).onLoginLogoutOptionClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user's email key and value together with this class name as the source of the
     * event.
     */
    private void tagEventReferAndEarnClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Source", TAG);
        EventManager.tagEvent("Refer and Earn Clicked", map);
    }

    private void openNotificationSettingsActivity() {
        Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
        startActivity(intent);
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading_addresses));
        // Cancelling the dialog, for example with the back key, interrupts the running address
        // task if one was started.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mAddAddressAsync != null) {
                    mAddAddressAsync.cancel(true);
                }
            }
        });
    }

    @Override
    public void loadAddressList() {
        // Stored addresses are cleared before the request, so a failed load leaves none cached.
        mProgressDialog.show();
        mSharedPreferencesManager.clearAddresses();
        String url = "https://api.store.example/api/v1/user/addresses";
        HashMap<String, String> headerMap = new HashMap<>();
        try {
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            // The saved login response holds an "mHeaders" object whose values are arrays; the
            // first element of each array becomes the header value.
            JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                .setHeaders(headerMap)
                .build();
        // A new task is made for every load because the field must point at the one the dialog can
        // cancel.
        mAddAddressAsync = new ListAddressAsync(this, getActivity());
        mAddAddressAsync.executeTask(request);
    }

    @Override
    public void loadAddressFailed(Response response) {
        // Results can arrive after the fragment is detached, when getString and getActivity can no
        // longer be used, so they are dropped.
        if (!isAdded()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // A response code of 0 is treated as no connection; any other code gets the generic
        // loading error.
        if (response.getResponseCode() == 0) {
            showSnackBar(getString(R.string.no_internet));
        } else {
            showSnackBar(getString(R.string.problem_loading_data));
        }
    }

    @Override
    public void loadAddressSuccess(Response response) {
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // A 200 response stores the raw body and opens the address list screen; a 204 means no
            // addresses, so the user goes straight to the add-address screen.
            if (response.getResponseCode() == 200) {
                String getAddress = response.getBody();
                mSharedPreferencesManager.setAddresses(getAddress);
                Intent intent = new Intent(getActivity(), UserProfile_ViewAddressActivity.class);
                startActivity(intent);
            } else if (response.getResponseCode() == 204) {
                mSharedPreferencesManager.clearAddresses();
                Intent intent = new Intent(getActivity(), UserProfile_AddBillingShippingActivity.class);
                // Passes whether location services are on, so the add-address screen knows about
                // it.
                intent.putExtra("isEnabled", Utils.isLocationEnabled(getActivity()));
                startActivity(intent);
            } else {
                // Any other status, for example 500, is handled as a failure and shows the generic
                // error snackbar.
                loadAddressFailed(response);
            }
        }
    }

    private void showSnackBar(String msg) {
        // Anchors the snackbar to the activity's content view; the action has no listener, so
        // tapping it only dismisses the bar.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).setAction("Action", null);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        snackbar.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private child manager field to null
            // after detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            // If the field is missing or cannot be set, the error is reported to both crash
            // services and rethrown, so detach fails with a crash.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginBroadcastReciever);
    }

}
