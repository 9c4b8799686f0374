package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentOptionsDetail.Details;
import com.synera.android.models.PaymentOptionsDetail.PaymentOption;
import com.synera.android.models.PaymentOptionsDetail.PaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.models.address.Address;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.BankDepositFragment;
import com.synera.android.ui.fragments.NBFragment;
import com.synera.android.ui.fragments.PayPalCardFragment;
import com.synera.android.ui.fragments.PaytmFragment;
import com.synera.android.ui.fragments.StoredCardFrag;
import com.payu.sdk.PayU;

import java.util.HashMap;

/**
 * Lists the payment options of the order (extra AVAILABLE_PAY_OPTIONS, the payment options JSON)
 * under the delivery address and the order total, and opens the chosen option's screen in
 * payment_options_layout. Results of the PayPal page (request code 1) and of the PayU page
 * (PayU.RESULT) come back here.
 */
public class PaymentActivity extends BaseMenuActivity {

    private static final String TAG = PaymentActivity.class.getSimpleName();
    private static final int PAYPAL_REQUEST = 1;

    /**
     * The option the user chose, as shown ("Net Banking"), and the pay_type the server gave for it.
     */
    public static String PAYMENT_OPTION = "";
    public static String PAY_TYPE = "";

    private static final String OPTION_CARD = "Credit/Debit Card";
    private static final String OPTION_NET_BANKING = "Net Banking";
    private static final String OPTION_PAYPAL_CARD = "PayPal Credit Card";
    private static final String OPTION_PAYTM = "Paytm";
    private static final String OPTION_BANK_DEPOSIT = "Bank Deposit";

    private String mAvailablePayOptionsString;
    private AvailablePaymentOptions mAvailablePaymentOptions;
    private LinearLayout mPaymentOptionsListLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initToolbar();
        getSupportActionBar().setTitle(getString(R.string.payment_title));

        mAvailablePayOptionsString = getIntent().getStringExtra("AVAILABLE_PAY_OPTIONS");
        Logger.v(TAG, "AVAILABLE OPTIONS: " + mAvailablePayOptionsString);
        mAvailablePaymentOptions = new Gson().fromJson(mAvailablePayOptionsString, AvailablePaymentOptions.class);

        showDeliveryAddress();
        showOrderSummary();
        initPaymentOptions();

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The option list shows while no option screen is open.
                boolean optionOpen = getSupportFragmentManager().getBackStackEntryCount() > 0;
                mPaymentOptionsListLL.setVisibility(optionOpen ? View.GONE : View.VISIBLE);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        EventManager.tagScreenVisitEvent(EventManager.PAYMENT_OPTIONS_VISITED, map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventManager.tagAppFlow(EventManager.SCREEN_PAYMENT_OPTIONS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupActionBarBackButton();
        return true;
    }

    private void showDeliveryAddress() {
        TextView addressTextView = (TextView) findViewById(R.id.deliveryAddressTextView);
        Address address = AddressUtil.getShippingAddress();
        if (address != null) {
            addressTextView.setText(address.getName() + "\n" + address.getStreetAddress() + "\n" + address.getCity() + ", "
                    + address.getState() + " - " + address.getPincode() + "\n" + address.getCountry() + "\nPhone: " + address.getPhone());
        }
    }

    private void showOrderSummary() {
        Details details = mAvailablePaymentOptions.getDetails();
        TextView itemCountTextView = (TextView) findViewById(R.id.itemCountTextView);
        int itemCount = details.getItemCount() == null ? 0 : details.getItemCount();
        itemCountTextView.setText(itemCount == 1 ? itemCount + " Item" : itemCount + " Items");
        String currencySymbol = Utils.getCurrencySymbol(details.getHexSymbol(), details.getStrCurrencySymbol(), details.getSymbol());
        ((TextView) findViewById(R.id.total_payment)).setText(currencySymbol + details.getTotal());
    }

    /**
     * Only the options the server offers are listed.
     */
    private void initPaymentOptions() {
        mPaymentOptionsListLL = (LinearLayout) findViewById(R.id.paymentOptionsListLL);
        PaymentOptions options = mAvailablePaymentOptions.getDetails().getPaymentOptions();
        initOption(R.id.cardOptionRippleView, R.id.cardOptionTextView, OPTION_CARD, options == null ? null : options.getCreditDebitCard());
        initOption(R.id.netBankingOptionRippleView, R.id.netBankingOptionTextView, OPTION_NET_BANKING, options == null ? null : options.getNetBanking());
        initOption(R.id.paypalOptionRippleView, R.id.paypalOptionTextView, OPTION_PAYPAL_CARD, options == null ? null : options.getCreditCard());
        initOption(R.id.paytmOptionRippleView, R.id.paytmOptionTextView, OPTION_PAYTM, options == null ? null : options.getPaytm());
        initOption(R.id.bankDepositOptionRippleView, R.id.bankDepositOptionTextView, OPTION_BANK_DEPOSIT, options == null ? null : options.getBankDeposit());
    }

    private void initOption(int rippleId, int textId, String label, PaymentOption option) {
        RippleView rippleView = (RippleView) findViewById(rippleId);
        if (option == null) {
            rippleView.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(textId)).setText(label);
        rippleView.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        PaymentOptions options = mAvailablePaymentOptions.getDetails().getPaymentOptions();
        switch (rippleView.getId()) {
            case R.id.cardOptionRippleView:
                showPaymentOption(OPTION_CARD, options.getCreditDebitCard(), new StoredCardFrag(), "StoredCardFrag");
                break;
            case R.id.netBankingOptionRippleView:
                showPaymentOption(OPTION_NET_BANKING, options.getNetBanking(), new NBFragment(), "NBFragment");
                break;
            case R.id.paypalOptionRippleView:
                showPaymentOption(OPTION_PAYPAL_CARD, options.getCreditCard(), new PayPalCardFragment(), "PayPalCardFragment");
                break;
            case R.id.paytmOptionRippleView:
                showPaymentOption(OPTION_PAYTM, options.getPaytm(), new PaytmFragment(), "PaytmFragment");
                break;
            case R.id.bankDepositOptionRippleView:
                showPaymentOption(OPTION_BANK_DEPOSIT, options.getBankDeposit(), new BankDepositFragment(), "BankDepositFragment");
                break;
            default:
                super.onComplete(rippleView);
                break;
        }
    }

    private void showPaymentOption(String label, PaymentOption option, Fragment fragment, String tag) {
        PAYMENT_OPTION = label;
        PAY_TYPE = option.getValue();

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Payment Method", PAYMENT_OPTION);
        map.put("Pay Type", PAY_TYPE);
        EventManager.tagEvent(EventManager.CONTINUE_PAYMENT_CLICKED, map);

        Bundle bundle = new Bundle();
        bundle.putString("AVAILABLE_PAY_OPTIONS", mAvailablePayOptionsString);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.payment_options_layout, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * RESULT_OK from the PayPal or PayU page means paid: the order is shown as placed. Anything
     * else leaves the user here to try again or pick another option.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PAYPAL_REQUEST && requestCode != PayU.RESULT)
            return;
        String result = data != null ? data.getStringExtra("result") : null;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Payment Method", PAYMENT_OPTION);
        map.put("Pay Type", PAY_TYPE);
        map.put("Response", String.valueOf(result));
        if (resultCode == RESULT_OK) {
            EventManager.tagEvent(EventManager.PAYMENT_SUCCESS, map);
            Intent thankYou = new Intent(this, ThankYouActivity.class);
            thankYou.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thankYou.putExtra("PAYMENT_OPTION", PAYMENT_OPTION + " Success");
            thankYou.putExtra("response", mSharedPreferencesManager.getCreateOrderResponse());
            thankYou.putExtra("AMOUNT", String.valueOf(mAvailablePaymentOptions.getDetails().getTotal()));
            thankYou.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
            startActivity(thankYou);
            finish();
        } else {
            EventManager.tagEvent(EventManager.PAYMENT_CANCELLED, map);
            Utils.showSnackbar(getString(R.string.payment_not_completed), this);
        }
    }
}
