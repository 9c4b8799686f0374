/*
 * Robolectric tests of how the app is entered: the launcher reaching the home screen with
 * server-loaded banners and tags, a notification intent to SplashActivity opening the screen for
 * its type, and a deep link routed by SplashActivity opening its screen above the home. The
 * activities that start are read from Robolectric's record of intents rather than run.
 */
package com.synera.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the home screen with the banners and tags of banner_slider. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithBannersAndTagsFromTheServer() throws Exception {
        final Activity home = startApp();
        assertTrue(home instanceof TabbedHomeActivity);
        final ViewPager banners = (ViewPager) home.findViewById(R.id.bannerViewPager);
        // The banner pager gets its adapter later, so its count is read only once the adapter is
        // set.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getAdapter() != null;
            }
        });
        // three seeded banners, shown as an endless loop
        assertEquals(1000, banners.getAdapter().getCount());
        LinearLayout indicator = (LinearLayout) home.findViewById(R.id.bannerPagerIndicatorLL);
        // The indicator has one child per banner, not one per pager page.
        assertEquals(3, indicator.getChildCount());
        assertTrue(visibleTexts(home).toString(), visibleTexts(home).containsAll(Arrays.asList("Sarees", "Lehengas", "Kurtas")));
    }

    @Test
    public void notificationTapOpensTheScreenOfItsType() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        tap.putExtra("bundleFrom", "localytics");
        tap.putExtra("type", "ProductListing");
        tap.putExtra("title", "Sarees");
        tap.putExtra("key", "category_id");
        tap.putExtra("value", "1");
        // setup takes the splash through resume, where it acts on the extras; the recorded intent
        // must name the listing screen and pass the key on, and the splash must finish itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProductListingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("category_id", next.getStringExtra("key"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinkOpensItsScreenOverTheHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Drops whatever create started, so the intents read below are only those that
        // routeDeepLink starts.
        shadowOf(splash).clearNextStartedActivities();
        HashMap<String, String> link = new HashMap<>();
        link.put("$deeplink_path", "product?productId=3&listingType=deepLink");
        splash.routeDeepLink(link);
        // getNextStartedActivity takes the most recent intent first, so the product screen was
        // started after the home and sits above it.
        Intent product = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("productId"));
        assertEquals("deepLink", product.getStringExtra("listingType"));
        assertEquals(TabbedHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
