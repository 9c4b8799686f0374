package com.synera.android;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.andexert.library.RippleView;
import com.synera.android.ui.activities.OrderInformationActivity;
import com.synera.android.ui.activities.OrdersActivity;
import com.synera.android.ui.activities.ReturnReasonsActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26-J31: orders and returns, from My Account -> Orders or an order notification. */
public class OrdersTest extends AppTestBase {

    /** J26: My Account -> Orders lists the confirmed and cancelled orders; a row opens the order. */
    @Test
    public void myAccountOrdersListsOrdersAndOpensOne() throws Exception {
        OrdersActivity orders = openOrders();
        waitForText(orders, "Order number: SYN1001");
        assertTrue(visibleTexts(orders).contains("Created on: 02 Mar 2024"));
        tab(orders, 1);
        waitForText(orders, "Order number: SYN1002");

        tab(orders, 0);
        RecyclerView confirmed = (RecyclerView) orders.findViewById(R.id.recycler_view_orders);
        confirmed.getChildAt(0).performClick();
        Activity information = follow(orders);
        assertTrue(information instanceof OrderInformationActivity);
        waitForText(information, "Anaya Weaves");
        assertTrue(visibleTexts(information).contains("Rang Threads"));
    }

    /**
     * J28: an order's delivered item is picked for return, given a reason and sent "later"; the
     * app goes to the pending returns, which list the new return from the server.
     */
    @Test
    public void returnAnItemThenItIsPendingOnTheServer() throws Exception {
        OrderInformationActivity information = openOrder();
        ViewGroup designerOrders = (ViewGroup) information.findViewById(R.id.orderInformationLL);
        designerOrders.getChildAt(0).findViewById(R.id.returnButton).performClick();
        Activity pick = follow(information);
        idle();
        RecyclerView items = (RecyclerView) pick.findViewById(R.id.orderDetailsReturnRecyclerView);
        // header, the already returned saree (no radio button), the returnable cotton saree
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.selectProductRadioButton).getVisibility());
        row(items, 2).findViewById(R.id.selectProductRadioButton).performClick();
        pick.findViewById(R.id.returnButton).performClick();

        final Activity reasons = follow(pick);
        assertTrue(reasons instanceof ReturnReasonsActivity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reasons.findViewById(R.id.returnButton).getVisibility() == View.VISIBLE;
            }
        });
        ((Spinner) reasons.findViewById(R.id.orderCancelReasonSpinner)).setSelection(3);
        ((EditText) reasons.findViewById(R.id.orderCancelCommentEditText)).setText("Torn at the border");
        idle();
        reasons.findViewById(R.id.returnButton).performClick();

        final Activity dispatch = follow(reasons);
        dispatch.findViewById(R.id.laterButton).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(dispatch).peekNextStartedActivity() != null;
            }
        });
        Activity pending = follow(dispatch);
        assertTrue(pending instanceof OrdersActivity);
        assertEquals(2, ((ViewPager) pending.findViewById(R.id.ordersViewPager)).getCurrentItem());
        waitForText(pending, "Orange Tant Cotton Saree");
        assertTrue(visibleTexts(pending).contains("What would you like to have?"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in, starts the app and taps Profile -> My Account -> Orders. */
    private OrdersActivity openOrders() throws Exception {
        signIn();
        Activity home = startApp();
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(4).select();
        idle();
        ((TabLayout) home.findViewById(R.id.profileTabLayout)).getTabAt(2).select();
        idle();
        tapRipple((RippleView) home.findViewById(R.id.myAccountMyOrdersTextView));
        return (OrdersActivity) follow(home);
    }

    /** Opens the first confirmed order from My Account -> Orders. */
    private OrderInformationActivity openOrder() throws Exception {
        OrdersActivity orders = openOrders();
        waitForText(orders, "Order number: SYN1001");
        ((RecyclerView) orders.findViewById(R.id.recycler_view_orders)).getChildAt(0).performClick();
        final OrderInformationActivity information = (OrderInformationActivity) follow(orders);
        waitForText(information, "Anaya Weaves");
        return information;
    }

    /** The row at the position of the list, scrolled into view. */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tab(Activity orders, int index) {
        ((ViewPager) orders.findViewById(R.id.ordersViewPager)).setCurrentItem(index);
        idle();
    }

    private void idle() {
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
            throw new AssertionError("\"" + text + "\" not in " + visibleTexts(activity));
        }
    }
}
