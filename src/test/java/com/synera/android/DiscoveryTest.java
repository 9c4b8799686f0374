/*
 * Drives the app's discovery screens end to end against the shop server that AppTestBase starts,
 * checking what is shown on screen and what the server's wishlist holds. Each test starts the app
 * or taps a push, then moves through the screens as a user would by clicking views and following
 * started activities. It waits, while the main looper runs, until the expected text or count
 * appears. The helpers at the bottom find fragments through nested fragment managers, read grid
 * titles in adapter order and query the server with the test's headers. The tall screen qualifier
 * lays out more rows at once, since the helpers read only laid-out rows.
 */
package com.synera.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.receivers.CustomPushReceiver;
import com.synera.android.ui.activities.FiltersColumnActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.SearchResultsActivity;
import com.synera.android.ui.activities.SubCategoryActivity;
import com.synera.android.ui.activities.WeeklyHotSellingProductsActivity;
import com.synera.android.ui.fragments.FeedsFragment;
import com.synera.android.ui.fragments.HomeFragment;
import com.synera.android.ui.fragments.LoginDialogFragment;
import com.synera.android.ui.fragments.ProductListingHomeFragment;
import com.synera.android.ui.fragments.TinderLikeHomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed, swipe, the shop tab, search, category landing, listing, filters, hot sellers. */
@Config(qualifiers = "w411dp-h2000dp")
public class DiscoveryTest extends AppTestBase {

    /**
     * Signing in first makes the heart a wishlist call rather than a login prompt, and gives
     * wishlist() a token to read with.
     */
    @Test
    public void feedHeartPutsTheDesignInTheWishlistAndASecondTapTakesItOut() throws Exception {
        signIn();
        Activity home = startApp();
        RecyclerView feed = openFeed(home);
        // both pages, newest design first; the footer goes after the last page
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 10);
        View card = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Purple Organza Lehenga", text(card, R.id.feedTitleTextView));

        tapRipple((RippleView) card.findViewById(R.id.feedWishlistRippleView));
        // Each wait looks the card up again rather than reusing it, since the adapter may rebind
        // the holder after the server answers; the server is checked before the count label.
        waitUntil(() -> wishlist().contains(110));
        waitUntil(() -> "1".equals(text(feed.findViewHolderForAdapterPosition(0).itemView, R.id.feedWishlistCountTextView)));

        // The second tap on the same card removes the design, and the count falls back to 0.
        tapRipple((RippleView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedWishlistRippleView));
        waitUntil(() -> !wishlist().contains(110));
        waitUntil(() -> "0".equals(text(feed.findViewHolderForAdapterPosition(0).itemView, R.id.feedWishlistCountTextView)));
    }

    @Test
    public void feedHeartsTappedBeforeTheFirstAnswerEachChangeTheirOwnCard() throws Exception {
        // Covers two requests in flight at once: each answer must update the card that sent it.
        signIn();
        Activity home = startApp();
        RecyclerView feed = openFeed(home);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 10);
        // 110 goes in; 103, in the wishlist already, comes out while the answer for 110 waits
        tapRipple((RippleView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedWishlistRippleView));
        // waitWithoutLooper leaves the answer for 110 queued, so the second tap goes out before
        // the first answer is handled.
        waitWithoutLooper(() -> wishlist().contains(110));
        tapRipple((RippleView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feedWishlistRippleView));
        waitWithoutLooper(() -> !wishlist().contains(103));
        // Runs both queued answers in the order they came.
        idle(0);
        assertEquals("1", text(feed.findViewHolderForAdapterPosition(0).itemView, R.id.feedWishlistCountTextView));
        assertEquals("0", text(feed.findViewHolderForAdapterPosition(1).itemView, R.id.feedWishlistCountTextView));
    }

    @Test
    public void swipeRightPutsTheCardInTheWishlistAndLeftSkipsIt() throws Exception {
        signIn();
        Activity home = startApp();
        // Tab 1 of the bottom tabs holds the swipe deck.
        selectTab(home, 1);
        View swipe = view(home, TinderLikeHomeFragment.class);
        waitUntil(() -> swipe.findViewById(R.id.productLikeButton).getVisibility() == View.VISIBLE);
        assertEquals("Black Block Print Kurta", topCard(swipe));
        ViewGroup deck = (ViewGroup) swipe.findViewById(R.id.tinderSwipeDeck);
        // The top card is the deck's last child, as topCard also assumes.
        View image = deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.searchResultImageView);
        assertNotNull("the card's image is loaded", ((SimpleDraweeView) image).getController());

        swipe.findViewById(R.id.productDislikeButton).performClick();
        // Runs 600 ms of main-looper time so the work queued by the press finishes and the next
        // card is on top.
        idle(600);
        assertEquals("White Chikankari Kurta", topCard(swipe));
        swipe.findViewById(R.id.productLikeButton).performClick();
        idle(600);
        // Disliking skipped one card, so only the liked card changes the server's list.
        assertEquals("Red Banarasi Silk Saree", topCard(swipe));
        // 107 and 103 were there already; 106 was liked
        waitUntil(() -> wishlist().equals(Arrays.asList(106, 107, 103)));
    }

    @Test
    public void shopTabListsTheTrendingDesignsSortsThemByPriceAndFiltersThem() throws Exception {
        Activity home = startApp();
        // Tab 2 holds the shop listing.
        selectTab(home, 2);
        View shop = view(home, ProductListingHomeFragment.class);
        RecyclerView grid = (RecyclerView) shop.findViewById(R.id.recycler_view_list);
        // both pages of the trending collection, in the collection's order
        waitUntil(() -> titles(grid).size() == 8);
        assertEquals("Black Block Print Kurta", titles(grid).get(0));
        assertEquals("search header and designs, no footer after the last page", 9, grid.getAdapter().getItemCount());

        tapRipple((RippleView) shop.findViewById(R.id.main_sort_layout));
        idle(0);
        // The sort choices appear as the latest AlertDialog; item 2 is price ascending.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Price: Low to High", options.getAdapter().getItem(2));
        shadowOf(options).performItemClick(2);
        waitUntil(() -> titles(grid).equals(Arrays.asList("Black Block Print Kurta", "Orange Tant Cotton Saree",
                "White Chikankari Kurta", "Blue Chanderi Saree", "Red Banarasi Silk Saree", "Yellow Festive Lehenga",
                "Green Kanjivaram Saree", "Pink Bridal Lehenga")));

        // a category filter keeps the sort
        tapRipple((RippleView) shop.findViewById(R.id.main_filter_layout));
        // The filters screen is started for a result, so the test starts it itself and later
        // delivers its result back with receiveResult.
        Intent filtersIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity filters = startActivity(filtersIntent);
        ((RecyclerView) filters.findViewById(R.id.titleRecyclerView)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.titleTextView).performClick();
        idle(0);
        ListView categories = (ListView) filters.findViewById(R.id.filterValuesListView);
        assertEquals(Arrays.asList("Kurtas", "Sarees", "Lehengas"), items(categories));
        // Ticks Kurtas, the first category value.
        shadowOf(categories).performItemClick(0);
        tapRipple((RippleView) filters.findViewById(R.id.applyRippleView));
        shadowOf(home).receiveResult(filtersIntent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // Of the price-sorted eight, only the two kurtas remain, still in price order.
        waitUntil(() -> titles(grid).equals(Arrays.asList("Black Block Print Kurta", "White Chikankari Kurta")));
    }

    @Test
    public void searchListsOnlyTheDesignsMatchingTheTerm() throws Exception {
        Activity home = startApp();
        home.findViewById(R.id.searchTextView).performClick();
        Activity search = follow(home);
        assertTrue(search instanceof SearchResultsActivity);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("silk");
        // The search runs through the ripple listener, so the text must be set before the tap.
        tapRipple((RippleView) search.findViewById(R.id.searchRippleView));
        RecyclerView grid = listing(search);
        waitUntil(() -> titles(grid).size() > 0);
        // Only designs matching silk are listed, in server order.
        assertEquals(Arrays.asList("Red Banarasi Silk Saree", "Green Kanjivaram Saree"), titles(grid));
    }

    @Test
    public void categoryLandingFromAPushShowsItsDesignersAndOpensADesignersListing() throws Exception {
        // The extras alternate key and value, so this sets title, key and value on the push.
        Activity landing = tapPush("SubCategory", "title", "Sarees", "key", "category_id", "value", "1");
        assertTrue(landing instanceof SubCategoryActivity);
        RecyclerView blocks = (RecyclerView) landing.findViewById(R.id.blocksRecyclerView);
        // Two blocks are expected; block 1 is the designer the test opens.
        waitUntil(() -> blocks.getChildCount() == 2);
        View rangThreads = blocks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Rang Threads", text(rangThreads, R.id.blocktextView));

        tapRipple((RippleView) rangThreads.findViewById(R.id.rippleView));
        Activity listing = follow(landing);
        // The listing takes the designer's name as its title.
        assertEquals("Rang Threads", listing.getTitle().toString());
        RecyclerView grid = listing(listing);
        waitUntil(() -> titles(grid).size() == 3);
        assertEquals(Arrays.asList("Black Block Print Kurta", "Orange Tant Cotton Saree", "Maroon Anarkali Kurta"), titles(grid));
    }

    @Test
    public void browseBlockOpensTheListingOfItsCategory() throws Exception {
        Activity home = startApp();
        RecyclerView blocks = (RecyclerView) view(home, HomeFragment.class).findViewById(R.id.blocksRecyclerView);
        // Waits for all four browse blocks before picking block 2.
        waitUntil(() -> blocks.getChildCount() == 4);
        View kurtas = blocks.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Kurtas", text(kurtas, R.id.blocktextView));

        tapRipple((RippleView) kurtas.findViewById(R.id.rippleView));
        Activity listing = follow(home);
        assertTrue(listing instanceof ProductListingActivity);
        assertEquals("Kurtas", listing.getTitle().toString());
        RecyclerView grid = listing(listing);
        waitUntil(() -> titles(grid).size() == 3);
        assertEquals(Arrays.asList("White Chikankari Kurta", "Black Block Print Kurta", "Maroon Anarkali Kurta"), titles(grid));
    }

    @Test
    public void priceFilterNarrowsTheListing() throws Exception {
        Activity home = startApp();
        // The tag row is shown only once its tags have loaded, so the tag can be found.
        waitUntil(() -> home.findViewById(R.id.tagsHorizontalScrollView).getVisibility() == View.VISIBLE);
        tagView(home, "Sarees").performClick();
        Activity listing = follow(home);
        RecyclerView grid = listing(listing);
        waitUntil(() -> titles(grid).size() == 4);

        tapRipple((RippleView) listing.findViewById(R.id.main_filter_layout));
        // As in the shop-tab test, the result is handed back by hand below.
        Intent filtersIntent = shadowOf(listing).getNextStartedActivityForResult().intent;
        Activity filters = startActivity(filtersIntent);
        assertTrue(filters instanceof FiltersColumnActivity);
        // the Price filter opens first; after ticking a range, the designers are reloaded for it
        ListView values = (ListView) filters.findViewById(R.id.filterValuesListView);
        assertEquals(Arrays.asList("Below Rs 2000", "Rs 2000 - Rs 4999", "Rs 5000 - Rs 9999"), items(values));
        // Ticks the second price range.
        shadowOf(values).performItemClick(1);
        RecyclerView titles = (RecyclerView) filters.findViewById(R.id.titleRecyclerView);
        // Title row 3 is the Designer filter, whose values are reloaded after the price tick.
        assertEquals("Designer", text(titles.findViewHolderForAdapterPosition(3).itemView, R.id.titleTextView));
        titles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.titleTextView).performClick();
        // The reloaded list holds one designer, the only one with sarees in the ticked range.
        waitUntil(() -> items((ListView) filters.findViewById(R.id.filterValuesListView)).equals(Arrays.asList("Anaya Weaves")));

        tapRipple((RippleView) filters.findViewById(R.id.applyRippleView));
        // Apply closes the filters screen at once, before the listing reloads.
        assertTrue(filters.isFinishing());
        shadowOf(listing).receiveResult(filtersIntent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        waitUntil(() -> titles(grid).equals(Arrays.asList("Red Banarasi Silk Saree", "Blue Chanderi Saree")));
    }

    @Test
    public void hotSellingPushListsItsDesignsBestSellersFirst() throws Exception {
        // The design ids go in as one string extra holding a JSON array.
        Activity hot = tapPush("hot_selling", "designs", "[101, 102, 103, 104, 105, 106, 107]");
        assertTrue(hot instanceof WeeklyHotSellingProductsActivity);
        RecyclerView grid = (RecyclerView) hot.findViewById(R.id.productsListRecyclerView);
        // a page of six, then the last one
        waitUntil(() -> titles(grid).size() == 7);
        assertEquals(Arrays.asList("Black Block Print Kurta", "White Chikankari Kurta", "Red Banarasi Silk Saree",
                "Yellow Festive Lehenga", "Blue Chanderi Saree", "Pink Bridal Lehenga", "Green Kanjivaram Saree"), titles(grid));
    }

    @Test
    public void signedOutHeartAndRightSwipeAskToLogInAndLeaveTheWishlistAlone() throws Exception {
        Activity home = startApp();
        RecyclerView feed = openFeed(home);
        waitUntil(() -> feed.getChildCount() > 0);
        tapRipple((RippleView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedWishlistRippleView));
        // Lets the heart's tap post the login dialog before it is looked up.
        idle(0);
        LoginDialogFragment login = find(home, LoginDialogFragment.class);
        login.dismiss();
        idle(0);

        selectTab(home, 1);
        View swipe = view(home, TinderLikeHomeFragment.class);
        waitUntil(() -> swipe.findViewById(R.id.productLikeButton).getVisibility() == View.VISIBLE);
        swipe.findViewById(R.id.productLikeButton).performClick();
        idle(600);
        // A right swipe while signed out shows the login dialog again.
        assertTrue(find(home, LoginDialogFragment.class).isVisible());
        signIn();  // only to read the seeded user's wishlist, which stayed as it was
        assertEquals(Arrays.asList(107, 103), wishlist());
    }

    @Test
    public void swipingPastTheLastPageSaysAllProductsViewed() throws Exception {
        Activity home = startApp();
        selectTab(home, 1);
        View swipe = view(home, TinderLikeHomeFragment.class);
        waitUntil(() -> swipe.findViewById(R.id.productLikeButton).getVisibility() == View.VISIBLE);
        // Eight dislikes empty the deck over both pages.
        for (int i = 0; i < 8; i++) {
            // the second page is asked for early, while cards are left
            waitUntil(() -> ((ViewGroup) swipe.findViewById(R.id.tinderSwipeDeck)).getChildCount() > 0);
            swipe.findViewById(R.id.productDislikeButton).performClick();
            idle(600);
        }
        assertEquals(0, ((ViewGroup) swipe.findViewById(R.id.tinderSwipeDeck)).getChildCount());
        // Once nothing is left, the app says so and hides the like button.
        assertEquals("All products viewed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, swipe.findViewById(R.id.productLikeButton).getVisibility());
    }

    @Test
    public void listingWithoutNetworkOffersARetryThatLoadsIt() throws Exception {
        Activity home = startApp();
        home.findViewById(R.id.searchTextView).performClick();
        Activity search = follow(home);
        // Loopback port 1 takes no connections; setting it after the search screen opens makes
        // only the listing request fail.
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        ((EditText) search.findViewById(R.id.searchEditText)).setText("saree");
        tapRipple((RippleView) search.findViewById(R.id.searchRippleView));
        // The listing's parent holds the no-internet view and its retry button.
        View results = (View) listing(search).getParent();
        waitUntil(() -> results.findViewById(R.id.noInternetLL).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, listing(search).getVisibility());

        // Restoring the address before Retry lets the retried request reach the server.
        mPreferences.setServerIp(mServer.getBaseUrl());
        tapRipple((RippleView) results.findViewById(R.id.retry_button_ripple_container));
        waitUntil(() -> titles(listing(search)).size() == 4);
        assertEquals(View.GONE, results.findViewById(R.id.noInternetLL).getVisibility());
    }

    @Test
    public void searchWithoutMatchesSaysSoAndItsDismissClosesTheScreen() throws Exception {
        Activity home = startApp();
        home.findViewById(R.id.searchTextView).performClick();
        Activity search = follow(home);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("sherwani");
        tapRipple((RippleView) search.findViewById(R.id.searchRippleView));
        listing(search);
        // The snackbar's dismiss action closes the search screen.
        waitUntil(() -> visibleTexts(search).contains("No content found for the applied Sort/Filter"));
        search.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void landingThatCannotLoadSaysSoAndOffersRetry() throws Exception {
        // The test expects the server to have no landing for category 99.
        Activity landing = tapPush("SubCategory", "title", "Sherwanis", "key", "category_id", "value", "99");
        waitUntil(() -> landing.getString(R.string.could_not_load_landing).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.noInternetLL).getVisibility());
        assertEquals(0, ((RecyclerView) landing.findViewById(R.id.blocksRecyclerView)).getChildCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Delivers a push to the app's receiver, taps its notification and returns the screen it opens. */
    private Activity tapPush(String type, String... extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A push as the receiver expects it: the receive action, a type, a sender marker, a title
        // and a message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", type).putExtra("bundleFrom", "localytics")
                .putExtra("notificationMainTitle", "Synera").putExtra("message", type);
        // Pairs are read two at a time, so ("title", "Sarees", "key", "category_id") sets
        // title=Sarees and key=category_id; an odd count would throw on the last key.
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        new CustomPushReceiver().onReceive(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, since the receiver may post it off the main thread.
        waitUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // A notification's intent may carry a stack of intents or a single one; in either case the
        // last is the activity it opens.
        List<Intent> intents = shadowOf(notification.contentIntent).getSavedIntents() == null
                ? Arrays.asList(shadowOf(notification.contentIntent).getSavedIntent())
                : Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
        // The notification's activity starts the real screen itself, and follow returns that
        // screen.
        return follow(startActivity(intents.get(intents.size() - 1)));
    }

    private void selectTab(Activity home, int position) {
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(position).select();
        // Runs the tab switch's queued work, so the tab's fragment gets attached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen's Feed tab, chosen as a user does; its list of designs. */
    private RecyclerView openFeed(Activity home) throws Exception {
        TabLayout homeTabs = (TabLayout) home.findViewById(R.id.homeTabLayout);
        // The Feed tab is index 1, and clicks go to its custom view.
        waitUntil(() -> homeTabs.getTabCount() == 2);
        homeTabs.getTabAt(1).getCustomView().performClick();
        return (RecyclerView) view(home, FeedsFragment.class).findViewById(R.id.recycler_view);
    }

    private void idle(long millis) {
        // Advances the main looper's clock by millis and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The designs in the signed-in user's wishlist on the server, newest first. */
    private List<Integer> wishlist() throws Exception {
        // Uses headers(), so the call carries the token from the last signIn.
        Response response = new ApiClient().execute(new Request.RequestBuilder(
                "https://api.shop.example/api/v1/user/wishlists", Request.RequestTypeEnum.GET).setHeaders(headers()).build());
        List<Integer> ids = new ArrayList<>();
        // A non-200 answer, such as a call made while signed out, gives an empty list.
        if (response.getResponseCode() != 200) return ids;
        JSONArray designs = new JSONObject(response.getBody()).getJSONObject("wishlist").getJSONArray("designs");
        for (int i = 0; i < designs.length(); i++) ids.add(designs.getJSONObject(i).getInt("id"));
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first, so a fragment's children are searched before its later siblings, and the
        // first match wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The view of the activity's fragment of that type, once it is there. */
    private View view(Activity activity, Class<? extends Fragment> type) throws Exception {
        // Waits until the fragment exists and has its view, since both arrive after queued
        // transactions.
        waitUntil(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return find(activity, type).getView();
    }

    private RecyclerView listing(Activity activity) throws Exception {
        return (RecyclerView) view(activity, ProductListingHomeFragment.class).findViewById(R.id.recycler_view_list);
    }

    /** The design titles of a product grid, in adapter order. */
    private static List<String> titles(RecyclerView grid) {
        // Keyed by adapter position, because a RecyclerView's child order need not match adapter
        // order. Rows without a title view, such as the search header, are skipped; a header at
        // position 0 with designs at 1 to 8 gives eight titles.
        TreeMap<Integer, String> titles = new TreeMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.searchResultTextView);
            if (title != null) titles.put(grid.getChildAdapterPosition(row), title.getText().toString());
        }
        return new ArrayList<>(titles.values());
    }

    private static String topCard(View swipe) {
        ViewGroup deck = (ViewGroup) swipe.findViewById(R.id.tinderSwipeDeck);
        // The top card is the last child added to the deck.
        return text(deck.getChildAt(deck.getChildCount() - 1), R.id.searchResultTextView);
    }

    private static View tagView(Activity home, String title) {
        ViewGroup tags = (ViewGroup) home.findViewById(R.id.tagsLinearLayout);
        for (int i = 0; i < tags.getChildCount(); i++)
            if (title.equals(text(tags.getChildAt(i), R.id.tagTextView))) return tags.getChildAt(i);
        // Fails the test rather than returning null, so a missing tag is reported by name.
        throw new AssertionError("no tag " + title);
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // A list without an adapter gives an empty list, so it can be polled while it loads.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    private static String text(View parent, int id) {
        // Throws if the view has no child with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
