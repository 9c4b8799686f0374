/*
 * Shows the Paytm payment option, creates a server order when it is tapped, and hands that order
 * to the Paytm SDK. The fragment arguments hold a JSON description of the payment options, which
 * supplies the info text and the pay type. A tap posts an order carrying the address ids and the
 * pay type. A successful reply is parsed into mCreateOrderPaytm and used to build the SDK
 * transaction. The SDK callbacks then either verify the payment and open the thank-you screen, or
 * log a cancel event. initViews must run before any tap, and the order reply must arrive before
 * the transaction starts, because later steps read the fields those steps fill in.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.PaytmAsyncTasks.PaytmCreateOrderAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.models.Paytm.CreateOrderPaytm;
import com.synera.android.models.Paytm.PaytmSdkCreateParams;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.PaymentActivity;
import com.synera.android.ui.activities.ThankYouActivity;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmFragment extends Fragment implements View.OnClickListener, PaytmCreateOrderAsync.PaytmCreateOrderLoader {

    /**
     * Used as the prefix of most crash reports and several log lines.
     */
    private static final String TAG = PaytmFragment.class.getSimpleName();
    TextView mPaymentInfoTextView;
    RippleView mPaytmRippleView;
    /**
     * Kept in a field so the progress dialog's dismiss listener can cancel the request that is in
     * flight.
     */
    PaytmCreateOrderAsync mPaytmCreateOrderAsync;
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Filled only by onCreatePaytmOrderSuccess and stays null until an order succeeds;
     * startPaytmTransaction and tagPaytmPaymentSuccessEvent both read it.
     */
    private CreateOrderPaytm mCreateOrderPaytm;
    /**
     * Parsed from the fragment arguments in initViews; supplies the info text, the pay type sent
     * with the order, and the amount and hex symbol passed to the thank-you screen.
     */
    private AvailablePaymentOptions mAvailablePaymentOptions;
    private ProgressDialog mProgressDialog;
    private String mAvailableOptionsString;
    /**
     * mStartTime is set just before the order request is built, and mEndTime only on a successful
     * reply. Events report the difference as the time taken, so the failure path uses whatever
     * mEndTime held before, which is zero if no order has succeeded yet.
     */
    private long mStartTime, mEndTime;
    /**
     * Raw order reply, kept so the thank-you intent can carry its code and body.
     */
    private Response mCreateOrderResponse;


    public PaytmFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_paytm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens here, not in onCreateView, because it needs the inflated view.
        initViews(view);
    }

    private void initViews(View view) {
        mPaymentInfoTextView = (TextView) view.findViewById(R.id.paymentInfoTextView);
        mPaytmRippleView = (RippleView) view.findViewById(R.id.paytmRippleView);
        // The fragment is the listener, so a tap goes to onClick and from there to
        // createPaytmOrder.
        mPaytmRippleView.setOnClickListener(this);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());

        // Precondition: the arguments must include this key, holding JSON that Gson can map to
        // AvailablePaymentOptions with a Paytm entry. If the arguments, the details or the Paytm
        // entry are absent, the chain on the next lines throws.
        mAvailableOptionsString = getArguments().getString("AVAILABLE_PAY_OPTIONS");
        Gson gson = new Gson();
        mAvailablePaymentOptions = gson.fromJson(mAvailableOptionsString, AvailablePaymentOptions.class);

        String info = mAvailablePaymentOptions.getDetails().getPaymentOptions().getPaytm().getInfo();
        mPaymentInfoTextView.setText(info);
    }

    @Override
    public void onClick(View v) {
        // The Paytm option's value becomes the order's pay_type; each tap starts a new order.
        createPaytmOrder(mAvailablePaymentOptions.getDetails().getPaymentOptions().getPaytm().getValue());
    }

    @Override
    public void createPaytmOrder(String payType) {

        // A new task is made for each order, and the field is overwritten, so the dismiss listener
        // always cancels the most recent one.
        mPaytmCreateOrderAsync = new PaytmCreateOrderAsync(this);
        mProgressDialog = ProgressDialog.show(getActivity(), getString(
                R.string.please_wait), getString(R.string.creating_paytm), true);
        // Cancelable, so the user can dismiss it with back. Any dismissal, including the ones in
        // the result handlers, calls cancel on the task.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPaytmCreateOrderAsync != null) {
                    mPaytmCreateOrderAsync.cancel(true);
                }
            }
        });

        //shipping and billing address
        int shipping_id = AddressUtil.getShipping_id();
        int billing_id = AddressUtil.getBilling_id();
        // -1 means no separate shipping address. For example, shipping -1 and billing 42 sends 42
        // as both addresses.
        if (shipping_id == -1) shipping_id = billing_id;
        Logger.v("", "Shipping Id: " + shipping_id);
        Logger.v("", "Billing Id: " + billing_id);

        //create order request
        mStartTime = System.currentTimeMillis();
        String url = "https://api.storefront.example/api/v1/user/orders";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headerMap = new HashMap<>();


        // The auth headers come from the saved login response: its "mHeaders" object maps each
        // name to an array, and the first element is used. If that JSON cannot be read, the error
        // is reported and the request still goes out with whatever headers were put before the
        // failure.
        try {
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));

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
            JSONObject body = new JSONObject();
            // The body takes the form
            // {"order":{"shipping_address":"42","billing_address":"42","pay_type":...}}, with the
            // ids sent as strings.
            JSONObject order = new JSONObject();

            order.put("shipping_address", String.valueOf(shipping_id));
            order.put("billing_address", String.valueOf(billing_id));
            order.put("pay_type", payType);
            body.put("order", order);
            Logger.v("ORDERS", "ORDERS: " + body.toString());
            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setHeaders(headerMap).setBodyJson(body).build();
            // The result comes back through onCreatePaytmOrderSuccess or onCreatePaytmOrderFailure
            // on this fragment.
            mPaytmCreateOrderAsync.executeTask(request);

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }


    }

    @Override
    public void onCreatePaytmOrderSuccess(Response response) {
        // The reply can arrive after the fragment has been detached. In that case nothing runs,
        // not even the dialog dismissal.
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                mEndTime = System.currentTimeMillis();
                // The raw body is stored in preferences before parsing, so it is kept even if
                // parsing fails.
                mSharedPreferencesManager.setCreateOrderResponse(response.getBody());
                mCreateOrderResponse = response;
                Gson gson = new Gson();
                mCreateOrderPaytm = gson.fromJson(response.getBody(), CreateOrderPaytm.class);
                Logger.d(TAG, response.getBody());
                // tagCreateOrderSuccessEvent has no try block of its own, so a missing order
                // detail or any analytics error lands in the catch below.
                tagCreateOrderSuccessEvent(response, mCreateOrderPaytm.getOrderDetails().getLtvTotal());

                // The SDK is launched only if parsing and the success event both completed without
                // an exception.
                startPaytmTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + "Issue in Paytm Transaction " + response.getBody() + " Exception: " + e.toString()));
                FirebaseCrash.report(new Exception(TAG + "Issue in Paytm Transaction " + response.getBody() + " Exception: " + e.toString()));
                // The failure handler gets the successful response, so it branches on that
                // response's code. A code other than 0 or 422 shows the generic order-failed
                // snackbar.
                onCreatePaytmOrderFailure(response);
            }
        }
    }

    @Override
    public void onCreatePaytmOrderFailure(Response response) {
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Code 0 is treated as no connectivity. Only a snackbar is shown; no event or crash
            // report is sent.
            if (response.getResponseCode() == 0) {
                Utils.showSnackBar("No Internet Connection.", getActivity(), Snackbar.LENGTH_SHORT);
            } else if (response.getResponseCode() == 422) {
                if (isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());

                        Toast.makeText(getActivity(), jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        tagCreateOrderFailedEvent(response);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " Order Create Failed " + response.getBody() + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " Order Create Failed " + response.getBody() + "\n" + e.toString()));
                    }
                }
            } else {
                // For every other code, the failure event and crash reports carry the raw body,
                // and the user sees a generic snackbar.
                tagCreateOrderFailedEvent(response);
                Crashlytics.logException(new Throwable(TAG + " Order Create Failed" + response.getBody() + "\n"));
                FirebaseCrash.report(new Exception(TAG + " Order Create Failed" + response.getBody() + "\n"));
                Utils.showSnackbar("Failed to create Paytm Order", getActivity());
            }
        }
    }

    /**
     * Builds the failure event from the static PaymentRelatedInfo values and the reply. Everything
     * is inside a try block, because String.concat throws on a null argument and a missing total
     * or discount must not break the failure path.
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
            // Elapsed time of the request in milliseconds, computed from the two timestamp fields.
            map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

            // The same map is tagged under three event names.
            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), map);
            EventManager.tagEvent(EventManager.getChildCreateOrderFailesEventTag(), map);
            EventManager.tagEvent("Create Order Failed", map);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable("tag create order fail event" + e.getMessage()));
            FirebaseCrash.report(new Exception("tag create order fail event" + e.getMessage()));
        }

    }

    private void startPaytmTransaction() {

        PaytmPGService paytmPGService = null;
        // A preference flag chooses the SDK's staging service or its production service for this
        // transaction.
        if (mSharedPreferencesManager.getStagingApkTest()) {
            paytmPGService = PaytmPGService.getStagingService();
        } else {
            paytmPGService = PaytmPGService.getProductionService();
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        // Every transaction parameter comes from the server's order reply; the fragment computes
        // none itself. TXN_AMOUNT is converted with String.valueOf.
        PaytmSdkCreateParams params = mCreateOrderPaytm.getPaytmSdkCreateParams();

        paramMap.put("ORDER_ID", params.getORDERID());
        paramMap.put("MID", params.getMID());
        paramMap.put("CUST_ID", params.getCUSTID());
        paramMap.put("CHANNEL_ID", params.getCHANNELID());
        paramMap.put("INDUSTRY_TYPE_ID", params.getINDUSTRYTYPEID());
        paramMap.put("WEBSITE", params.getWEBSITE());
        paramMap.put("TXN_AMOUNT", String.valueOf(params.getTXNAMOUNT()));
        paramMap.put("THEME", params.getTHEME());
        paramMap.put("EMAIL", params.getEMAIL());
        paramMap.put("MOBILE_NO", params.getMOBILENO());
        paramMap.put("CALLBACK_URL", params.getCALLBACKURL());


        PaytmOrder paytmOrder = new PaytmOrder(paramMap);
        // The server also supplies the checksum-generation URL and the callback URL the SDK uses.
        PaytmMerchant paytmMerchant = new PaytmMerchant(params.getCHECKSUMGENERATEURL(), params.getCALLBACKURL());
        paytmPGService.initialize(paytmOrder, paytmMerchant, null);
        // Only onTransactionSuccess can lead to the thank-you screen. Most of the other callbacks
        // log the cancel event and, if the fragment is attached, show the SDK's message.
        paytmPGService.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                Logger.d("LOG", "Payment Transaction is successful " + inResponse);

                // SDK success still depends on verifyPaytmPayment's own checks before anything
                // changes on screen.
                verifyPaytmPayment(inResponse);
            }

            @Override
            public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                Logger.d("LOG", "Payment Transaction Failed " + inResponse);
                Logger.d("LOG", "Error Message " + inErrorMessage);

                if (isAdded()) {
                    Utils.showSnackbar(inErrorMessage, getActivity());
                }
                // The event is logged even when the fragment is detached; only the snackbar is
                // guarded.
                tagPaytmPaymentCancelEvent(inErrorMessage, inResponse);
            }

            @Override
            public void networkNotAvailable() {
                Logger.d(TAG, "Network not available");
                // No message is shown to the user here, only the event.
                tagPaytmPaymentCancelEvent("Network not available", null);
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                if (isAdded()) {
                    Utils.showSnackbar(inErrorMessage, getActivity());
                }
                tagPaytmPaymentCancelEvent(inErrorMessage, null);
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                if (isAdded()) {
                    Utils.showSnackbar(inErrorMessage, getActivity());
                }
                tagPaytmPaymentCancelEvent(inErrorMessage, null);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                // This is the one error callback that tags no cancel event; it only logs and shows
                // the message.
                Logger.d("WebPageFailed", "Error Loading WebPage " + inErrorMessage + " " + iniErrorCode + " " + inFailingUrl);
                if (isAdded()) {
                    Utils.showSnackbar(inErrorMessage, getActivity());
                }
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Pressing back inside the SDK is recorded with a fixed message and no bundle.
                tagPaytmPaymentCancelEvent("The User Cancelled", null);
            }
        });

    }

    /**
     * Acts only when IS_CHECKSUM_VALID is "Y" and RESPCODE is "01", both compared ignoring case.
     * For example, "y" with "01" passes, while "Y" with any other code returns quietly, with no
     * message, no navigation and no event.
     */
    private void verifyPaytmPayment(Bundle inResponse) {

        if (inResponse.containsKey("IS_CHECKSUM_VALID") && inResponse.getString("IS_CHECKSUM_VALID").equalsIgnoreCase("Y")) {
            if (inResponse.containsKey("RESPCODE") && inResponse.getString("RESPCODE").equalsIgnoreCase("01")) {

                Logger.d(TAG, "Payment Successful in my method");
                Intent thankYou = new Intent(getActivity(), ThankYouActivity.class);
                thankYou.putExtra("PAYMENT_OPTION", PaymentActivity.PAYMENT_OPTION + " Success");

                // Guarded so that a missing order reply cannot stop the navigation to the
                // thank-you screen.
                try {
                    thankYou.putExtra("Response Code", mCreateOrderResponse.getResponseCode());
                    thankYou.putExtra("Response Body", mCreateOrderResponse.getBody());
                    thankYou.putExtra("response", mCreateOrderResponse.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                // The amount and currency symbol shown on the thank-you screen come from the
                // payment-options arguments, not from the SDK response.
                thankYou.putExtra("AMOUNT", mAvailablePaymentOptions.getDetails().getTotal().toString());
                thankYou.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
                // Navigation and finish come before the analytics work. The success event is still
                // built afterwards from the bundle, and it does not use getActivity.
                startActivity(thankYou);
                getActivity().finish();
                JSONObject responseJSON = new JSONObject();
                try {
                    Set<String> keys = inResponse.keySet();
                    // Every key in the SDK bundle is copied into the JSON, with its value taken as
                    // an Object. A failure part-way keeps the keys copied so far.
                    for (String key : keys) {
                        responseJSON.put(key, inResponse.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " Error Reading response from Paytm\n" + inResponse + "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Error Reading response from Paytm\n" + inResponse + "\n" + e.toString()));
                }

                tagPaytmPaymentSuccessEvent(responseJSON);
            }
        }


    }

    /**
     * Tagged only when an order reply exists. Each address group and the totals group is in its
     * own try block, so a missing billing address marks only its four fields as "exception" and
     * the rest are still reported.
     */
    private void tagPaytmPaymentSuccessEvent(JSONObject responseJSON) {

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

        // Falls back to the email when the stored name is null or blank; for example, a name of "
        // " reports the email instead.
        if (mSharedPreferencesManager.getUserName() != null && !mSharedPreferencesManager.getUserName().trim().equalsIgnoreCase("")) {
            map.put("User Name", mSharedPreferencesManager.getUserName());
        } else {
            map.put("User Name", mSharedPreferencesManager.getUserEmail());
        }

        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Payment Method", PaymentActivity.PAY_TYPE);
        // Unlike the other amount fields, this one is sent without the currency symbol.
        map.put("Wallet Discount", String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT));

        if (mCreateOrderPaytm != null) {
            try {
                map.put("Billing City", mCreateOrderPaytm.getOrderDetails().getBillingAddress().getCity());
                map.put("Billing Country", mCreateOrderPaytm.getOrderDetails().getBillingAddress().getCountry());
                map.put("Billing Pincode", mCreateOrderPaytm.getOrderDetails().getBillingAddress().getPincode());
                map.put("Billing State", mCreateOrderPaytm.getOrderDetails().getBillingAddress().getState());
            } catch (Exception e) {
                map.put("Billing City", "exception");
                map.put("Billing Country", "exception");
                map.put("Billing Pincode", "exception");
                map.put("Billing State", "exception");
                CrashReportManager.logException(0, TAG, "Billing Address Exception", e);
                Crashlytics.logException(new Throwable(TAG + " Billing Address Exception\n" + new Gson().toJson(mCreateOrderPaytm) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Billing Address Exception\n" + new Gson().toJson(mCreateOrderPaytm) + "\n" + e.toString()));
            }

            try {
                map.put("Shipping City", mCreateOrderPaytm.getOrderDetails().getShippingAdderess().getCity());
                map.put("Shipping Country", mCreateOrderPaytm.getOrderDetails().getShippingAdderess().getCountry());
                map.put("Shipping Pincode", mCreateOrderPaytm.getOrderDetails().getShippingAdderess().getPincode());
                map.put("Shipping State", mCreateOrderPaytm.getOrderDetails().getShippingAdderess().getState());
            } catch (Exception e) {
                map.put("Shipping City", "exception");
                map.put("Shipping Country", "exception");
                map.put("Shipping Pincode", "exception");
                map.put("Shipping State", "exception");
                CrashReportManager.logException(0, TAG, "Shipping Address Exception", e);
                Crashlytics.logException(new Throwable(TAG + " Shipping Address Exception\n" + new Gson().toJson(mCreateOrderPaytm) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Shipping Address Exception\n" + new Gson().toJson(mCreateOrderPaytm) + "\n" + e.toString()));

            }

            try {
                map.put("Order Total", mCreateOrderPaytm.getOrderDetails().getTotal().toString());
                map.put("Coupon Used", mCreateOrderPaytm.getOrderDetails().getCouponUsed() ? "Yes" : "No");
                // A null coupon code is sent as the literal text "null".
                map.put("Coupon Code", mCreateOrderPaytm.getOrderDetails().getCouponCode() != null ? mCreateOrderPaytm.getOrderDetails().getCouponCode() : "null");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
                Crashlytics.logException(new Throwable(TAG + " Order Total/Coupon Used/Coupon Code Exception\n" + new Gson().toJson(mCreateOrderPaytm) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Order Total/Coupon Used/Coupon Code Exception\n" + new Gson().toJson(mCreateOrderPaytm) + "\n" + e.toString()));
            }
            // Always true for the only caller here, which passes a freshly made object.
            if (responseJSON != null)
                map.put("Response", responseJSON.toString());
            EventManager.tagEvent("Paytm Payment Success", map);
        }

    }

    /**
     * Not wrapped in a try block. Any exception goes back to onCreatePaytmOrderSuccess, which
     * sends the flow to the failure handler before the SDK starts.
     */
    private void tagCreateOrderSuccessEvent(Response response, Double ltvTotal) {
        HashMap<String, String> map = new HashMap<>();

        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Order INR Total", String.valueOf(ltvTotal));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        // Here WALLET_DISCOUNT is concatenated directly, while the failure event converts it with
        // String.valueOf first.
        map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT));
        map.put("Response", response.getBody());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Pay Type", PaymentActivity.PAY_TYPE);
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), map);
        EventManager.tagEvent(EventManager.getChildCreateOrderSuccesEventTag(), map);
        EventManager.tagEvent("Create Order Success", map);
    }

    /**
     * A single event name covers every SDK outcome except success and web-page errors. The message
     * goes under "Response" and is followed by the bundle and address details.
     */
    private void tagPaytmPaymentCancelEvent(String response, Bundle responseBundle) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));

        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);

        map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));

        map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));

        map.put("Response", response);

        map.put("Payment Method", PaymentActivity.PAY_TYPE);

        if (responseBundle != null) {
            Set<String> keys = responseBundle.keySet();
            for (String key : keys) {
                // Bundle.getString returns null for values that are not strings, so such keys are
                // put with null values. A bundle key that matches a field name set above replaces
                // that field.
                map.put(key, responseBundle.getString(key));
            }
        }
        try {
            // The billing and shipping blocks are separate, so a missing address or phone in one
            // marks only that block's three fields as "exception".
            map.put("Billing ID", String.valueOf(AddressUtil.getBilling_id()));
            map.put("Billing Address", new Gson().toJson(AddressUtil.getBillingAddress()));
            map.put("Billing Address Phone", AddressUtil.getBillingAddress().getPhone().toString());
        } catch (Exception e) {
            map.put("Billing ID", "exception");
            map.put("Billing Address", "exception");
            map.put("Billing Address Phone", "exception");
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        try {
            // The shipping id is reported as it is stored, so it can be -1 here even though
            // createPaytmOrder sent the billing id in its place.
            map.put("Shipping ID", String.valueOf(AddressUtil.getShipping_id()));
            map.put("Shipping Address", new Gson().toJson(AddressUtil.getShippingAddress()));
            map.put("Shipping Address Phone", AddressUtil.getShippingAddress().getPhone().toString());
        } catch (Exception e) {
            map.put("Shipping ID", "exception");
            map.put("Shipping Address", "exception");
            map.put("Shipping Address Phone", "exception");
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        EventManager.tagEvent("Paytm Payment User Cancelled", map);
    }


}
