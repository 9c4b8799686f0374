/*
 * Collects new card details, checks that every field is filled, and passes them to the PayU SDK as
 * credit card params through the inherited startPaymentProcessActivity. The back button hides the
 * keyboard and pops this fragment off the back stack. The pay button checks the fields, tags
 * analytics events with order figures that CartFragment stored in PaymentRelatedInfo, and builds
 * the Params map. The save-card box decides whether store_card is sent.
 */
package com.synera.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.fragments.ProcessPaymentFragment;

import java.util.HashMap;

/**
 * New card form of the PayU card payment, opened by StoredCardFrag once the PayU order exists.
 * The argument "store_card" offers to save the card with PayU.
 */
public class CardDetailFragment extends ProcessPaymentFragment {

    private static final String TAG = CardDetailFragment.class.getSimpleName();
    private EditText mCardNumberEditText;
    private EditText mNameOnCardEditText;
    private EditText mExpiryMonthEditText;
    private EditText mExpiryYearEditText;
    private EditText mCvvEditText;
    private CheckBox mSaveCardCheckBox;

    public CardDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_detail, container, false);
        RelativeLayout backBtn = (RelativeLayout) view.findViewById(R.id.backBtnLayout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the pop so it does not stay open over the previous
                // screen.
                Utils.hideSoftKeyboard(getActivity(), v);
                getFragmentManager().popBackStack();
            }
        });
        mCardNumberEditText = (EditText) view.findViewById(R.id.cardNumberEditText);
        mNameOnCardEditText = (EditText) view.findViewById(R.id.nameOnCardEditText);
        mExpiryMonthEditText = (EditText) view.findViewById(R.id.expiryMonthEditText);
        mExpiryYearEditText = (EditText) view.findViewById(R.id.expiryYearEditText);
        mCvvEditText = (EditText) view.findViewById(R.id.cvvEditText);
        mSaveCardCheckBox = (CheckBox) view.findViewById(R.id.saveCardCheckBox);
        Bundle arguments = getArguments();
        // Only the presence of the key counts; its value is never read.
        mSaveCardCheckBox.setVisibility(arguments != null && arguments.containsKey("store_card") ? View.VISIBLE : View.GONE);

        Button payButton = (Button) view.findViewById(R.id.cardPayButton);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity(), v);
                makePayment();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Card Details Screen");
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Tagged on every resume, so coming back from the payment screen counts as another visit.
        EventManager.tagScreenVisitEvent(EventManager.PAYU_CARD_DETAILS_VISITED, map);
    }

    /**
     * A field that is empty or only blank gets the required_field error mark and makes the method
     * return false.
     */
    private boolean isFilled(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(getString(R.string.required_field));
            return false;
        }
        return true;
    }

    private void makePayment() {
        // isFilled is called before the && each time, so every empty field gets its error mark in
        // one tap; writing filled && isFilled(...) would stop marking at the first empty field.
        boolean filled = isFilled(mCardNumberEditText);
        filled = isFilled(mNameOnCardEditText) && filled;
        filled = isFilled(mExpiryMonthEditText) && filled;
        filled = isFilled(mExpiryYearEditText) && filled;
        filled = isFilled(mCvvEditText) && filled;
        if (!filled)
            return;

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // ORDER_TOTAL and CURRENCY_SYMBOL are static values set in
        // CartFragment.setPaymentRelatedInfo before checkout, for example "$" and "1499.0" give
        // "$1499.0".
        map.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        EventManager.tagEvent(EventManager.PAYU_CARD_PAY_NOW_CLICKED, map);
        // The card-specific event and the general pay-now event get the same map.
        EventManager.tagEvent(EventManager.PAYU_PAY_NOW_CLICKED, map);

        Params requiredParams = new Params();
        // All whitespace is stripped from the card number, so "1234 5678" is sent as "12345678";
        // the other fields are only trimmed.
        requiredParams.put("ccnum", mCardNumberEditText.getText().toString().replaceAll("\\s+", ""));
        requiredParams.put("ccname", mNameOnCardEditText.getText().toString().trim());
        requiredParams.put("ccexpmon", mExpiryMonthEditText.getText().toString().trim());
        requiredParams.put("ccexpyr", mExpiryYearEditText.getText().toString().trim());
        requiredParams.put("ccvv", mCvvEditText.getText().toString().trim());
        // Checking visibility too means a box that is ticked but hidden is never sent as
        // store_card.
        if (mSaveCardCheckBox.getVisibility() == View.VISIBLE && mSaveCardCheckBox.isChecked()) {
            requiredParams.put("store_card", "1");
        }
        startPaymentProcessActivity(PayU.PaymentMode.CC, requiredParams);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed entry goes into the state bundle before the superclass writes its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
