package com.synera.android.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.synera.android.adapters.StoredCardAdapter;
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
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.PaymentListener;
import com.payu.sdk.fragments.ProcessPaymentFragment;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the saved cards of the user and creates the PayU order
 * before paying with a saved or a new card.
 */
public class StoredCardFrag extends ProcessPaymentFragment implements PaymentListener, PayuCreateOrderAsync.PayuCreateOrderLoader {
    /**
     * Prefix for the messages sent to Crashlytics, Firebase and CrashReportManager, so reports can
     * be traced back to this screen.
     */
    private static final String TAG = StoredCardFrag
            .class.getSimpleName();
    /**
     * Created in onCreateView; read for the stored create-order response, the user name and email,
     * and the server IP, and written with each new create-order response and the ibibo hash.
     */
    SharedPreferencesManager mAppSharedPrefs;
    /**
     * Shared by cardClicked and cardLongClicked, so any accepted tap or long press blocks both for
     * 1000 ms; a long press at 5000 ms makes a tap at 5600 ms return without opening the CVV
     * dialog.
     */
    long mLastClickTime = 0;
    /**
     * One field reused for every wait dialog: onCreateView creates it, and fetchStoredCards (only
     * when null), deleteCard and createOrderPayu may replace it, so onGetResponse, the order
     * callbacks and onDestroy dismiss whichever dialog was assigned last.
     */
    ProgressDialog mProgressDialog;
    /**
     * Card whose CVV dialog opens once an order exists; setupAdapter writes every card into it in
     * turn, and a tap on a row sets it back to that row's card.
     */
    private JSONObject mCardJsonObject;
    private Button mAddNewCardButton, mGetSavedCard;
    /**
     * True only after createPayuOrderSuccessful has stored a parsed order; createPayuOrderFailed
     * sets it false again, and connectToPayu does nothing while it is false.
     */
    private boolean payuOrderCreated = false;
    /**
     * A new task is built for every order request; its results reach this fragment through the
     * PayuCreateOrderLoader callbacks.
     */
    private PayuCreateOrderAsync mPayuCreateOrderAsync;
    /**
     * Parsed create-order reply; connectToPayu reads every PayU parameter and hash from it, so it
     * must be set before that call.
     */
    private CreateOrderPayu mCreateOrderPayu;
    // Start time when the create order call is started
    private long mStartTime;

    // End time when the create order Api call is finished
    private long mEndTime;
    /**
     * Parsed once from the fragment arguments; its credit/debit card value is the pay_type sent
     * with each order request.
     */
    private AvailablePaymentOptions mAvailablePaymentOptions;
    /**
     * Chooses the step after an order is created: true opens the CVV dialog for mCardJsonObject,
     * false opens the new-card screen. Starts false, so the saved-card button leads to the
     * new-card screen unless a row was tapped before.
     */
    private boolean isCardClicked = false;
    private int mPayuId = -1;
    private double mAmount = 0.0;
    private String mPayType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog and the preferences are created before the listeners are wired, because those
        // listeners and the cancel event use them.
        View storedCardFragment = inflater.inflate(R.layout.fragment_stored_card, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mAppSharedPrefs = new SharedPreferencesManager(getActivity());
        // The arguments must hold the payment options as JSON under this key; every button tap and
        // card tap reads the pay type from the parsed object.
        mAvailablePaymentOptions = new Gson().fromJson(getArguments().getString("AVAILABLE_PAY_OPTIONS"), AvailablePaymentOptions.class);

        RelativeLayout backBtn = (RelativeLayout) storedCardFragment.findViewById(R.id.backBtnLayout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the cancellation from the last create-order reply kept in preferences
                // before leaving; tagEventForPaymentCanceled sends nothing when that reply does
                // not parse to an object.
                tagEventForPaymentCanceled(mAppSharedPrefs.getCreateOrderResponse());
                getFragmentManager().popBackStack();
            }
        });

        // Buttons are wired first, then the order and address sections of the host activity are
        // made visible.
        initViews(storedCardFragment);
        initOrderLayout(storedCardFragment);
        showAddressLayout();
        return storedCardFragment;
    }

    private void showAddressLayout() {
        // These views are looked up in the activity's layout, not the fragment's, so the host
        // activity must contain address_layout and delivery_address_head.
        getActivity().findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.delivery_address_head).setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tags a visit whenever the fragment becomes visible to the user; onResume tags one as
        // well, so a single showing can log two visits.
        if (isVisibleToUser) {
            tagEventForScreenVisit();
        }
    }

    private void tagEventForScreenVisit() {
        // The event carries only the email entry from EventManager.
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("Payu Stored Card Visited", map);
    }

    /**
     * The view argument is not read; both sections belong to the host activity's layout.
     */
    private void initOrderLayout(View view) {
        getActivity().findViewById(R.id.order_status_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_layout).setVisibility(View.VISIBLE);
    }

    private void initViews(View view) {
        // The saved-card button is hidden and the new-card button shown once setupAdapter runs.
        mGetSavedCard = (Button) view.findViewById(R.id.getSavedCardButton);
        mAddNewCardButton = (Button) view.findViewById(R.id.useNewCardButton);

        mGetSavedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the new-card button, this leaves isCardClicked as it is, so the screen
                // opened after the order depends on the last card tap.
                createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getCreditDebitCard().getValue());
            }
        });

        mAddNewCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the order request so connectToPayu opens the new-card screen
                // instead of the CVV dialog.
                isCardClicked = false;
                createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getCreditDebitCard().getValue());
            }
        });
    }

    private void showCardDetailFragment() {
        // Each argument maps a key to the same text; CardDetailFragment receives them as its
        // arguments.
        Bundle savedCardFragBundle = new Bundle();
        savedCardFragBundle.putString("drop_category", "drop_category");
        savedCardFragBundle.putString("enforce_paymethod", "enforce_paymethod");
        savedCardFragBundle.putString("store_card", "store_card");

        CardDetailFragment cardDetailFragment = new CardDetailFragment();
        cardDetailFragment.setArguments(savedCardFragBundle);

        // Replaces the activity's payment_options_layout container and adds the change to the back
        // stack, so Back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left, R.anim.slide_in_from_right, R.anim.slide_out_to_right)
                .replace(R.id.payment_options_layout, cardDetailFragment, "CardDetailFragment")
                .addToBackStack(null).commit();
    }

    private void tagEventForPaymentCanceled(String createOrderResponse) {
        // The stored reply may be null or from an earlier order; when Gson yields null, the map is
        // built but no event is sent.
        OrderPlaceResponse orderPlaceResponse = new Gson().fromJson(createOrderResponse, OrderPlaceResponse.class);
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

        // Falls back to the email when the stored user name is null or only whitespace.
        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            map.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            map.put("User Name", mAppSharedPrefs.getUserEmail());
        }
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        if (orderPlaceResponse != null) {
            // Order details are read here outside any try block, unlike the address and total
            // fields below.
            map.put("Order INR Total", String.valueOf(orderPlaceResponse.getOrderDetails().getLtvTotal()));
        }
        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Payment Method", PaymentActivity.PAYMENT_OPTION);

        if (orderPlaceResponse != null) {
            // Each group has its own try block, so a missing billing address fills its four keys
            // with "exception" and is reported, while shipping and total data are still collected.
            try {
                map.put("Billing City", orderPlaceResponse.getOrderDetails().getBillingAddress().getCity());
                map.put("Billing Country", orderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
                map.put("Billing Pincode", orderPlaceResponse.getOrderDetails().getBillingAddress().getPincode());
                map.put("Billing State", orderPlaceResponse.getOrderDetails().getBillingAddress().getState());
            } catch (Exception e) {
                map.put("Billing City", "exception");
                map.put("Billing Country", "exception");
                map.put("Billing Pincode", "exception");
                map.put("Billing State", "exception");

                CrashReportManager.logException(0, TAG, "Billing Address Exception", e);
                // The full reply is serialized into the Crashlytics and Firebase reports so the
                // malformed data can be seen.
                Crashlytics.logException(new Throwable(TAG + " Billing Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Billing Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
            }
            try {
                map.put("Shipping City", orderPlaceResponse.getOrderDetails().getShippingAdderess().getCity());
                map.put("Shipping Country", orderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
                map.put("Shipping Pincode", orderPlaceResponse.getOrderDetails().getShippingAdderess().getPincode());
                map.put("Shipping State", orderPlaceResponse.getOrderDetails().getShippingAdderess().getState());
            } catch (Exception e) {
                map.put("Shipping City", "exception");
                map.put("Shipping Country", "exception");
                map.put("Shipping Pincode", "exception");
                map.put("Shipping State", "exception");

                CrashReportManager.logException(0, TAG, "Shipping Address Exception", e);

                Crashlytics.logException(new Throwable(TAG + " Shipping Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Shipping Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
            }
            // If any of these three fail, none of their keys are added after the failing one, and
            // unlike the address groups no placeholder is written.
            try {
                map.put("Order Total", orderPlaceResponse.getOrderDetails().getTotal().toString());
                map.put("Coupon Used", orderPlaceResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
                // A missing coupon code is recorded as the text "null".
                map.put("Coupon Code", orderPlaceResponse.getOrderDetails().getCouponCode() != null ? orderPlaceResponse.getOrderDetails().getCouponCode() : "null");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
                Crashlytics.logException(new Throwable(TAG + " Order Total/Coupon Used/Coupon Code Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Order Total/Coupon Used/Coupon Code Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString()));
            }
            if (createOrderResponse != null) {
                map.put("Response", createOrderResponse);
            }
            // Sent only from inside the non-null branch, so an absent or unparsable stored reply
            // produces no cancellation event.
            EventManager.tagEvent("Payment Cancelled", map);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // PayU.storedCards is a static cache: null means no list has been fetched, so a request is
        // sent; otherwise rows are built at once from the cached cards, even ones fetched by an
        // earlier instance.
        if (PayU.storedCards == null) {
            fetchStoredCards();
        } else {
            setupAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the app flow step and a screen visit each time the fragment resumes.
        EventManager.tagAppFlow("Stored Card Screen");

        tagEventForScreenVisit();
    }

    private void fetchStoredCards() {

		/*
         * Display a progress dialog while the app
		 * fetches the user's stored cards
		 */
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is shown only while the activity is alive, but the request below is sent
            // in both cases.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
            }
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        // Get stored cards from server
        HashMap<String, String> varList = new HashMap<>();
        // var1 carries the PayU user credentials, which connectToPayu sets as merchant id and
        // accountable id joined by a colon.
        varList.put("var1", PayU.userCredentials);
        try {
            // getParams builds the signed form for the get_user_cards command and can throw
            // NoSuchAlgorithmException; the answer arrives in onGetResponse because this fragment
            // is passed as the listener.
            List<NameValuePair> postParams = PayU.getInstance(getActivity()).getParams("get_user_cards", varList);

            GetResponseTask getStoredCards = new GetResponseTask(this);
            getStoredCards.execute(postParams);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }


    private void setupAdapter() {
        StoredCardAdapter adapter = new StoredCardAdapter(getActivity(), PayU.storedCards);
        // Once any card list is known, only the new-card button is offered.
        mAddNewCardButton.setVisibility(View.VISIBLE);
        mGetSavedCard.setVisibility(View.GONE);
        if (getActivity() != null) {
            // An empty array, including the one onGetResponse creates when no list came back,
            // shows the activity's no-card text instead of rows.
            if (PayU.storedCards.length() < 1) {
                getActivity().findViewById(R.id.noCardFoundTextView).setVisibility(View.VISIBLE);
            } else {
                // Rows go into the fragment's own storedListLayout; the wait dialog is dismissed
                // only on this branch.
                LinearLayout layout = (LinearLayout) getView().findViewById(R.id.storedListLayout);
                mProgressDialog.dismiss();
                try {
                    // A JSONException on any card stops the loop, leaving the rows added so far;
                    // each call appends rows to the layout without removing earlier ones.
                    for (int i = 0; i < PayU.storedCards.length(); i++) {

                        View child = getActivity().getLayoutInflater().inflate(R.layout.store_card_item, null);
                        mCardJsonObject = (JSONObject) PayU.storedCards.get(i);
                        // A final copy is captured for this row's listeners, because
                        // mCardJsonObject is overwritten by later iterations and by later taps.
                        final JSONObject card = mCardJsonObject;
                        TextView t = (TextView) child.findViewById(R.id.cardLabelTextView);
                        // Each card object must have card_name and card_no strings, or the loop
                        // stops at that card.
                        t.setText(mCardJsonObject.getString("card_name"));
                        TextView t2 = (TextView) child.findViewById(R.id.cardNumberTextView);
                        t2.setText(mCardJsonObject.getString("card_no"));
                        t2.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.arrow), null);

                        child.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // This flag makes connectToPayu go back to the CVV dialog instead
                                // of the new card screen. The "use new card" button clears it
                                // again, so its order goes to the new card screen.
                                isCardClicked = true;
                                // Remember the tapped card so it is used once the order is created
                                mCardJsonObject = card;
                                // A null PayU.paymentHash means no order has supplied hashes yet,
                                // so an order is created first and connectToPayu then opens the
                                // CVV dialog; otherwise the hashes from an earlier order are used
                                // and the dialog opens at once.
                                if (PayU.paymentHash == null) {
                                    createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getCreditDebitCard().getValue());
                                } else {
                                    cardClicked(mCardJsonObject);
                                }

                            }
                        });

                        child.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // cardLongClicked always returns false, so the long press is
                                // reported as not consumed.
                                return cardLongClicked(card);

                            }
                        });

						/* Add View to Containing Layout */
                        layout.addView(child);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }
        }
    }


    private boolean cardClicked(final JSONObject selectedCard) {
        // Ignores a tap within 1000 ms of the last accepted tap or long press; for example last
        // click at 2000 ms and a tap at 2900 ms returns false with no dialog.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        final EditText input = new EditText(getActivity());
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in pixels, not density-independent units.
        params.setMargins(50, 0, 50, 0);
        // The numeric class with the password variation gives a digit keypad, and the
        // transformation masks each digit as it is typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // If card_no is missing, no length filter is set here and afterTextChanged throws on each
        // edit, so OK stays disabled. Example: a card_no of "371234XXXXXX1234" matches and allows
        // 4 digits, "4111XXXXXXXX1111" does not and allows 3.
        try {
            // Amex cards (starting with 34/37) have a 4 digit CVV
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(selectedCard.getString("card_no").matches("^3[47]+[0-9|X]*") ? 4 : 3)});
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        input.setLines(1);

        input.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.lock), null);
        linearLayout.addView(input, params);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(linearLayout);
        builder.setTitle("CVV Required");
        builder.setMessage("Enter your CVV to make payment.");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The entered CVV and the captured card are handed to makePayment only through
                // this button.
                makePayment(selectedCard, input.getText().toString());
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Canceled.
            }
        });

        final AlertDialog dialog = builder.create();

        // The dialog was just created, so this check always passes and the dialog is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // AlertDialog buttons exist only once the dialog is shown, so this must come after show();
        // OK stays disabled until the CVV has its full length.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Enables OK only at the exact required length: an Amex-style number needs 4
                    // digits, any other needs 3; with 2 digits typed on a 3-digit card OK stays
                    // off, and the length filter stops input past the limit.
                    if ((selectedCard.getString("card_no").matches("^3[47]+[0-9|X]*") && input.getText().length() == 4)
                            || (!selectedCard.getString("card_no").matches("^3[47]+[0-9|X]*") && input.getText().length() == 3))
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                    else
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }
        });

        // Always false, whatever happened above; no caller uses the value except the debounce
        // exit.
        return false;
    }

    /*
     * Ask to delete the card when the card is long pressed
     */
    private boolean cardLongClicked(JSONObject selectedCard) {
        // Same 1000 ms guard and timestamp as cardClicked, so a long press also delays the next
        // tap.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        confirmDelete(selectedCard);
        return false;

    }

    /*
     * Pay with the selected card and the entered CVV
     */
    private void makePayment(final JSONObject selectedCard, String cvv) {
        // ccvv and store_card_token are what the PayU SDK needs to charge a stored card.
        Params requiredParams = new Params();

        try {
            requiredParams.put("ccvv", cvv);
            requiredParams.put("store_card_token", selectedCard.getString("card_token"));
            // card_mode must equal the name of a PayU.PaymentMode constant, since Enum.valueOf
            // accepts nothing else; startPaymentProcessActivity comes from ProcessPaymentFragment.
            startPaymentProcessActivity(PayU.PaymentMode.valueOf(selectedCard.getString("card_mode")), requiredParams);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

    }

    private void confirmDelete(final JSONObject selectedCard) {
        try {
            // The dialog cannot be dismissed by Back or an outside touch, so the user must choose
            // OK or Cancel.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Delete card")
                    .setCancelable(false)
                    .setMessage("Do you want to delete " + selectedCard.getString("card_no") + " ?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Without a network the card is kept and a snackbar explains why.
                            if (Utils.isNetworkAvailable(getActivity())) {
                                deleteCard(selectedCard);
                            } else {
                                Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_SHORT);
                            }


                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Do nothing
                        }
                    }).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    // Call delete_user_card API
    private void deleteCard(final JSONObject selectedCard) {
        // A new dialog replaces the field, and onGetResponse dismisses it when the delete answer
        // comes back.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        try {
            HashMap<String, String> varList = new HashMap<>();
            varList.put("var1", PayU.userCredentials);
            // var1 identifies the user and var2 the stored card token to remove.
            varList.put("var2", selectedCard.getString("card_token"));
            List<NameValuePair> postParams = PayU.getInstance(getActivity()).getParams("delete_user_card", varList);

            // The delete answer arrives in onGetResponse too, where it is told apart from a card
            // list by its "deleted successfully" text.
            GetResponseTask getStoredCards = new GetResponseTask(this);
            getStoredCards.execute(postParams);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialog the field last held if it is still visible, so none stays
        // attached after the fragment is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPaymentOptionSelected(PayU.PaymentMode paymentMode) {

    }


    @Override
    public void onGetResponse(String responseMessage) {
        // Answers that arrive after the activity is finishing or the fragment is being removed are
        // dropped, so nothing is drawn into a dead screen.
        if (getActivity() != null && getActivity().getBaseContext() != null && !getActivity().isFinishing() && !isRemoving()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Both PayU commands reply here, so the delete case is recognised by this text in the
            // reply.
            if (responseMessage.contains("deleted successfully")) {
                // A duration of 0 equals Snackbar.LENGTH_LONG.
                Snackbar snackbar = Snackbar.make(getView(), "Card Deleted Successfully", 0).setAction("Action", null);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
                snackbar.show();
                // Clearing the static cache makes the next onActivityCreated fetch the list again,
                // and the back stack is popped right away.
                PayU.storedCards = null;
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                return;
            } else if (PayU.storedCards == null) {
                // When no list was stored, an empty array is cached so setupAdapter shows the
                // no-card text and later visits do not fetch again.
                PayU.storedCards = new JSONArray();
                setupAdapter();
                return;
            } else {
                setupAdapter();
            }
        }

    }

    @Override
    public void createOrderPayu(String paytype) {
        int shipping_id = AddressUtil.getShipping_id();
        int billing_id = AddressUtil.getBilling_id();

        // An unset shipping id (-1) falls back to billing: shipping -1 with billing 42 sends 42
        // for both.
        if (shipping_id == -1)
            shipping_id = billing_id;
        Logger.v("", "Shipping Id: " + shipping_id);
        Logger.v("", "Billing Id: " + billing_id);
        // Start of the order timing; mEndTime is set in createPayuOrderSuccessful, and the
        // difference is sent with the order events.
        mStartTime = System.currentTimeMillis();

        String url = "https://api.shop.example/api/v1/user/orders";
        // Non-cancelable, so the user waits for either callback, which dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.creating_payu_order), false);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());

        HashMap<String, String> headerMap = new HashMap<>();

        try {
            headerMap.put("Token", getString(R.string.token));
            headerMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: " + NetworkUtil.getDeviceId(getActivity()));

            // The saved login response keeps each header as a JSON array. The first element of
            // each one is sent. If the login response is missing or malformed, a JSONException is
            // thrown, no request is sent, and the progress dialog shown above is dismissed.
            JSONObject loginResponseJson = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");

            // Each header is taken from element 0 of its array; an empty array throws
            // JSONException and sends no request.
            headerMap.put("Access-Token", loginResponseJson.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", loginResponseJson.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", loginResponseJson.getJSONArray("Token-Type").get(0).toString());
            Logger.v("", "Token-Type: " + loginResponseJson.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", loginResponseJson.getJSONArray("Uid").get(0).toString());
            Logger.v("", "Uid: " + loginResponseJson.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
            headerMap.put("Sub-App", EventManager.SUB_APP);


            JSONObject body = new JSONObject();
            JSONObject order = new JSONObject();
            // Address ids are sent as strings; the body becomes
            // {"order":{"shipping_address":"42","billing_address":"42","pay_type":...}}.
            order.put("shipping_address", String.valueOf(shipping_id));
            order.put("billing_address", String.valueOf(billing_id));
            order.put("pay_type", paytype);
            body.put("order", order);

            Logger.v("ORDERS", "ORDERS: " + body.toString());

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST)
                    .setHeaders(headerMap)
                    .setBodyJson(body)
                    .build();
            mPayuCreateOrderAsync = new PayuCreateOrderAsync(this);
            // The reply comes back through createPayuOrderSuccessful or createPayuOrderFailed.
            mPayuCreateOrderAsync.executeTask(request);

        } catch (JSONException e) {
            e.printStackTrace();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));

        }

    }

    @Override
    public void createPayuOrderSuccessful(Response response) {

        try {

            // Dismissed before parsing, so a bad reply still leaves no dialog showing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            mEndTime = System.currentTimeMillis();
            Logger.v(TAG, "Payu Create Order: " + response.getBody().toString());
            // Stored before parsing; the back button's cancel event reads this reply later.
            mAppSharedPrefs.setCreateOrderResponse(response.getBody().toString());
            Gson gson = new Gson();
            mCreateOrderPayu = gson.fromJson(response.getBody(), CreateOrderPayu.class);
            // Must be set before connectToPayu, which does nothing while the flag is false.
            payuOrderCreated = true;
            // connect to Payu
            connectToPayu(mPayuId, mAmount, mPayType);
            tageCreateOrderSuccessEvent(response, mCreateOrderPayu.getOrderDetails().getLtvTotal());

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " PayU Order create response issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " PayU Order create response issue " + response.getBody() + "\n" + e.toString()));
            // Any exception here, including one thrown by connectToPayu or the success event, is
            // handled as a failure with the same reply and clears payuOrderCreated.
            createPayuOrderFailed(response);
        }
    }

    @Override
    public void createPayuOrderFailed(Response response) {
        // Skips all handling once the fragment is detached, so getActivity() is not used while
        // null.
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            payuOrderCreated = false;

            // Code 0 is treated as no connection, with no event tagged.
            if (response.getResponseCode() == 0) {

                Utils.showSnackbar("No Internet Connection.", getActivity());

            } else if (response.getResponseCode() == 422) {
                if (isAdded()) {
                    try {
                        // A 422 body must be a JSON object with an "errors" string; it is shown,
                        // the cart tab is opened and this activity finishes. A body without it is
                        // only reported and the user stays here.
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        Toast.makeText(getActivity(), jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        tagCreateOrderFailedEvent(response);
                        getActivity().finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " Payu Order Failed " + response.getBody() + "\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " Payu Order Failed " + response.getBody() + "\n" + e.toString()));
                    }
                }
            } else {

                // Every other code is tagged and reported, and the user sees a generic failure
                // snackbar.
                tagCreateOrderFailedEvent(response);
                Crashlytics.logException(new Throwable(TAG + " PayU Order Failed" + response.getBody() + "\n"));
                FirebaseCrash.report(new Exception(TAG + " PayU Order Failed" + response.getBody() + "\n"));
                Utils.showSnackbar("Failed to create Payu Order", getActivity());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("Response Code", response.getResponseCode());
                hashMap.put("Response Body", response.getBody());

            }
        }

    }

    private void tagCreateOrderFailedEvent(Response response) {
        // Built inside the try so any failure in reading the shared payment values or the reply is
        // only reported, never thrown to the caller.
        HashMap<String, String> map = null;
        try {
            map = new HashMap<String, String>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
            map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
            map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));

            map.put("Response Code", "" + response.getResponseCode());
            map.put("Response", response.getBody());
            map.put("Pay Type", PaymentActivity.PAY_TYPE);
            // Uses whatever mEndTime last held, since only the success path sets it.
            map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

            // The same map is sent under the EventManager tag and under a fixed name.
            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), map);
            EventManager.tagEvent("Create Order Failed", map);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable("tag create order fail event" + e.getMessage()));
            FirebaseCrash.report(new Exception("tag create order fail event" + e.getMessage()));
        }


    }


    private void tageCreateOrderSuccessEvent(Response response, Double ltvTotal) {
        // Unlike the failure event this is not wrapped in a try, so an exception here reaches the
        // catch in createPayuOrderSuccessful.
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));

        // ltvTotal comes from the parsed order details.
        map.put("Order INR Total", String.valueOf(ltvTotal));

        map.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        map.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        map.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        map.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT));
        map.put("Response", response.getBody());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Pay Type", PaymentActivity.PAY_TYPE);
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), map);
        EventManager.tagEvent("Create Order Success", map);

    }

    private void connectToPayu(int id, double amount, String paytype) {
        // Returns without action unless an order has been parsed in this fragment.
        if (payuOrderCreated) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // Success and failure go to the same address, so the server's response handler
                // sees both outcomes.
                String successUrl = "https://api.shop.example/api/v1/orders/payu_response";
                String failureUrl = "https://api.shop.example/api/v1/orders/payu_response";
                // For staging builds with the staging-test flag the base address is swapped for
                // ApiUrls.BASE_URL_STAGING; otherwise the saved server IP is replaced. replaceAll
                // reads its first argument as a regular expression, so dots in it match any
                // character.
                if (AppConfig.testForStaging()) {
                    if (new SharedPreferencesManager(Synera.getAppContext()).getStagingApkTest()) {
                        successUrl = successUrl.replaceAll("https://api.shop.example/api/v1/", ApiUrls.BASE_URL_STAGING);
                        failureUrl = failureUrl.replaceAll("https://api.shop.example/api/v1/", ApiUrls.BASE_URL_STAGING);
                    } else {
                        successUrl = successUrl.replaceAll(mAppSharedPrefs.getServerIp(), "https://api.shop.example/api/v1/");
                        failureUrl = failureUrl.replaceAll(mAppSharedPrefs.getServerIp(), "https://api.shop.example/api/v1/");
                    }
                }
                params.put("surl", successUrl);
                params.put("furl", failureUrl);
                params.put("productinfo", mCreateOrderPayu.getPayuMobileCreateParams().getProductinfo());
                params.put("txnid", mCreateOrderPayu.getPayuMobileCreateParams().getTxnid());
                // A null email is sent as an empty string; the other fields are copied as they
                // come.
                params.put("email", mCreateOrderPayu.getPayuMobileCreateParams().getEmail() == null ? "" : mCreateOrderPayu.getPayuMobileCreateParams().getEmail());
                params.put("firstname", mCreateOrderPayu.getPayuMobileCreateParams().getFirstname());

                // user_credentials is added only with an accountable id: merchant id from the
                // manifest meta-data "payu_merchant_id", a colon, then the id.
                if (Utils.getAccountableId() != null) {
                    params.put("user_credentials",
                            getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("payu_merchant_id") + ":" + Utils.getAccountableId());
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
                // intValue drops the fraction before the cast: a total of 1299.99 gives 1299.0
                // here and 1299 as the "amount" extra.
                double finalAmount1 = mCreateOrderPayu.getOrderDetails().getTotal().intValue();
                int finalAmount = (int) finalAmount1;

                // These static hashes are read by the PayU SDK calls; a non-null paymentHash lets
                // later card taps open the CVV dialog without a new order.
                PayU.merchantCodesHash = mCreateOrderPayu.getPayuMobileCreateParams().getMerchantIbiboCodes();
                PayU.paymentHash = mCreateOrderPayu.getPayuMobileCreateParams().getHash();
                PayU.vasHash = mCreateOrderPayu.getPayuMobileCreateParams().getVasForMobileSdk();

                PayU.ibiboCodeHash = mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk();

                Logger.v("Pay Hash", "PAYHASH MERCHANTCODE HASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getMerchantIbiboCodes());
                Logger.v("Pay Hash", "PAYHASH: " + mCreateOrderPayu.getPayuMobileCreateParams().getHash());
                Logger.v("Pay Hash", "PAYHASH VAS: " + mCreateOrderPayu.getPayuMobileCreateParams().getVasForMobileSdk());
                Logger.v("Pay Hash", "PAYHASH IBIBO: " + mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());
                // The ibibo hash is also kept in preferences, beyond the static field.
                mAppSharedPrefs.setIbibiHash(mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());

                // Each optional card hash is replaced only when the reply has a non-blank value;
                // otherwise the static value from before is kept.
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


                // Dismiss Progress Dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Amount and each parameter are written as extras on the host activity's intent; a
                // later order overwrites the same keys.
                getActivity().getIntent().putExtra("amount", finalAmount);

                for (String key : params.keySet()) {
                    getActivity().getIntent().putExtra(key, params.get(key));
                }

                if (params.containsKey("drop_category"))

                {

                    PayU.dropCategory = params.get("drop_category").replaceAll("\\s+", "");
                }

                if (
                        params.containsKey("enforce_paymethod")

                        )

                {
                    PayU.enforcePayMethod = params.get("enforce_paymethod");
                }

                if (
                        params.containsKey("user_credentials")

                        )

                {
                    // Updates the static credentials that fetchStoredCards and deleteCard send as
                    // var1.
                    PayU.userCredentials = params.get("user_credentials");
                }

                // The PayU merchant key from the manifest meta-data is added as the "key" extra;
                // getApplicationInfo can throw NameNotFoundException, caught below.
                getActivity().

                        getIntent().

                        putExtra("key", getActivity().

                                getPackageManager().

                                getApplicationInfo(getActivity().

                                        getPackageName(), PackageManager.GET_META_DATA).

                                metaData.

                                getString("payu_merchant_id")

                        );

                if (mProgressDialog != null && mProgressDialog.isShowing())

                {
                    mProgressDialog.dismiss();
                }

                // The card tap sets this flag and the new-card button clears it; the saved-card
                // button leaves it as it was.
                if (isCardClicked)

                {
                    cardClicked(mCardJsonObject);
                } else

                {
                    showCardDetailFragment();
                }
            } catch (
                    PackageManager.NameNotFoundException e
                    )

            {
                // Reached when the package lookup for the merchant meta-data fails; the user sees
                // a snackbar and stays on this screen.
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Issue Connecting to PayU issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Issue Connecting to PayU issue\n" + e.toString()));

                Utils.showSnackbar("Issue connecting to Payu", getActivity());
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // One fixed entry is added to the bundle before the superclass writes its own state, so
        // outState always holds at least that entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY","WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
