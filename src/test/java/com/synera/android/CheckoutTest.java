/*
 * Robolectric tests that drive checkout from the cart through the address step to each payment
 * option, checking both the screens' visible text and the shop's state read over HTTP. Android
 * does not run the activities these tests start, so each started intent is taken from the
 * application's queue with nextStarted, launched with startActivity, and its result handed back to
 * the caller with receiveResult. The cart activity and the intent it used to open the address list
 * are kept in fields by openCart and placeOrder, and leaveAddresses relies on them, so placeOrder
 * must run first. The PayU and Paytm paid flags are static, so they are reset after every test.
 */
package com.synera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.andexert.library.RippleView;
import com.payu.sdk.PayU;
import com.paytm.pgsdk.PaytmPGService;
import com.synera.android.ui.activities.AddBillingShippingActivity;
import com.synera.android.ui.activities.PaymentActivity;
import com.synera.android.ui.activities.PaypalCreditcardWebview;
import com.synera.android.ui.activities.TabbedHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the cart (home -> drawer Offers -> toolbar cart icon) through the address step to
 * each way to pay, against the stand-in shop; the payment stand-ins answer unpaid unless a test
 * sets them paid.
 */
public class CheckoutTest extends AppTestBase {

    /**
     * The payment screen shows this after a payment page returns something other than RESULT_OK;
     * answerFromPage and the PayPal test wait for it to appear.
     */
    private static final String NOT_COMPLETED = "The payment was not completed. Try again or choose another payment method.";

    /**
     * The cart activity set by openCart; address and add-form results are delivered to it by hand
     * so that it starts the payment screen.
     */
    private Activity mCart;
    /**
     * The intent the cart started for the address list, set by placeOrder; it is passed back to
     * receiveResult so the cart can match the result to its request.
     */
    private Intent mToAddresses;

    /**
     * Runs after every test so that a test that set an answer to paid does not carry that answer
     * into later tests.
     */
    @After
    public void answerUnpaidAgain() {
        PayU.setTestAnswerPaid(false);
        PaytmPGService.setTestAnswerPaid(false);
    }

    // ---------------------------------------------------------------- address step

    @Test
    public void addressStepPaysForTheAddressMarkedDefault() throws Exception {
        // placeOrder signs in, opens the cart, taps Place order and starts the address list it
        // requested.
        Activity addresses = placeOrder();
        // The list has to be laid out before reading rows, because
        // findViewHolderForAdapterPosition only finds rows bound in a layout pass.
        RecyclerView list = laidOut((RecyclerView) addresses.findViewById(R.id.recycler_view));
        assertTrue(texts(addresses), texts(addresses).contains("12 MG Road, Flat 4B, Bengaluru, Karnataka - 560001, India"));
        assertTrue(texts(addresses), texts(addresses).contains("45 Park Street, Kolkata, West Bengal - 700016, India"));

        // Row 0 holds the add-address control and row 1 the first saved address, so row 2 is the
        // second saved address; marking it shows a dialog, and the wait lets the server call
        // finish before the rows are laid out and bound again.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.markDefault).performClick();
        waitForDialogs();
        laidOut(list);
        // Leaving the list sends its result to the cart, which then starts the payment screen
        // whose summary shows the delivery address.
        Activity payment = leaveAddresses(addresses);

        assertTrue(texts(payment), texts(payment).contains("Priya Sharma/45 Park Street/Kolkata, West Bengal - 700016/India/Phone: 9876543210"));
        // Index 1 of the server's list is the second saved address; id 302 with default 1 shows
        // that the mark reached the server.
        JSONObject kolkata = server("GET", "user/addresses", null).getJSONArray("addresses").getJSONObject(1);
        assertEquals(302, kolkata.getInt("id"));
        assertEquals(1, kolkata.getInt("default"));
    }

    @Test
    public void editAddressOpensFilledAndSavesTheChange() throws Exception {
        Activity addresses = placeOrder();
        RecyclerView list = laidOut((RecyclerView) addresses.findViewById(R.id.recycler_view));
        // The edit button on row 1 starts an edit activity whose fields are already filled with
        // that address.
        tapRipple((RippleView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editBtn));
        final Activity edit = startActivity(nextStarted());
        assertEquals("12 MG Road, Flat 4B", text(edit, R.id.streetAddressEditText));
        assertEquals("Bengaluru", text(edit, R.id.cityEditText));

        ((EditText) edit.findViewById(R.id.cityEditText)).setText("Bangalore");
        // A successful save finishes the edit activity, so waiting for it to finish means the
        // server has the new city.
        tapRipple((RippleView) edit.findViewById(R.id.saveAddressRippleView));
        waitUntil(finishing(edit));

        assertEquals("Bangalore", server("GET", "user/addresses", null).getJSONArray("addresses").getJSONObject(0).getString("city"));
        // The payment summary shows the edited city, so the list that reaches the cart is the
        // updated one.
        Activity payment = leaveAddresses(addresses);
        assertTrue(texts(payment), texts(payment).contains("12 MG Road, Flat 4B/Bangalore, Karnataka - 560001"));
    }

    @Test
    public void addressAddedFromTheListAsDefaultIsTheDeliveryAddress() throws Exception {
        final Activity addresses = placeOrder();
        RecyclerView list = laidOut((RecyclerView) addresses.findViewById(R.id.recycler_view));
        // The add form opens inside the address activity, which is why its fields are found on
        // that activity once the main looper has run.
        tapRipple((RippleView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewAddressAddAddressRippleView));
        shadowOf(Looper.getMainLooper()).idle();
        fillAddress(addresses, "Anil Kumar", "7 Linking Road", "Mumbai", "Maharashtra", "400050", "9123456789");
        ((android.widget.CheckBox) addresses.findViewById(R.id.defaultAddressCheckBox)).setChecked(true);
        tapRipple((RippleView) addresses.findViewById(R.id.saveAddressRippleView));
        waitUntil(finishing(addresses));
        // The address activity finished with a result, which goes to the cart so it starts the
        // payment screen with the new default address.
        shadowOf(mCart).receiveResult(mToAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        Activity payment = startActivity(nextStarted());

        assertTrue(texts(payment), texts(payment).contains("Anil Kumar/7 Linking Road/Mumbai, Maharashtra - 400050/India/Phone: 9123456789"));
        // The new address is added at index 2, after the two saved ones, and is stored as default.
        JSONObject added = server("GET", "user/addresses", null).getJSONArray("addresses").getJSONObject(2);
        assertEquals("Mumbai", added.getString("city"));
        assertEquals(1, added.getInt("default"));
    }

    /** Without a saved address the cart asks for one; the form is checked, then filled from a place. */
    @Test
    public void firstAddressIsFilledFromAPlaceSuggestion() throws Exception {
        signIn();
        // With both saved addresses deleted, Place order starts AddBillingShippingActivity and not
        // the address list.
        server("DELETE", "user/addresses/301", null);
        server("DELETE", "user/addresses/302", null);
        openCart();
        tapRipple((RippleView) mCart.findViewById(R.id.rippleView));
        Intent toAdd = nextStarted();
        assertEquals(AddBillingShippingActivity.class.getName(), toAdd.getComponent().getClassName());
        final Activity add = startActivity(toAdd);

        // Saving the empty form sets "Required" on the name but nothing on the landmark, and the
        // 204 from the address list shows nothing was stored.
        tapRipple((RippleView) add.findViewById(R.id.saveAddressRippleView));
        assertEquals("Required", ((EditText) add.findViewById(R.id.nameEditText)).getError().toString());
        assertNull(((EditText) add.findViewById(R.id.landmarkEditText)).getError());
        assertEquals(204, serverCode("GET", "user/addresses"));

        // The search control starts a place-search activity; typing fills the suggestion list, so
        // the test waits for its adapter before laying it out.
        tapRipple((RippleView) add.findViewById(R.id.searchLocationRippleView));
        Intent toPlaces = nextStarted();
        Activity places = startActivity(toPlaces);
        ((EditText) places.findViewById(R.id.locationEditText)).setText("park");
        final RecyclerView suggestions = (RecyclerView) places.findViewById(R.id.recyclerView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return suggestions.getAdapter() != null;
            }
        });
        laidOut(suggestions);
        assertTrue(texts(places), texts(places).contains("Park Street,Kolkata,West Bengal,India"));
        tapRipple((RippleView) suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addressRippleView));
        // The chosen suggestion's result is passed to the add form, which fills its fields
        // asynchronously, so the test waits for the pincode to match.
        shadowOf(add).receiveResult(toPlaces, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(add, R.id.pincodeEditText).equals("700016");
            }
        });
        assertEquals("Kolkata", text(add, R.id.cityEditText));
        assertEquals("West Bengal", text(add, R.id.stateEditText));

        ((EditText) add.findViewById(R.id.nameEditText)).setText("Priya Sharma");
        ((EditText) add.findViewById(R.id.phoneEditText)).setText("9876543210");
        tapRipple((RippleView) add.findViewById(R.id.saveAddressRippleView));
        waitUntil(finishing(add));
        // After the save finishes the form, its result goes to the cart, which starts payment with
        // the new address.
        shadowOf(mCart).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Activity payment = startActivity(nextStarted());

        assertTrue(texts(payment), texts(payment).contains("Priya Sharma/Park Street/Kolkata, West Bengal - 700016/India/Phone: 9876543210"));
        assertEquals("Kolkata", server("GET", "user/addresses", null).getJSONArray("addresses").getJSONObject(0).getString("city"));
    }

    // ---------------------------------------------------------------- outside payments

    @Test
    public void netBankingCreatesThePayUOrderAndTheUnpaidAnswerKeepsTheUserOnPayment() throws Exception {
        PaymentActivity payment = openPayment(R.id.netBankingOptionRippleView);
        payment.findViewById(R.id.getBankDetailsButton).performClick();
        // Advances the main looper by 200 ms so that work posted with a delay runs before the
        // started PayU intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent payu = nextStarted();
        // The PayU intent carries the mode NB, the cart total as amount and the merchant key.
        assertEquals("NB", payu.getStringExtra("payu_payment_mode"));
        assertEquals(2499, payu.getIntExtra("amount", 0));
        assertEquals("placeholder-merchant-key", payu.getStringExtra("key"));

        // With the default unpaid answer the page returns a code other than RESULT_OK; the order
        // stays pending on the server and the payment screen stays open.
        answerFromPage(payment, payu);
        assertOrderOnServer("PayU Net Banking", 2499);
        assertFalse(payment.isFinishing());
    }

    /** A second tap before the first one's order goes out creates no second order. */
    @Test
    public void netBankingPayTappedTwiceCreatesOneOrder() throws Exception {
        PaymentActivity payment = openPayment(R.id.netBankingOptionRippleView);
        // Counts dialogs shown so far; after two taps exactly one new dialog means one order
        // request went out.
        int dialogs = ShadowDialog.getShownDialogs().size();
        payment.findViewById(R.id.getBankDetailsButton).performClick();
        payment.findViewById(R.id.getBankDetailsButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("one order is being created", dialogs + 1, ShadowDialog.getShownDialogs().size());
        answerFromPage(payment, nextStarted());
        assertOrderOnServer("PayU Net Banking", 2499);
        assertFalse(payment.isFinishing());
    }

    @Test
    public void newCardPaymentCreatesThePayUOrderAndTheUnpaidAnswerKeepsTheUserOnPayment() throws Exception {
        // payWithNewCard has already handed back the unpaid answer; the screen stays open and
        // starts nothing more.
        PaymentActivity payment = payWithNewCard();
        assertOrderOnServer("PayU Card", 2499);
        assertFalse(payment.isFinishing());
        assertNull(shadowOf(payment).peekNextStartedActivity());
    }

    @Test
    public void paidPayUAnswerShowsTheOrderPlaced() throws Exception {
        // With the paid flag set, the PayU page returns RESULT_OK, so the payment screen starts
        // the thank-you screen and finishes.
        PayU.setTestAnswerPaid(true);
        PaymentActivity payment = payWithNewCard();
        Activity thankYou = startActivity(nextStarted());
        assertThankYou(thankYou, "Credit/Debit Card Success", "₹2499.0");
        assertTrue(payment.isFinishing());
    }

    @Test
    public void payPalOrderOpensTheCheckoutPageWhichNeverConfirms() throws Exception {
        PaymentActivity payment = openPayment(R.id.paypalOptionRippleView);
        payment.findViewById(R.id.paypalButton).performClick();
        Intent toPage = nextStarted();
        assertEquals(PaypalCreditcardWebview.class.getName(), toPage.getComponent().getClassName());
        // The PayPal order is created before the page opens, so the first confirmed order's id is
        // read and compared with the token in the URL the web view loaded.
        String orderId = String.valueOf(server("GET", "user/orders/confirmed", null).getJSONArray("orders").getJSONObject(0).getInt("id"));
        Activity page = startActivity(toPage);
        assertEquals("https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=EC-TXN" + orderId + "&useraction=commit",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Going back leaves the page without a success result; handing it back makes the payment
        // screen show NOT_COMPLETED.
        page.onBackPressed();
        shadowOf(payment).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitForText(payment, NOT_COMPLETED);
        assertOrderOnServer("PayPal Credit Card", 2499);
    }

    @Test
    public void paytmOrderIsCreatedAndTheUnpaidAnswerIsShown() throws Exception {
        PaymentActivity payment = openPayment(R.id.paytmOptionRippleView);
        // Paytm answers in-process through PaytmPGService and starts no page, so the unpaid
        // message appears on the payment screen directly.
        payment.findViewById(R.id.paytmRippleView).performClick();
        waitForText(payment, "Transaction not completed.");
        assertOrderOnServer("Paytm", 2499);
        assertNull(shadowOf(payment).peekNextStartedActivity());
    }

    @Test
    public void paidPaytmAnswerShowsTheOrderPlaced() throws Exception {
        // The paid flag makes the Paytm answer start the thank-you screen.
        PaytmPGService.setTestAnswerPaid(true);
        PaymentActivity payment = openPayment(R.id.paytmOptionRippleView);
        payment.findViewById(R.id.paytmRippleView).performClick();
        Activity thankYou = startActivity(nextStarted());
        assertThankYou(thankYou, "Paytm Success", "₹2499.0");
    }

    // ---------------------------------------------------------------- bank deposit

    @Test
    public void bankDepositPlacesTheOrderOfATwoItemCart() throws Exception {
        signIn();
        // Adds design 108 to the cart on the server before checkout, giving two lines whose total
        // of 3848 is shown on the payment screen and the thank-you screen.
        server("POST", "user/cart/line_item", "{\"line_item\":{\"design_id\":108,\"quantity\":1}}");
        PaymentActivity payment = openPayment(R.id.bankDepositOptionRippleView);
        assertTrue(texts(payment), texts(payment).contains("2 Items, ₹3848.0"));
        payment.findViewById(R.id.bankDepositPay).performClick();
        Activity thankYou = startActivity(nextStarted());

        assertThankYou(thankYou, "Bank Deposit Initiated", "₹3848.0");
        assertOrderOnServer("Bank Deposit", 3848);
    }

    /** A 422 from orders (the cart was emptied meanwhile) is toasted and the cart is shown again. */
    @Test
    public void refusedOrderIsToastedAndLeadsBackToTheCart() throws Exception {
        PaymentActivity payment = openPayment(R.id.bankDepositOptionRippleView);
        // Deletes the cart line after the payment screen has opened, so the bank deposit order is
        // refused with 422.
        server("DELETE", "user/cart/line_item/7001", null);
        payment.findViewById(R.id.bankDepositPay).performClick();
        Intent next = nextStarted();

        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(TabbedHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cart", next.getStringExtra("target"));
        assertTrue(payment.isFinishing());
        // The refused request leaves the confirmed order list at one entry.
        assertEquals(1, server("GET", "user/orders/confirmed", null).getJSONArray("orders").length());
    }

    // ---------------------------------------------------------------- helpers

    private static void fillAddress(Activity activity, String name, String street, String city, String state, String pincode, String phone) {
        ((EditText) activity.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) activity.findViewById(R.id.streetAddressEditText)).setText(street);
        ((EditText) activity.findViewById(R.id.cityEditText)).setText(city);
        ((EditText) activity.findViewById(R.id.stateEditText)).setText(state);
        ((EditText) activity.findViewById(R.id.countryEditText)).setText("India");
        ((EditText) activity.findViewById(R.id.pincodeEditText)).setText(pincode);
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText(phone);
    }

    /** Signs in and opens the cart from the home screen: drawer -> Offers -> toolbar cart icon. */
    private void openCart() throws Exception {
        // The cart list's adapter is set once the cart has loaded, so the wait makes sure rows
        // exist before any tap.
        signIn();
        mCart = openCartThroughOffers();
        final RecyclerView lines = (RecyclerView) mCart.findViewById(R.id.cartListView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lines.getAdapter() != null;
            }
        });
    }

    /** The cart's Place order opens the saved addresses. */
    private Activity placeOrder() throws Exception {
        openCart();
        tapRipple((RippleView) mCart.findViewById(R.id.rippleView));
        // Kept in mToAddresses because leaveAddresses and the add-address test deliver the list's
        // result against this intent.
        mToAddresses = nextStarted();
        return startActivity(mToAddresses);
    }

    /** Back from the address list hands the addresses to the cart, which opens the payment options. */
    private Activity leaveAddresses(Activity addresses) throws Exception {
        // Back sets the list's result, which is passed to the cart by hand; the cart then starts
        // the payment screen, which is the next started intent.
        addresses.onBackPressed();
        shadowOf(mCart).receiveResult(mToAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        return startActivity(nextStarted());
    }

    /**
     * Taps the chosen option and waits until no dialog is showing, so the option's panel is ready
     * when the caller continues.
     */
    private PaymentActivity openPayment(int optionId) throws Exception {
        PaymentActivity payment = (PaymentActivity) leaveAddresses(placeOrder());
        tapRipple((RippleView) payment.findViewById(optionId));
        waitForDialogs();
        return payment;
    }

    /** PayU card: no saved card, so a new card is typed in after the order is created. */
    private PaymentActivity payWithNewCard() throws Exception {
        // The new-card form appears after the tap, so the test waits for its pay button; the
        // spaces typed in the number are gone in the ccnum extra, 4111 1111 1111 1111 becoming
        // 4111111111111111.
        final PaymentActivity payment = openPayment(R.id.cardOptionRippleView);
        assertTrue(texts(payment), texts(payment).contains("No saved card found"));
        payment.findViewById(R.id.useNewCardButton).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return payment.findViewById(R.id.cardPayButton) != null;
            }
        });
        ((EditText) payment.findViewById(R.id.cardNumberEditText)).setText("4111 1111 1111 1111");
        ((EditText) payment.findViewById(R.id.nameOnCardEditText)).setText("Priya Sharma");
        ((EditText) payment.findViewById(R.id.expiryMonthEditText)).setText("12");
        ((EditText) payment.findViewById(R.id.expiryYearEditText)).setText("2030");
        ((EditText) payment.findViewById(R.id.cvvEditText)).setText("123");
        payment.findViewById(R.id.cardPayButton).performClick();
        Intent payu = nextStarted();
        assertEquals("4111111111111111", payu.getStringExtra("ccnum"));
        answerFromPage(payment, payu);
        return payment;
    }

    /** Runs the PayU page the app started for a result and hands its answer back, as Android would. */
    private void answerFromPage(Activity payment, Intent page) throws Exception {
        // Runs the started page and passes its code and intent back to the payment screen; only a
        // non-OK result is waited on here, and on OK the caller reads the thank-you intent with
        // nextStarted.
        Activity payu = startActivity(page);
        shadowOf(payment).receiveResult(page, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        if (shadowOf(payu).getResultCode() != Activity.RESULT_OK)
            waitForText(payment, NOT_COMPLETED);
    }

    /**
     * Checks the newest confirmed order's pay type, pending state and total, compared as a string,
     * and that the cart now answers 204 because it was emptied.
     */
    private void assertOrderOnServer(String payType, int total) throws Exception {
        JSONObject order = server("GET", "user/orders/confirmed", null).getJSONArray("orders").getJSONObject(0);
        assertEquals(payType, order.getString("pay_type"));
        assertEquals("pending", order.getString("payment_state"));
        assertEquals(String.valueOf(total), order.getString("total"));
        assertEquals(204, serverCode("GET", "user/cart"));
    }

    private static void assertThankYou(Activity thankYou, String outcome, String amount) {
        String texts = texts(thankYou);
        // Only the prefix of the order number is checked.
        assertTrue(texts, texts.contains("Thank you! Your order is placed., " + outcome + ", Order number: SYN"));
        assertTrue(texts, texts.contains("Amount: " + amount));
    }

    /**
     * Waits until the application has a started intent queued, then removes it, so each call
     * returns the next intent in the order the app started them.
     */
    private Intent nextStarted() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Done when no dialog has been shown or the latest one is no longer showing.
     */
    private void waitForDialogs() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(activity).contains(text);
            }
        });
    }

    /**
     * Used with waitUntil to wait for an activity that finishes after an asynchronous save.
     */
    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static String texts(Activity activity) {
        // Newlines become '/', so a multi-line address is matched as one slash-separated string in
        // the assertions.
        return visibleTexts(activity).toString().replace('\n', '/');
    }

    private static String text(Activity activity, int editTextId) {
        // Reads the current contents of an EditText found by id on the activity.
        return ((EditText) activity.findViewById(editTextId)).getText().toString();
    }

    /** RecyclerView rows are bound in a layout pass, which Robolectric leaves to the test. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Measures and lays out the list at 1080 by 4000 pixels, which is tall enough for every
        // row these tests read to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The stand-in shop as the signed-in user sees it. */
    private JSONObject server(String method, String path, String json) throws Exception {
        // Sends the JSON body only when one is given, requires a 200 and reads the whole body as
        // one JSON object, since the \A delimiter returns everything in one token.
        HttpURLConnection connection = connect(path);
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        assertEquals(200, connection.getResponseCode());
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Returns only the status code without reading a body, for checks that expect 204 where server
     * would fail its 200 assertion.
     */
    private int serverCode(String method, String path) throws Exception {
        HttpURLConnection connection = connect(path);
        connection.setRequestMethod(method);
        return connection.getResponseCode();
    }
}
