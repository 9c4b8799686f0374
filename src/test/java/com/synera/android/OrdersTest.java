/*
 * Robolectric tests that drive the orders and returns screens end to end by clicking real views,
 * following each started activity and checking what is shown, while the server is called over HTTP
 * to seed returns or to confirm what the app stored. Every test signs in through the base class
 * first. Navigation, push delivery and tab and row lookup are shared through the helpers at the
 * bottom. After most clicks the test calls idle() or polls with waitUntil, so posted and
 * background work has finished before the next screen is followed or a view is read.
 */
package com.synera.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.andexert.library.RippleView;
import com.synera.android.receivers.CustomPushReceiver;
import com.synera.android.ui.activities.AddNewAccountActivity;
import com.synera.android.ui.activities.OrderInformationActivity;
import com.synera.android.ui.activities.OrdersNotificationsActivity;
import com.synera.android.ui.activities.OrdersActivity;
import com.synera.android.ui.activities.ReturnReasonsActivity;
import com.synera.android.ui.activities.SelectAccountsActivity;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;

import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders and returns, from My Account -> Orders or an order notification. */
public class OrdersTest extends AppTestBase {

    /** My Account -> Orders lists the confirmed and cancelled orders; a row opens the order. */
    @Test
    public void myAccountOrdersListsOrdersAndOpensOne() throws Exception {
        // openOrders signs in and walks home, Profile, My Account and Orders. Page 0 is the
        // confirmed orders tab.
        OrdersActivity orders = openOrders();
        // The list is looked up before its data arrive, and the same view object is used again
        // after switching tabs.
        RecyclerView confirmed = (RecyclerView) page(orders, 0).findViewById(R.id.recycler_view_orders);
        waitForText(orders, "Order number: SYN1001");
        assertTrue(visibleTexts(orders).contains("Created on: 02 Mar 2024"));
        // one page only: the list ends without a loading footer
        assertEquals(1, confirmed.getAdapter().getItemCount());
        // Tab 1 holds cancelled orders, which load separately from the confirmed tab.
        page(orders, 1);
        waitForText(orders, "Order number: SYN1002");

        // Switching back makes the confirmed page current again before its first row is clicked.
        page(orders, 0);
        // Child 0 is the SYN1001 row, since the adapter holds a single item.
        confirmed.getChildAt(0).performClick();
        Activity information = follow(orders);
        assertTrue(information instanceof OrderInformationActivity);
        // Order details load asynchronously, so the test waits for a designer name instead of
        // asserting at once.
        waitForText(information, "Anaya Weaves");
        assertTrue(visibleTexts(information).contains("Rang Threads"));
    }

    /** A dispatch push lists its items straight from the push: the server is not asked. */
    @Test
    public void dispatchNotificationListsItemsWithoutTheServer() throws Exception {
        signIn();
        // No server answers at this base address, so any request fails. The list filling anyway
        // shows that it is built from the push extras alone.
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        Intent push = deliveryPush();
        // This overrides the "Rate&Review" type that deliveryPush sets, so the same extras take
        // the dispatch path.
        push.putExtra("type", "OrderDispatched");
        Activity status = tapPushedNotification(push);
        idle();
        assertEquals("Products Dispatched", status.getTitle().toString());
        RecyclerView list = (RecyclerView) status.findViewById(R.id.ordersNotificationRecyclerView);
        // The adapter holds three rows for two pushed items. The delivery test shows the extra row
        // at position 0, which carries the tracking number.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(visibleTexts(status).contains("Red Banarasi Silk Saree"));
    }

    /**
     * An order's delivered item is picked for return, given a reason and sent "later"; the
     * app goes to the pending returns, which list the new return from the server.
     */
    @Test
    public void returnAnItemThenItIsPendingOnTheServer() throws Exception {
        OrderInformationActivity information = openOrder();
        // This layout has one child per designer order. Child 0 has a returnable item, and child 1
        // has none (see the refusal test).
        ViewGroup designerOrders = (ViewGroup) information.findViewById(R.id.orderInformationLL);
        designerOrders.getChildAt(0).findViewById(R.id.returnButton).performClick();
        Activity pick = follow(information);
        // idle lets the item-picking screen bind its list before any rows are looked up.
        idle();
        RecyclerView items = (RecyclerView) pick.findViewById(R.id.orderDetailsReturnRecyclerView);
        // header, the already returned saree (no radio button), the returnable cotton saree
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.selectProductRadioButton).getVisibility());
        // Position 2 is line item 5004, the cotton saree.
        row(items, 2).findViewById(R.id.selectProductRadioButton).performClick();
        pick.findViewById(R.id.returnButton).performClick();

        final Activity reasons = follow(pick);
        assertTrue(reasons instanceof ReturnReasonsActivity);
        // The reasons screen shows its button only after the reasons load, so the spinner is set
        // only after this wait.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reasons.findViewById(R.id.returnButton).getVisibility() == View.VISIBLE;
            }
        });
        ((Spinner) reasons.findViewById(R.id.orderCancelReasonSpinner)).setSelection(3);
        ((EditText) reasons.findViewById(R.id.orderCancelCommentEditText)).setText("Torn at the border");
        // Running the looper delivers the spinner selection before the button reads it.
        idle();
        reasons.findViewById(R.id.returnButton).performClick();

        final Activity dispatch = follow(reasons);
        // "Later" sends the return without courier or tracking details.
        dispatch.findViewById(R.id.laterButton).performClick();
        // The request runs off the main thread, so the test polls until the dispatch screen starts
        // the next activity.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(dispatch).peekNextStartedActivity() != null;
            }
        });
        Activity pending = follow(dispatch);
        assertTrue(pending instanceof OrdersActivity);
        // Tab 2 is the pending returns tab.
        assertEquals(2, ((ViewPager) pending.findViewById(R.id.ordersViewPager)).getCurrentItem());
        waitForText(pending, "Orange Tant Cotton Saree");
        assertTrue(visibleTexts(pending).contains("What would you like to have?"));
    }

    /**
     * A pending return gets its courier, tracking number and wish (PUT user/returns/{id});
     * the reloaded card shows them locked and offers no save any more.
     */
    @Test
    public void pendingReturnGetsItsTrackingDetails() throws Exception {
        signIn();
        // This seeds a pending return for line item 5004 before the orders screen opens, so the
        // pending tab has a card to edit.
        server("POST", "user/returns", RETURN_5004);
        OrdersActivity orders = openOrdersSignedIn();
        View pending = page(orders, 2);
        waitForText(orders, "Orange Tant Cotton Saree");
        View card = row((RecyclerView) pending.findViewById(R.id.orderReturnRecyclerView), 0);
        // Saving with every field empty only shows the hint and sends nothing.
        card.findViewById(R.id.saveInformationButton).performClick();
        waitForText(orders, "Please fill in all the details");
        ((EditText) card.findViewById(R.id.courierCompanyEditText)).setText("India Post");
        ((EditText) card.findViewById(R.id.trackingNumberEditText)).setText("IP42");
        card.findViewById(R.id.refundRadioButton).performClick();
        card.findViewById(R.id.saveInformationButton).performClick();
        // "You chose" appears once the PUT succeeds and the card reloads.
        waitForText(orders, "You chose");

        // The card is fetched again because the list reloads after saving, and the earlier view
        // may no longer hold that row.
        card = row((RecyclerView) pending.findViewById(R.id.orderReturnRecyclerView), 0);
        EditText tracking = (EditText) card.findViewById(R.id.trackingNumberEditText);
        assertEquals("IP42", tracking.getText().toString());
        assertFalse(tracking.isEnabled());
        assertEquals(View.GONE, card.findViewById(R.id.saveInformationButton).getVisibility());
        // The server copy confirms that the refund wish was stored, not only shown.
        assertTrue(server("GET", "user/returns/pending", null).contains("\"return_return_type\":\"Refund\""));
    }

    /** The completed returns tab shows the seeded return with its courier details. */
    @Test
    public void completedReturnsListTheFinishedReturn() throws Exception {
        OrdersActivity orders = openOrders();
        View completed = page(orders, 3);
        waitForText(orders, "Red Banarasi Silk Saree");
        View card = row((RecyclerView) completed.findViewById(R.id.orderReturnRecyclerView), 0);
        // The tracking number comes from the server's seeded completed return.
        assertEquals("DLR555", ((EditText) card.findViewById(R.id.trackingNumberEditText)).getText().toString());
        assertTrue(((RadioButton) card.findViewById(R.id.refundRadioButton)).isChecked());
    }

    /**
     * A delivery push for the order, tapped in the status bar, opens the order-status screen:
     * the tracking number is copied, only the returnable item offers a return, and that return is
     * sent with its dispatch details.
     */
    @Test
    public void deliveryNotificationCopiesTrackingAndReturnsAnItem() throws Exception {
        signIn();
        // deliveryPush keeps its "Rate&Review" type here, which leads to the order-status screen.
        Activity status = tapPushedNotification(deliveryPush());
        assertTrue(status instanceof OrdersNotificationsActivity);
        final RecyclerView list = (RecyclerView) status.findViewById(R.id.ordersNotificationRecyclerView);
        // The adapter is set only after the screen builds its list, so rows are looked up once it
        // exists.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Row 0 is the order row, which holds the copy-tracking control.
        tapRipple((RippleView) row(list, 0).findViewById(R.id.copyTrackingNumberRippleView));
        ClipboardManager clipboard = (ClipboardManager) status.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the push's tracking_number extra.
        assertEquals("DL123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 4148 is the first item's price. The push total of 5497 is 4148 + 1349.
        assertTrue(visibleTexts(status).contains("Amount: \u20b9 4148"));
        // Row 1 is the silk saree, which the seeded data already returned, so it offers no return.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.returnButtonRippleView).getVisibility());
        // Row 2 is line item 5004, the item that can still be returned.
        tapRipple((RippleView) row(list, 2).findViewById(R.id.returnButtonRippleView));

        final Activity reasons = follow(status);
        waitForText(reasons, "Orange Tant Cotton Saree");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reasons.findViewById(R.id.returnButton).getVisibility() == View.VISIBLE;
            }
        });
        ((Spinner) reasons.findViewById(R.id.orderCancelReasonSpinner)).setSelection(1);
        idle();
        // The dispatch screen comes next because a reason is now selected.
        reasons.findViewById(R.id.returnButton).performClick();
        final Activity dispatch = follow(reasons);
        ((EditText) dispatch.findViewById(R.id.courierCompanyEditText)).setText("India Post");
        ((EditText) dispatch.findViewById(R.id.trackingNumberEditText)).setText("IP77");
        dispatch.findViewById(R.id.couponRadioButton).performClick();
        // Submit, unlike "later", sends the courier and tracking number together with the return.
        dispatch.findViewById(R.id.submitButton).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(dispatch).peekNextStartedActivity() != null;
            }
        });
        // A successful submit leads back to the home screen.
        assertStarted(TabbedHomeActivity.class, dispatch);
        String pending = server("GET", "user/returns/pending", null);
        // The body is passed as the failure message so a mismatch shows what the server holds.
        assertTrue(pending, pending.contains("\"return_tracking_number\":\"IP77\"") && pending.contains("Orange Tant Cotton Saree"));
    }

    /**
     * The refund account screens (no screen of the app opens them): the account rows,
     * picking one, and add account -> form -> save; a blank form is refused and stays, a filled
     * one is saved on the server and leads back to the list.
     */
    @Test
    public void refundAccountScreensLeadToEachOther() throws Exception {
        signIn();
        // The screen is opened directly by intent because no other screen starts it.
        Activity accounts = startActivity(new Intent(RuntimeEnvironment.getApplication(), SelectAccountsActivity.class));
        RecyclerView list = (RecyclerView) accounts.findViewById(R.id.selectAccountRecyclerView);
        // Four rows in total. Row 0 is the add-account row used below.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.selectAccountRadioButton).performClick();
        // Row 1 reports itself as account 0, so the add-account row is not counted in that index.
        assertEquals("Account selected: 0", ShadowToast.getTextOfLatestToast());
        tapRipple((RippleView) row(list, 0).findViewById(R.id.selectAccountAddAccountRippleView));
        final Activity form = follow(accounts);
        assertTrue(form instanceof AddNewAccountActivity);
        // Saving a blank form.
        tapRipple((RippleView) form.findViewById(R.id.saveButtonRippleView));
        // The progress dialog closes when the save attempt ends, whether it succeeded or not.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Nothing was started, so the blank form was refused and stayed open.
        assertNull(shadowOf(form).peekNextStartedActivity());
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Priya Sharma");
        ((EditText) form.findViewById(R.id.bankNameEditText)).setText("State Bank");
        ((EditText) form.findViewById(R.id.accountNumberEditText)).setText("1234567890");
        ((EditText) form.findViewById(R.id.ifscCodeEditText)).setText("SBIN0001234");
        tapRipple((RippleView) form.findViewById(R.id.saveButtonRippleView));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(form).peekNextStartedActivity() != null;
            }
        });
        // A filled form, once saved, opens the account list again.
        assertStarted(SelectAccountsActivity.class, form);
    }

    /** A filled account form left while it saves: the answer that comes after finds no screen. */
    @Test
    public void anAccountFormLeftWhileItSavesTakesTheLateAnswerQuietly() throws Exception {
        signIn();
        Activity accounts = startActivity(new Intent(RuntimeEnvironment.getApplication(), SelectAccountsActivity.class));
        RecyclerView list = (RecyclerView) accounts.findViewById(R.id.selectAccountRecyclerView);
        tapRipple((RippleView) row(list, 0).findViewById(R.id.selectAccountAddAccountRippleView));
        // The form is built through a controller so the test controls its lifecycle.
        // getNextStartedActivity consumes the intent that the add-account tap started.
        ActivityController<AddNewAccountActivity> form = Robolectric.buildActivity(AddNewAccountActivity.class,
                shadowOf(accounts).getNextStartedActivity()).setup();
        ((EditText) form.get().findViewById(R.id.nameEditText)).setText("Priya Sharma");
        ((EditText) form.get().findViewById(R.id.bankNameEditText)).setText("State Bank");
        ((EditText) form.get().findViewById(R.id.accountNumberEditText)).setText("1234567890");
        ((EditText) form.get().findViewById(R.id.ifscCodeEditText)).setText("SBIN0001234");
        tapRipple((RippleView) form.get().findViewById(R.id.saveButtonRippleView));
        // The form is destroyed while its save is still in flight, so the answer arrives with no
        // screen left.
        form.pause().stop().destroy();
        // The dialog closing marks the late answer as handled without a crash.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The destroyed form must start nothing when the answer arrives.
        assertNull(shadowOf(form.get()).peekNextStartedActivity());
    }

    /** An account without orders sees the empty text of each of the four tabs (204 answers). */
    @Test
    public void accountWithoutOrdersSeesEmptyTabs() throws Exception {
        // This account has no orders, so each list request gets a 204 answer.
        signIn("rahul@example.com", "rahul123");
        OrdersActivity orders = openOrdersSignedIn();
        waitForText(orders, "No confirmed orders");
        // Each tab loads on its own, so each empty text is waited for after its tab is selected.
        page(orders, 1);
        waitForText(orders, "No cancelled orders");
        page(orders, 2);
        waitForText(orders, "No pending returns");
        page(orders, 3);
        waitForText(orders, "No completed returns");
    }

    /** No server (code 0): the orders tab offers a retry that loads them once it is back. */
    @Test
    public void unreachableServerOffersRetry() throws Exception {
        signIn();
        // The working address is kept so it can be restored before the retry.
        String server = mPreferences.getServerIp();
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        OrdersActivity orders = openOrdersSignedIn();
        final View confirmed = page(orders, 0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The no-internet layout shows after the failed load, together with the retry
                // control.
                return confirmed.findViewById(R.id.noInternetLL).getVisibility() == View.VISIBLE;
            }
        });
        // Restoring the address first means the retry reaches the server.
        mPreferences.setServerIp(server);
        tapRipple((RippleView) confirmed.findViewById(R.id.retry_button_ripple_container));
        waitForText(orders, "Order number: SYN1001");
    }

    /**
     * The return flow asks for each choice: a designer order with nothing returnable has no
     * return button, and an item, a reason and the dispatch details are each asked for. An item
     * returned meanwhile is refused by the server (422) and shown as a check-the-details message.
     */
    @Test
    public void returnFlowAsksForEachChoiceAndShowsARefusal() throws Exception {
        OrderInformationActivity information = openOrder();
        ViewGroup designerOrders = (ViewGroup) information.findViewById(R.id.orderInformationLL);
        // Child 1 is a designer order with nothing returnable, and its screen hides the return
        // button.
        designerOrders.getChildAt(1).findViewById(R.id.returnButton).performClick();
        Activity dispatched = follow(information);
        idle();
        assertEquals(View.GONE, dispatched.findViewById(R.id.returnButton).getVisibility());

        designerOrders.getChildAt(0).findViewById(R.id.returnButton).performClick();
        Activity pick = follow(information);
        idle();
        // Clicking with no item picked only shows a hint.
        pick.findViewById(R.id.returnButton).performClick();
        waitForText(pick, "Please select a product to be returned");
        row((RecyclerView) pick.findViewById(R.id.orderDetailsReturnRecyclerView), 2)
                .findViewById(R.id.selectProductRadioButton).performClick();
        pick.findViewById(R.id.returnButton).performClick();

        final Activity reasons = follow(pick);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reasons.findViewById(R.id.returnButton).getVisibility() == View.VISIBLE;
            }
        });
        idle();
        // With no reason chosen, the button is refused with a hint.
        reasons.findViewById(R.id.returnButton).performClick();
        waitForText(reasons, "Please select a valid reason");
        ((Spinner) reasons.findViewById(R.id.orderCancelReasonSpinner)).setSelection(1);
        idle();
        reasons.findViewById(R.id.returnButton).performClick();

        Activity dispatch = follow(reasons);
        // Submitting with empty courier fields is refused before any request is made.
        dispatch.findViewById(R.id.submitButton).performClick();
        waitForText(dispatch, "Please fill in all the details");
        // Returning item 5004 on the server first makes the app's own request for that item fail
        // with 422.
        server("POST", "user/returns", RETURN_5004);
        // "Later" needs no dispatch fields, so only the server's refusal can stop it here.
        dispatch.findViewById(R.id.laterButton).performClick();
        waitForText(dispatch, "Please check the details you entered");
        // The refused return must leave the app on the dispatch screen.
        assertNull(shadowOf(dispatch).peekNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in, starts the app and taps Profile -> My Account -> Orders. */
    private OrdersActivity openOrders() throws Exception {
        signIn();
        return openOrdersSignedIn();
    }

    private OrdersActivity openOrdersSignedIn() throws Exception {
        // startApp returns the home activity that holds both tab layouts.
        Activity home = startApp();
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(4).select();
        // Tab 4 of the bottom bar is Profile. idle lets its fragment inflate the profile tabs
        // before they are looked up.
        idle();
        ((TabLayout) home.findViewById(R.id.profileTabLayout)).getTabAt(2).select();
        // Profile tab 2 is My Account.
        idle();
        // The id names a RippleView, so the tap goes through tapRipple rather than performClick.
        tapRipple((RippleView) home.findViewById(R.id.myAccountMyOrdersTextView));
        return (OrdersActivity) follow(home);
    }

    /** Opens the first confirmed order from My Account -> Orders. */
    private OrderInformationActivity openOrder() throws Exception {
        OrdersActivity orders = openOrders();
        // The order row must be bound before child 0 can be clicked.
        waitForText(orders, "Order number: SYN1001");
        ((RecyclerView) orders.findViewById(R.id.recycler_view_orders)).getChildAt(0).performClick();
        final OrderInformationActivity information = (OrderInformationActivity) follow(orders);
        waitForText(information, "Anaya Weaves");
        return information;
    }

    /**
     * The POST body for user/returns asks to return line item 5004 of order 401 for a damaged
     * product. A second request for the same item is refused.
     */
    private static final String RETURN_5004 = "{\"return\":{\"order_id\":\"401\",\"reason\":\"Damaged product\","
            + "\"return_designer_orders_attributes\":[{\"line_item_ids\":[\"5004\"]}]}}";

    /** Calls the stand-in server as the signed-in user and returns the body. */
    private String server(String method, String path, String json) throws Exception {
        // The connection to the path comes from the base class.
        HttpURLConnection connection = connect(path);
        connection.setRequestMethod(method);
        // A body is written only for non-null JSON. GET calls pass null.
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // Any status of 300 or above fails the test with the path as the message. A 204 passes.
        assertTrue(path, connection.getResponseCode() < 300);
        // The "\\A" delimiter makes next() return the whole stream. An empty body has no token, so
        // the method returns "".
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** A delivery push of the seeded order with its two delivered items (one already returned). */
    private Intent deliveryPush() {
        // This is the receive action of a cloud-messaging push, and all data travel as string
        // extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("bundleFrom", "localytics");
        push.putExtra("type", "Rate&Review");
        push.putExtra("notificationMainTitle", "Your order SYN1001 is delivered");
        push.putExtra("id", "SYN1001");
        push.putExtra("state", "delivered");
        push.putExtra("courier_company", "Delhivery");
        push.putExtra("tracking_number", "DL123456789");
        push.putExtra("hex_symbol", "20B9");
        // 5497 is the sum of the two item prices, 4148 + 1349.
        push.putExtra("total", "5497");
        // The items go in as a JSON array string built from pushedItem.
        push.putExtra("line_items", "[" + pushedItem("5001", "101", "Red Banarasi Silk Saree", "4148") + ","
                + pushedItem("5004", "108", "Orange Tant Cotton Saree", "1349") + "]");
        return push;
    }

    private static String pushedItem(String lineItemId, String designId, String title, String price) {
        // Each item has quantity 1 and a total equal to its price. Values are spliced in
        // unescaped, so they must not contain quotes.
        return "{\"line_item_id\":\"" + lineItemId + "\",\"design_id\":\"" + designId + "\",\"title\":\"" + title
                + "\",\"quantity\":\"1\",\"price\":\"" + price + "\",\"total\":\"" + price + "\",\"designer_id\":\"11\",\"image\":\"\",\"line_item_addons\":[]}";
    }

    /** Delivers the push to the app's receiver and taps the notification it posts. */
    private Activity tapPushedNotification(Intent push) {
        // The receiver is called directly with the application context, as if a push had arrived.
        new CustomPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted. None, or one left over from earlier, fails
        // here.
        assertEquals(1, posted.size());
        // The last of the pending intent's saved intents is the one on top, which the tap starts.
        Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Activity splash = startActivity(tap[tap.length - 1]);
        assertTrue(splash instanceof SplashActivity);
        // The splash screen then forwards to the screen the push asks for.
        return follow(splash);
    }

    /** Selects the tab of the orders screen and returns its page. */
    private View page(Activity orders, int index) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.ordersViewPager);
        // Selecting the page makes its fragment current. idle lets it create its view and start
        // loading.
        pager.setCurrentItem(index);
        idle();
        // The view is that of the fragment the adapter gives for the index, so the lookups stay
        // within that tab.
        return ((ProfileTabPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The row at the position of the list, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // Off-screen rows have no view holder. Scrolling and then idling lays the row out. An
        // unbound position makes the lookup return null and this line throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void idle() {
        // Runs the tasks waiting on the main looper, such as posted callbacks and results sent
        // back from background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return visibleTexts(activity).contains(text);
                }
            });
        } catch (AssertionError e) {
            // The wait's own failure is replaced by one that lists every visible text, so the
            // message shows what the screen held instead.
            throw new AssertionError("\"" + text + "\" not in " + visibleTexts(activity));
        }
    }
}
