/*
 * Drives the card payment step: the view is filled from a JSON string of available payment options
 * passed in the fragment arguments, and a tap on the pay button posts an order to the backend
 * through PaypalCreditCardCreateOrderAsync. That task calls back into this fragment with success
 * or failure. On success the returned checkout token becomes a checkout URL that
 * PaypalCreditcardWebview opens. On a 422 failure the user is sent back to the cart. mStartTime
 * and mEndTime bracket the request so both outcomes report its duration in analytics events, and
 * dismissing the progress dialog cancels the task.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.PaypalCreditCardCreateOrderAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.PayPal.CreditCardCreateOrder;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.PaymentActivity;
import com.synera.android.ui.activities.PaypalCreditcardWebview;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the pay button's click listener and the async task's callback target, so results
 * arrive through createPaypalCC_OrderSuccessful and createPaypalCC_OrderFailed.
 */
public class PayPalCardFragment extends Fragment implements View.OnClickListener,
        PaypalCreditCardCreateOrderAsync.PaypalCC_CreateOrderLoader {

    private static final String TAG = PayPalCardFragment.class.getSimpleName();
    private PaypalCreditCardCreateOrderAsync mPaypalCreditCardAsync;
    private RippleView mCardPaymentRippleView;
    private ProgressDialog mProgressDialog;
    private String mAvailableOptionsString;
    private AvailablePaymentOptions mAvailablePaymentOptions;
    private SharedPreferencesManager mAppSharedPrefs;
    private CreditCardCreateOrder mCreditCardCreateOrderPaypal;
    /**
     * Set just before the request is built and again in each callback; their difference is the
     * "Number Of milliseconds Taken" value in both event maps, e.g. a start of 1000 and an end of
     * 3450 report 2450.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_paypal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mCardPaymentRippleView = (RippleView) view.findViewById(R.id.paypalButton);
        mCardPaymentRippleView.setOnClickListener(this);

        mAppSharedPrefs = new SharedPreferencesManager(view.getContext());

        // Needs arguments holding the AVAILABLE_PAY_OPTIONS JSON; if the bundle or key is absent
        // there is nothing to parse and the getDetails calls below fail.
        mAvailableOptionsString = getArguments().getString("AVAILABLE_PAY_OPTIONS");
        Gson gson = new Gson();
        mAvailablePaymentOptions = gson.fromJson(mAvailableOptionsString, AvailablePaymentOptions.class);

        String currencySymbol = Utils.getCurrencySymbol(
                mAvailablePaymentOptions.getDetails().getHexSymbol(),
                mAvailablePaymentOptions.getDetails().getStrCurrencySymbol(),
                mAvailablePaymentOptions.getDetails().getSymbol());
        // total_payment and the address and order sections belong to the hosting activity's
        // layout, not this fragment's view, so they are looked up through getActivity().
        TextView totalPayment = (TextView) getActivity().findViewById(R.id.total_payment);
        totalPayment.setText(currencySymbol + mAvailablePaymentOptions.getDetails().getTotal());

        TextView paymentInfoTextView = (TextView) view.findViewById(R.id.paymentInfoTextView);
        paymentInfoTextView.setText(mAvailablePaymentOptions.getDetails().getPaymentOptions().getCreditCard().getInfo());

        getActivity().findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.delivery_address_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_status_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each tap sends the credit card option's value as the pay_type of a new order request.
        createOrderPaypalCC(mAvailablePaymentOptions.getDetails().getPaymentOptions().getCreditCard().getValue());
    }

    @Override
    public void createOrderPaypalCC(String paytype) {
        // A new task is created per call and kept in the field so the dismiss listener below
        // cancels the latest one.
        mPaypalCreditCardAsync = new PaypalCreditCardCreateOrderAsync(this);
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.creating_paypal), true);
        // Cancelable lets the back key dismiss the dialog, which cancels the running task through
        // the listener; both callbacks also dismiss the dialog, so the listener runs after success
        // and failure as well.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPaypalCreditCardAsync != null) {
                    mPaypalCreditCardAsync.cancel(true);
                }
            }
        });
        int shipping_id = AddressUtil.getShipping_id();
        int billing_id = AddressUtil.getBilling_id();
        // A shipping id of -1 is replaced by the billing id, e.g. shipping -1 and billing 42 post
        // 42 for both addresses.
        if (shipping_id == - 1) {
            shipping_id = billing_id;
        }
        Logger.v("", "Shipping Id: " + shipping_id);
        Logger.v("", "Billing Id: " + billing_id);

        mStartTime = System.currentTimeMillis();

        String url = "https://api.storefront.example/api/v1/user/orders";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());

        HashMap<String, String> headerMap = new HashMap<>();
        try {
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));

            // The stored login response is JSON whose mHeaders object maps each header name to an
            // array, and the first element of each is forwarded. If it is missing or malformed,
            // the JSONException is reported and the request still goes out with only the headers
            // added before the failure.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        try {
            // The body is wrapped under an "order" key with both address ids sent as strings, e.g.
            // shipping 42 becomes "42".
            JSONObject nested = new JSONObject();
            JSONObject body = new JSONObject();
            body.put("shipping_address", String.valueOf(shipping_id));
            body.put("billing_address", String.valueOf(billing_id));
            body.put("pay_type", paytype);
            nested.put("order", body);

            Logger.v("ORDERS", "ORDERS: " + nested.toString());

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST)
                    .setHeaders(headerMap)
                    .setBodyJson(nested)
                    .build();
            // The task takes over from here; the outcome comes back later through one of the two
            // callbacks below, not as a return value.
            mPaypalCreditCardAsync.executeTask(new Request[]{request});
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    @Override
    public void createPaypalCC_OrderSuccessful(Response response) {
        // Skips all work if the fragment was detached while the request ran, since getActivity and
        // getString need an attached fragment.
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // A parse failure, missing order details or token, or a storage failure is caught and
            // reported; the dialog is already closed, so the user stays on this screen and no web
            // view opens.
            try {
                mEndTime = System.currentTimeMillis();
                Logger.v("PayPal Create Order", "PayPal Create Order Response: " + response.getBody());
                Gson gson = new Gson();
                mCreditCardCreateOrderPaypal = gson.fromJson(response.getBody(), CreditCardCreateOrder.class);

                tageCreateOrderSuccessEvent(response, mCreditCardCreateOrderPaypal.getOrderDetails().getLtvTotal());

                String url;
                // The staging flag picks the sandbox checkout host over the live one; both URLs
                // carry the same token and useraction parameter.
                if (new SharedPreferencesManager(Synera.getAppContext()).getStagingApkTest()) {
                    url = "https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + mCreditCardCreateOrderPaypal.getPaypalMobileCcCreateParams().getToken() + "&useraction=commit";
                } else {
                    url = "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + mCreditCardCreateOrderPaypal.getPaypalMobileCcCreateParams().getToken() + "&useraction=commit";
                }
                Logger.d(TAG, url);
                // The raw order response is stored in shared preferences before the checkout
                // screen starts.
                mAppSharedPrefs.setCreateOrderResponse(response.getBody().toString());
                openWebView(url);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Order Create Paypal CC response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Order Create Paypal CC response issue " + response.getBody() + "\n" + e.toString()));
            }
        }
    }

    /**
     * Dismissing again does nothing harmful because isShowing is checked first. The intent is
     * started from the activity with request code 1, so the result is delivered to the activity's
     * onActivityResult, not to this fragment's.
     */
    private void openWebView(String url) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(getActivity(), PaypalCreditcardWebview.class);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Builds one map from the static PaymentRelatedInfo values plus the response, pay type and
     * timing, and tags the same map under three event names; ltv comes from the parsed order
     * details.
     */
    private void tageCreateOrderSuccessEvent(Response response, Double ltv) {
        HashMap<String, String> map = new HashMap<>();

        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Order INR Total", String.valueOf(ltv));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT));
        map.put("Response", response.getBody());
        // Concatenating with an empty string turns the int code into text, since the map only
        // holds strings.
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Pay Type", PaymentActivity.PAY_TYPE);
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), map);
        EventManager.tagEvent(EventManager.getChildCreateOrderSuccesEventTag(), map);
        EventManager.tagEvent("Create Order Success", map);
    }

    @Override
    public void createPaypalCC_OrderFailed(Response response) {
        if (isAdded()) {
            mEndTime = System.currentTimeMillis();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // A response code of 0 is treated as no connection and only shows a snackbar; no
            // failure event is tagged in that case.
            if (response.getResponseCode() == 0) {
                Utils.showSnackbar("No Internet Connection.", getActivity());
            } else if (response.getResponseCode() == 422) {
                if (isAdded()) {
                    try {
                        // A 422 body must hold an "errors" string; if it does not, the toast, the
                        // return to the Cart tab, the event and the finish are all skipped and
                        // only the exception is reported.
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        Toast.makeText(getActivity(), jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        tagCreateOrderFailedEvent(response);
                        // Finishing the hosting activity closes the payment flow after the home
                        // activity has been started on the Cart tab.
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " Paypal CC Order failed " + response.getBody() + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " Paypal CC Order failed " + response.getBody() + "\n" + e.toString()));
                    }
                }
            } else {
                // Any other code is tagged as a failure, logged to both crash reporters with its
                // body, and shown to the user as a generic snackbar.
                tagCreateOrderFailedEvent(response);
                Crashlytics.logException(new Throwable(TAG + " Order Failed Paypal CC " + response.getBody() + "\n"));
                FirebaseCrash.report(new Exception(TAG + " Order Failed Paypal CC " + response.getBody() + "\n"));
                Utils.showSnackbar("Failed to create Paypal Order", getActivity());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("Response Code", response.getResponseCode());
                hashMap.put("Response Body", response.getBody());

            }
        }
    }

    /**
     * Mirrors the success event map but without the order total from the server. Everything sits
     * in a try, so an exception while building or tagging the event is reported instead of
     * escaping into the failure callback.
     */
    private void tagCreateOrderFailedEvent(Response response) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
            map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
            map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
            map.put("Response Code", "" + response.getResponseCode());
            map.put("Response", response.getBody());
            map.put("Pay Type", PaymentActivity.PAY_TYPE);
            // mEndTime has been set by the failure callback before this runs, so the duration
            // covers the request's round trip.
            map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), map);
            EventManager.tagEvent(EventManager.getChildCreateOrderFailesEventTag(), map);
            EventManager.tagEvent("Create Order Failed", map);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable("tag create order fail event" + e.getMessage()));
            FirebaseCrash.report(new Exception("tag create order fail event" + e.getMessage()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry so the saved state bundle is never empty when the superclass saves
        // it.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
