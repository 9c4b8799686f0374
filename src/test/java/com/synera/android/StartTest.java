package com.synera.android;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.synera.android.ui.activities.TabbedHomeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J0 and J1: the launcher opens the home screen with the banners and tags of banner_slider. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithBannersAndTagsFromTheServer() throws Exception {
        final Activity home = startApp();
        assertTrue(home instanceof TabbedHomeActivity);
        final ViewPager banners = (ViewPager) home.findViewById(R.id.bannerViewPager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getAdapter() != null;
            }
        });
        // three seeded banners, shown as an endless loop
        assertEquals(1000, banners.getAdapter().getCount());
        LinearLayout indicator = (LinearLayout) home.findViewById(R.id.bannerPagerIndicatorLL);
        assertEquals(3, indicator.getChildCount());
        assertTrue(visibleTexts(home).toString(), visibleTexts(home).containsAll(Arrays.asList("Sarees", "Lehengas", "Kurtas")));
    }
}
