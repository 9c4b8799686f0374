/*
 * Runs the bank-deposit payment step. It decodes the payment options passed as a JSON argument,
 * shows the item count and deposit instructions, and fills the total and address sections of the
 * host activity. Tapping pay builds an authenticated POST order request and runs it on
 * CreateOrderAsync, which reports back through createOrderSuccessful or createOrderFailed on this
 * fragment. Those callbacks close the blocking progress dialog, record the elapsed time, and
 * either open ThankYouActivity or show an error, tagging analytics events along the way.
 * mCreateOrderAsync is shared by createOrder, the dialog's dismiss listener and onDestroy, so
 * whichever runs can cancel the task in flight.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.synera.android.async.CreateOrderAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.OrderPlacedResponse.OrderPlaceResponse;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.PaymentActivity;
import com.synera.android.ui.activities.ThankYouActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CreateOrderLoader for CreateOrderAsync, so the same object starts the order request
 * and receives its result callbacks.
 */
public class BankDepositFragment extends Fragment implements CreateOrderAsync.CreateOrderLoader {
    private static final String TAG = BankDepositFragment.class.getSimpleName();
    /**
     * Created in onCreate and read later for the user name, the email fallback and the stored
     * create-order response used by the cancellation event.
     */
    private SharedPreferencesManager mAppSharedPrefs;
    /**
     * Decoded in onCreateView and read again by the pay click and by createOrderSuccessful for the
     * total and hex symbol, so it must stay non-null for the fragment's lifetime.
     */
    private AvailablePaymentOptions mAvailablePaymentOptions;
    /**
     * Non-cancelable, so it closes only through the dismiss calls in the two result callbacks.
     */
    ProgressDialog mProgressDialog;
    /**
     * Holds the most recent order task; each createOrder call replaces it, and only that latest
     * task can be cancelled.
     */
    CreateOrderAsync mCreateOrderAsync;

    //For timimg event
    private long mStartTime, mEndTime;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; any
     * input must come through the arguments bundle.
     */
    public BankDepositFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so this preferences helper does not depend on the hosting
        // activity.
        mAppSharedPrefs = new SharedPreferencesManager(Synera.getAppContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bank_deposit_fragment, container, false);
        // The arguments bundle must hold valid JSON under "AVAILABLE_PAY_OPTIONS", because
        // initViews dereferences the decoded object outside any try block.
        String availOptionsString = getArguments().getString("AVAILABLE_PAY_OPTIONS");
        Logger.v("", "AVAILABLE OPTIONS: " + availOptionsString);
        Gson gson = new Gson();
        mAvailablePaymentOptions = gson.fromJson(availOptionsString, AvailablePaymentOptions.class);
        return initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tags the visit only when the fragment becomes visible, for example when paged into view.
        // onResume tags the same visit event as well.
        if (isVisibleToUser) {
            tagScreenVisitEvent();
        }
    }

    private void tagScreenVisitEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("Bank Deposit Visited", map);
    }

    private void initHeaderViews(final View view){
        RelativeLayout backBtn;
        backBtn = (RelativeLayout)view.findViewById(R.id.backBtnLayout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the cancel event is tagged before the back stack is
                // popped, while getActivity() is still available.
                Utils.hideSoftKeyboard(getActivity(), v);
                tagEventForPaymentCanceled(mAppSharedPrefs.getCreateOrderResponse());
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Builds the "Payment Cancelled" event from the static payment totals plus the parsed order
     * response. Each part that depends on the response is guarded on its own, so one missing field
     * does not drop the others, and the outer catch stops any remaining failure from escaping the
     * back-button click.
     */
    private void tagEventForPaymentCanceled(String createOrderResponse) {
        try {
            OrderPlaceResponse orderPlaceResponse = new Gson().fromJson(createOrderResponse, OrderPlaceResponse.class);
            HashMap<String, String> map = new HashMap<>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            // A null or blank user name falls back to the stored email, so the "User Name" key is
            // always written.
            if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase(""))
                map.put("User Name", mAppSharedPrefs.getUserName());
            else
                map.put("User Name", mAppSharedPrefs.getUserEmail());
            // The static PaymentRelatedInfo strings are prefixed with the currency symbol. A
            // symbol "$" and a total "250" give "$250".
            map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            map.put("Payment Method", PaymentActivity.PAYMENT_OPTION);
            map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
            map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
            map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
            // When the stored response does not parse to an object, only the base fields above are
            // sent.
            if (orderPlaceResponse!= null) {
                // Billing and shipping are read in separate try blocks, and each writes
                // "exception" placeholders for all four of its keys when any getter in its chain
                // fails.
                try {
                    map.put("Billing City", orderPlaceResponse.getOrderDetails().getBillingAddress().getCity());
                    map.put("Billing Country", orderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
                    map.put("Billing Pincode", orderPlaceResponse.getOrderDetails().getBillingAddress().getPincode());
                    map.put("Billing State", orderPlaceResponse.getOrderDetails().getBillingAddress().getState());
                }catch (Exception e){
                    map.put("Billing City", "exception");
                    map.put("Billing Country", "exception");
                    map.put("Billing Pincode", "exception");
                    map.put("Billing State", "exception");
                    CrashReportManager.logException(0, TAG,"Billing Address Exception", e);
                    Crashlytics.logException(new Throwable(TAG + " Billing Address Exception " +new Gson().toJson(orderPlaceResponse)+ "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Billing Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                }
                try {
                    map.put("Shipping City", orderPlaceResponse.getOrderDetails().getShippingAdderess().getCity());
                    map.put("Shipping Country", orderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
                    map.put("Shipping Pincode", orderPlaceResponse.getOrderDetails().getShippingAdderess().getPincode());
                    map.put("Shipping State", orderPlaceResponse.getOrderDetails().getShippingAdderess().getState());
                }catch (Exception e){
                    map.put("Shipping City", "exception");
                    map.put("Shipping Country", "exception");
                    map.put("Shipping Pincode", "exception");
                    map.put("Shipping State", "exception");
                    CrashReportManager.logException(0, TAG,"Shipping Address Exception", e);
                    Crashlytics.logException(new Throwable(TAG + " Shipping Address Exception " +new Gson().toJson(orderPlaceResponse)+ "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Shipping Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                }
                // Unlike the address blocks, this block adds no placeholders on failure. Keys
                // already put before the failing call stay in the map, and the later ones are
                // simply absent.
                try {
                    map.put("Order Total", orderPlaceResponse.getOrderDetails().getTotal().toString());
                    map.put("Coupon Used", orderPlaceResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
                    map.put("Coupon Code", orderPlaceResponse.getOrderDetails().getCouponCode() != null ? orderPlaceResponse.getOrderDetails().getCouponCode() : "null");
                }catch (Exception e){
                    e.printStackTrace();
                    CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
                    Crashlytics.logException(new Throwable(TAG + " Order Total/Coupon Used/Coupon Code Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Order Total/Coupon Used/Coupon Code Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                }
                // The raw response string is attached only inside the parsed branch and only when
                // it is non-null.
                if (createOrderResponse != null)
                    map.put("Response", createOrderResponse);
            }
            EventManager.tagEvent("Payment Cancelled", map);
        }catch (Exception e){
            // Any failure outside the inner blocks, including in the JSON parse, ends up here, and
            // no event is tagged at all.
            CrashReportManager.logException(1, TAG, PaymentActivity.PAYMENT_OPTION + " CANCELLED EVENT", e);
            Crashlytics.logException(new Throwable(TAG + " " + PaymentActivity.PAYMENT_OPTION + " CANCELLED EVENT\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + PaymentActivity.PAYMENT_OPTION +  " CANCELLED EVENT\n" + e.toString()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the app-flow step and the visit on every resume, including a return from another
        // screen.
        EventManager.tagAppFlow("Bank Deposit Screen");
        tagScreenVisitEvent();
    }

    /**
     * Binds this fragment's views and also writes into views that belong to the host activity. The
     * fragment must therefore be attached to an activity whose layout contains total_payment,
     * address_layout, delivery_address_head, order_status_head and order_layout.
     */
    private View initViews(View v) {
        initHeaderViews(v);
        int totalQty = 0;
        // Only the item count is guarded; a failure is reported and the count stays 0.
        try {
            totalQty  = mAvailablePaymentOptions.getDetails().getItemCount();
        }catch (Exception e){
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        TextView totalItems = (TextView)v.findViewById(R.id.quantity);
        // Chooses singular or plural: 1 gives "1 Item", while 0 or 3 give "0 Items" or "3 Items".
        if(totalQty == 1)
            totalItems.setText(totalQty + " Item");
        else
            totalItems.setText(totalQty + " Items");

        TextView paymentInfo = (TextView) v.findViewById(R.id.paymentInfoTextView);
        // The deposit instruction text comes from the bank-deposit option's info field, and this
        // read is not guarded.
        paymentInfo.setText(mAvailablePaymentOptions.getDetails().getPaymentOptions().getBankDeposit().getInfo());
        v.findViewById(R.id.bankDepositPay).setEnabled(true);
        v.findViewById(R.id.bankDepositPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank-deposit option's value is sent as the order's pay_type and also appears
                // in the progress message.
                createOrder(mAvailablePaymentOptions.getDetails().getPaymentOptions().getBankDeposit().getValue());
            }
        });
        // Utils.getCurrencySymbol chooses among the hex, string and plain symbol forms supplied in
        // the options details.
        String currencySymbol = Utils.getCurrencySymbol(mAvailablePaymentOptions.getDetails().getHexSymbol(), mAvailablePaymentOptions.getDetails().getStrCurrencySymbol(), mAvailablePaymentOptions.getDetails().getSymbol());
        ((TextView)getActivity().findViewById(R.id.total_payment)).setText(currencySymbol + mAvailablePaymentOptions.getDetails().getTotal());
        getActivity().findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.delivery_address_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_status_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_layout).setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public void createOrder(String pay_type) {
        // The dialog is indeterminate and, together with setCancelable(false), blocks the user
        // until a result callback closes it.
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Creating " + pay_type + " Order ...", true);
        mProgressDialog.setCancelable(false);
        // Any dismissal also cancels the current task. When a callback closes the dialog after the
        // result has arrived, this cancel targets the task that just finished.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCreateOrderAsync != null) {
                    mCreateOrderAsync.cancel(true);
                }
            }
        });

        int shipping_id = AddressUtil.getShipping_id();
        int billing_id = AddressUtil.getBilling_id();
        // A shipping id of -1 means none is chosen, so the billing address is reused. Billing 42
        // with shipping -1 sends "42" for both fields.
        if (shipping_id == -1) {
            shipping_id = billing_id;
        }
        Logger.v("", "Shipping Id: " + shipping_id);
        Logger.v("", "Billing Id: " + billing_id);

        // Start of the timing window; the result callbacks set mEndTime, and the difference is
        // reported as "Number Of milliseconds Taken".
        mStartTime = System.currentTimeMillis();

        String url = "https://api.shop.example/api/v1/user/orders";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headerMap = new HashMap<>();
        try {
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: " + NetworkUtil.getDeviceId(getActivity()));
            // The stored login response keeps its headers under "mHeaders", each one as a JSON
            // array, and the first element of each array is sent.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            Logger.v("", "Token-Type: " + head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        JSONObject body = null;
        try {
            // Produces {"order":{"shipping_address":"42","billing_address":"42","pay_type":...}},
            // with both ids sent as strings.
            body = new JSONObject();
            JSONObject order = new JSONObject();
            order.put("shipping_address", String.valueOf(shipping_id));
            order.put("billing_address", String.valueOf(billing_id));
            order.put("pay_type", pay_type);
            body.put("order", order);
            Logger.v("ORDERS", "ORDERS: " + body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setHeaders(headerMap).setBodyJson(body).build();
        mCreateOrderAsync = new CreateOrderAsync(this);
        // The task reports back through createOrderSuccessful or createOrderFailed on this
        // fragment.
        mCreateOrderAsync.executeTask(request);
    }

    @Override
    public void createOrderSuccessful(Response response) {
        // Results that arrive after the fragment is detached are ignored, since getActivity()
        // would then be unusable.
        if(isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mEndTime = System.currentTimeMillis();

            Intent thankYou = new Intent(getActivity(), ThankYouActivity.class);
            thankYou.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only HTTP 200 counts as success. Any other code in this callback still opens
            // ThankYouActivity, but with a "Failed" label and no success event.
            if (response.getResponseCode() == 200) {
                thankYou.putExtra("PAYMENT_OPTION", PaymentActivity.PAYMENT_OPTION + " Initiated");
                JSONObject responseBody = new JSONObject();
                try {
                    // The body is passed under both "Response Body" and "response", together with
                    // the numeric code.
                    thankYou.putExtra("Response Code", response.getResponseCode());
                    thankYou.putExtra("Response Body", response.getBody());
                    thankYou.putExtra("response", response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                tagCreateOrderSuccessEvent(response);
                Toast.makeText(getActivity(), "Order Created Successfully", Toast.LENGTH_SHORT).show();
            } else {
                thankYou.putExtra("PAYMENT_OPTION", PaymentActivity.PAYMENT_OPTION + " Failed");
                Toast.makeText(getActivity(), "Some Error Ocurred", Toast.LENGTH_SHORT).show();
            }
            // Both branches pass the total and hex symbol so the thank-you screen can show the
            // amount.
            thankYou.putExtra("AMOUNT", mAvailablePaymentOptions.getDetails().getTotal().toString());
            thankYou.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());

            // FLAG_ACTIVITY_CLEAR_TOP plus finish() removes this payment screen, so back does not
            // return to it.
            startActivity(thankYou);
            getActivity().finish();
        }
    }

    @Override
    public void createOrderFailed(Response response) {
        if(isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mEndTime = System.currentTimeMillis();

            // A code of 0 is treated as no connection and shows a snackbar while staying on this
            // screen.
            if (response.getResponseCode() == 0) {
                showSnackBar("No Internet Connection");
            } else if (response.getResponseCode() == 422) {
                if(isAdded()) {
                    try {
                        // For 422, the body's "errors" string is shown and the user is sent back
                        // to the Cart tab. If "errors" is missing, the failure is only reported
                        // and the user stays here.
                        JSONObject error = new JSONObject(response.getBody());
                        String errorString = error.getString("errors");
                        Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " Create Order Failed: " + response.getBody() + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " Create Order Failed: " + response.getBody() + "\n" + e.toString()));
                    }
                }
            } else {
                // Any other code shows a generic toast and reports the body, and the user stays on
                // this screen.
                Toast.makeText(getActivity(), "Some Error Ocurred", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(new Throwable(TAG + " Create Order Failed: " + response.getBody() + "\n"));
                FirebaseCrash.report(new Exception(TAG + " Create Order Failed: " + response.getBody() + "\n"));
            }
            // The failure event is tagged for every code, after mEndTime has been set.
            tagEventForCreateOrderFailed(response);
        }
    }

    /**
     * Sends the same map under three names: the EventManager success tag, "Create Order Success"
     * and "Create Order Clicked".
     */
    private void tagCreateOrderSuccessEvent(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Response", response.getBody());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Pay Type", PaymentActivity.PAYMENT_OPTION);
        map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
        // mEndTime is set by createOrderSuccessful before this runs. A start of 1000 and an end of
        // 3500 give "2500".
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), map);
        EventManager.tagEvent("Create Order Success", map);
        EventManager.tagEvent("Create Order Clicked", map);
    }

    /**
     * Mirrors the success event with the request URL added, and tags both "Create Order Failed"
     * and "Create Order Clicked". Any exception is reported rather than thrown back into the
     * callback.
     */
    private void tagEventForCreateOrderFailed(Response response) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Response Code", "" + response.getResponseCode());
            map.put("Request URL", response.getRequest().getUrl());
            map.put("Response", response.getBody());
            map.put("Pay Type", PaymentActivity.PAYMENT_OPTION);
            map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent("Create Order Failed", map);
            EventManager.tagEvent("Create Order Clicked", map);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    private void showSnackBar(String msg) {
        // Attaches to the activity's content view, so it needs the fragment to be attached;
        // createOrderFailed checks this first.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).setAction("Action", null);
        View sbView = snackbar.getView();
        // The snackbar's background is recolored to dark_grey before it is shown.
        sbView.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        snackbar.show();
    }

    @Override
    public void onDestroy() {
        // Cancels the task that is still running, so no result callback reaches a destroyed
        // fragment.
        if (mCreateOrderAsync != null) {
            mCreateOrderAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a fixed string entry into the outgoing bundle before the superclass saves its own
        // state, so the bundle always holds at least that entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
