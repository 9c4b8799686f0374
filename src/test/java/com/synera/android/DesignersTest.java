/*
 * Robolectric tests that drive the designer screens end to end: the designers list, a designer's
 * page with its tabs and follow button, shared links, new-upload rows, offers and coupons. A test
 * enters a screen from the drawer, from a push whose notification it taps, or from deep-link
 * metadata given to SplashActivity. It then polls until adapters and texts appear, taps ripple
 * views, and checks both the UI and, through serverGet, what the stub shop server holds.
 * Network-failure tests stop mServer and restart it on the same port so that retries reach it
 * again.
 */
package com.synera.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.receivers.CustomPushReceiver;
import com.synera.android.stubs.server.ShopServer;
import com.synera.android.ui.activities.CouponsActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.DesignerProductsActivity;
import com.synera.android.ui.activities.DesignersListActivity;
import com.synera.android.ui.activities.OffersActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.adapters.DesignerTabsViewPagerAdapter;
import com.synera.android.ui.fragments.LoginDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Designers list, a designer's page (tabs, follow), new uploads, offers, coupons. */
public class DesignersTest extends AppTestBase {

    /**
     * Value of the designers key in new_uploads pushes: a JSON array string of two designers. Both
     * the loading test and the per-row retry test use it, so each sees the same rows.
     */
    private static final String UPLOADS_OF_ANAYA_AND_RANG = "[{\"id\":11,\"name\":\"Anaya Weaves\",\"image\":\"designer11\",\"rating\":4.5},"
            + "{\"id\":13,\"name\":\"Rang Threads\",\"image\":\"designer13\",\"rating\":3.9}]";

    @Test
    public void drawerDesignersListShowsTheDesignersAndOpensOne() throws Exception {
        // Drawer position 0 opens the designers list; this overload starts the app first.
        Activity list = openFromDrawer(0);
        assertTrue(list instanceof DesignersListActivity);
        // The generic return of waitForAdapter lets the found view be taken as a RecyclerView
        // without a cast.
        RecyclerView grid = waitForAdapter(list, R.id.designersListRecyclerView);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("Anaya Weaves", "Varanasi", "Kavya Couture", "Rang Threads")));

        // The card is taken by adapter position, not child index, so it is the first designer in
        // data order.
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // The name is read from the card itself, so the extra check holds whichever designer the
        // server lists first.
        String name = ((TextView) first.findViewById(R.id.designerNameTextView)).getText().toString();
        tapRipple((RippleView) first.findViewById(R.id.designerRippleView));
        Intent opened = shadowOf(list).peekNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), opened.getComponent().getClassName());
        // The designer page receives the tapped card's name in the designer_name extra.
        assertEquals(name, opened.getStringExtra("designer_name"));
    }

    @Test
    public void designerPageShowsItsTabsAndFollowingChangesItsFollowers() throws Exception {
        // Following needs a signed-in user; signedOutUserIsAskedToLogInToFollow covers the
        // signed-out path.
        signIn();
        final Activity designer = openDesignerFromList(0); // Anaya Weaves, followed by Rahul only
        waitForText(designer, "By Anaya Weaves"); // products tab
        waitForText(designer, "Beautiful colour and the zari is rich."); // reviews tab
        // The followers tab loads asynchronously, so it is polled; followersShown passes only when
        // the list holds exactly these names.
        waitUntil(followersShown(designer, "Rahul Verma"));
        final Button follow = (Button) designer.findViewById(R.id.follow);
        assertEquals("Follow", follow.getText().toString());

        // The first tap follows: the list grows to two users and the button flips to Unfollow.
        tapRipple((RippleView) designer.findViewById(R.id.follow_ripple_container));
        waitUntil(followersShown(designer, "Rahul Verma", "Priya Sharma"));
        assertEquals("Unfollow", follow.getText().toString());
        // Reading designer 11 from the server shows the follow was stored there and did not only
        // change the UI: 1 follower before, plus the signed-in user, gives 2.
        assertEquals(2, serverGet("designers/11").getInt("total_followers"));

        // A second tap undoes the follow, so the list and the stored count return to their earlier
        // state.
        tapRipple((RippleView) designer.findViewById(R.id.follow_ripple_container));
        waitUntil(followersShown(designer, "Rahul Verma"));
        assertEquals("Follow", follow.getText().toString());
        assertEquals(1, serverGet("designers/11").getInt("total_followers"));

        // Tab 0 is the products tab; getChildAt(0) is its first laid-out product card.
        RecyclerView products = (RecyclerView) tab(designer, 0).findViewById(R.id.designerProductsRecyclerView);
        tapRipple((RippleView) products.getChildAt(0).findViewById(R.id.rippleView));
        assertStarted(ProductDetailActivity.class, designer);
    }

    @Test
    public void sharedDesignerLinkOpensTheDesignerPage() throws Exception {
        // The id goes in as a string because the link metadata carries only strings.
        Activity designer = openSharedDesigner("12", "Kavya Couture");
        assertTrue(designer instanceof DesignerActivity);
        waitUntil(followersShown(designer, "Priya Sharma", "Rahul Verma"));
        waitForText(designer, "By Kavya Couture");
    }

    @Test
    public void linkToAnUnknownDesignerShowsRetryInsteadOfTheTabs() throws Exception {
        // Id 99 has no designer record on the stub server, so the page load fails.
        Activity designer = openSharedDesigner("99", "Nobody");
        final View retry = designer.findViewById(R.id.noInternetLL);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
        // The tab area stays hidden when the designer cannot be loaded, so only the retry layout
        // is shown.
        assertEquals(View.GONE, designer.findViewById(R.id.designer_options).getVisibility());
    }

    @Test
    public void newUploadsPushShowsEachDesignersLatestProducts() throws Exception {
        // A new_uploads push with a designers payload is routed to DesignerProductsActivity.
        Activity uploads = openPush(push("new_uploads", "designers", UPLOADS_OF_ANAYA_AND_RANG));
        assertTrue(uploads instanceof DesignerProductsActivity);
        // This title appears only in the second row (the retry test shows row 0 loads without it),
        // so waiting for it ensures both rows have loaded before the texts are collected.
        waitForText(uploads, "Black Block Print Kurta");
        List<String> texts = visibleTexts(uploads);
        // The list of texts is the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Anaya Weaves", "Red Banarasi Silk Saree", "Rang Threads", "More")));

        RecyclerView rows = (RecyclerView) uploads.findViewById(R.id.designerProductsRecyclerView);
        // Each row lays out its products as children of a LinearLayout, so child 0 is that row's
        // first product.
        LinearLayout products = (LinearLayout) rows.getChildAt(0).findViewById(R.id.productsLL);
        tapRipple((RippleView) products.getChildAt(0).findViewById(R.id.rippleView));
        Intent opened = shadowOf(uploads).peekNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The product id reaches ProductDetailActivity as a String extra, not an int.
        assertEquals("101", opened.getStringExtra("productId"));
    }

    @Test
    public void drawerOffersListsTheOffersAndOpensTheDesigner() throws Exception {
        // Drawer position 1 opens the offers list.
        Activity offers = openFromDrawer(1);
        assertTrue(offers instanceof OffersActivity);
        RecyclerView list = waitForAdapter(offers, R.id.offersRecyclerView);
        assertTrue(visibleTexts(offers).containsAll(Arrays.asList("Kavya Couture", "15% off", "Ends on: 31/Dec/2030",
                "Rang Threads", "30% off")));

        // Child 1 is the second offer card; tapping it opens that offer's designer page.
        tapRipple((RippleView) list.getChildAt(1).findViewById(R.id.offerRippleView));
        Activity designer = follow(offers);
        assertTrue(designer instanceof DesignerActivity);
        waitForText(designer, "By Rang Threads");
    }

    @Test
    public void couponPushListsTheCouponsToCopy() throws Exception {
        // Here coupon_ids is a JSON array string; compare the comma-separated designer_ids below.
        Activity coupons = openPush(push("new_coupons", "coupon_ids", "[801,802]"));
        assertTrue(coupons instanceof CouponsActivity);
        RecyclerView list = waitForAdapter(coupons, R.id.couponsRecyclerView);
        // The title follows the push type: new_coupons gives this title, expiring_coupons gives
        // "Expiring Coupons".
        assertEquals("New Coupons", coupons.getTitle().toString());
        assertTrue(visibleTexts(coupons).containsAll(Arrays.asList("Anaya Weaves", "10% off on orders above Rs 2000", "ANAYA10",
                "Kavya Couture", "Rs 500 off on orders above Rs 5000", "KAVYA500")));

        // The copy button on the second card puts that coupon's code on the clipboard as the first
        // item of its primary clip.
        list.getChildAt(1).findViewById(R.id.copyCouponCodeButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) coupons.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KAVYA500", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void signedOutUserIsAskedToLogInToFollow() throws Exception {
        // No signIn here, so the follow tap must ask for a login instead of calling the server.
        Activity designer = openDesignerFromList(0);
        tapRipple((RippleView) designer.findViewById(R.id.follow_ripple_container));
        // Idling the main looper runs the pending fragment transaction, so the login dialog is
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(loginDialog(designer));
        assertEquals("Follow", ((Button) designer.findViewById(R.id.follow)).getText().toString());
        // The server count stays at the single existing follower, so nothing was sent.
        assertEquals(1, serverGet("designers/11").getInt("total_followers"));
    }

    @Test
    public void followWithoutNetworkSaysSoAndKeepsTheButton() throws Exception {
        signIn();
        Activity designer = openDesignerFromList(0);
        // With the server stopped the follow request fails, and the page shows the no_internet
        // snackbar.
        mServer.stop();
        tapRipple((RippleView) designer.findViewById(R.id.follow_ripple_container));
        waitForSnackbar(designer, designer.getString(R.string.no_internet));
        // The button keeps its label, so a failed request does not flip the follow state.
        assertEquals("Follow", ((Button) designer.findViewById(R.id.follow)).getText().toString());
    }

    @Test
    public void designersListWithoutNetworkOffersRetry() throws Exception {
        Activity home = startApp();
        // The port is saved before stopping so ShopServer.start(port) can bring the server back on
        // the same port.
        int port = mServer.getPort();
        mServer.stop();
        // This overload reuses the home screen started while the server was up, rather than
        // starting the app again.
        Activity list = openFromDrawer(home, 0);
        final View noInternet = list.findViewById(R.id.noInternetLL);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noInternet.getVisibility() == View.VISIBLE;
            }
        });
        mServer = ShopServer.start(port);
        // Retry reloads the list from the restarted server.
        tapRipple((RippleView) list.findViewById(R.id.retry_button_ripple_container));
        waitForText(list, "Anaya Weaves");
    }

    @Test
    public void mostLikelyDesignersPushListsOnlyThoseDesigners() throws Exception {
        // designer_ids is a comma-separated string here, not a JSON array; the list must show only
        // designers 12 and 13.
        Activity list = openPush(push("mostLikelyToBuyDesignerList", "designer_ids", "12,13"));
        assertTrue(list instanceof DesignersListActivity);
        waitForText(list, "Rang Threads");
        List<String> texts = visibleTexts(list);
        assertTrue(texts.contains("Kavya Couture"));
        assertTrue(!texts.contains("Anaya Weaves"));
    }

    @Test
    public void designersPushWithNoKnownDesignerSaysNothingFoundAndCloses() throws Exception {
        Activity list = openPush(push("mostLikelyToBuyDesignerList", "designer_ids", "99"));
        // Id 99 matches no designer; clicking the snackbar's action finishes the screen.
        waitForSnackbar(list, "No content found for the applied Sort/Filter").performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void newUploadsRowWithoutNetworkRetriesOnlyThatRow() throws Exception {
        int port = mServer.getPort();
        // The server is stopped before the push, so both upload rows fail their first load.
        mServer.stop();
        Activity uploads = openPush(push("new_uploads", "designers", UPLOADS_OF_ANAYA_AND_RANG));
        RecyclerView rows = (RecyclerView) uploads.findViewById(R.id.designerProductsRecyclerView);
        // Row 0 shows its own retry layout; the failure is per row, not for the whole screen.
        final View failed = rows.getChildAt(0).findViewById(R.id.noInternetLL);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.getVisibility() == View.VISIBLE;
            }
        });
        mServer = ShopServer.start(port);
        tapRipple((RippleView) rows.getChildAt(0).findViewById(R.id.retry_button_ripple_container));
        // After retrying only row 0, its product appears while the product seen only in row 1
        // stays absent, which shows the retry reloads just that row.
        waitForText(uploads, "Red Banarasi Silk Saree");
        assertTrue(!visibleTexts(uploads).contains("Black Block Print Kurta"));
    }

    @Test
    public void expiredCouponsPushSaysSoAndCloses() throws Exception {
        // Coupon 803 is expired: the screen sets its title, finishes itself and shows a toast.
        final Activity coupons = openPush(push("expiring_coupons", "coupon_ids", "[803]"));
        assertEquals("Expiring Coupons", coupons.getTitle().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupons.isFinishing();
            }
        });
        assertEquals("Coupons Expired", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private Activity openFromDrawer(int position) {
        return openFromDrawer(startApp(), position);
    }

    private Activity openFromDrawer(Activity home, int position) {
        // The shadow's performItemClick clicks the drawer item without a touch event.
        shadowOf((ListView) home.findViewById(R.id.drawerListView)).performItemClick(position);
        // follow turns the screen that started an activity into that started activity.
        return follow(home);
    }

    private Activity openDesignerFromList(int position) throws Exception {
        Activity list = openFromDrawer(0);
        RecyclerView grid = waitForAdapter(list, R.id.designersListRecyclerView);
        tapRipple((RippleView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.designerRippleView));
        Activity designer = follow(list);
        // Waiting for the view pager's adapter lets tab() and followersShown find the tab
        // fragments.
        waitForAdapter(designer, R.id.designer_options_view_pager);
        return designer;
    }

    /**
     * Opens a shared_designer link through SplashActivity, handing it the link's data as the Branch
     * session listener does (Branch resolves links on its own servers, which a test cannot reach).
     */
    private Activity openSharedDesigner(String id, String name) {
        // setup() runs the splash activity through its lifecycle before the link is routed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HashMap<String, String> metadata = new HashMap<>();
        // $deeplink_path selects the shared_designer route; the other keys carry the designer's id
        // and name.
        metadata.put("$deeplink_path", "shared_designer?designerId=" + id);
        metadata.put("designerId", id);
        metadata.put("designerName", name);
        splash.routeDeepLink(metadata);
        return follow(splash);
    }

    private static Bundle push(String type, String key, String value) {
        // Every push shares the source, title and message fields; only the type and one payload
        // key change.
        Bundle push = new Bundle();
        push.putString("bundleFrom", "localytics");
        push.putString("type", type);
        push.putString("notificationMainTitle", "Synera");
        push.putString("message", "Something new from your designers");
        push.putString(key, value);
        return push;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Delivers a push to the app's receiver as GCM would, then taps the notification it posts;
     * returns the screen that SplashActivity routes the tap to.
     */
    private Activity openPush(Bundle data) throws Exception {
        // The intent uses the platform's push receive action, and the receiver is called directly
        // with the application context.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        new CustomPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        // Exactly one notification is expected, so each test posts a single push before calling
        // this.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notificationManager()).getAllNotifications().size() == 1;
            }
        });
        Notification posted = shadowOf(notificationManager()).getAllNotifications().get(0);
        // The content PendingIntent keeps its intents in order, so the last one is the screen the
        // tap opens.
        Intent[] tapped = shadowOf(posted.contentIntent).getSavedIntents();
        return follow(startActivity(tapped[tapped.length - 1]));
    }

    private <T extends View> T waitForAdapter(Activity activity, int id) throws Exception {
        // The view is looked up once; the poll then checks only whether its adapter is set.
        final View view = activity.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only RecyclerView and ViewPager are expected; any other view type fails the cast
                // inside the poll.
                return view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() != null
                        : ((ViewPager) view).getAdapter() != null;
            }
        });
        // The unchecked cast returns the view as whatever type the caller assigns it to.
        @SuppressWarnings("unchecked") T found = (T) view;
        return found;
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(activity).contains(text);
            }
        });
    }

    /** Waits for a snackbar with the text and returns its action button. */
    private View waitForSnackbar(Activity activity, String text) throws Exception {
        waitForText(activity, text);
        // The action button is found through the window's decor view, where the snackbar is
        // attached, not in the content view.
        return activity.getWindow().getDecorView().findViewById(R.id.snackbar_action);
    }

    private static LoginDialogFragment loginDialog(Activity activity) {
        // Only the support fragment manager's top-level fragments are searched; a dialog nested in
        // a child fragment is not found.
        for (android.support.v4.app.Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments())
            if (fragment instanceof LoginDialogFragment)
                return (LoginDialogFragment) fragment;
        // Returning null lets callers assert that no dialog was shown.
        return null;
    }

    /** The view of a tab of the designer page: 0 products, 1 reviews, 2 followers. */
    private static View tab(Activity designer, int index) {
        ViewPager pager = (ViewPager) designer.findViewById(R.id.designer_options_view_pager);
        // Returns null until the pager has an adapter, and the tab's view may be null before its
        // fragment is created; followersShown checks both.
        return pager.getAdapter() == null ? null : ((DesignerTabsViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The designer page's followers tab shows exactly these users. */
    private static Callable<Boolean> followersShown(final Activity designer, final String... names) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tab 2 is the followers tab.
                View tab = tab(designer, 2);
                RecyclerView list = tab == null ? null : (RecyclerView) tab.findViewById(R.id.recycler_view);
                // A missing tab, list or adapter, or a different item count, reads as not yet, so
                // waitUntil keeps polling.
                if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != names.length)
                    return false;
                List<String> shown = new ArrayList<>();
                // Only laid-out children are read; if some rows are not laid out, the size check
                // fails and polling goes on.
                for (int i = 0; i < list.getChildCount(); i++)
                    shown.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
                // containsAll together with the size check makes the match exact, for example
                // names A and B against a shown list of A and A fails.
                return shown.containsAll(Arrays.asList(names)) && shown.size() == names.length;
            }
        };
    }

    /** The shop's state as a client reads it (GET through the app's ApiClient). */
    private static JSONObject serverGet(String path) throws Exception {
        // No headers are set, so the record is read without the signed-in user's credentials.
        Response response = new ApiClient().execute(new Request.RequestBuilder(
                "https://api.shop.example/api/v1/" + path, Request.RequestTypeEnum.GET).build());
        // The body must be a JSON object; an error page that is not JSON makes JSONObject throw.
        return new JSONObject(response.getBody());
    }
}
