package com.synera.android;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andexert.library.RippleView;
import com.synera.android.ui.activities.OrderInformationActivity;
import com.synera.android.ui.activities.OrdersActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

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

    private void tab(Activity orders, int index) {
        ((ViewPager) orders.findViewById(R.id.ordersViewPager)).setCurrentItem(index);
        idle();
    }

    private void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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
