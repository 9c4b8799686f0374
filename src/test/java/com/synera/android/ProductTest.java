/*
 * Robolectric tests that drive the app from its home screen to a product page and check what the
 * page shows and what it changes in the shop server held in mServer: policy tabs, image zoom,
 * designer link, wishlist, cash-on-delivery checks, add-ons, the customization dialogs, cart
 * lines, sharing and reviews. Most tests call startApp, pick the product from the third bottom
 * tab's list and wait for "Specification" before acting. Each action is followed by a wait on a
 * condition read from the views, then often by a GET against the server to confirm the change was
 * stored. The texts, shown and cartLine helpers at the end are what most assertions read through.
 */
package com.synera.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.RatingBar;

import com.andexert.library.RippleView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.android.models.productDetail.Image;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.stubs.server.ShopServer;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ZoomInAndZoomOutActivity;
import com.synera.android.ui.fragments.CustomizationDialogFragment;
import com.synera.android.ui.fragments.CustomizationOptionsDialogFragment;
import com.synera.android.ui.fragments.SizeChartDialogFragment;
import com.synera.android.ui.fragments.StitchingWorksDialogFragment;
import com.synera.android.ui.fragments.WriteReviewDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page and its reviews, reached from the Shop tab, against the stand-in shop. */
public class ProductTest extends AppTestBase {

    /** A screen tall enough for the rating summary and the reviews below it. */
    private static final String TALL = "w360dp-h1400dp";

    /**
     * Runs after every test. Three tests set customization_dropdown to "false" so that add-to-cart
     * opens CustomizationDialogFragment, and the value has to be cleared so it does not carry into
     * the tests that expect the inline add-on spinners.
     */
    @After
    public void resetRemoteConfig() {
        FirebaseRemoteConfig.setTestValue("customization_dropdown", null);
    }

    @Test
    public void openingAProductShowsItsDetailsAndPoliciesAndRecordsTheView() throws Exception {
        // Signing in first lets the view be recorded for this user, which the recent-designs check
        // at the end reads back.
        signIn();
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        // The texts must match exactly, so the designer name keeps its leading space; the discount
        // follows from the two prices, (4999 − 3999) / 4999 ≈ 0.20, shown as "20% OFF".
        assertTrue(visibleTexts(product).containsAll(Arrays.asList("Red Banarasi Silk Saree", " Anaya Weaves",
                "₹ 3999", "₹ 4999", "20% OFF", "4.5/5.0 based on 2 ratings", "Product Code: 101")));
        TabLayout tabs = (TabLayout) product.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] policies = {"Free on orders above Rs 1000", "Net banking", "within 7 days of delivery",
                "Blouse stitching takes 7 extra days."};
        // Tabs 1 to 4 are checked against policies[0] to policies[3]; tab 0 is not checked here.
        for (int i = 1; i < 5; i++) {
            tabs.getTabAt(i).select();
            // Idling the main looper lets the tab selection reach the pager before its texts are
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String shown = TextUtils.join("|", texts(product.findViewById(R.id.viewPager)));
            assertTrue(shown, shown.contains(policies[i - 1]));
        }
        // The view is recorded on the server: page 1 of recent designs starts with design 101, the
        // same code the page shows.
        JSONObject recent = get("designs/recent_designs?page=1").getJSONObject("recent_design");
        assertEquals(101, recent.getJSONArray("designs").getJSONObject(0).getInt("id"));
    }

    @Test
    public void aPolicyTabChosenPagesAwayGetsAPagerAsTallAsItsText() throws Exception {
        // No sign-in is needed here, since only the policy page layout is checked.
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        ((TabLayout) product.findViewById(R.id.tabs)).getTabAt(3).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) product.findViewById(R.id.viewPager);
        // getItem(3) is the page behind tab 3, the returns policy, whose text is checked first so
        // the height check runs on a filled page.
        View returns = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertTrue(texts(returns).toString(), TextUtils.join("|", texts(returns)).contains("within 7 days of delivery"));
        // Exact width with unspecified height gives the page's natural height, which must equal
        // the pager's inner height (padding removed); the pager is sized to the chosen page rather
        // than a fixed height.
        returns.measure(View.MeasureSpec.makeMeasureSpec(returns.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(returns.getMeasuredHeight(), pager.getHeight() - pager.getPaddingTop() - pager.getPaddingBottom());
    }

    @Test
    public void productPageLinksToImagesDesignerWishlistAndSimilarProducts() throws Exception {
        signIn();
        final ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        android.support.v4.view.ViewPager images = (android.support.v4.view.ViewPager) product.findViewById(R.id.productImageViewPager);
        // Image pages are found by a tag equal to their position, so the current item's tag picks
        // the image on screen.
        tapRipple((RippleView) images.findViewWithTag(images.getCurrentItem()));
        Intent zoom = shadowOf(product).getNextStartedActivity();
        assertEquals(ZoomInAndZoomOutActivity.class.getName(), zoom.getComponent().getClassName());
        // Both product images go along as a list under "getimg", and the zoom screen opens at
        // image 0.
        assertEquals(2, ((List<Image>) zoom.getSerializableExtra("getimg")).size());
        assertEquals(0, ((android.support.v4.view.ViewPager) startActivity(zoom).findViewById(R.id.zoomViewPager)).getCurrentItem());

        tapRipple((RippleView) product.findViewById(R.id.designerNameRippleContainer));
        Intent designer = shadowOf(product).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        // 11 is the designer id carried in the intent; 0 is only the default if the extra were
        // missing.
        assertEquals(11L, designer.getLongExtra("designer_id", 0));

        product.findViewById(R.id.wishlistIcon).performClick();
        // The heart's count moves to "(2)" once the design is added, and the server then gives
        // design 101 a wishlist_id.
        waitForText(product, "(2)");
        assertFalse(get("designs/101").isNull("wishlist_id"));

        final RecyclerView page = (RecyclerView) product.findViewById(R.id.recyclerView);
        final List<String> similar = new ArrayList<>();
        // Each check scrolls the page another 400 px, then records titles of similar products not
        // seen before, so rows still on screen from the last check are not counted twice; it
        // returns true at three titles, kept in the order first seen.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page.scrollBy(0, 400);
                for (int i = 0; i < page.getChildCount(); i++) {
                    TextView title = (TextView) page.getChildAt(i).findViewById(R.id.searchResultTextView);
                    if (title != null && !similar.contains(title.getText().toString())) similar.add(title.getText().toString());
                }
                return similar.size() == 3;
            }
        });
        assertEquals(Arrays.asList("Blue Chanderi Saree", "Green Kanjivaram Saree", "Orange Tant Cotton Saree"), similar);
    }

    @Test
    public void theFirstTapOnTheHeartOfAWishlistedProductTakesItOut() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Green Kanjivaram Saree");
        // Design 103 is wishlisted before the tap, so a single tap must remove it, not add it
        // again.
        assertFalse(get("designs/103").isNull("wishlist_id"));
        product.findViewById(R.id.wishlistIcon).performClick();
        waitForText(product, "Removed from your Wishlist");
        assertTrue(get("designs/103").isNull("wishlist_id"));
    }

    @Test
    public void codCheckAnswersPerPincodeAndRejectsAShortOne() throws Exception {
        // Runs signed out; the pincode check needs no user.
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        TextView answer = (TextView) product.findViewById(R.id.txtAvailable);
        // "5600" has four digits; the invalid-pincode message must appear and the availability
        // line stays hidden.
        checkCod(product, "5600");
        waitForText(product, product.getString(R.string.invalid_pincode));
        assertFalse(answer.isShown());
        // Each checkCod call waits for the progress wheel, so the answer read right after is the
        // server's reply for that pincode.
        checkCod(product, "560001");
        assertEquals(product.getString(R.string.cod_available), answer.getText().toString());
        checkCod(product, "400001");
        assertEquals(product.getString(R.string.cod_unavailable), answer.getText().toString());
        // a pincode the shop does not serve
        checkCod(product, "999999");
        assertEquals(product.getString(R.string.cod_unavailable), answer.getText().toString());
    }

    @Test
    public void productWithoutNetworkShowsRetryAndRetryLoadsIt() throws Exception {
        final Activity home = startApp();
        View item = listedProduct(home, "Red Banarasi Silk Saree");
        // The port is saved before stopping so the server can be started again where the app still
        // expects it.
        int port = mServer.getPort();
        mServer.stop();
        tapRipple((RippleView) item.findViewById(R.id.rippleView));
        // The product page opens while the server is down, so its first load fails and it must
        // show the retry layout.
        final ProductDetailActivity product = (ProductDetailActivity) follow(home);
        View noInternet = product.findViewById(R.id.noInternetLL);
        waitUntilShown(product, R.id.noInternetLL);
        mServer = ShopServer.start(port);
        // Retry must load the page anew; "Product Code: 101" appears only once the design's
        // details have arrived.
        tapRipple((RippleView) noInternet.findViewById(R.id.retry_button_ripple_container));
        waitForText(product, "Product Code: 101");
    }

    /** A design the shop no longer has (404) offers retry instead of loading for ever. */
    @Test
    public void productTheShopNoLongerHasShowsRetry() throws Exception {
        // The page is opened straight from an intent, not from the listing; productId goes as the
        // String "999", a design the server does not have.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", "999").putExtra("productTitle", "Gone");
        ProductDetailActivity product = (ProductDetailActivity) startActivity(open);
        waitUntilShown(product, R.id.noInternetLL);
        // The retry layout alone is on screen: the loading wheel must be hidden too.
        assertFalse(product.findViewById(R.id.progressWheelLL).isShown());
    }

    @Test
    public void sizeAndStitchingChosenOnThePageGoWithTheCartLine() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Pink Bridal Lehenga");
        // The lehenga has sizes, so the first add-to-cart with none chosen must prompt for a size
        // and post nothing.
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        waitForText(product, "Select your size");
        LinearLayout sizes = (LinearLayout) product.findViewById(R.id.select_sizeLinearLayout);
        // Size row 1 is the one whose variant, 1042, is checked on the cart line below.
        sizes.getChildAt(1).findViewById(R.id.horizentol_main_layout).performClick();
        LinearLayout addons = (LinearLayout) product.findViewById(R.id.main_addon_layout);
        ((Spinner) addons.getChildAt(0).findViewById(R.id.main_addon_spinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(addons).containsAll(Arrays.asList("Custom Stitching (₹ 1499.0)", "Select Lehenga Length", "Select Waist")));
        // the custom stitching's option spinners follow it: length, then waist
        LinearLayout options = (LinearLayout) addons.getChildAt(1);
        ((Spinner) options.getChildAt(1).findViewById(R.id.main_addon_spinner)).setSelection(2);
        // The second add-to-cart, now with a size and stitching chosen, is the one that posts the
        // line.
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        waitForText(product, "Added to cart");
        // cartLine finds the line for design 104 on the server; its add-on notes carry the waist
        // chosen on the page.
        JSONObject line = cartLine(104);
        assertEquals(1042, line.getJSONObject("variant").getInt("variant_id"));
        JSONObject stitching = line.getJSONArray("line_item_addons").getJSONObject(0);
        assertEquals("Custom Stitching", stitching.getString("name"));
        assertTrue(stitching.getString("notes"), stitching.getString("notes").contains("Waist:30"));
    }

    @Test
    public void anotherStitchingWithOptionsReplacesTheFirstsOptionsAndAddsItsDaysToTheDelivery() throws Exception {
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        LinearLayout addons = (LinearLayout) product.findViewById(R.id.main_addon_layout);
        Spinner blouse = (Spinner) addons.getChildAt(0).findViewById(R.id.main_addon_spinner);
        // Each selection is followed by an idle so the option spinners of that stitching are laid
        // out before the next step.
        blouse.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        blouse.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // blouse, its options, fall and pico
        assertEquals(3, addons.getChildCount());
        assertTrue(texts(addons).contains("Select Neck Style"));
        assertFalse(texts(addons).contains("Select Sleeve Length"));
        // the saree's 6 delivery days and the custom stitching's 10
        String date = new SimpleDateFormat("dd/MMM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 16 * 86400000L));
        assertEquals("Estimated delivery: " + date, ((TextView) product.findViewById(R.id.addon_prod_time)).getText().toString());
    }

    @Test
    public void customizationDialogSendsStandardSizeAndOptionsWithTheCartLine() throws Exception {
        signIn();
        // With the dropdown turned off, add-to-cart opens the customization dialog instead of the
        // inline spinners.
        FirebaseRemoteConfig.setTestValue("customization_dropdown", "false");
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        CustomizationDialogFragment customization = openCustomization(product);
        // Before any stitching is picked, the total is the saree's price alone, ₹ 3999.0.
        assertTrue(texts(customization.getView()).containsAll(Arrays.asList("Blouse Stitching", "Standard", "₹699.0",
                "Fall and Pico", "Total: ₹ 3999.0")));
        LinearLayout types = (LinearLayout) customization.getView().findViewById(R.id.customizationLL);
        ((LinearLayout) types.getChildAt(0).findViewById(R.id.stitchingOptionsLL)).getChildAt(1).performClick();
        CustomizationOptionsDialogFragment options = shown(product, CustomizationOptionsDialogFragment.class);
        ((LinearLayout) options.getView().findViewById(R.id.standardSizesOptionsLL)).getChildAt(2).performClick();
        LinearLayout sleeve = (LinearLayout) ((LinearLayout) options.getView().findViewById(R.id.optionTypesLL))
                .getChildAt(0).findViewById(R.id.stitchingOptionsLL);
        sleeve.getChildAt(2).performClick();
        options.getView().findViewById(R.id.sizeChartTextView).performClick();
        SizeChartDialogFragment chart = shown(product, SizeChartDialogFragment.class);
        assertTrue(texts(chart.getView()).containsAll(Arrays.asList("Bust", "Waist", "36", "32")));
        // The chart is dismissed before Done, so Done is tapped on the options dialog, not on the
        // chart.
        chart.dismiss();
        tapRipple((RippleView) options.getView().findViewById(R.id.optionsDoneRippleView));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 3999 + 699 = 4698: the blouse stitching's charge is added to the saree's price.
        assertTrue(texts(customization.getView()).contains("Total: ₹ 4698.0"));
        tapRipple((RippleView) customization.getView().findViewById(R.id.doneRippleView));
        waitForText(product, "Added to cart");
        JSONObject stitching = cartLine(101).getJSONArray("line_item_addons").getJSONObject(0);
        assertEquals("Standard Stitching", stitching.getString("name"));
        // The notes are compared in full, including the double space after the comma.
        assertEquals("Standard Stitching Size:size-36,  Sleeve Length:Elbow", stitching.getString("notes"));
    }

    @Test
    public void turningTheScreenWithTheStitchingOptionsOpenClosesThemAndKeepsTheCustomization() throws Exception {
        FirebaseRemoteConfig.setTestValue("customization_dropdown", "false");
        Activity home = startApp();
        tapRipple((RippleView) listedProduct(home, "Red Banarasi Silk Saree").findViewById(R.id.rippleView));
        // The activity is built through a controller from the intent the home screen started,
        // since recreate needs the controller.
        ActivityController<ProductDetailActivity> controller =
                Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitForText(controller.get(), "Specification");
        CustomizationDialogFragment customization = openCustomization(controller.get());
        LinearLayout types = (LinearLayout) customization.getView().findViewById(R.id.customizationLL);
        ((LinearLayout) types.getChildAt(0).findViewById(R.id.stitchingOptionsLL)).getChildAt(1).performClick();
        assertNotNull(shown(controller.get(), CustomizationOptionsDialogFragment.class));
        // Recreating stands in for a screen turn; afterwards the options dialog must be gone while
        // the customization dialog is back.
        controller.recreate();
        assertNull(shown(controller.get(), CustomizationOptionsDialogFragment.class));
        assertNotNull(shown(controller.get(), CustomizationDialogFragment.class));
    }

    @Test
    public void stitchingGuideOpensFromTheCustomizationWithItsCharges() throws Exception {
        FirebaseRemoteConfig.setTestValue("customization_dropdown", "false");
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        // The more-information link on the customization dialog opens the stitching guide.
        openCustomization(product).getView().findViewById(R.id.moreInformationTextView).performClick();
        final StitchingWorksDialogFragment guide = shown(product, StitchingWorksDialogFragment.class);
        // The guide fills in after it opens, so its heading is waited for before any text is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(guide.getView()).contains("Stitching by our tailors");
            }
        });
        assertTrue(texts(guide.getView()).contains("Our tailors stitch the garment to order."));
        ExpandableListView groups = (ExpandableListView) guide.getView().findViewById(R.id.stitchingWorksListView);
        // With every group collapsed, the texts of the list are its group headers alone, in order.
        List<String> headers = texts(groups);
        assertEquals("FAQs|Blouse Stitching|Fall and Pico|Dress Stitching|Lehenga Stitching|Contact Us", TextUtils.join("|", headers));
        // A click on group 0, FAQs, expands it; an idle lets its children be laid out.
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String shown = TextUtils.join("|", texts(groups));
        assertTrue(shown, shown.contains("How much does stitching cost?"));
        // The charges are one text with a line break, matched as a whole.
        assertTrue(shown, shown.contains("Regular Blouse Stitching: 699\nCustom Blouse Stitching: 999"));
        assertTrue(shown, shown.contains("Fall and Pico"));
        // collapsed again, every header is back in view
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(headers, texts(groups));
    }

    @Test
    public void addToCartPostsTheLineAndUpdatesTheCartCount() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        // The signed-in user's cart count starts at "1", so the expected count after one add is
        // "2".
        waitForText(product.findViewById(R.id.cartCountTextView), "1");
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        waitForText(product, "Added to cart");
        waitForText(product.findViewById(R.id.cartCountTextView), "2");
        // With nothing chosen, the line goes with the default "Unstitched Blouse" add-on.
        assertEquals("Unstitched Blouse", cartLine(101).getJSONArray("line_item_addons").getJSONObject(0).getString("name"));
        // Add-to-cart stays on the page; only Buy Now opens another screen.
        assertNull(shadowOf(product).getNextStartedActivity());
    }

    @Test
    public void buyNowOpensTheCartAndAnOutOfStockSizeShowsTheServersError() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Pink Bridal Lehenga");
        LinearLayout sizes = (LinearLayout) product.findViewById(R.id.select_sizeLinearLayout);
        // Size row 0 is variant 1041, checked on the cart line below.
        sizes.getChildAt(0).findViewById(R.id.horizentol_main_layout).performClick();
        tapRipple((RippleView) product.findViewById(R.id.bottomBuyNowRippleView));
        // Buy Now posts the line too: the count goes to "2" before the cart screen is checked.
        waitForText(product.findViewById(R.id.cartCountTextView), "2");
        assertStarted(CartActivity.class, product);
        assertEquals(1041, cartLine(104).getJSONObject("variant").getInt("variant_id"));
        // size S has one piece, now in the cart: the shop answers 422
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        // The server's 422 message is shown as a toast; the wait ends once it is the latest toast.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "quantity only 1 available".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The rejected add changes nothing: quantity stays 1 and the count stays "2".
        assertEquals(1, cartLine(104).getInt("quantity"));
        assertEquals("2", ((TextView) product.findViewById(R.id.cartCountTextView)).getText().toString());
    }

    /**
     * Branch cannot reach its service here, so no link is made: without storage permission the
     * product is offered as a text link only when Branch answers, which it does with an error; with
     * the permission, the image must be in Fresco's disk cache, which it is not under Robolectric.
     */
    @Test
    public void shareWithoutStoragePermissionAsksBranchForALinkAndShareWithItNeedsTheCachedImage() throws Exception {
        ProductDetailActivity product = openProduct("Red Banarasi Silk Saree");
        RippleView share = (RippleView) product.findViewById(R.id.share_ripple_container);
        tapRipple(share);
        // The permission request code is read back so the denial below goes to the same handler
        // the page set up.
        int request = shadowOf(product).getLastRequestedPermission().requestCode;
        // Any intent started by the first tap is taken off the queue, so the null check below sees
        // only what follows the denial.
        shadowOf(product).getNextStartedActivity();
        product.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(product).getNextStartedActivity());

        // With the permission granted, a tap must fail at the image step, show the toast and start
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapRipple(share);
        assertEquals("Error Loading Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(product).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = TALL)
    public void readingReviewsShowsTheRatingSummaryAndTheReviews() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Pink Bridal Lehenga");
        Activity reviews = openReviews(product);
        // Design 104 starts with one 4-star review, so the summary reads "4.0" and "1 ratings".
        assertTrue(visibleTexts(reviews).containsAll(Arrays.asList("4.0", "1 ratings", "Rahul Verma",
                "Heavy but gorgeous.", "Write a review")));
    }

    @Test
    @Config(qualifiers = TALL)
    public void aReviewWrittenFromTheListShowsInTheListAndOnTheProductPage() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Pink Bridal Lehenga");
        Activity reviews = openReviews(product);
        tapRipple((RippleView) reviews.findViewById(R.id.write_review_rating));
        // The write-review dialog is found on the reviews screen itself, opened from its own
        // button.
        writeReview((AppCompatActivity) reviews, 5, "Lovely fit");
        waitForText(reviews, "2 ratings");
        // The new average is (4 + 5) / 2 = 4.5 over 2 ratings, on screen and on the server.
        assertTrue(visibleTexts(reviews).containsAll(Arrays.asList("4.5", "Priya Sharma", "Lovely fit",
                reviews.getString(R.string.review_success))));
        JSONObject rating = get("designs/104/reviews/rating");
        assertEquals(4.5, rating.getDouble("design_avg_rating"), 0.001);
        assertEquals(2, rating.getInt("total_ratings"));
        // back on the product page with the list's result
        shadowOf(product).receiveResult(shadowOf(product).getNextStartedActivityForResult().intent,
                shadowOf(reviews).getResultCode(), shadowOf(reviews).getResultIntent());
        assertTrue(visibleTexts(product).contains("4.5/5.0 based on 2 ratings"));
    }

    @Test
    public void aDesignWithoutReviewsIsRatedFromTheProductPageAndNeedsARating() throws Exception {
        signIn();
        ProductDetailActivity product = openProduct("Blue Chanderi Saree");
        // Design 102 has no reviews, so the page shows the first-review prompt in place of a
        // summary.
        assertTrue(visibleTexts(product).contains("No reviews yet. Be the first one to review!"));
        tapRipple((RippleView) product.findViewById(R.id.rating_ripple_container));
        // A review with 0 stars is refused with a toast, and the server's count stays 0.
        writeReview(product, 0, "No stars");
        assertEquals("Kindly give your rating for the product", ShadowToast.getTextOfLatestToast());
        assertEquals(0, get("designs/102/reviews/rating").getInt("total_ratings"));
        writeReview(product, 4, "Soft and light");
        // The first rating, 4 stars, gives an average of 4.0 over 1 rating.
        waitForText(product, "4.0/5.0 based on 1 ratings");
        assertEquals(4.0, get("designs/102/reviews/rating").getDouble("design_avg_rating"), 0.001);
    }

    @Test
    @Config(qualifiers = TALL)
    public void reviewsThatFailToLoadShowRetryAndRetryLoadsThem() throws Exception {
        ProductDetailActivity product = openProduct("Pink Bridal Lehenga");
        // The product page has already loaded; the server is stopped only for the reviews screen's
        // first load.
        int port = mServer.getPort();
        mServer.stop();
        tapRipple((RippleView) product.findViewById(R.id.rating_ripple_container));
        final Activity reviews = follow(product);
        View noInternet = reviews.findViewById(R.id.noInternetLL);
        waitUntilShown(reviews, R.id.noInternetLL);
        mServer = ShopServer.start(port);
        // Retry must load the reviews once the server is back; the expected text is the one
        // existing review's body.
        tapRipple((RippleView) noInternet.findViewById(R.id.retry_button_ripple_container));
        waitForText(reviews, "Heavy but gorgeous.");
    }

    // ---------------------------------------------------------------- helpers

    private Activity openReviews(ProductDetailActivity product) throws Exception {
        tapRipple((RippleView) product.findViewById(R.id.rating_ripple_container));
        Activity reviews = follow(product);
        // "5 star" is waited for as the sign that the reviews screen has loaded its rating
        // summary.
        waitForText(reviews, "5 star");
        return reviews;
    }

    /** Fills in and sends the write-review dialog shown on the given screen. */
    private void writeReview(AppCompatActivity screen, int stars, String text) {
        // The dialog is found among the screen's fragments after an idle, so it must already have
        // been opened by a tap.
        WriteReviewDialogFragment dialog = shown(screen, WriteReviewDialogFragment.class);
        ((RatingBar) dialog.getView().findViewById(R.id.rate)).setRating(stars);
        ((EditText) dialog.getView().findViewById(R.id.review)).setText(text);
        // Tapping review_container sends the review with the rating and text just set.
        tapRipple((RippleView) dialog.getView().findViewById(R.id.review_container));
    }

    /** Home -> the Shop tab (the trending listing) -> the product, once its page has loaded. */
    private ProductDetailActivity openProduct(String title) throws Exception {
        Activity home = startApp();
        tapRipple((RippleView) listedProduct(home, title).findViewById(R.id.rippleView));
        ProductDetailActivity product = (ProductDetailActivity) follow(home);
        // "Specification" is waited for as the sign that the product's details have loaded.
        waitForText(product, "Specification");
        return product;
    }

    private View listedProduct(final Activity home, final String title) throws Exception {
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(2).select();
        // A one-slot array lets the anonymous Callable store the matching row, since it can only
        // read final locals.
        final View[] item = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view_list);
                // The list can be null before the tab's content is laid out, so the check just
                // returns false then.
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    TextView text = (TextView) list.getChildAt(i).findViewById(R.id.searchResultTextView);
                    if (text != null && title.equals(text.getText().toString())) item[0] = list.getChildAt(i);
                }
                // Until the title is found, each check scrolls another 300 px so rows further down
                // get bound.
                if (item[0] == null && list != null) list.scrollBy(0, 300);
                return item[0] != null;
            }
        });
        return item[0];
    }

    private CustomizationDialogFragment openCustomization(ProductDetailActivity product) {
        // Add-to-cart opens the customization dialog only when customization_dropdown is "false";
        // callers set it first.
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        return shown(product, CustomizationDialogFragment.class);
    }

    private void checkCod(ProductDetailActivity product, String pincode) throws Exception {
        ((EditText) product.findViewById(R.id.txtCheckCod)).setText(pincode);
        tapRipple((RippleView) product.findViewById(R.id.check_cod_ripple_view));
        final View progress = product.findViewById(R.id.progressWheelCod);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check counts as done once the progress wheel is no longer visible.
                return progress.getVisibility() != View.VISIBLE;
            }
        });
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        // The decor view holds the whole window, so text anywhere on the screen counts.
        waitForText(activity.getWindow().getDecorView(), text);
    }

    private void waitForText(final View view, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked on each call, so the text may appear at any point before the wait ends.
                return texts(view).contains(text);
            }
        });
    }

    /**
     * Collects the non-empty texts of a view and its children, parents before children in child
     * order; a view that is not VISIBLE is skipped with its whole subtree, so hidden texts never
     * count.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        // Idling first lets pending fragment transactions finish, so a dialog opened by the last
        // click is already listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth first, each fragment before its children; child fragment managers are
     * searched only for added fragments. Returns the first match, or null if none.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The shop's answer to a GET for the signed-in user. */
    JSONObject get(String path) throws Exception {
        // The request carries headers() from the base, so the answer is the one the signed-in user
        // would get.
        Response response = new ApiClient().execute(new Request.RequestBuilder("https://api.storefront.example/api/v1/" + path,
                Request.RequestTypeEnum.GET).setHeaders(headers()).build());
        // Any status but 200 fails the test before the body is parsed.
        assertEquals(200, response.getResponseCode());
        return new JSONObject(response.getBody());
    }

    private JSONObject cartLine(int designId) throws Exception {
        // Returns the first cart line for the given design, and fails the test if the cart has
        // none.
        JSONArray lines = get("user/cart").getJSONObject("cart").getJSONArray("line_items");
        for (int i = 0; i < lines.length(); i++)
            if (lines.getJSONObject(i).getInt("design_id") == designId) return lines.getJSONObject(i);
        throw new AssertionError("not in the cart: " + designId);
    }
}
