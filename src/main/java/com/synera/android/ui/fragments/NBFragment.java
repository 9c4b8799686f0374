/*
 * Runs a net-banking payment through the PayU SDK inside the payment screen. When the view is
 * created it parses the available payment options from the fragment arguments, and
 * onActivityCreated either fills the bank spinner from PayU's cached bank list or fetches that
 * list first and fills the spinner in onGetResponse. Either button schedules createOrderPayu,
 * which POSTs an order to the backend using headers taken from the stored login response; the
 * async task then calls createPayuOrderSuccessful or createPayuOrderFailed. On success,
 * connectToPayu copies the returned PayU parameters and hashes into static PayU fields and into
 * the activity's intent extras, and startNetBankingPayment launches the SDK payment with the
 * selected bank code. Analytics events are tagged at each step.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.PayuAyncTasks.PayuCreateOrderAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.OrderPlacedResponse.OrderPlaceResponse;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.models.Payu.CreateOrderPayu;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.AppConfig;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.PaymentActivity;
import com.synera.android.ui.widgets.SpinnerReselect;
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.PaymentListener;
import com.payu.sdk.adapters.NetBankingAdapter;
import com.payu.sdk.fragments.NetBankingFragment;
import com.payu.sdk.fragments.ProcessPaymentFragment;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the SDK's ProcessPaymentFragment to reuse startPaymentProcessActivity. It implements
 * PaymentListener so that GetResponseTask can report the bank-list fetch through onGetResponse,
 * and PayuCreateOrderLoader so that the order task can report through the two createPayuOrder
 * callbacks.
 */
public class NBFragment extends ProcessPaymentFragment implements PaymentListener, PayuCreateOrderAsync.PayuCreateOrderLoader {

    private static final String TAG = NBFragment.class.getSimpleName();
    /**
     * setupAdapter shows the pay button and hides the get-bank-list button once banks are loaded;
     * until then only the get-bank-list button is meant to be used, yet both clicks create the
     * order.
     */
    private Button mNBPayButton, mGetBankListButton;
    private AvailablePaymentOptions mAvailablePaymentOptions;
    /**
     * First created in onCreateView for the bank fetch, then replaced in createOrderPayu by
     * ProgressDialog.show. Whether it is showing also acts as the busy flag that makes
     * createOrderPayu return early.
     */
    private ProgressDialog mProgressDialog;
    SharedPreferencesManager mAppSharedPrefs;
    private SpinnerReselect mBanksListSpinner;
    /**
     * Parsed create-order response; stays null until createPayuOrderSuccessful parses a body, and
     * connectToPayu reads every PayU parameter from it.
     */
    private CreateOrderPayu mCreateOrderPayu;
    private PayuCreateOrderAsync mPayuCreateOrderAsync;
    /**
     * Code of the bank last picked in the spinner, taken from the item's "code" field;
     * startNetBankingPayment sends it to PayU as "bankcode". The placeholder item uses "default",
     * which disables the pay button.
     */
    String bankCode = "";
    private int mPayuId = -1;
    private double mAmount = 0.0;
    private String mPayType = "";
    /**
     * Set true only after the create-order body parses, and false in createPayuOrderFailed;
     * connectToPayu does nothing unless it is true.
     */
    private boolean payuOrderCreated;
    /**
     * The order request's start and end times in milliseconds. mEndTime is set only on success, so
     * the duration in the failure event uses whatever value it held before.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public NBFragment() {

    }

    /**
     * Needs a non-null arguments bundle holding "AVAILABLE_PAY_OPTIONS" as JSON; getArguments()
     * returning null would throw here. It also needs a host activity whose layout contains the
     * order and address views shown below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View netBankingFragment = inflater.inflate(R.layout.fragment_net_banking, container, false);
        initHeaderViews(netBankingFragment);

        // Gson maps the JSON string onto AvailablePaymentOptions; the click handlers later walk
        // getDetails().getPaymentOptions().getNetBanking(), so any missing level throws at click
        // time, not here.
        mAvailablePaymentOptions = new Gson().fromJson(getArguments().getString("AVAILABLE_PAY_OPTIONS"), AvailablePaymentOptions.class);

        mProgressDialog = new ProgressDialog(getActivity());
        mAppSharedPrefs = new SharedPreferencesManager(getActivity());
        mNBPayButton = (Button) netBankingFragment.findViewById(R.id.nbPayButton);
        mGetBankListButton = (Button) netBankingFragment.findViewById(R.id.getBankDetailsButton);

        mNBPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts to a Handler on the main thread and runs 200 ms later. The pay type passed
                // is the net-banking value from the parsed payment options, and it becomes
                // "pay_type" in the order body.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getNetBanking().getValue());
                    }
                }, 200);
            }
        });

        mGetBankListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the pay button: creating the order is also what leads to the bank
                // list and the payment, with the same 200 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getNetBanking().getValue());
                    }
                }, 200);
            }
        });

        initSpinnerView(netBankingFragment);

        // Both calls look views up in the host activity, not in this fragment's view, so those ids
        // must exist in the activity's layout or findViewById returns null and setVisibility
        // throws.
        showOrderLayout(netBankingFragment);
        showAddressLayout();
        return netBankingFragment;
    }

    private void showAddressLayout() {
        getActivity().findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.delivery_address_head).setVisibility(View.VISIBLE);
    }

    private void showOrderLayout(View view) {
        getActivity().findViewById(R.id.order_status_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_layout).setVisibility(View.VISIBLE);

    }

    private void initSpinnerView(View view) {
        mBanksListSpinner = (SpinnerReselect) view.findViewById(R.id.netBankingSpinner);

    }

    /**
     * Tags the screen-visit event whenever the fragment becomes visible to the user; onResume tags
     * the same event, so both paths can fire for one visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tagEventForScreenVisit();
        }
    }

    /**
     * Sends the user's email key and value under a fixed event name; EventManager supplies both
     * parts of the pair.
     */
    private void tagEventForScreenVisit() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("Payu Net Banking Visited", map);
    }

    /**
     * Called from startNetBankingPayment rather than from the click, so it fires only once the
     * order exists and the SDK payment is about to start. The same map is sent under two event
     * names.
     */
    private void tagPayuNetbankPayNowButtonClickEvent() {
        HashMap<String, String> localyticsMap = new HashMap<String, String>();
        localyticsMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        localyticsMap.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        localyticsMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        EventManager.tagEvent("Payu NetBank Pay Now Clicked", localyticsMap);
        EventManager.tagEvent("Payu Pay Now Clicked",localyticsMap);
    }


    /**
     * Back control: hides the keyboard, records a cancellation using the last stored create-order
     * response, then pops this fragment off the back stack.
     */
    private void initHeaderViews(View netBankingFragment) {
        RelativeLayout backBtn = (RelativeLayout) netBankingFragment.findViewById(R.id.backBtnLayout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity(), v);
                tagEventForPaymentCanceled(mAppSharedPrefs.getCreateOrderResponse());
                getFragmentManager().popBackStack();
            }
        });
    }


    /**
     * Builds the "Payment Cancelled" event from the saved create-order JSON. Gson returns null for
     * null or empty input, and in that case no event is sent at all.
     */
    private void tagEventForPaymentCanceled(String response) {

        OrderPlaceResponse createOrderResponse = new Gson().fromJson(response, OrderPlaceResponse.class);
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Prefers a non-blank stored user name and falls back to the stored email, so "User Name"
        // is always set even for accounts with no name.
        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            map.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            map.put("User Name", mAppSharedPrefs.getUserEmail());
        }
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Payment Method", PaymentActivity.PAYMENT_OPTION);

        if (createOrderResponse != null) {

            // Each address group sits in its own try, so a missing billing address does not stop
            // the shipping fields from being read. A failing group puts "exception" into all four
            // of its keys and reports the full response to the crash tools.
            try {
                map.put("Billing City", createOrderResponse.getOrderDetails().getBillingAddress().getCity());
                map.put("Billing Country", createOrderResponse.getOrderDetails().getBillingAddress().getCountry());
                map.put("Billing Pincode", createOrderResponse.getOrderDetails().getBillingAddress().getPincode());
                map.put("Billing State", createOrderResponse.getOrderDetails().getBillingAddress().getState());

            } catch (Exception e) {
                map.put("Billing City", "exception");
                map.put("Billing Country", "exception");
                map.put("Billing Pincode", "exception");
                map.put("Billing State", "exception");

                CrashReportManager.logException(0, TAG, "Billing Address Exception", e);
                Crashlytics.logException(new Throwable(TAG + " " + "Billing Address Exception" + " " + new Gson().toJson(createOrderResponse) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "Billing Address Exception" + " " + new Gson().toJson(createOrderResponse) + "\n" + e.toString()));
            }

            try {
                map.put("Shipping City", createOrderResponse.getOrderDetails().getShippingAdderess().getCity());
                map.put("Shipping Country", createOrderResponse.getOrderDetails().getShippingAdderess().getCountry());
                map.put("Shipping Pincode", createOrderResponse.getOrderDetails().getShippingAdderess().getPincode());
                map.put("Shipping State", createOrderResponse.getOrderDetails().getShippingAdderess().getState());

            } catch (Exception e) {
                map.put("Shipping City", "exception");
                map.put("Shipping Country", "exception");
                map.put("Shipping Pincode", "exception");
                map.put("Shipping State", "exception");

                CrashReportManager.logException(0, TAG, "Shipping Address Exception", e);
                Crashlytics.logException(new Throwable(TAG + " " + "Shipping Address exception" + " " + new Gson().toJson(createOrderResponse) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "Shipping Address exception" + " " + new Gson().toJson(createOrderResponse) + "\n" + e.toString()));
            }

            try {
                // A null total, coupon flag or order details throws here, since toString and the
                // Boolean unboxing need values. Unlike the address blocks, this catch adds no
                // placeholder keys, so those three keys are simply absent from the event.
                map.put("Order Total", createOrderResponse.getOrderDetails().getTotal().toString());
                map.put("Coupon Used", createOrderResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
                map.put("Coupon Code", ((createOrderResponse.getOrderDetails().getCouponCode() != null) ? (createOrderResponse.getOrderDetails().getCouponCode()) : "null"));
            } catch (Exception e) {
                e.printStackTrace();

                CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
                Crashlytics.logException(new Throwable(TAG + " " + "Order Total/Coupon used/Coupon Code Exception" + " " + new Gson().toJson(createOrderResponse) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "Order Total/Coupon used/Coupon Code Exception" + " " + new Gson().toJson(createOrderResponse) + "\n" + e.toString()));
            }
            // The raw stored JSON is attached to the event so the order can be traced.
            if(response!=null) {
                map.put("Response", response);
            }
            EventManager.tagEvent("Payment Cancelled", map);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Minutes since PayU last fetched its payment data, by integer division. For example, 14
        // min 59 s gives 14, which uses the cache, while 20 minutes triggers a refetch. If
        // dataFetchedAt is still 0, the result is huge, so a fetch always happens.
        long fetchedAt = (System.currentTimeMillis() - PayU.dataFetchedAt) / (1000 * 60);
        if (fetchedAt < 15) {
            setupAdapter();
        } else {
            // Non-cancelable, so the user waits until onGetResponse dismisses it once the fetch
            // returns.
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            HashMap<String, String> varList = new HashMap<String, String>();
            varList.put("var1", "default");
            List<NameValuePair> postParams = null;
            try {
                // getParams builds the signed request for "payment_related_details_for_mobile_sdk"
                // with var1 set to "default". The task runs asynchronously and calls back
                // onGetResponse with this fragment as listener.
                postParams = PayU.getInstance(getActivity()).getParams("payment_related_details_for_mobile_sdk", varList);
                GetResponseTask getResponse = new GetResponseTask(this);
                getResponse.execute(postParams);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();

                Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
            }
        }
    }


    private void getBanksListfromPayU() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the app-flow step and re-tags the visit event each time the fragment resumes.
        EventManager.tagAppFlow("Netbanking Screen");
        tagEventForScreenVisit();
    }

    /**
     * Runs from onActivityCreated and from onGetResponse, either of which may come after the
     * activity is gone, hence the check. It switches the buttons so that pay is visible, and it
     * binds the SDK's NetBankingAdapter over the static PayU.availableBanks.
     */
    private void setupAdapter(){
        if((getActivity() != null) && (!getActivity().isFinishing())) {
            mNBPayButton.setVisibility(View.VISIBLE);
            mGetBankListButton.setVisibility(View.GONE);
            mBanksListSpinner.setEnabled(true);

            NetBankingAdapter adapter = new NetBankingAdapter(getActivity(), PayU.availableBanks);
            mBanksListSpinner.setAdapter(adapter);
            mBanksListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // NetBankingAdapter items are JSONObjects; "code" is the bank code sent to
                        // PayU and "title" is used in the outage message. A missing key throws
                        // JSONException, which is caught below.
                        bankCode = ((JSONObject) adapterView.getAdapter().getItem(i)).getString("code");

                        if (bankCode.contentEquals("default")) {
                            // The "default" placeholder disables the pay button, so a real bank
                            // must be chosen before paying.
                            getActivity().findViewById(R.id.nbPayButton).setEnabled(false);
                        } else {
                            // A status of 0 marks the bank as down. A warning is shown, but the
                            // pay button is still enabled. If the code is missing from the status
                            // map, get() returns null, and the bank is not treated as down.
                            if (PayU.netBankingStatus != null && Integer.valueOf(0).equals(PayU.netBankingStatus.get(bankCode))) {
                                ((TextView) getActivity().findViewById(R.id.netBankingErrorText)).setText("Oops! " + ((JSONObject)adapterView.getAdapter().getItem(i)).getString("title") + " seems to be down. We recommend you pay using any other means of payment.");
                                getActivity().findViewById(R.id.netBankingErrorText).setVisibility(View.VISIBLE);
                            } else {
                                getActivity().findViewById(R.id.netBankingErrorText).setVisibility(View.GONE);
                            }
                            getActivity().findViewById(R.id.nbPayButton).setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Override
    public void onPaymentOptionSelected(PayU.PaymentMode paymentMode) {
    }

    /**
     * Callback from GetResponseTask. It dismisses the fetch dialog, and it fills the spinner only
     * when the SDK populated availableBanks; otherwise the spinner stays empty and the
     * get-bank-list button stays visible.
     */
    @Override
    public void onGetResponse(String response) {
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (PayU.availableBanks != null) {
                setupAdapter();
            }
        }

    }

    /**
     * Creates the backend order that produces PayU's transaction parameters. It shows a blocking
     * dialog, builds auth headers and an order body, and hands the request to
     * PayuCreateOrderAsync; the result arrives in createPayuOrderSuccessful or
     * createPayuOrderFailed.
     */
    @Override
    public void createOrderPayu(String paytype) {

        // The dialog is shown before the request starts and dismissed by the callbacks, so
        // repeated taps during the 200 ms delay or the request return here instead of creating a
        // second order.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        int shipId = AddressUtil.getShipping_id();
        int billId = AddressUtil.getBilling_id();

        // With no shipping address chosen (-1), the billing address is used for both. For example,
        // shipId -1 and billId 42 send 42 twice.
        if (shipId == -1)
            shipId = billId;

        Logger.v("", "Shipping Id: " + shipId);
        Logger.v("", "Billing Id: " + billId);

        mStartTime = System.currentTimeMillis();

        String url = "https://api.shop.example/api/v1/user/orders";

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());

        HashMap<String, String> headerMap = new HashMap<>();
        // Shown before the try so that a header or body failure in the catch below can dismiss it.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.creating_payu_order), false);
        try {
            headerMap.put("Token", getString(R.string.token));

            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: " + NetworkUtil.getDeviceId(getActivity()));

            // The stored login response must hold an "mHeaders" object whose entries are JSON
            // arrays; only the first element of each is used. A missing key or bad JSON throws
            // JSONException, which dismisses the dialog and sends no request.
            JSONObject loginResponseJson = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");

            headerMap.put("Access-Token", loginResponseJson.getJSONArray("Access-Token").get(0).toString());

            headerMap.put("Client", loginResponseJson.getJSONArray("Client").get(0).toString());

            headerMap.put("Token-Type", loginResponseJson.getJSONArray("Token-Type").get(0).toString());
            Logger.v("", "Token-Type: " + loginResponseJson.getJSONArray("Token-Type").get(0).toString());

            headerMap.put("Uid", loginResponseJson.getJSONArray("Uid").get(0).toString());
            Logger.v("", "Uid: " + loginResponseJson.getJSONArray("Uid").get(0).toString());


            headerMap.put("app_source",NetworkUtil.getSource());
            headerMap.put("app_version",NetworkUtil.getAppVersion());
            //Sub-App-Name
            headerMap.put("Sub-App", EventManager.SUB_APP);


            JSONObject body = new JSONObject();
            JSONObject order = new JSONObject();

            // Address ids go in as strings, for example "42", not as numbers.
            order.put("shipping_address", String.valueOf(shipId));
            order.put("billing_address", String.valueOf(billId));
            order.put("pay_type", paytype);
            body.put("order", order);

            Logger.v("ORDERS", "ORDERS: " + body.toString());

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST)
                    .setHeaders(headerMap)
                    .setBodyJson(body).build();

            // Keeps the task in a field; the task reports back through this fragment's
            // PayuCreateOrderLoader methods.
            mPayuCreateOrderAsync = new PayuCreateOrderAsync(this);
            mPayuCreateOrderAsync.executeTask(request);
        } catch (JSONException e) {
            e.printStackTrace();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            Crashlytics.logException(new Throwable(TAG + " " + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "\n" + e.toString()));
        }
    }

    /**
     * Any exception here, including a body that does not parse or lacks order details, is logged
     * and the flow falls through to createPayuOrderFailed. That method then treats the response by
     * its HTTP code.
     */
    @Override
    public void createPayuOrderSuccessful(Response response) {

        try {

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            mEndTime = System.currentTimeMillis();
            Logger.v(TAG, "Payu Create Order: " + response.getBody().toString());
            // Saves the raw body so that the back button's cancellation event can attach it later.
            mAppSharedPrefs.setCreateOrderResponse(response.getBody().toString());
            Gson gson = new Gson();
            mCreateOrderPayu = gson.fromJson(response.getBody(), CreateOrderPayu.class);
            payuOrderCreated = true;
            // The success event is sent before connectToPayu, so it is recorded even if launching
            // the payment then fails.
            tageCreateOrderSuccessEvent(response,mCreateOrderPayu.getOrderDetails().getLtvTotal());
            connectToPayu(mPayuId, mAmount, mPayType);
        } catch (Exception e) {

            e.printStackTrace();

            Crashlytics.logException(new Throwable(TAG + " " + "PayU Order create response issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + "PayU Order create response issue " + response.getBody() + "\n" + e.toString()));

            createPayuOrderFailed(response);

        }
    }

    private void tageCreateOrderSuccessEvent(Response orderResponse, Double ltvTotal) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Order INR Total", String.valueOf(ltvTotal));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT));
        map.put("Response", orderResponse.getBody());
        map.put("Response Code", orderResponse.getResponseCode() + "");
        map.put("Pay Type", PaymentActivity.PAY_TYPE);
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), map);
        EventManager.tagEvent("Create Order Success", map);
    }

    /**
     * Turns the parsed order into PayU input. It builds the form parameters, stores the
     * server-issued hashes in PayU's static fields, copies everything into the host activity's
     * intent, and then starts the net-banking payment.
     */
    private void connectToPayu(int id, double amount, String payType) {
        if (payuOrderCreated) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                String success_url = "https://api.shop.example/api/v1/orders/payu_response";
                String failure_url = "https://api.shop.example/api/v1/orders/payu_response";

                // Only in staging-test builds are the callback URLs rewritten: toward the staging
                // base URL if staging is chosen in prefs, otherwise from the stored server IP back
                // to the default base.
                if (AppConfig.testForStaging()) {
                    if (new SharedPreferencesManager(Synera.getAppContext()).getStagingApkTest()) {
                        success_url = success_url.replaceAll("https://api.shop.example/api/v1/", ApiUrls.BASE_URL_STAGING);
                        failure_url = failure_url.replaceAll("https://api.shop.example/api/v1/", ApiUrls.BASE_URL_STAGING);
                    } else {
                        success_url = success_url.replaceAll(mAppSharedPrefs.getServerIp(), "https://api.shop.example/api/v1/");
                        failure_url = failure_url.replaceAll(mAppSharedPrefs.getServerIp(), "https://api.shop.example/api/v1/");
                    }
                }

                params.put("surl", success_url);
                params.put("furl", failure_url);
                params.put("productinfo", mCreateOrderPayu.getPayuMobileCreateParams().getProductinfo());
                params.put("txnid", mCreateOrderPayu.getPayuMobileCreateParams().getTxnid());
                // A null email becomes an empty string; the other fields are passed as returned,
                // nulls included.
                params.put("email", mCreateOrderPayu.getPayuMobileCreateParams().getEmail() == null ? "" : mCreateOrderPayu.getPayuMobileCreateParams().getEmail());
                params.put("firstname", mCreateOrderPayu.getPayuMobileCreateParams().getFirstname());
                // Built as "<merchant id from manifest meta-data>:<accountable id>" and added only
                // when an accountable id exists. A package lookup failure throws
                // NameNotFoundException, which is handled at the end of this method.
                if (Utils.getAccountableId() != null) {
                    params.put("user_credentials", getActivity().getPackageManager()
                            .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData
                            .getString("payu_merchant_id") + ":" + Utils.getAccountableId());
                }
                params.put("address1", mCreateOrderPayu.getPayuMobileCreateParams().getAddress1());
                params.put("address2", mCreateOrderPayu.getPayuMobileCreateParams().getAddress2());
                params.put("city", mCreateOrderPayu.getPayuMobileCreateParams().getCity());
                params.put("state", mCreateOrderPayu.getPayuMobileCreateParams().getState());
                params.put("country", mCreateOrderPayu.getPayuMobileCreateParams().getCountry());
                params.put("zipcode", mCreateOrderPayu.getPayuMobileCreateParams().getZipcode());
                params.put("phone", mCreateOrderPayu.getPayuMobileCreateParams().getPhone());
                params.put("shipping_address1", mCreateOrderPayu.getPayuMobileCreateParams().getShippingAddress1());
                params.put("shipping_address2", mCreateOrderPayu.getPayuMobileCreateParams().getShippingAddress2());
                params.put("shipping_city", mCreateOrderPayu.getPayuMobileCreateParams().getShippingCity());
                params.put("shipping_state", mCreateOrderPayu.getPayuMobileCreateParams().getShippingState());
                params.put("shipping_country", mCreateOrderPayu.getPayuMobileCreateParams().getShippingCountry());
                params.put("shipping_zipcode", mCreateOrderPayu.getPayuMobileCreateParams().getShippingZipcode());
                params.put("shipping_phone", mCreateOrderPayu.getPayuMobileCreateParams().getShippingPhone());

                mProgressDialog.setMessage("Connecting to Payu");

                // The total is truncated to whole units before it is passed on. For example, a
                // total of 499.99 gives 499, which is then put in the intent as an int.
                double finalAmount = mCreateOrderPayu.getOrderDetails().getTotal().intValue();

                // The SDK reads these static hashes when it signs its own calls, so they must be
                // set before startNetBankingPayment.
                PayU.merchantCodesHash = mCreateOrderPayu.getPayuMobileCreateParams().getMerchantIbiboCodes();
                PayU.paymentHash = mCreateOrderPayu.getPayuMobileCreateParams().getHash();
                PayU.vasHash = mCreateOrderPayu.getPayuMobileCreateParams().getVasForMobileSdk();
                PayU.ibiboCodeHash = mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk();
                mAppSharedPrefs.setIbibiHash(mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());

                Logger.v("Pay Hash", "PAYHASH MERCHANTCODE HASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getMerchantIbiboCodes());
                Logger.v("Pay Hash", "PAYHASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getHash());
                Logger.v("Pay Hash", "PAYHASH VAS: " + mCreateOrderPayu.getPayuMobileCreateParams().getVasForMobileSdk());
                Logger.v("Pay Hash", "PAYHASH IBIBO: " + mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());

                mAppSharedPrefs.setIbibiHash(mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());

                // Each optional card hash is copied only when non-blank; a blank or null value
                // leaves the previous static value in place.
                if (mCreateOrderPayu.getPayuMobileCreateParams().getDeleteUserCard() != null && !mCreateOrderPayu.getPayuMobileCreateParams().getDeleteUserCard().trim().equalsIgnoreCase("")) {
                    PayU.deleteCardHash = mCreateOrderPayu.getPayuMobileCreateParams().getDeleteUserCard();
                    Logger.v("Pay Hash", "PAYHASH DELETE_CARDS HASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getDeleteUserCard());
                }
                if (mCreateOrderPayu.getPayuMobileCreateParams().getGetUserCards() != null && !mCreateOrderPayu.getPayuMobileCreateParams().getGetUserCards().trim().equalsIgnoreCase("")) {
                    PayU.getUserCardHash = mCreateOrderPayu.getPayuMobileCreateParams().getGetUserCards();
                    Logger.v("Pay Hash", "PAYHASH GET_CARDS HASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getGetUserCards());
                }
                if (mCreateOrderPayu.getPayuMobileCreateParams().getEditUserCard() != null && !mCreateOrderPayu.getPayuMobileCreateParams().getEditUserCard().trim().equalsIgnoreCase("")) {
                    PayU.editUserCardHash = mCreateOrderPayu.getPayuMobileCreateParams().getEditUserCard();
                    Logger.v("Pay Hash", "PAYHASH EDIT_CARDS HASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getEditUserCard());
                }
                if (mCreateOrderPayu.getPayuMobileCreateParams().getSaveUserCard() != null && !mCreateOrderPayu.getPayuMobileCreateParams().getSaveUserCard().trim().equalsIgnoreCase("")) {
                    PayU.saveUserCardHash = mCreateOrderPayu.getPayuMobileCreateParams().getSaveUserCard();
                    Logger.v("Pay Hash", "PAYHASH SAVE_CARDS HASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getSaveUserCard());
                }


                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                getActivity().getIntent().putExtra("amount", (int) finalAmount);

                // Every built parameter becomes a string extra on the host activity's intent,
                // alongside "amount" and the merchant "key" added below.
                for (String key : params.keySet()) {
                    getActivity().getIntent().putExtra(key, params.get(key));
                }
                //optional keys are copied into the PayU settings
                if (params.containsKey("drop_category")) {
                    PayU.dropCategory = params.get("drop_category").replaceAll("\\s+", "");    //erase any space or tab
                }
                if (params.containsKey("enforce_paymethod")) {
                    PayU.enforcePayMethod = params.get("enforce_paymethod");
                }
                // Present only when the accountable id was non-null above, so userCredentials is
                // otherwise left as it was.
                if (params.containsKey("user_credentials")) {
                    PayU.userCredentials = params.get("user_credentials");
                }
                // The merchant key comes from the same manifest meta-data entry used in
                // user_credentials.
                getActivity().getIntent().putExtra("key", getActivity().getPackageManager()
                        .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("payu_merchant_id"));
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();

                }
                startNetBankingPayment();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                Crashlytics.logException(new Throwable(TAG + " Issue Connecting to PayU issue" + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Issue Connecting to PayU issue" + "\n" + e.toString()));
                Utils.showSnackbar("Issue connecting to Payu", getActivity());
            }
        }

    }

    /**
     * Tags the pay-now event, then hands PayU the net-banking mode with the selected bank code
     * through the inherited startPaymentProcessActivity.
     */
    private void startNetBankingPayment() {
        tagPayuNetbankPayNowButtonClickEvent();
        Params requiredParams = new Params();
        requiredParams.put("bankcode", bankCode);
        startPaymentProcessActivity(PayU.PaymentMode.NB, requiredParams);
    }


    /**
     * Replaces the activity's paymentMethodInfoView container with the SDK's own
     * NetBankingFragment, under a fixed tag.
     */
    private void openNetBankingFragment() {
        NetBankingFragment netBankingFragment = new NetBankingFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.paymentMethodInfoView, netBankingFragment,
                        "NetbankingFRagment").commit();
    }

    /**
     * Handles both a failed request and a success body that could not be used. Code 0 is shown as
     * no connection. Code 422 shows the server's "errors" text, sends the user to the Cart tab and
     * finishes the activity. Any other code is tagged, logged and shown as a generic snackbar.
     */
    @Override
    public void createPayuOrderFailed(Response response) {
        // The callback can arrive after the fragment is detached; skipping then avoids using a
        // null activity.
        if(isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            payuOrderCreated = false;
            if (response.getResponseCode() == 0) {

                Utils.showSnackbar("No Internet Connection.", getActivity());

            } else if (response.getResponseCode() == 422) {

                if (isAdded()) {
                    try {
                        // The 422 body must be JSON with an "errors" string. If it is not, the
                        // catch only logs, and the user stays on this screen with the dialog
                        // already dismissed.
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        Toast.makeText(getActivity(), jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        tagCreateOrderFailedEvent(response);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " " + "Payu Order Failed " + response.getBody() + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " " + "Payu Order Failed " + response.getBody() + "\n" + e.toString()));
                    }
                }
            } else {

                tagCreateOrderFailedEvent(response);

                Crashlytics.logException(new Throwable(TAG + " " + "PayU Order Failed" + response.getBody() + "\n"));
                FirebaseCrash.report(new Exception(TAG + " " + "PayU Order Failed" + response.getBody() + "\n"));

                Utils.showSnackbar("Failed to create Payu Order", getActivity());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("Response Code", response.getResponseCode());
                hashMap.put("Response Body", response.getBody());
            }
        }
    }

    /**
     * Everything runs inside try so that a null field or a bad response cannot turn an analytics
     * call into a crash; a failure is only reported to the crash tools.
     */
    private void tagCreateOrderFailedEvent(Response response) {

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
            map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
            map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
            map.put("Response Code", response.getResponseCode() + "");
            map.put("Response", response.getBody());
            map.put("Pay Type", PaymentActivity.PAY_TYPE);
            // On this path mEndTime was never set for the current attempt, so the difference can
            // be negative or stale.
            map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), map);
            EventManager.tagEvent("Create Order Failed", map);

        } catch (Exception e) {

            Crashlytics.logException(new Throwable("tag create order fail event" + e.getMessage()));
            FirebaseCrash.report(new Exception("tag create order fail event" + e.getMessage()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // work around for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
