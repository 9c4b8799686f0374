/*
 * Drives the shop app's social and address screens end to end and checks each outcome both on
 * screen and on the server. A seeded JSON store backs a ShopServer; some tests edit a fresh copy
 * of it with seed, user and serve before signIn. Each test then reaches a screen through the
 * profile tab, a deep link or a notification tap, acts by tapping ripples, hearts and checkboxes,
 * and polls with waitUntil. It finally reads the server's state back through call, using the
 * signed-in user's stored headers. Row lookups walk the visible view tree and match a row's whole
 * text strings.
 */
package com.synera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.stubs.server.ShopServer;
import com.synera.android.ui.activities.FollowersWishlistActivity;
import com.synera.android.ui.activities.SharedWishlistActivity;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.activities.UserProfile_ViewAddressActivity;
import com.synera.android.ui.activities.UserReviewNotificationActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other users' profiles and following, their wishlists and reviews, saved addresses. */
public class SocialTest extends AppTestBase {

    /**
     * Page indexes of the home screen's profile pager, passed to profileTab, page and
     * setCurrentItem.
     */
    private static final int FOLLOWERS = 3, FOLLOWING = 4, DESIGNERS = 5, MY_ACCOUNT = 2;

    /**
     * The follow ripple toggles: the first tap drops the count from 1 to 0 and relabels the
     * button, and the second tap restores both. The server and the saved following count must
     * agree with the screen after each tap.
     */
    @Test
    public void unfollowAndFollowOnAProfileChangeTheCountsAndMyFollowing() throws Exception {
        signIn();
        Activity home = profileTab(FOLLOWING);
        tapRipple((RippleView) waitForRow(page(home, FOLLOWING), "Rahul Verma").findViewById(R.id.rippleView));
        Activity profile = follow(home);
        assertTrue(profile instanceof UsersProfileActivity);
        assertTrue(visibleTexts(profile).containsAll(asList("Rahul Verma", "1 Follower", "unfollow")));
        // The first toggle is tapped only after this text is on screen.
        waitForText(profile, "Priya Sharma");

        tapRipple((RippleView) profile.findViewById(R.id.follow_ripple_container));
        waitForText(profile, "0 Follower");
        assertEquals("Follow", ((Button) profile.findViewById(R.id.followUserButton)).getText().toString());
        // An empty following list comes back as 204 rather than as a body with no entries.
        assertEquals(204, call(Request.RequestTypeEnum.GET, "user/following_users").getResponseCode());
        assertEquals(0, mPreferences.getFollowingCount());
        waitForText(profile, "Rahul Verma has no followers yet");

        tapRipple((RippleView) profile.findViewById(R.id.follow_ripple_container));
        waitForText(profile, "1 Follower");
        assertEquals("unfollow", ((Button) profile.findViewById(R.id.followUserButton)).getText().toString());
        assertTrue(call(Request.RequestTypeEnum.GET, "user/following_users").getBody().contains("Rahul Verma"));
        assertEquals(1, mPreferences.getFollowingCount());
    }

    /**
     * With the server stopped, the tap must leave the follower count, the button label and the
     * saved following count as they were, and show only the connection message.
     */
    @Test
    public void followWithoutNetworkSaysSoAndKeepsTheCounts() throws Exception {
        signIn();
        Activity home = profileTab(FOLLOWING);
        tapRipple((RippleView) waitForRow(page(home, FOLLOWING), "Rahul Verma").findViewById(R.id.rippleView));
        Activity profile = follow(home);
        mServer.stop();
        tapRipple((RippleView) profile.findViewById(R.id.follow_ripple_container));
        waitForText(profile, "No internet connection");
        assertTrue(visibleTexts(profile).containsAll(asList("1 Follower", "unfollow")));
        assertEquals(1, mPreferences.getFollowingCount());
    }

    /**
     * Opens user 502's wishlist through a deep link and hearts one design, which must then appear
     * in the signed-in user's own wishlist on the server.
     */
    @Test
    public void sharedWishlistLinkShowsTheirListAndTheHeartAddsToMine() throws Exception {
        signIn();
        Activity shared = openSharedWishlist();
        assertTrue(shared instanceof SharedWishlistActivity);
        assertEquals("Rahul Verma's Wishlist", shared.getTitle().toString());
        waitForRow(shared.getWindow().getDecorView(), "Red Banarasi Silk Saree");
        View card = waitForRow(shared.getWindow().getDecorView(), "Pink Bridal Lehenga");

        card.findViewById(R.id.imageViewHeart).performClick();
        // Advances the main looper's clock by two seconds so delayed work queued by the tap runs
        // before the toast check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForText(shared, "Added to your Wishlist");
        assertTrue(call(Request.RequestTypeEnum.GET, "user/wishlists").getBody().contains("Pink Bridal Lehenga"));
    }

    /**
     * Both hearts are clicked before the looper runs, so each pending request must still update
     * its own design. A third tap on an already added design must remove it again.
     */
    @Test
    public void heartsTappedTogetherOnTheirWishlistEachChangeTheirOwnDesign() throws Exception {
        signIn();
        Activity shared = openSharedWishlist();
        View first = waitForRow(shared.getWindow().getDecorView(), "Pink Bridal Lehenga");
        View second = waitForRow(shared.getWindow().getDecorView(), "Red Banarasi Silk Saree");
        // Checks that the two rows sit at different adapter positions, so the two clicks cannot
        // land on the same item.
        assertEquals(1, ((RecyclerView) second.getParent()).getChildAdapterPosition(second));
        second.findViewById(R.id.imageViewHeart).performClick();
        first.findViewById(R.id.imageViewHeart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String mine = SocialTest.this.call(Request.RequestTypeEnum.GET, "user/wishlists").getBody();
                return mine.contains("Pink Bridal Lehenga") && mine.contains("Red Banarasi Silk Saree");
            }
        });
        // After the idle the row is looked up again instead of reusing second, since the list may
        // have rebound its views.
        shadowOf(Looper.getMainLooper()).idle();
        // the design added first is in the wishlist now, so its heart takes it out
        waitForRow(shared.getWindow().getDecorView(), "Red Banarasi Silk Saree").findViewById(R.id.imageViewHeart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !SocialTest.this.call(Request.RequestTypeEnum.GET, "user/wishlists").getBody().contains("Red Banarasi Silk Saree");
            }
        });
    }

    /**
     * Marks user 502's wishlist as not public in a fresh copy of the seed before serving it. The
     * profile's wishlist page then shows the private message, while the shared link still lists
     * the designs.
     */
    @Test
    public void aPrivateWishlistIsRefusedOnTheProfileButShownThroughItsLink() throws Exception {
        JsonObject data = seed();
        user(data, 502).addProperty("wishlist_public", false);
        serve(data);
        signIn();
        Activity home = profileTab(FOLLOWING);
        tapRipple((RippleView) waitForRow(page(home, FOLLOWING), "Rahul Verma").findViewById(R.id.rippleView));
        Activity profile = follow(home);
        ((ViewPager) profile.findViewById(R.id.userProfileViewPager)).setCurrentItem(3);
        waitForText(profile, "Rahul Verma has made the wishlist private");

        waitForText(openSharedWishlist(), "Pink Bridal Lehenga");
    }

    /**
     * Each profile page is checked with exact text matches. The followers row offers "UNFOLLOW"
     * and the following row shows its designer count as one string. Unfollowing from the following
     * page empties it, and the server then answers 204.
     */
    @Test
    public void profileTabListsMyFollowersFollowingAndFavouriteDesigners() throws Exception {
        signIn();
        Activity home = profileTab(FOLLOWERS);
        View follower = waitForRow(page(home, FOLLOWERS), "Rahul Verma");
        assertEquals("UNFOLLOW", ((Button) follower.findViewById(R.id.followButton)).getText().toString());
        ((ViewPager) home.findViewById(R.id.profileViewPager)).setCurrentItem(DESIGNERS);
        waitForRow(page(home, DESIGNERS), "Kavya Couture");

        ((ViewPager) home.findViewById(R.id.profileViewPager)).setCurrentItem(FOLLOWING);
        View following = waitForRow(page(home, FOLLOWING), "Rahul Verma");
        assertTrue(texts(following).contains("2 Designers Following"));
        tapRipple((RippleView) following.findViewById(R.id.follow_button_rippleView));
        waitForText(home, "You are not following anyone yet");
        assertEquals(204, call(Request.RequestTypeEnum.GET, "user/following_users").getResponseCode());
    }

    /**
     * The wishlist ids arrive as a comma-prefixed list, ",9003,9004". Both designs must be grouped
     * under their owner's single row, and tapping that row opens the owner's profile.
     */
    @Test
    public void followersWishlistNotificationListsTheirWishlistsAndOpensTheirProfile() throws Exception {
        signIn();
        Activity list = tapNotification("followers_wishlist", "wishlist_ids", ",9003,9004");
        assertTrue(list instanceof FollowersWishlistActivity);
        View row = waitForRow(list.getWindow().getDecorView(), "Rahul Verma");
        assertTrue(texts(row).containsAll(asList("Red Banarasi Silk Saree", "Pink Bridal Lehenga")));
        tapRipple((RippleView) row.findViewById(R.id.rippleView));
        Activity profile = follow(list);
        assertTrue(visibleTexts(profile).containsAll(asList("Rahul Verma", "1 Follower", "unfollow")));
    }

    /**
     * The private notice is a toast, so the test polls ShadowToast's latest text rather than the
     * view tree.
     */
    @Test
    public void aNotifiedWishlistThatTurnedPrivateIsToldSo() throws Exception {
        JsonObject data = seed();
        user(data, 502).addProperty("wishlist_public", false);
        serve(data);
        signIn();
        tapNotification("followers_wishlist", "wishlist_ids", ",9003,9004");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This wishlist is private".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Adding user 503, who follows 502, raises 502's follower count to 2. Only reviews 601 and 603
     * are requested, so text from a review outside that list must not show.
     */
    @Test
    public void followersRatingsNotificationListsTheirReviewsAndOpensTheirProfile() throws Exception {
        JsonObject data = seed();  // a second follower of Rahul, who follows one user
        // The added user has no wishlist_public key, unlike the users added in the paging test.
        data.getAsJsonArray("users").add(JsonParser.parseString("{\"id\":503,\"accountable_id\":503,\"name\":\"Meera\",\"following_users\":[502]}"));
        serve(data);
        signIn();
        Activity list = tapNotification("followers_ratings", "review_ids", "[601,603]");
        assertTrue(list instanceof UserReviewNotificationActivity);
        View row = waitForRow(list.getWindow().getDecorView(), "Rahul Verma");
        assertTrue(texts(row).containsAll(asList("2 Followers", "1 Following")));
        assertTrue(texts(row).containsAll(asList("Beautiful colour and the zari is rich.", "Heavy but gorgeous.")));
        assertFalse(texts(row).contains("Fabric is thinner than expected."));
        tapRipple((RippleView) row.findViewById(R.id.rippleView));
        assertTrue(visibleTexts(follow(list)).contains("Rahul Verma"));
    }

    /**
     * Seven extra followed users, each with one wishlist entry and one review, push the lists past
     * their first load. The tall qualifier lets more rows be laid out, because rowWith sees only
     * attached RecyclerView children.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void notifiedWishlistsAndReviewsPageOnToTheLastFollowedUser() throws Exception {
        JsonObject data = seed();
        // For i from 0 to 6 the loop builds wishlists as ",9100,9101,...,9106" and reviews as
        // "[6100,6101,...,6106". The closing bracket is added at the call.
        StringBuilder wishlists = new StringBuilder(), reviews = new StringBuilder("[");
        for (int i = 0; i < 7; i++) {
            int id = 700 + i;
            data.getAsJsonArray("users").add(JsonParser.parseString("{\"id\":" + id + ",\"accountable_id\":" + id
                    + ",\"name\":\"Friend " + i + "\",\"image\":\"user502\",\"following_users\":[],\"wishlist_public\":true}"));
            user(data, 501).getAsJsonArray("following_users").add(id);
            data.getAsJsonArray("wishlists").add(JsonParser.parseString("{\"id\":" + (9100 + i) + ",\"user_id\":" + id + ",\"design_id\":101}"));
            data.getAsJsonArray("reviews").add(JsonParser.parseString("{\"id\":" + (6100 + i) + ",\"design_id\":101,\"user_id\":" + id
                    + ",\"rating\":4,\"review\":\"Nice\",\"created_at\":\"2024-01-10T10:00:00Z\"}"));
            wishlists.append(',').append(9100 + i);
            reviews.append(i == 0 ? "" : ",").append(6100 + i);
        }
        serve(data);
        signIn();
        waitForRow(tapNotification("followers_wishlist", "wishlist_ids", wishlists.toString()).getWindow().getDecorView(), "Friend 6");
        waitForRow(tapNotification("followers_ratings", "review_ids", reviews + "]").getWindow().getDecorView(), "Friend 6");
    }

    /**
     * After the edit screen finishes, pause and resume make the list screen show the new city. The
     * server's list must hold the new city and no longer the old one.
     */
    @Test
    public void anEditedAddressIsListedWithTheNewCity() throws Exception {
        signIn();
        ActivityController<UserProfile_ViewAddressActivity> list = openAddresses();
        tapRipple((RippleView) waitForRow(list.get().getWindow().getDecorView(), "Kolkata").findViewById(R.id.editBtn));
        Activity edit = follow(list.get());
        assertEquals("45 Park Street", ((EditText) edit.findViewById(R.id.addressStreetEditText)).getText().toString());
        ((EditText) edit.findViewById(R.id.addressCityEditText)).setText("Howrah");
        tapRipple((RippleView) edit.findViewById(R.id.saveAddressRippleView));
        waitUntil(finishing(edit));

        list.pause().resume();
        waitForRow(list.get().getWindow().getDecorView(), "Howrah");
        assertFalse(visibleTexts(list.get()).contains("Kolkata"));
        String saved = call(Request.RequestTypeEnum.GET, "user/addresses").getBody();
        assertTrue(saved, saved.contains("\"city\":\"Howrah\"") && !saved.contains("Kolkata"));
    }

    /**
     * A four-digit pincode is rejected with the server's message. The edit screen stays open and
     * the stored address keeps its old pincode.
     */
    @Test
    public void anInvalidPincodeIsShownAsTheServerNamesIt() throws Exception {
        signIn();
        ActivityController<UserProfile_ViewAddressActivity> list = openAddresses();
        tapRipple((RippleView) waitForRow(list.get().getWindow().getDecorView(), "Kolkata").findViewById(R.id.editBtn));
        Activity edit = follow(list.get());
        ((EditText) edit.findViewById(R.id.addressPincodeEditText)).setText("7000");
        tapRipple((RippleView) edit.findViewById(R.id.saveAddressRippleView));
        waitForText(edit, "pincode is invalid");
        assertFalse(edit.isFinishing());
        assertTrue(call(Request.RequestTypeEnum.GET, "user/addresses").getBody().contains("700016"));
    }

    /**
     * Marking address 302 default must set its flag to 1 and clear address 301's flag on the
     * server, and the checkboxes must follow. Deleting the other address needs the confirm
     * dialog's positive button.
     */
    @Test
    public void markingAnAddressDefaultAndDeletingAnotherChangeTheServersList() throws Exception {
        signIn();
        final ActivityController<UserProfile_ViewAddressActivity> list = openAddresses();
        final View root = list.get().getWindow().getDecorView();
        waitForRow(root, "Kolkata").findViewById(R.id.markDefault).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return addressJson(302).get("default").getAsInt() == 1;
            }
        });
        assertEquals(0, addressJson(301).get("default").getAsInt());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View kolkata = rowWith(root, "Kolkata");
                return kolkata != null && ((CheckBox) kolkata.findViewById(R.id.markDefault)).isChecked()
                        && !((CheckBox) rowWith(root, "Bengaluru").findViewById(R.id.markDefault)).isChecked();
            }
        });

        rowWith(root, "Bengaluru").findViewById(R.id.removeBtn).performClick();
        // The removal runs only after the latest alert dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(root, "Bengaluru") == null;
            }
        });
        String saved = call(Request.RequestTypeEnum.GET, "user/addresses").getBody();
        assertTrue(saved, saved.contains("Kolkata") && !saved.contains("Bengaluru"));
    }

    /**
     * The tall qualifier keeps the add-address row within the laid-out part of the list. The new
     * address is saved without the default flag and must sit alongside the existing addresses.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void anAddressAddedFromTheListIsSavedAndListed() throws Exception {
        signIn();
        ActivityController<UserProfile_ViewAddressActivity> list = openAddresses();
        tapRipple((RippleView) waitForRow(list.get().getWindow().getDecorView(), "+ Add new address")
                .findViewById(R.id.viewAddressAddAddressRippleView));
        Activity add = follow(list.get());
        // The fields and values arrays are parallel: the entry at index i is typed into the field
        // at index i.
        int[] fields = {R.id.addressNameEditText, R.id.addressStreetEditText, R.id.addressCityEditText, R.id.addressStateEditText,
                R.id.addressCountryEditText, R.id.addressPincodeEditText, R.id.addressPhoneEditText};
        String[] values = {"Priya Sharma", "7 Lake Road", "Pune", "Maharashtra", "India", "411001", "9876543210"};
        for (int i = 0; i < fields.length; i++)
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        assertFalse(((CheckBox) add.findViewById(R.id.addressDefaultCheckBox)).isChecked());
        tapRipple((RippleView) add.findViewById(R.id.saveAddressRippleView));
        waitUntil(finishing(add));

        list.pause().resume();
        waitForRow(list.get().getWindow().getDecorView(), "Pune");
        String saved = call(Request.RequestTypeEnum.GET, "user/addresses").getBody();
        assertTrue(saved, saved.contains("7 Lake Road") && saved.contains("Bengaluru"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app, opens the profile tab and the given page of it. */
    private Activity profileTab(int page) {
        // Idling the main looper after moving the home pager lets queued work run before the
        // profile pager is looked up.
        Activity home = startApp();
        ((ViewPager) home.findViewById(R.id.homeViewPager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) home.findViewById(R.id.profileViewPager)).setCurrentItem(page);
        return home;
    }

    /**
     * Returns the view of the fragment the profile pager's adapter gives for that index. The page
     * must already be created, or there is no view to search.
     */
    private static View page(Activity home, int page) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.profileViewPager);
        return ((ProfileTabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** Opens My Account's "My addresses", which loads the list and opens the address screen. */
    private ActivityController<UserProfile_ViewAddressActivity> openAddresses() throws Exception {
        // Waits until the tap has started an activity, then takes that intent off the queue and
        // asserts its target. It rebuilds the address screen from the same intent, through the
        // full setup lifecycle. Returning the controller lets tests pause and resume the screen to
        // reload it.
        final Activity home = profileTab(MY_ACCOUNT);
        tapRipple((RippleView) home.findViewById(R.id.myAccountMyAddressesTextView));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfile_ViewAddressActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UserProfile_ViewAddressActivity.class, next).setup();
    }

    /** A shared_wishlist link for Rahul's list, routed by SplashActivity as the Branch callback does. */
    private Activity openSharedWishlist() {
        // SplashActivity is only created, not resumed, and routeDeepLink is handed the link's
        // key–value map directly.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        HashMap<String, String> link = new HashMap<>();
        link.put("$deeplink_path", "shared_wishlist?userId=502");
        link.put("userId", "502");
        link.put("userName", "Rahul Verma");
        splash.routeDeepLink(link);
        return follow(splash);
    }

    /** A tap on a pushed notification of the given type, as the status bar hands it to SplashActivity. */
    private Activity tapNotification(String type, String idsKey, String ids) {
        // The extras carry the source marker, the notification type and the id list under the key
        // that type expects. SplashActivity then runs a full setup, and follow returns what it
        // opened.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        tap.putExtra("bundleFrom", "localytics");
        tap.putExtra("type", type);
        tap.putExtra(idsKey, ids);
        return follow(Robolectric.buildActivity(SplashActivity.class, tap).setup().get());
    }

    /** A request to the stand-in server as the signed-in user. */
    private Response call(Request.RequestTypeEnum type, String path) throws Exception {
        // Rebuilds the auth headers from the stored login response: for each of the four names,
        // the first value of its array under "mHeaders". Calls made before signIn would have no
        // login response to read.
        JSONObject head = new JSONObject(mPreferences.getLoginResponse()).getJSONObject("mHeaders");
        HashMap<String, String> headers = new HashMap<>();
        for (String name : new String[]{"Access-Token", "Client", "Token-Type", "Uid"})
            headers.put(name, head.getJSONArray(name).getString(0));
        return new ApiClient().execute(new Request.RequestBuilder("https://api.shop.example/api/v1/" + path, type)
                .setHeaders(headers).build());
    }

    /**
     * Fetches the full address list and returns the entry with the given id. A missing id fails
     * with the whole body in the message.
     */
    private JsonObject addressJson(int id) throws Exception {
        String body = call(Request.RequestTypeEnum.GET, "user/addresses").getBody();
        for (JsonElement address : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("addresses"))
            if (address.getAsJsonObject().get("id").getAsInt() == id)
                return address.getAsJsonObject();
        throw new AssertionError("no address " + id + " in " + body);
    }

    /**
     * Parses the seed file again on each call, so edits made by one test never reach another. The
     * path is relative to the working directory.
     */
    private static JsonObject seed() throws Exception {
        return JsonParser.parseReader(new FileReader("stubs/data/shop.json")).getAsJsonObject();
    }

    /**
     * Matches on accountable_id rather than id, and returns the live object, so edits change data
     * in place.
     */
    private static JsonObject user(JsonObject data, int id) {
        for (JsonElement user : data.getAsJsonArray("users"))
            if (user.getAsJsonObject().get("accountable_id").getAsInt() == id)
                return user.getAsJsonObject();
        throw new AssertionError("no user " + id);
    }

    /** Restarts the stand-in server on the given data. */
    private void serve(JsonObject data) throws Exception {
        // Writes the edited data to a temp file and replaces the running server with one reading
        // it. It then points the preferences at the new base URL, so later requests reach the new
        // server.
        File file = File.createTempFile("shop", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        mServer.stop();
        mServer = ShopServer.start(0, file);
        mPreferences.setServerIp(mServer.getBaseUrl());
    }

    /**
     * A condition for waitUntil that holds once the activity has been asked to finish, as after a
     * successful save.
     */
    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(activity).contains(text);
            }
        });
    }

    private View waitForRow(final View root, final String text) throws Exception {
        // A one-element array carries the match out of the anonymous class, which can only capture
        // final locals.
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = rowWith(root, text);
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The shown list row (a RecyclerView child) under root that shows the text. */
    private static View rowWith(View root, String text) {
        // Hidden or missing subtrees yield nothing. At a RecyclerView its direct children are
        // checked first, for any TextView whose whole text equals the given text. Otherwise the
        // search goes depth-first into the children, so rows of nested lists are found too.
        if (root == null || root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++)
                if (texts(list.getChildAt(i)).contains(text))
                    return list.getChildAt(i);
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * A view that is INVISIBLE or GONE is skipped along with its whole subtree. The remaining
     * texts are collected depth-first, in child order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
