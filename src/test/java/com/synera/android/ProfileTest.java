/*
 * Drives the home screen's Profile tab under Robolectric, mixing UI actions with direct HTTP calls
 * to the shop server so each test can change server state and then check what the screens show or
 * what the server holds. Tests start the app with openProfile, then switch inner tabs with
 * selectProfileTab, and each UI step is followed by idling the main looper so posted work and
 * animations run before assertions. Loads that finish later are awaited with waitUntil polling a
 * condition. List reads count only rows currently laid out as children. The get and delete helpers
 * send requests with the token held in mAccessToken, so reassigning it changes which account they
 * act as.
 */
package com.synera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.ui.activities.MyWalletActivity;
import com.synera.android.ui.activities.NotificationSettingsActivity;
import com.synera.android.ui.activities.OrdersActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ReferAndEarnInfoActivity;
import com.synera.android.ui.activities.UserProfile_ViewAddressActivity;
import com.synera.android.ui.fragments.LoginDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Profile tab of the home screen (recent, wishlist, my account and the
 * signed-in tabs) against the stand-in shop server, as the seeded user priya@example.com unless a test
 * signs in another.
 */
public class ProfileTest extends AppTestBase {

    /**
     * Position of the Profile tab in the bottom TabLayout; openProfile selects it by index, so
     * reordering the bottom tabs would send every test to another screen.
     */
    private static final int PROFILE_TAB = 4;
    /**
     * Positions in the profile's inner TabLayout, which exist both signed in and signed out.
     * profilePage tells apart only RECENT and every other index, which it treats as the wishlist
     * page.
     */
    private static final int RECENT = 0, WISHLIST = 1, MY_ACCOUNT = 2;

    @Test
    public void profileTabShowsTheSignedInUserAsTheServerHoldsHerNowAndTheSignedInTabs() throws Exception {
        // The second account's token is kept so the later delete runs as that account, not as the
        // user whose profile is shown.
        signIn("rahul@example.com", "rahul123");
        String rahul = mAccessToken;
        signIn();  // stores "1 Follower"
        // Only mAccessToken is switched back, so the next request is sent by the second account
        // while the signed-in profile stays the main user's.
        mAccessToken = rahul;
        delete("user/unfollow_user?user_id=501");  // after her sign-in, her one follower leaves on the server
        final Activity home = openProfile();
        // The count starts from the value stored at sign-in and becomes 0 only once the screen has
        // fetched the profile again, so this wait shows the header reflects the server's current
        // state.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(home, R.id.profileFollowerCountTextView).equals("0 Follower");
            }
        });
        assertEquals("Priya Sharma", text(home, R.id.profileNameTextView));
        assertEquals("1 Following", text(home, R.id.profileFollowingCountTextView));
        // All six tabs appear only while signed in; the signed-out test expects just the first
        // three.
        assertEquals(Arrays.asList("Recent", "Wishlist", "My Account", "Followers", "Following", "Favourite Designers"),
                tabTitles(home));
    }

    @Test
    public void recentTabPutsTheDesignsOpenedOnThisDeviceFirstMostRecentFirst() throws Exception {
        signIn("rahul@example.com", "rahul123");  // not the first user of the data file
        final Activity home = openProfile();
        final RecyclerView recents = list(home, R.id.recycler_view_list);
        // These are the recents the server returns for this account before anything is opened on
        // the device.
        assertEquals(Arrays.asList("Yellow Festive Lehenga", "Blue Chanderi Saree", "White Chikankari Kurta"), titles(recents));

        selectProfileTab(home, WISHLIST);
        RecyclerView wishlist = list(home, R.id.recyclerViewWishlist);
        // rows 1 and 2: Pink Bridal Lehenga, then Red Banarasi Silk Saree
        for (int row = 1; row <= 2; row++) {
            // The title is read before the tap because opening the product moves it to the top of
            // recents.
            final String title = titles(wishlist).get(row - 1);
            // Adapter position row maps to titles index row - 1 because position 0 holds the share
            // overflow, as openShareMenu uses, and titles skips that row since it has no title
            // view.
            tapRipple((RippleView) wishlist.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rippleView));
            // follow is expected to return the activity the tap started; the recents list checked
            // next belongs to the home screen left behind it.
            assertTrue(follow(home) instanceof ProductDetailActivity);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Worked order: after row 1 the list starts with Pink Bridal Lehenga; after
                    // row 2 Red Banarasi Silk Saree moves ahead of it, pushing the first original
                    // recent to third.
                    return titles(recents).indexOf(title) == 0;
                }
            });
        }
        assertEquals(Arrays.asList("Red Banarasi Silk Saree", "Pink Bridal Lehenga", "Yellow Festive Lehenga"),
                titles(recents).subList(0, 3));
    }

    @Test
    public void sortAndFilterBarShowsOnlyOnTheRecentTab() throws Exception {
        signIn();
        Activity home = openProfile();
        // Waiting for the recents list makes sure the page has loaded before the bar's visibility
        // is read.
        list(home, R.id.recycler_view_list);
        View bar = home.findViewById(R.id.sortFilterLL);
        // The bar is gone at first even though Recent is open; it shows only once Recent is
        // selected again after another tab.
        assertEquals(View.GONE, bar.getVisibility());
        selectProfileTab(home, WISHLIST);
        assertEquals(View.GONE, bar.getVisibility());
        selectProfileTab(home, RECENT);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // recent_designs carries no sort options or filters, so the bar's taps open nothing
        tapRipple((RippleView) home.findViewById(R.id.sortRippleView));
        tapRipple((RippleView) home.findViewById(R.id.filterRippleView));
        // Idling runs anything the taps posted, so no latest dialog and no started activity show
        // the taps did nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deletingAWishlistItemRemovesItOnTheServer() throws Exception {
        signIn();
        Activity home = openProfile();
        selectProfileTab(home, WISHLIST);
        final RecyclerView wishlist = list(home, R.id.recyclerViewWishlist);
        assertEquals(Arrays.asList("Black Block Print Kurta", "Green Kanjivaram Saree"), titles(wishlist));

        // Adapter position 1 is the first wishlist product; its heart starts a delete that can be
        // undone from a snackbar.
        tapHeart(wishlist, 1);
        assertTrue(visibleTexts(home).contains("Item will be deleted from wish list"));
        // The delete reaches the server only after the snackbar times out, so the wait checks both
        // the server's list and the shown row count.
        letSnackbarTimeOut();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !get("user/wishlists").contains("\"id\":107") && titles(wishlist).size() == 1;
            }
        });
        assertEquals(Arrays.asList("Green Kanjivaram Saree"), titles(wishlist));
    }

    @Test
    public void anUndoneDeleteIsNeverSentEvenWithALaterDelete() throws Exception {
        signIn();
        Activity home = openProfile();
        selectProfileTab(home, WISHLIST);
        RecyclerView wishlist = list(home, R.id.recyclerViewWishlist);

        tapHeart(wishlist, 1);
        // Undo on the snackbar cancels the pending delete of the first item.
        home.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // One second lets the undo's restore of the list finish before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, wishlist.getVisibility());

        // The second delete, on position 2, must send only its own item and not the one undone
        // earlier.
        tapHeart(wishlist, 2);
        letSnackbarTimeOut();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !get("user/wishlists").contains("\"id\":103");
            }
        });
        // This id still being on the server proves the undone delete was not sent together with
        // the later one.
        assertTrue(get("user/wishlists").contains("\"id\":107"));
    }

    @Test
    public void shareMenuMakesTheWishlistPrivateOnTheServer() throws Exception {
        signIn();
        final Activity home = openProfile();
        selectProfileTab(home, WISHLIST);
        RecyclerView wishlist = list(home, R.id.recyclerViewWishlist);

        AlertDialog menu = openShareMenu(wishlist);
        // Item 1 toggles the wishlist's visibility, and its label always offers the opposite of
        // the current setting.
        assertEquals("Make wishlist private", menu.getListView().getAdapter().getItem(1));
        // A null view is enough here; performItemClick still calls the dialog's item listener for
        // position 1.
        menu.getListView().performItemClick(null, 1, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(home).contains("Preference Saved");
            }
        });
        // The server flag is checked before the menu is opened again, whose label must now offer
        // the reverse.
        assertTrue(get("user/wishlists").contains("\"public\":false"));
        assertEquals("Make wishlist public", openShareMenu(wishlist).getListView().getAdapter().getItem(1));
    }

    @Test
    public void emptyWishlistAndNoNetworkShowTheirViews() throws Exception {
        signIn();
        // Removing both items on the server leaves the wishlist empty for the check at the end.
        delete("user/wishlists/9001");
        delete("user/wishlists/9002");
        // The real address is kept so Retry can reach the server later; port 1 on localhost
        // refuses connections, which brings up the no-internet view.
        String serverIp = mServer.getBaseUrl();
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        final Activity home = openProfile();
        final View recentPage = profilePage(home, RECENT);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recentPage.findViewById(R.id.noInternetLL).getVisibility() == View.VISIBLE;
            }
        });
        // the server comes back: Retry loads the recents
        mPreferences.setServerIp(serverIp);
        tapRipple((RippleView) recentPage.findViewById(R.id.retry_button_ripple_container));
        assertEquals(3, titles(list(home, R.id.recycler_view_list)).size());

        selectProfileTab(home, WISHLIST);
        final View page = profilePage(home, WISHLIST);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty view shows because both items were removed on the server, and the list
                // itself is hidden.
                return page.findViewById(R.id.emptyWishlistRLL).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.recyclerViewWishlist).getVisibility());
    }

    @Test
    public void myAccountLinksOpenTheirScreens() throws Exception {
        signIn();
        final Activity home = openProfile();
        selectProfileTab(home, MY_ACCOUNT);
        // assertOpens taps each link and takes the next started intent, which removes it, so each
        // check sees only its own screen.
        assertOpens(home, R.id.myAccountMyOrdersTextView, OrdersActivity.class);
        assertOpens(home, R.id.myAccountMySettingsTextView, NotificationSettingsActivity.class);
        assertOpens(home, R.id.referAndEarnRippleView, ReferAndEarnInfoActivity.class);
        assertOpens(home, R.id.myWalletRippleView, MyWalletActivity.class);
        // addresses are loaded first (user/addresses), then shown
        tapRipple((RippleView) home.findViewById(R.id.myAccountMyAddressesTextView));
        // The addresses screen starts only after a network round trip; peek waits without
        // consuming the intent that assertOpens then reads.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        // An id of 0 makes assertOpens skip the tap and check only the activity already started.
        assertOpens(home, 0, UserProfile_ViewAddressActivity.class);
        // The fetched addresses are kept in preferences before the screen opens.
        assertTrue(mPreferences.getAddresses().contains("\"id\":301"));
    }

    @Test
    public void signingOutLeavesThreeTabsAndLinksAskForALogin() throws Exception {
        signIn();
        final Activity home = openProfile();
        selectProfileTab(home, MY_ACCOUNT);
        assertEquals("Logout", text(home, R.id.loginLogoutTextView));
        tapRipple((RippleView) home.findViewById(R.id.myAccountLogoutTextView));
        // Idling lets the logout work finish before preferences and tabs are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mPreferences.getLoggedIn());
        assertEquals(Arrays.asList("Recent", "Wishlist", "My Account"), tabTitles(home));
        // The header with name and counts is hidden once signed out.
        assertEquals(View.GONE, home.findViewById(R.id.headerRL).getVisibility());
        assertEquals("Login", text(home, R.id.loginLogoutTextView));

        tapRipple((RippleView) home.findViewById(R.id.myAccountMyOrdersTextView));
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, My Orders starts nothing and shows the login dialog fragment instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        boolean loginShown = false;
        // Any attached fragment of the LoginDialogFragment type counts as the login being shown.
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments())
            loginShown |= fragment instanceof LoginDialogFragment;
        assertTrue(loginShown);
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app and taps the Profile tab of the home screen. */
    private Activity openProfile() {
        // Idling after the select lets the tab switch and its fragment load run before callers
        // look up views.
        Activity home = startApp();
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(PROFILE_TAB).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void selectProfileTab(Activity home, int index) {
        ((TabLayout) home.findViewById(R.id.profileTabLayout)).getTabAt(index).select();
        // Idling lets the ViewPager switch pages and the new page attach its views before callers
        // read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pages are found by the list they contain, not by child order, since ViewPager children need
     * not follow tab order.
     */
    private static View profilePage(Activity home, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.profileViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(index == RECENT ? R.id.recycler_view_list : R.id.recyclerViewWishlist) != null)
                return page;
        }
        // Thrown when no laid-out child holds the wanted list.
        throw new AssertionError("no page " + index);
    }

    private static List<String> tabTitles(Activity home) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.profileTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** The list with the given id once its first page is shown. */
    private RecyclerView list(Activity home, int id) throws Exception {
        // The wait holds until the adapter is set, the list is visible and at least one title row
        // is laid out, so an empty list never satisfies it.
        final RecyclerView list = (RecyclerView) home.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getVisibility() == View.VISIBLE && !titles(list).isEmpty();
            }
        });
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are missing; rows without
        // a title view, such as the share row, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.searchResultTextView);
            if (title != null)
                titles.add(title.getText().toString());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the heart of a wishlist row; the delete is asked for when its animation ends. */
    private static void tapHeart(RecyclerView wishlist, int adapterPosition) {
        wishlist.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(R.id.imageViewHeart).performClick();
        // 1100 ms runs the heart animation to its end, so the delete has been asked for and its
        // snackbar has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void letSnackbarTimeOut() {
        // Four seconds of looper time lets the snackbar expire so the delayed delete is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static AlertDialog openShareMenu(RecyclerView wishlist) {
        wishlist.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareOverflow).performClick();
        // The latest dialog is cast to AlertDialog; the test fails with a cast error if the
        // overflow opens anything else.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertOpens(Activity home, int rippleId, Class<?> screen) {
        if (rippleId != 0)
            tapRipple((RippleView) home.findViewById(rippleId));
        Intent started = shadowOf(home).getNextStartedActivity();
        // Comparing class names, with null for no intent, makes a missing launch fail as a
        // mismatch instead of a NullPointerException.
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
    }

    /** A GET to the stand-in server from this device as the signed-in user. */
    private String get(String path) throws Exception {
        HttpURLConnection connection = connect(path);
        // A 204 has no body, so an empty string is returned instead of reading the stream.
        if (connection.getResponseCode() == 204)
            return "";
        InputStream in = connection.getInputStream();
        // The \A delimiter matches only the start of input, so next returns the whole body as one
        // token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private void delete(String path) throws Exception {
        HttpURLConnection connection = connect(path);
        connection.setRequestMethod("DELETE");
        // Any status other than 200 fails the test at once, so a setup delete that did not succeed
        // never goes unnoticed.
        assertEquals(200, connection.getResponseCode());
    }
}
