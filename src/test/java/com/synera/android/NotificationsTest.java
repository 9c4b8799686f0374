/*
 * Robolectric tests that drive the app's push pipeline from start to finish. push() broadcasts a
 * GCM receive intent built from key/value pairs, and the assertions then read what the shadow
 * NotificationManager posted, the rows NotificationsManager stored with the status in their JSON
 * bundle, the badge broadcasts, and the home screen's inbox tab. Other tests start SplashActivity
 * with notification extras or route link metadata through it, then check the intent it started, or
 * they drive the settings screen and read the server's saved settings back over HTTP. The varargs
 * helpers take alternating keys and values, so an odd count throws ArrayIndexOutOfBoundsException.
 * Tests share mPreferences, mServer and the static unread count.
 */
package com.synera.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.EventManager;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.NotificationSettingsActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.ReferAndEarnInfoActivity;
import com.synera.android.ui.activities.SearchResultsActivity;
import com.synera.android.ui.activities.SharedWishlistActivity;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.activities.SubCategoryActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.fragments.FacebookInviteDialogFragment;
import com.synera.android.ui.fragments.InviteOnGoogleDialogFragment;
import com.synera.android.ui.fragments.RateNowDialogFragment;
import com.synera.android.ui.fragments.RateUsOrGiveFeedbackDialogFragment;
import com.synera.android.ui.fragments.ReferralCampaignsDialog;
import com.synera.android.ui.fragments.RewardsInformationFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes delivered to CustomPushReceiver as GCM delivers them, the inbox tab,
 * the notification preferences (against the stand-in shop server) and deep links.
 */
public class NotificationsTest extends AppTestBase {

    /**
     * getTabAt is zero-based, so these are positions: the first two in bottomTabLayout and the
     * last in profileTabLayout.
     */
    private static final int NOTIFICATIONS_TAB = 3, PROFILE_TAB = 4, MY_ACCOUNT = 2;
    /**
     * badgeCount filters the recorded broadcasts by this action, and installBadgeLauncher
     * registers a receiver whose filter matches it.
     */
    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * Runs before every test; because the field is static, a count left by one test would
     * otherwise carry into the next test's tab text and badge assertions.
     */
    @Before
    public void newProcess() {
        // the unread count the app keeps in memory starts at 0 in every process
        EventManager.NOTIFICATION_COUNT = 0;
    }

    /**
     * A single push is stored, posted with notificationMainTitle as title and message as text, and
     * counted on the badge; tapping it goes through splash to the product and marks it read.
     */
    @Test
    public void pushIsStoredPostedBadgedAndItsTapOpensTheProduct() throws Exception {
        // The receiver is registered before the push so that the badge update made while the push
        // is handled has a matching receiver.
        installBadgeLauncher();
        push("type", "ProductDetail", "productId", "101", "productTitle", "Red Banarasi Silk Saree",
                "notificationMainTitle", "Back in stock", "message", "The saree you liked is back");
        // The test waits for the badge instead of asserting right after push(), so it does not
        // depend on the broadcast being sent within push()'s single idle.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badgeCount() == 1;
            }
        });
        // get(0) relies on this test's single push being the only posted notification.
        Notification posted = posted().get(0);
        assertEquals("Back in stock", shadowOf(posted).getContentTitle());
        assertEquals("The saree you liked is back", shadowOf(posted).getContentText());
        // One stored row, still unread after being posted, since posting alone does not mark it
        // read.
        assertEquals(Arrays.asList("unread"), storedStatuses());

        // send() fires the notification's PendingIntent; the activity it starts is taken from the
        // application's queue of started activities, and follow() moves on from splash to the
        // screen splash started.
        posted.contentIntent.send();
        Activity splash = startActivity(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity product = follow(splash);
        assertTrue(product instanceof ProductDetailActivity);
        assertEquals("101", product.getIntent().getStringExtra("productId"));
        // This text is product 101's content loaded from the server, so the screen has finished
        // loading.
        waitForText(product, "Pure silk Banarasi saree");
        // the tapped push is read in the inbox and leaves no count
        Activity home = startApp();
        // Row 0 is the only row, and its hidden status view is how the inbox shows a read
        // notification.
        assertEquals(View.GONE, row(openInbox(home), 0).findViewById(R.id.notification_status).getVisibility());
        assertEquals("Notifications", tabText(home));
    }

    /**
     * Two pushes are sent, product first and cart second, so the inbox order shows how rows are
     * sorted.
     */
    @Test
    public void inboxListsPushesAsUnreadAndATapOpensItsScreenAndMarksItRead() throws Exception {
        installBadgeLauncher();
        push("type", "ProductDetail", "productId", "101", "notificationMainTitle", "Back in stock", "message", "Saree");
        push("type", "Cart", "notificationMainTitle", "Your cart misses you", "message", "Two items wait");
        final Activity home = startApp();
        final RecyclerView inbox = openInbox(home);
        // The Cart push was sent second but is row 0: the inbox lists newest first.
        assertEquals(Arrays.asList("Your cart misses you", "Back in stock"), rowTexts(inbox, R.id.notification_title));
        // The tab label shows the unread count in brackets; with both rows unread it is 2.
        assertEquals("Notifications (2)", tabText(home));
        // the inbox seen, the badge goes
        assertEquals(0, badgeCount());
        // Row 1 is the older product push, still unread.
        assertEquals(View.VISIBLE, row(inbox, 1).findViewById(R.id.notification_status).getVisibility());

        // Tapping the older row must open its own screen with its own productId, not the newer
        // row's.
        tapRipple((RippleView) row(inbox, 1).findViewById(R.id.notification_ripple_container));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("productId"));
        // The tab count goes from 2 to 1 after the tap. The test waits for it rather than
        // asserting at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabText(home).equals("Notifications (1)");
            }
        });
        // The cursor follows the inbox order, newest first, so the second status belongs to the
        // tapped product push.
        assertEquals(Arrays.asList("unread", "read"), storedStatuses());
        // The main looper clock is advanced two seconds before the row's status view is checked as
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, row(inbox, 1).findViewById(R.id.notification_status).getVisibility());
    }

    @Test
    public void signingOutClearsTheInbox() throws Exception {
        signIn();
        push("type", "Cart", "notificationMainTitle", "Your cart misses you", "message", "Two items wait");
        Activity home = startApp();
        assertEquals(1, openInbox(home).getAdapter().getItemCount());
        // The drawer position is looked up by its label in drawer_items rather than hard-coded, so
        // it tracks the array's order.
        int logInOrOut = Arrays.asList(home.getResources().getStringArray(R.array.drawer_items)).indexOf("Log in or out");
        ((ListView) home.findViewById(R.id.drawerListView)).performItemClick(null, logInOrOut, logInOrOut);
        // After sign-out the empty-state container appears and the list is hidden.
        waitUntilShown(home, R.id.no_notifications_container);
        assertEquals(View.GONE, home.findViewById(R.id.recyclerView).getVisibility());
        // The stored rows are deleted, not just hidden from view.
        assertEquals(0, new NotificationsManager().getCount());
        assertEquals("Notifications", tabText(home));
    }

    /**
     * A Rate_Dropped_Wishlist tap must load the signed-in user's own wishlist from the server; the
     * two product names come from that wishlist.
     */
    @Test
    public void aWishlistPriceDropTapShowsTheSignedInUsersOwnWishlist() throws Exception {
        signIn();
        // tapNotification returns the intent splash started without launching it, so startActivity
        // launches it here.
        Activity wishlist = startActivity(tapNotification("bundleFrom", "localytics", "type", "Rate_Dropped_Wishlist"));
        waitForText(wishlist, "Green Kanjivaram Saree");
        assertTrue(visibleTexts(wishlist).contains("Black Block Print Kurta"));
    }

    /**
     * The server's seeded settings drive the first checks; after saving, the server's reply is the
     * source of truth.
     */
    @Test
    public void savedPreferencesAreWhatTheServerThenReturns() throws Exception {
        signIn();
        Activity settings = openNotificationSettings();
        // seeded: quantity drop on the wishlist and rated designs are off
        assertFalse(checkBox(settings, R.id.parentQuantityDropCheckBox).isChecked());
        assertTrue(checkBox(settings, R.id.parentPriceDropCheckBox).isChecked());

        // Ticking the parent quantity-drop box also ticks its wishlist child, which the next
        // assertion checks.
        checkBox(settings, R.id.parentQuantityDropCheckBox).performClick();
        assertTrue(checkBox(settings, R.id.wishlistQuantityDropWishlistCheckBox).isChecked());
        // Cart price drop starts switched on, so this click turns it off; the server later reports
        // false.
        checkBox(settings, R.id.cartPriceDropCheckBox).performClick();
        tapRipple((RippleView) settings.findViewById(R.id.saveSettingsRippleView));
        waitForText(settings, "Preferences saved successfully");
        // Reads the settings back with a separate GET, so the check covers what the server stored,
        // not what the form shows.
        JSONObject saved = new JSONObject(get("user/notification_settings")).getJSONObject("settings");
        assertTrue(saved.getBoolean("quantity_drop_wishlist"));
        assertFalse(saved.getBoolean("price_drop_cart"));
        // price_drop_wishlist was not touched and must still be true, so the save sends the whole
        // form and not only the changes.
        assertTrue(saved.getBoolean("price_drop_wishlist"));
        // The saved settings are also kept in preferences as JSON text; this substring match
        // relies on no space after the colon.
        assertTrue(mPreferences.getNotificationSettings().contains("\"price_drop_cart\":false"));
    }

    @Test
    public void settingsWithoutNetworkOfferARetryAndAnUnchangedFormSendsNothing() throws Exception {
        signIn();
        // The working base URL is kept so it can be restored before the retry.
        String server = mServer.getBaseUrl();
        // The app is pointed at a local address where the test expects the connection to be
        // refused, so the settings load fails.
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        Activity settings = startActivity(new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class));
        waitUntilShown(settings, R.id.noInternetLL);
        // A failed load shows both the noInternetLL view and a toast.
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());

        // The base URL is restored before Retry is tapped, so the reload reaches the server and
        // the form is shown.
        mPreferences.setServerIp(server);
        tapRipple((RippleView) settings.findViewById(R.id.retry_button_ripple_container));
        waitUntilShown(settings, R.id.settingsScrollView);
        tapRipple((RippleView) settings.findViewById(R.id.saveSettingsRippleView));
        // Only an idle, not a wait: with the form unchanged, the message is expected without any
        // network round trip.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(settings).contains("No change in settings"));

        // a change saved without network is kept neither on the server nor in the app
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        // User rated designs is off in the seeded settings, so this click turns it on; the server
        // must still report false afterwards.
        checkBox(settings, R.id.userRatedDesignsCheckBox).performClick();
        tapRipple((RippleView) settings.findViewById(R.id.saveSettingsRippleView));
        waitForText(settings, "No internet connection");
        assertFalse(new JSONObject(get("user/notification_settings")).getJSONObject("settings").getBoolean("user_rated_designs"));
        // The cached settings stay as they were before this failed save, so a save that never
        // reached the server leaves no trace in the app.
        assertEquals("", mPreferences.getNotificationSettings());
    }

    /**
     * The daily cap is the threshold from preferences, the count is kept with the last date, and
     * ignore_threshold lets a push through anyway.
     */
    @Test
    public void pushesPastTheDailyThresholdAreHeldBackUntilANewDayUnlessTheyIgnoreIt() throws Exception {
        // Last date set to now and count set to the threshold means today's quota is used up.
        mPreferences.setLastDate(System.currentTimeMillis());
        mPreferences.setNotificationCount(mPreferences.getNotificationThreshold());
        // Over the threshold, this push is stored but not posted.
        push("type", "ProductDetail", "productId", "101", "notificationMainTitle", "Held back");
        assertEquals(0, posted().size());
        // ignore_threshold "TRUE" gets past the cap even though the count is still at the
        // threshold.
        push("type", "ProductDetail", "productId", "102", "notificationMainTitle", "Urgent", "ignore_threshold", "TRUE");
        assertEquals(1, posted().size());

        // Moving the last date back one day makes the next push the first of a new day.
        mPreferences.setLastDate(System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        push("type", "ProductDetail", "productId", "103", "notificationMainTitle", "Next day");
        assertEquals(2, posted().size());
        // The count restarts for the new day: after the one push that day it is 1, not the
        // threshold plus more.
        assertEquals(1, (int) mPreferences.getNotificationCount());
        // held back or not, every push is kept in the inbox
        assertEquals(3, new NotificationsManager().getCount());
    }

    /**
     * The saved settings turn off price_drop_cart and designer_new_uploads and leave the rest on.
     */
    @Test
    public void aTypeSwitchedOffInTheSavedSettingsIsNotPosted() throws Exception {
        mPreferences.setNotificationSettings("{\"settings\":{\"price_drop_cart\":false,\"price_drop_wishlist\":true,"
                + "\"quantity_drop_cart\":true,\"quantity_drop_wishlist\":true,\"designer_new_uploads\":false,"
                + "\"designer_weekly_hot_selling\":true,\"designer_coupon\":true,\"user_wishlist\":true,\"user_rated_designs\":true}}");
        // Price_Dropped_Cart is gated by price_drop_cart, which is off, so this push is not
        // posted.
        push("type", "Price_Dropped_Cart", "notificationMainTitle", "Cart price drop");
        push("type", "Price_Dropped_Wishlist", "notificationMainTitle", "Wishlist price drop");
        // Cart has no switch in the settings, so it is posted no matter what they say.
        push("type", "Cart", "notificationMainTitle", "No switch for this type");
        // new_uploads is gated by designer_new_uploads, which is off, so this one is also held
        // back even though it has an image.
        push("type", "new_uploads", "notificationMainTitle", "New uploads", "PushImageHandler", imageUrl());
        push("type", "hot_selling", "notificationMainTitle", "Hot selling", "PushImageHandler", imageUrl());
        // The wait is on five stored rows, because image pushes finish later; a push that is
        // switched off is still stored.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new NotificationsManager().getCount() == 5;
            }
        });
        // postedTitles sorts the titles, so this order is alphabetical, not the order the pushes
        // were posted in.
        assertEquals(Arrays.asList("Hot selling", "No switch for this type", "Wishlist price drop"), postedTitles());
    }

    @Test
    public void imagePushesAreDownloadedStoredAndPostedWithTheirPicture() throws Exception {
        // PushImageHandler carries an image URL, so this push is posted with a downloaded picture.
        push("type", "ProductListing", "key", "category_id", "value", "1", "notificationMainTitle", "New sarees",
                "PushImageHandler", imageUrl());
        // The second push has no image URL, so it must be posted without a picture.
        push("type", "mostLikelyToBuyProduct", "productId", "101", "notificationMainTitle", "Still thinking?");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait covers the image download that runs before the first push is posted.
                return posted().size() == 2;
            }
        });
        List<String> withPicture = new ArrayList<>();
        // A notification counts as having a picture when its extras hold EXTRA_PICTURE.
        for (Notification notification : posted())
            if (notification.extras.get(Notification.EXTRA_PICTURE) != null)
                withPicture.add(String.valueOf(shadowOf(notification).getContentTitle()));
        assertEquals(Arrays.asList("New sarees"), withPicture);
        // Both are stored as unread whether or not they had an image.
        assertEquals(Arrays.asList("unread", "unread"), storedStatuses());
    }

    @Test
    public void priceDropOnTheCartShowsItsCurrencyFromTheHexOrThePlainSymbol() throws Exception {
        // hex_symbol is the currency character's code point written in hex, and the title comes
        // out with that character prefixed.
        push("type", "Rate_Dropped_Cart", "notificationMainTitle", "499 off your cart", "hex_symbol", "20B9");
        // symbol is prefixed as written.
        push("type", "Rate_Dropped_Cart", "notificationMainTitle", "5 off your cart", "symbol", "$");
        // The posted titles are sorted, so the $ title comes first.
        assertEquals(Arrays.asList("$5 off your cart", "\u20b9499 off your cart"), postedTitles());
        RecyclerView inbox = openInbox(startApp());
        // Here the order is the inbox's, newest first; the $ push was sent second, so it is again
        // first.
        assertEquals(Arrays.asList("$5 off your cart", "\u20b9499 off your cart"), rowTexts(inbox, R.id.notification_title));
    }

    @Test
    public void aNotificationTapOpensTheScreenOfEachType() {
        // Each pair is a push type and the simple class name of the screen its tap must open; the
        // last type is unknown and falls back to the home screen.
        String[][] routes = {
                {"mostLikelyToBuyProduct", "ProductDetailActivity"}, {"mostLikelyToBuyCategory", "ProductListingActivity"},
                {"mostLikelyToBuyDesigner", "DesignerActivity"}, {"mostLikelyToBuyDesignerList", "DesignersListActivity"},
                {"ProductDetail", "ProductDetailActivity"}, {"Cart", "CartActivity"}, {"Rate_Dropped_Cart", "CartActivity"},
                {"Price_Dropped_Cart", "PriceDropActivity"}, {"Price_Dropped_Wishlist", "PriceDropActivity"},
                {"Quantity_Dropped_Cart", "PriceDropActivity"}, {"Quantity_Dropped_Wishlist", "PriceDropActivity"},
                {"OrderDispatched", "OrdersNotificationsActivity"}, {"Rate_Dropped_Wishlist", "WishlistActivity"},
                {"followers_wishlist", "FollowersWishlistActivity"}, {"followers_ratings", "UserReviewNotificationActivity"},
                {"new_coupons", "CouponsActivity"}, {"new_uploads", "DesignerProductsActivity"},
                {"hot_selling", "WeeklyHotSellingProductsActivity"}, {"Designer Page", "DesignerActivity"},
                {"Designers List", "DesignersListActivity"}, {"referral_money_credited", "MyWalletActivity"},
                {"referral_money_debit", "MyWalletActivity"}, {"refund_money_credited", "MyWalletActivity"},
                {"refer_and_earn_notification", "ReferAndEarnInfoActivity"}, {"SubCategory", "SubCategoryActivity"},
                {"something new", "TabbedHomeActivity"}};
        for (String[] route : routes) {
            Intent opened = tapNotification("bundleFrom", "localytics", "type", route[0]);
            // route[0] is the assertion message, so a failure names the type that opened the wrong
            // screen.
            assertEquals(route[0], "com.synera.android.ui.activities." + route[1], opened.getComponent().getClassName());
            // the screen that shows a drop reads its kind from "type"
            if (route[1].equals("PriceDropActivity"))
                assertEquals(route[0], opened.getStringExtra("type"));
        }
        // A Web push opens an ACTION_VIEW intent instead of an app screen.
        Intent web = tapNotification("bundleFrom", "localytics", "type", "Web", "webLink", "shop.example/sale");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop.example/sale", web.getDataString());
    }

    @Test
    public void sharedDesignerLinkOpensTheDesignersPageOverTheHome() throws Exception {
        // create() only, and the started queue cleared, so the intents checked come from
        // routeDeepLink alone.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(splash).clearNextStartedActivities();
        splash.routeDeepLink(link("shared_designer?designerId=12", "designerId", "12", "designerName", "Kavya Couture"));
        // The designer screen is the one started last; the home screen was started too, beneath
        // it.
        Activity designer = follow(splash);
        assertTrue(designer instanceof DesignerActivity);
        waitForText(designer, "Purple Organza Lehenga");
        // The designer name comes from the link's metadata, shown with the "By " prefix.
        assertTrue(visibleTexts(designer).contains("By Kavya Couture"));
        // The home screen is started as well, so Back from the designer page lands on the home
        // screen.
        assertStarted(TabbedHomeActivity.class, splash);
    }

    @Test
    public void eachDeepLinkPathOpensItsScreenWithTheLinksParameters() throws Exception {
        // The landing path's query parameters become the title, key and value extras of the
        // subcategory screen.
        Intent landing = openLink(link("landing?title=Sarees&key=category_id&value=1"));
        assertEquals(SubCategoryActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(Arrays.asList("Sarees", "category_id", "1"), extras(landing, "title", "key", "value"));
        Intent listing = openLink(link("listing?title=Trending&key=collection&value=Trending"));
        assertEquals(ProductListingActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals(Arrays.asList("Trending", "collection", "Trending"), extras(listing, "title", "key", "value"));
        Intent search = openLink(link("search?term=silk"));
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("silk", search.getStringExtra("term"));
        assertEquals(CartActivity.class.getName(), openLink(link("cart")).getComponent().getClassName());
        // For shared_wishlist the user comes from the link's extra metadata, not from its query
        // string.
        Intent wishlist = openLink(link("shared_wishlist?userId=502", "userId", "502", "userName", "Rahul Verma"));
        assertEquals(SharedWishlistActivity.class.getName(), wishlist.getComponent().getClassName());
        assertEquals(Arrays.asList("502", "Rahul Verma"), extras(wishlist, "userId", "userName"));
        assertEquals(TabbedHomeActivity.class.getName(), openLink(link("home")).getComponent().getClassName());

        // rewards and share_app show the rewards page on the splash screen itself
        Activity rewards = openRewardsLink(link("rewards", "$og_title", "Priya invited you", "referrer_id", "501",
                "userName", "Priya Sharma", "userImage", ""));
        // The rewards page opens on the splash screen itself, and the text waited for is its
        // headline.
        waitForText(rewards, "Refer and earn \u20b9250");
        // The referrer_id from the link is saved in preferences for later use.
        assertEquals("501", mPreferences.getReferrerId());
        // share_app shows the link's $og_description on the same rewards page.
        assertTrue(visibleTexts(openRewardsLink(link("share_app", "$og_title", "Try Synera", "$og_description", "Shop on Synera",
                "userName", "Priya Sharma", "userImage", ""))).contains("Shop on Synera"));
    }

    @Test
    public void promptPushesShowTheirDialogsOnTheHomeScreenOneAtATimeAndOnce() throws Exception {
        // types and dialogs line up by index: each prompt type must bring up the dialog at the
        // same position.
        String[] types = {"rate5StarsToShow", "rateOrFeedbackToShow", "ShareAppOnFb", "Google App Invite", "refer_and_earn"};
        Class<?>[] dialogs = {RateNowDialogFragment.class, RateUsOrGiveFeedbackDialogFragment.class,
                FacebookInviteDialogFragment.class, InviteOnGoogleDialogFragment.class, ReferralCampaignsDialog.class};
        for (String type : types)
            push("type", type);
        // Prompt types are never posted as system notifications; they only queue dialogs for the
        // home screen.
        assertTrue(posted().isEmpty());
        // Splash is fully set up so it starts the home screen, and that same intent is used to
        // build the home screen.
        Intent toHome = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<TabbedHomeActivity> home = Robolectric.buildActivity(TabbedHomeActivity.class, toHome).setup();
        // Each resume after a dismissal brings up the next dialog, in the order the pushes came,
        // one at a time.
        for (int i = 0; i < dialogs.length; i++) {
            if (i > 0) {
                dismiss(prompt(home.get()));
                // Pausing and resuming the home screen is what lets the next queued prompt be
                // shown.
                home.pause().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(dialogs[i], prompt(home.get()).getClass());
        }
        // The referral dialog's share button opens the refer-and-earn screen.
        tapRipple((RippleView) ((ReferralCampaignsDialog) prompt(home.get())).getView().findViewById(R.id.shareAppRippleView));
        assertStarted(ReferAndEarnInfoActivity.class, home.get());
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After every prompt has been shown once, one more resume shows nothing: each is shown
        // only once.
        assertEquals(null, prompt(home.get()));
    }

    // ---------------------------------------------------------------- helpers

    /** The dialog a push asked the home screen for, in its platform or support fragment manager. */
    private static Object prompt(TabbedHomeActivity home) {
        // Looks up the prompt in the platform fragment manager first and falls back to the support
        // one.
        Object dialog = home.getFragmentManager().findFragmentByTag("");
        return dialog != null ? dialog : home.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Dialogs may be platform or support fragments, so the type decides which dismiss to call.
     */
    private static void dismiss(Object dialog) {
        if (dialog instanceof android.app.DialogFragment) ((android.app.DialogFragment) dialog).dismiss();
        else ((android.support.v4.app.DialogFragment) dialog).dismiss();
        // Idles so the dismissal has run before the next resume and lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a broadcast shaped like a GCM delivery, the way CustomPushReceiver receives one.
     */
    private void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // bundleFrom is put first, so a later pair with the same key replaces it.
        intent.putExtra("bundleFrom", "localytics");
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper lets the receiver run before push() returns; work done on other
        // threads may still be pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Notifications tab of the home screen and waits for its list. */
    private RecyclerView openInbox(Activity home) throws Exception {
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(NOTIFICATIONS_TAB).select();
        // Lets the tab change and the fragment load run before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView inbox = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Waits until every adapter item has a child view, so row() can find a holder for each
        // position.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inbox.getAdapter() != null && inbox.getChildCount() == inbox.getAdapter().getItemCount();
            }
        });
        return inbox;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // openInbox's wait rules out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        // Reads the text of one view id from each row, in adapter order, which is the inbox's
        // newest-first order.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    private static String tabText(Activity home) {
        // String.valueOf makes a missing tab text the string "null" instead of throwing, so the
        // assertion still fails with a message.
        return String.valueOf(((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(NOTIFICATIONS_TAB).getText());
    }

    /** Starts SplashActivity as a tap on a notification with these extras does; the screen it opened. */
    private static Intent tapNotification(String... extras) {
        // The extras go on an explicit intent to SplashActivity, the way a notification tap
        // delivers them.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (int i = 0; i < extras.length; i += 2)
            tap.putExtra(extras[i], extras[i + 1]);
        // setup() runs create, start and resume, so splash routes the extras; the intent it
        // started is returned, not launched.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Home -> Profile tab -> My Account -> Notification Settings, once the settings are shown. */
    private Activity openNotificationSettings() throws Exception {
        // Each step idles or waits, since the tab switches and the settings load finish only after
        // the looper runs.
        Activity home = startApp();
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(PROFILE_TAB).select();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) home.findViewById(R.id.profileTabLayout)).getTabAt(MY_ACCOUNT).select();
        shadowOf(Looper.getMainLooper()).idle();
        tapRipple((RippleView) home.findViewById(R.id.myAccountMySettingsTextView));
        // follow() takes the settings activity that the My Settings tap started from home.
        Activity settings = follow(home);
        assertTrue(settings instanceof NotificationSettingsActivity);
        waitUntilShown(settings, R.id.settingsScrollView);
        return settings;
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches a substring of the list's toString, so the text only has to appear
                // within one visible text, or across two joined by ", ".
                return visibleTexts(activity).toString().contains(text);
            }
        });
    }

    private static CheckBox checkBox(Activity activity, int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private String imageUrl() {
        // Derives the image URL from the API base by swapping its path: a base ending in api/v1/
        // becomes one ending in images/push.png.
        return mServer.getBaseUrl().replace("api/v1/", "images/push.png");
    }

    /** The titles of the posted notifications, sorted. */
    private static List<String> postedTitles() {
        // Sorted so that assertions do not depend on the order in which pushes finish posting.
        List<String> titles = new ArrayList<>();
        for (Notification notification : posted())
            titles.add(String.valueOf(shadowOf(notification).getContentTitle()));
        Collections.sort(titles);
        return titles;
    }

    /** A GET to the stand-in server as the signed-in user. */
    private String get(String path) throws Exception {
        // connect() builds the request; the test's assertions treat it as sent as the signed-in
        // user.
        HttpURLConnection connection = connect(path);
        InputStream in = connection.getInputStream();
        // The \A delimiter makes the whole body a single token; an empty body would throw
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A Branch link's metadata: its path and extra key-value pairs. */
    private static HashMap<String, String> link(String path, String... metadata) {
        HashMap<String, String> link = new HashMap<>();
        // $deeplink_path holds the path together with any query string; routeDeepLink reads its
        // parameters from there.
        link.put("$deeplink_path", path);
        for (int i = 0; i < metadata.length; i += 2)
            link.put(metadata[i], metadata[i + 1]);
        return link;
    }

    /** Routes the link as SplashActivity's Branch session does; the screen it opened last (on top). */
    private static Intent openLink(HashMap<String, String> link) {
        // As in the designer-link test, create() only and a cleared queue leave only the intents
        // that routing started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(splash).clearNextStartedActivities();
        splash.routeDeepLink(link);
        // Gives the most recently started intent; the ones started before it are not checked.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Routes a rewards or share_app link; the splash screen, showing the rewards page. */
    private static Activity openRewardsLink(HashMap<String, String> link) {
        // The link is routed before start and resume, and then those two run so the rewards
        // fragment can be attached and shown.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        shadowOf(splash).clearNextStartedActivities();
        splash.routeDeepLink(link);
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The rewards page must sit in splash's own container, and no activity may be started.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RewardsInformationFragment);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        return splash;
    }

    private static List<String> extras(Intent intent, String... keys) {
        // Gives null for a key the intent lacks, so a missing extra fails the list comparison.
        List<String> values = new ArrayList<>();
        for (String key : keys)
            values.add(intent.getStringExtra(key));
        return values;
    }

    private static List<Notification> posted() {
        // Every notification posted through the app's NotificationManager in this test, read from
        // its shadow.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static List<String> storedStatuses() throws Exception {
        List<String> statuses = new ArrayList<>();
        // Statuses come in cursor order; getString throws if a stored bundle lacks a status field.
        Cursor cursor = new NotificationsManager().getCursor();
        while (cursor.moveToNext())
            statuses.add(new JSONObject(cursor.getString(cursor.getColumnIndex("bundle"))).getString("status"));
        cursor.close();
        return statuses;
    }

    /** A launcher that shows badges takes ShortcutBadger's badge broadcast. */
    private static void installBadgeLauncher() {
        // Registers a receiver whose filter matches BADGE_UPDATE in the shadow package manager, so
        // a query for receivers of that action finds one.
        ComponentName receiver = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(BADGE_UPDATE));
    }

    /** The count of the last badge broadcast, or -1. */
    private static int badgeCount() {
        // Scans every recorded broadcast and keeps the last badge count; for example, counts sent
        // as 1 and then 0 give 0, and none at all gives -1.
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BADGE_UPDATE.equals(intent.getAction()))
                count = intent.getIntExtra("badge_count", -1);
        return count;
    }
}
