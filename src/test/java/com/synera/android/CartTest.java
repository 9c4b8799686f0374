/*
 * Drives the cart screen and both price-drop screens through their taps and dialogs, then checks
 * both what is shown and the server's copy of the cart and wishlist. Most tests sign in through
 * the base class first, open a screen, act on the first row, and poll with waitUntil using the
 * small Callable factories at the end of the file. Price-drop screens are reached by broadcasting
 * a push intent and then starting the intent saved in the notification it posts. The helpers
 * server, serverCart and serverWishlist query the server directly with the token from signIn, so
 * they keep working while a test tampers with the stored login.
 */
package com.synera.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.ViewAddressActivity;
import com.synera.android.ui.fragments.filters.NetworkStatusDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart, cart price drop, wishlist price drop, on the seeded user's cart (line item 7001:
 * one Blue Chanderi Saree by Anaya Weaves, Rs 2499) and wishlist (9001: Green Kanjivaram Saree, Rs 8999
 * less 10%).
 */
public class CartTest extends AppTestBase {

    // ---------------------------------------------------------------- cart

    @Test
    public void cartFromTheHomeChangesAQuantityAndGoesOnToTheAddressStep() throws Exception {
        // Reached through the drawer, the Offers screen and the toolbar cart icon, rather than
        // started directly.
        Activity cart = openCartFromHome();
        assertEquals("₹2499.0", text(cart, R.id.total_amt));
        row(cart, R.id.cartListView).findViewById(R.id.quantitySpinner).performClick();
        // Index 1 of the quantity list is quantity 2, so the total becomes 2 × 2499 = 4998.
        choose(1);
        waitUntil(hasText(cart, R.id.total_amt, "₹4998.0"));
        // Checks that the change reached the server and not only the screen.
        assertEquals(4998, serverCart().getInt("grand_total"));
        assertEquals(2, serverCart().getJSONArray("line_items").getJSONObject(0).getInt("quantity"));

        // Place order is a RippleView, so tapRipple calls its listener the way the end of the
        // animation would.
        tapRipple((RippleView) cart.findViewById(R.id.placeOrderLL).findViewById(R.id.rippleView));
        // Waits until an activity has been requested, because the request may only be made after
        // background work finishes.
        waitUntil(started(cart));
        assertStarted(ViewAddressActivity.class, cart);
    }

    @Test
    public void movingTheItemToTheWishlistLeavesAnEmptyCart() throws Exception {
        Activity cart = openCart();
        row(cart, R.id.cartListView).findViewById(R.id.removeImageButton).performClick();
        // Index 1 of the remove dialog moves the item to the wishlist; the next test of this kind
        // picks index 0 to remove it outright.
        choose(1);
        waitUntil(visible(cart, R.id.empty_cartLL));
        // A 204 from the cart endpoint means the cart is empty; design 102 is the design of line
        // item 7001.
        assertEquals(204, server("GET", "user/cart").getResponseCode());
        assertTrue(serverWishlist().contains(102));
    }

    @Test
    public void aCouponIsRefusedWithTheServersReasonOrTakenOffTheTotal() throws Exception {
        Activity cart = openCart();
        applyCoupon(cart, "KAVYA500");
        // The first code is refused, and the screen shows the reason text that the server sent.
        waitUntil(shows(cart, "Add items worth Rs 5000 more from Kavya Couture to use this coupon"));
        applyCoupon(cart, "ANAYA10");
        // ANAYA10 takes 250 off 2499, which leaves 2499 − 250 = 2249.
        waitUntil(hasText(cart, R.id.total_amt, "₹2249.0"));
        assertEquals("- ₹250.0", text(cart, R.id.discount_amt));
        assertEquals("ANAYA10", serverCart().getString("coupon_code"));
    }

    @Test
    public void referralMoneyComesOffTheTotalAndLocksTheCoupon() throws Exception {
        // Set before the cart opens, so the screen reads a referral balance of 250 when it loads.
        mPreferences.setReferralAmount(250);  // as the rewards screen stores it
        Activity cart = openCart();
        cart.findViewById(R.id.referralMoneyCheckBox).performClick();
        // The referral balance of 250 is subtracted: 2499 − 250 = 2249.
        waitUntil(hasText(cart, R.id.total_amt, "₹2249.0"));
        assertEquals("-₹250.0", text(cart, R.id.wallet_discount_amt));
        // With the referral applied, the coupon field is disabled, so the two discounts cannot be
        // combined.
        assertFalse(cart.findViewById(R.id.coupon_code_editText).isEnabled());
        assertTrue(serverCart().getBoolean("referral_applied"));
        assertEquals(2249, serverCart().getInt("grand_total"));
    }

    @Test
    public void withoutAConnectionTheCartOffersARetry() throws Exception {
        signIn();
        // The working address is saved so it can be put back before the retry.
        String serverIp = mPreferences.getServerIp();
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");  // nothing answers there
        Activity cart = startActivity(new Intent(app(), CartActivity.class));
        // The retry control appears only after the failed request returns, so the test waits for
        // it.
        waitUntil(visible(cart, R.id.retry_button_ripple_container));
        assertTrue(visibleTexts(cart).contains("No internet connection"));

        // The server address is restored before the retry is tapped, so the retry's request
        // reaches the server.
        mPreferences.setServerIp(serverIp);
        tapRipple((RippleView) cart.findViewById(R.id.retry_button_ripple_container));
        waitUntil(hasText(cart, R.id.total_amt, "₹2499.0"));
    }

    @Test
    public void changingAnItemNoLongerInTheCartSaysSoAndReloads() throws Exception {
        Activity cart = openCart();
        // The line item is deleted on the server behind the screen's back, so the quantity change
        // that follows refers to an item that no longer exists.
        server("DELETE", "user/cart/line_item/7001");  // removed meanwhile, e.g. on another device
        row(cart, R.id.cartListView).findViewById(R.id.quantitySpinner).performClick();
        choose(1);
        waitUntil(visible(cart, R.id.empty_cartLL));
        assertTrue(visibleTexts(cart).contains("This item is no longer in your cart"));
    }

    // ---------------------------------------------------------------- cart price drop

    @Test
    public void cartPriceDropPushShowsTheSavingAndChangesTheQuantity() throws Exception {
        signIn();
        Activity drop = tapCartPriceDropPush();
        // The push gives an actual price of 2999 and a price of 2499, so the saving shown is 2999
        // − 2499 = 500.
        waitUntil(shows(drop, "You save ₹500.00 on this item"));
        assertTrue(visibleTexts(drop).contains("₹2999"));

        row(drop, R.id.cartListView).findViewById(R.id.quantitySpinner).performClick();
        choose(1);
        // At quantity 2 the saving doubles to 2 × 500 = 1000.
        waitUntil(shows(drop, "You save ₹1000.00 on this item"));
        assertEquals(2, serverCart().getJSONArray("line_items").getJSONObject(0).getInt("quantity"));
    }

    @Test
    public void aFailedRemovalFromThePriceDropOffersARetryThatRemovesIt() throws Exception {
        signIn();
        Activity drop = tapCartPriceDropPush();
        waitUntil(shows(drop, "You save ₹500.00 on this item"));
        String login = mPreferences.getLoginResponse();
        // Reads the token out of the Gson form of the login Response, where the headers sit under
        // mHeaders.
        String token = new JSONObject(login).getJSONObject("mHeaders").getJSONArray("Access-Token").getString(0);
        // replace swaps every occurrence of the token in the stored JSON string; server() is
        // unaffected because it uses mAccessToken from signIn, not this stored record.
        mPreferences.setLoginResponse(login.replace(token, "expired"));  // the server answers 401

        row(drop, R.id.cartListView).findViewById(R.id.removeImageButton).performClick();
        // Index 0 removes the item from the cart outright.
        choose(0);
        final FragmentManager fragments = ((FragmentActivity) drop).getSupportFragmentManager();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragments.findFragmentByTag(NetworkStatusDialogFragment.TAG) != null;
            }
        });
        AlertDialog retry = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag(NetworkStatusDialogFragment.TAG)).getDialog();
        assertEquals("Could not update your cart. Try again?", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        // The failed request left the cart unchanged on the server.
        assertEquals(200, server("GET", "user/cart").getResponseCode());

        // The real login is put back before the positive button is pressed, so the retried request
        // is accepted.
        mPreferences.setLoginResponse(login);
        retry.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After a successful removal the screen finishes, and the server's cart is then empty
        // (204).
        waitUntil(finishing(drop));
        assertEquals(204, server("GET", "user/cart").getResponseCode());
    }

    @Test
    public void movingThePriceDropItemToTheWishlistKeepsItWithoutTheCartButton() throws Exception {
        signIn();
        Activity drop = tapCartPriceDropPush();
        waitUntil(shows(drop, "You save ₹500.00 on this item"));
        row(drop, R.id.cartListView).findViewById(R.id.removeImageButton).performClick();
        choose(1);
        waitUntil(shows(drop, "Item successfully moved to Wish List"));
        waitUntil(visible(drop, R.id.cartListView));
        // The item stays listed after the move, but the place order button is no longer shown.
        assertFalse(drop.findViewById(R.id.placeOrderButton).isShown());
        assertEquals(204, server("GET", "user/cart").getResponseCode());
        assertTrue(serverWishlist().contains(102));
    }

    // ---------------------------------------------------------------- wishlist price drop

    @Test
    public void wishlistPriceDropPushShowsTheSavingOpensItsDesignAndTheHeartRemovesAndUndoes() throws Exception {
        signIn();
        Activity drop = tapPush("Price_Dropped_Wishlist", "id", "9001", "wishlist_id", "9001", "title", "Green Kanjivaram Saree",
                "designer", "Anaya Weaves", "price", "8999", "actual_price", "8999", "image", image("d103_1"));
        // The seeded wishlist item has 10% off its 8999 price, so the screen shows a saving of 900
        // and a price of 8999 − 900 = 8099.
        waitUntil(shows(drop, "You save ₹900.00 on this item"));
        assertTrue(visibleTexts(drop).contains("₹ 8099"));
        tapRipple((RippleView) row(drop, R.id.recyclerViewWishlist).findViewById(R.id.rippleView));
        // The card opens design 103. getNextStartedActivity removes that intent from the queue, so
        // it does not linger for later checks.
        assertEquals("103", shadowOf(drop).getNextStartedActivity().getStringExtra("productId"));

        // The first tap removes the item from the wishlist and the second adds it back; each tap
        // waits out the heart's pulse.
        tapHeart(drop);
        waitUntil(shows(drop, "Removed from your Wishlist"));
        assertFalse(serverWishlist().contains(103));
        tapHeart(drop);
        waitUntil(shows(drop, "Added to your Wishlist"));
        assertTrue(serverWishlist().contains(103));
    }

    /** Signed out, the server gives no designs for the push's items, so a card has no design to open. */
    @Test
    public void aSignedOutWishlistPriceDropListsTheItemAndItsCardOpensNothing() throws Exception {
        // No signIn, so the server has no designs to return for this wishlist item.
        Activity drop = tapPush("Price_Dropped_Wishlist", "id", "9001", "wishlist_id", "9001", "title", "Green Kanjivaram Saree",
                "designer", "Anaya Weaves", "price", "8999", "actual_price", "8999", "image", image("d103_1"));
        waitUntil(shows(drop, "Green Kanjivaram Saree"));
        tapRipple((RippleView) row(drop, R.id.recyclerViewWishlist).findViewById(R.id.rippleView));
        // No activity was requested, and the price-drop screen itself stays open.
        assertNull(shadowOf(drop).getNextStartedActivity());
        assertFalse(drop.isFinishing());
    }

    @Test
    public void aWishlistPriceDropForAnItemNoLongerThereSaysSoAndCloses() throws Exception {
        signIn();
        // Wishlist id 9999 is not in the seeded wishlist, so the screen closes and tells the user
        // why in a toast.
        Activity drop = tapPush("Price_Dropped_Wishlist", "id", "9999", "wishlist_id", "9999", "title", "Gone",
                "designer", "Anaya Weaves", "price", "100", "actual_price", "120", "image", image("d101_1"));
        waitUntil(finishing(drop));
        assertEquals("This item is no longer in your wishlist", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home's drawer opens Offers, whose toolbar cart icon opens the cart. */
    private Activity openCartFromHome() throws Exception {
        signIn();
        // loaded waits until the total is shown, so callers get a cart that has finished loading.
        return loaded(openCartThroughOffers());
    }

    private Activity openCart() throws Exception {
        signIn();
        return loaded(startActivity(new Intent(app(), CartActivity.class)));
    }

    private Activity loaded(Activity cart) throws Exception {
        waitUntil(visible(cart, R.id.total_amt));
        return cart;
    }

    private void applyCoupon(Activity cart, String code) {
        ((EditText) cart.findViewById(R.id.coupon_code_editText)).setText(code);
        tapRipple((RippleView) cart.findViewById(R.id.apply_coupon_ripple_view));
    }

    /** Delivers a push to CustomPushReceiver as GCM does, then taps its status-bar notification. */
    private Activity tapPush(String type, String... extras) {
        // setPackage limits the broadcast to this app's receivers. The common extras are set here,
        // and each test supplies the item's own fields.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("bundleFrom", "localytics").putExtra("type", type).putExtra("hex_symbol", "20B9")
                .putExtra("notificationMainTitle", "Price drop").putExtra("message", "A price has dropped");
        // The extras are read as key, value pairs; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2)
            push.putExtra(extras[i], extras[i + 1]);
        app().sendBroadcast(push);
        // Runs the receiver's work queued on the main thread, so the notification has been posted
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first notification posted and the intent saved in its PendingIntent. Starting
        // that intent opens an activity that goes on to request the price-drop screen, which
        // follow then starts.
        Intent tap = shadowOf(shadowOf(notificationManager()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        return follow(startActivity(tap));
    }

    private Activity tapCartPriceDropPush() {
        return tapPush("Price_Dropped_Cart", "id", "7001", "design_id", "102", "title", "Blue Chanderi Saree",
                "designer", "Anaya Weaves", "price", "2499", "actual_price", "2999", "image", image("d102_1"));
    }

    private String image(String name) {
        // Points the push image at this test's server, using whichever port it was given.
        return "http://127.0.0.1:" + mServer.getPort() + "/images/" + name + ".png";
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The heart answers when its one-second pulse ends. */
    private void tapHeart(Activity drop) {
        row(drop, R.id.recyclerViewWishlist).findViewById(R.id.imageViewHeart).performClick();
        // Waiting 1100 ms runs past the one-second pulse by 100 ms, so the heart's click handling
        // has run before the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static View row(Activity activity, int listId) {
        // The first child of the RecyclerView, which is the first row shown; the seeded cart and
        // wishlist each hold one item.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(0);
    }

    /** Picks an item of the dialog shown last (a list or single-choice dialog). */
    private static void choose(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The app shows both framework and support AlertDialogs, and each type exposes its own
        // getListView.
        ListView items = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((AlertDialog) dialog).getListView();
        // The position and the id are passed as the same value.
        items.performItemClick(null, item, item);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> hasText(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check lets the poll continue while the view is not yet in the layout.
                return activity.findViewById(id) != null && text.equals(text(activity, id));
            }
        };
    }

    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(activity).contains(text);
            }
        };
    }

    private static Callable<Boolean> visible(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                // isShown also requires every ancestor to be visible, not only the view itself.
                return view != null && view.isShown();
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /** Asks the stand-in server directly, as the signed-in user. */
    private Response server(String method, String path) throws Exception {
        // valueOf needs the exact constant name, such as "GET" or "DELETE"; any other string
        // throws IllegalArgumentException. headers() supplies the device id and the token from
        // signIn.
        return new ApiClient().execute(new Request.RequestBuilder("https://api.shop.example/api/v1/" + path,
                Request.RequestTypeEnum.valueOf(method)).setHeaders(headers()).build());
    }

    private JSONObject serverCart() throws Exception {
        // The body is parsed as JSON, so this is only usable while the cart is non-empty; an empty
        // cart comes back as a 204.
        return new JSONObject(server("GET", "user/cart").getBody()).getJSONObject("cart");
    }

    private java.util.List<Integer> serverWishlist() throws Exception {
        java.util.List<Integer> designIds = new java.util.ArrayList<>();
        Response response = server("GET", "user/wishlists");
        // Any status other than 200 yields an empty list, so contains() is false whenever the
        // wishlist comes back empty.
        if (response.getResponseCode() == 200) {
            JSONArray designs = new JSONObject(response.getBody()).getJSONObject("wishlist").getJSONArray("designs");
            for (int i = 0; i < designs.length(); i++)
                designIds.add(designs.getJSONObject(i).getInt("id"));
        }
        return designIds;
    }
}
