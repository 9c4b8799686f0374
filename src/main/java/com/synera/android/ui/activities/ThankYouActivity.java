/*
 * Shows the outcome of a placed order from four intent extras and tags a "Thank You Screen
 * Visited" event. The payment-option text decides success or failure: a failure swaps the title
 * and hides the view-orders button. The order number is read from the JSON create-order response
 * by getOrderNumber, and its row is hidden when none is found. Both ripple buttons report to
 * onComplete, which leaves this screen either way.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.sharedresources.Logger;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shows the placed order: extras PAYMENT_OPTION (the option and its outcome, e.g.
 * "Bank Deposit Initiated"), AMOUNT, HEX_SYMBOL and response (the create-order answer).
 */
public class ThankYouActivity extends BaseMenuActivity {

    private static final String TAG = ThankYouActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        initToolbar();
        // The toolbar is kept but its title is blanked.
        getSupportActionBar().setTitle("");

        Bundle extras = getIntent().getExtras();
        // Missing extras become "" here, so the endsWith check and setText below never see null;
        // hexSymbol and response may still be null.
        String paymentOption = extras != null ? extras.getString("PAYMENT_OPTION", "") : "";
        String amount = extras != null ? extras.getString("AMOUNT", "") : "";
        String hexSymbol = extras != null ? extras.getString("HEX_SYMBOL") : null;
        String response = extras != null ? extras.getString("response") : null;

        TextView titleTextView = (TextView) findViewById(R.id.thankYouTitleTextView);
        // Failure is judged only by the suffix: "Bank Deposit Failed" gives the not-placed title,
        // while "Bank Deposit Initiated" gives the thank-you title.
        boolean failed = paymentOption.endsWith("Failed");
        titleTextView.setText(failed ? getString(R.string.order_not_placed) : getString(R.string.thank_you_order_placed));
        ((TextView) findViewById(R.id.paymentStatusTextView)).setText(paymentOption);

        TextView amountTextView = (TextView) findViewById(R.id.amountTextView);
        amountTextView.setText(getString(R.string.order_amount) + " " + Utils.getCurrencySymbol(hexSymbol, "", "") + amount);

        TextView orderNumberTextView = (TextView) findViewById(R.id.orderNumberTextView);
        String orderNumber = getOrderNumber(response);
        // A null or empty order number removes the row rather than showing an empty label.
        if (TextUtils.isEmpty(orderNumber)) {
            orderNumberTextView.setVisibility(View.GONE);
        } else {
            orderNumberTextView.setText(getString(R.string.order_number) + " " + orderNumber);
        }

        RippleView continueShoppingRippleView = (RippleView) findViewById(R.id.continueShoppingRippleView);
        // Both ripples call back into this activity's onComplete, which tells them apart by view
        // id.
        continueShoppingRippleView.setOnRippleCompleteListener(this);
        RippleView viewOrdersRippleView = (RippleView) findViewById(R.id.viewOrdersRippleView);
        viewOrdersRippleView.setOnRippleCompleteListener(this);
        // The view-orders button needs both a non-failed payment and the remote-config flag to be
        // on.
        boolean showViewOrder = !failed && FirebaseRemoteConfigSingleton.getInstance().getBoolean(EventManager.VIEW_ORDER_THANKYOU);
        viewOrdersRippleView.setVisibility(showViewOrder ? View.VISIBLE : View.GONE);

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Payment Method", paymentOption);
        // String.valueOf turns a missing number into the text "null" in the event.
        map.put("Order Number", String.valueOf(orderNumber));
        map.put(EventManager.ORDER_AMOUNT_ATTRIBUTE, amount);
        EventManager.tagScreenVisitEvent("Thank You Screen Visited", map);
    }

    /**
     * The create-order answer carries the order's number, or at least its id.
     */
    private String getOrderNumber(String response) {
        // A null or empty response returns null without attempting to parse.
        if (TextUtils.isEmpty(response))
            return null;
        try {
            JSONObject order = new JSONObject(response);
            // isNull is true for an absent key and for JSON null, so "number" wins whenever it
            // holds a value and "id" is only the fallback.
            if (!order.isNull("number"))
                return order.getString("number");
            if (!order.isNull("id"))
                return order.get("id").toString();
        } catch (Exception e) {
            // Malformed JSON is only logged, and the method falls through to return null.
            Logger.d(TAG, "order not readable: " + response);
        }
        return null;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.continueShoppingRippleView:
                // Each branch finishes this activity after navigating, so Back does not return to
                // the thank-you screen.
                goHome();
                finish();
                break;
            case R.id.viewOrdersRippleView:
                startActivity(new Intent(this, OrdersActivity.class));
                finish();
                break;
            default:
                // Any other ripple goes to BaseMenuActivity's handler.
                super.onComplete(rippleView);
                break;
        }
    }
}
