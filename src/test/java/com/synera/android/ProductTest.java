package com.synera.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;

import org.junit.Test;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.fragments.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

public class ProductTest extends AppTestBase {

    /** Home -> the Shop tab (the trending listing) -> the product with the given title. */
    private ProductDetailActivity openProduct(final String title) throws Exception {
        final Activity home = startApp();
        ((android.support.design.widget.TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(2).select();
        final View[] item = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view_list);
                if (list == null) return false;
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView t = (TextView) list.getChildAt(i).findViewById(R.id.searchResultTextView);
                    if (t != null && title.equals(t.getText().toString())) item[0] = list.getChildAt(i);
                }
                if (item[0] == null && list.getChildCount() > 0) list.scrollBy(0, 300);
                return item[0] != null;
            }
        });
        tapRipple((RippleView) item[0].findViewById(R.id.rippleView));
        return (ProductDetailActivity) follow(home);
    }

    private void idleFor(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private ProductDetailActivity loaded(final String title) throws Exception {
        final ProductDetailActivity product = openProduct(title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(product).contains("Specification");
            }
        });
        return product;
    }

    @Test
    public void exploreReviews() throws Exception {
        signIn();
        final ProductDetailActivity product = loaded("Blue Chanderi Saree");
        System.out.println("TEXTS1 " + visibleTexts(product));
        tapRipple((RippleView) product.findViewById(R.id.rating_ripple_container));
        final Activity reviews = follow(product);
        idleFor(3000);
        System.out.println("TEXTS2 " + visibleTexts(reviews));
        Button write = (Button) reviews.findViewById(R.id.write_review_rating_button);
        tapRipple((RippleView) reviews.findViewById(R.id.write_review_rating));
        idleFor(1000);
        android.support.v4.app.DialogFragment dialog = null;
        for (Fragment f : ((AppCompatActivity) reviews).getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof android.support.v4.app.DialogFragment) dialog = (android.support.v4.app.DialogFragment) c;
        System.out.println("DIALOG " + dialog);
        View dv = dialog.getView();
        ((android.widget.RatingBar) dv.findViewById(R.id.rate)).setRating(4);
        ((android.widget.EditText) dv.findViewById(R.id.review)).setText("Soft and light");
        tapRipple((RippleView) dv.findViewById(R.id.review_container));
        idleFor(3000);
        System.out.println("TEXTS3 " + visibleTexts(reviews));
        org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(reviews);
        System.out.println("RESULT " + sa.getResultCode() + " " + sa.getResultIntent().getExtras());
        org.robolectric.Shadows.shadowOf(product).receiveResult(org.robolectric.Shadows.shadowOf(product).getNextStartedActivityForResult().intent, sa.getResultCode(), sa.getResultIntent());
        idleFor(500);
        System.out.println("TEXTS4 " + visibleTexts(product));
    }

    @Test
    public void exploreCart() throws Exception {
        signIn();
        final ProductDetailActivity product = loaded("Pink Bridal Lehenga");
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        idleFor(1000);
        System.out.println("SNACK1 " + visibleTexts(product));
        LinearLayout sizes = (LinearLayout) product.findViewById(R.id.select_sizeLinearLayout);
        System.out.println("SIZES " + sizes);
        idleFor(100);
    }


    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static <T extends Fragment> T find(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    private static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    @Test
    public void exploreCustomization() throws Exception {
        signIn();
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.setTestValue("customization_dropdown", "false");
        try {
            final ProductDetailActivity product = loaded("Red Banarasi Silk Saree");
            System.out.println("TEXTS0 " + visibleTexts(product));
            tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
            idleFor(500);
            CustomizationDialogFragment custom = shown(product, CustomizationDialogFragment.class);
            System.out.println("CUSTOM " + textsOf(custom.getView()));
            LinearLayout types = (LinearLayout) custom.getView().findViewById(R.id.customizationLL);
            LinearLayout blouse = (LinearLayout) types.getChildAt(0).findViewById(R.id.stitchingOptionsLL);
            blouse.getChildAt(1).performClick();
            idleFor(500);
            CustomizationOptionsDialogFragment options = shown(product, CustomizationOptionsDialogFragment.class);
            System.out.println("OPTIONS " + textsOf(options.getView()));
            ((LinearLayout) options.getView().findViewById(R.id.standardSizesOptionsLL)).getChildAt(2).performClick();
            options.getView().findViewById(R.id.sizeChartTextView).performClick();
            idleFor(500);
            SizeChartDialogFragment chart = shown(product, SizeChartDialogFragment.class);
            System.out.println("CHART " + textsOf(chart.getView()));
            chart.dismiss();
            tapRipple((RippleView) options.getView().findViewById(R.id.optionsDoneRippleView));
            idleFor(300);
            System.out.println("CUSTOM2 " + textsOf(custom.getView()));
            custom.getView().findViewById(R.id.moreInformationTextView).performClick();
            idleFor(2000);
            StitchingWorksDialogFragment works = shown(product, StitchingWorksDialogFragment.class);
            System.out.println("WORKS " + textsOf(works.getView()));
            works.dismiss();
            tapRipple((RippleView) custom.getView().findViewById(R.id.doneRippleView));
            idleFor(2000);
            System.out.println("TEXTS1 " + visibleTexts(product));
            System.out.println("CART " + cart());
        } finally {
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.setTestValue("customization_dropdown", null);
        }
    }

    private String cart() throws Exception {
        JSONObject headers = new JSONObject(mPreferences.getLoginResponse()).getJSONObject("mHeaders");
        HashMap<String, String> h = new HashMap<>();
        for (String k : new String[]{"Access-Token", "Client", "Token-Type", "Uid"}) h.put(k, headers.getJSONArray(k).getString(0));
        Response r = new ApiClient().execute(new Request.RequestBuilder("https://api.storefront.example/api/v1/user/cart", Request.RequestTypeEnum.GET).setHeaders(h).build());
        return r.getResponseCode() + " " + r.getBody();
    }

    @Test
    public void exploreBuy() throws Exception {
        signIn();
        final ProductDetailActivity product = loaded("Pink Bridal Lehenga");
        LinearLayout sizes = (LinearLayout) product.findViewById(R.id.select_sizeLinearLayout);
        sizes.getChildAt(0).findViewById(R.id.horizentol_main_layout).performClick();
        tapRipple((RippleView) product.findViewById(R.id.bottomBuyNowRippleView));
        idleFor(2000);
        System.out.println("NEXT " + shadowOf(product).getNextStartedActivity());
        System.out.println("TEXTS1 " + visibleTexts(product));
        System.out.println("CART " + cart());
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        idleFor(2000);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("TEXTS2 " + visibleTexts(product));
    }

    @Test
    public void exploreShare() throws Exception {
        final ProductDetailActivity product = loaded("Red Banarasi Silk Saree");
        View action = product.findViewById(R.id.toolbar);
        System.out.println("MENU " + action.findViewById(R.id.share_ripple_container));
        tapRipple((RippleView) action.findViewById(R.id.share_ripple_container));
        System.out.println("PERM " + shadowOf(product).getLastRequestedPermission());
        product.onRequestPermissionsResult(shadowOf(product).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idleFor(5000);
        System.out.println("NEXT1 " + shadowOf(product).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapRipple((RippleView) action.findViewById(R.id.share_ripple_container));
        idleFor(5000);
        Intent next = shadowOf(product).getNextStartedActivity();
        System.out.println("NEXT2 " + next + " " + (next == null ? "" : next.getExtras()));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exploreCodZoom() throws Exception {
        final ProductDetailActivity product = loaded("Red Banarasi Silk Saree");
        android.widget.EditText pin = (android.widget.EditText) product.findViewById(R.id.txtCheckCod);
        pin.setText("560001");
        tapRipple((RippleView) product.findViewById(R.id.check_cod_ripple_view));
        idleFor(1500);
        System.out.println("COD1 " + ((TextView) product.findViewById(R.id.txtAvailable)).getText());
        pin.setText("400001");
        tapRipple((RippleView) product.findViewById(R.id.check_cod_ripple_view));
        idleFor(1500);
        System.out.println("COD2 " + ((TextView) product.findViewById(R.id.txtAvailable)).getText());
        pin.setText("999999");
        tapRipple((RippleView) product.findViewById(R.id.check_cod_ripple_view));
        idleFor(1500);
        System.out.println("COD3 " + ((TextView) product.findViewById(R.id.txtAvailable)).getText());
        pin.setText("12");
        tapRipple((RippleView) product.findViewById(R.id.check_cod_ripple_view));
        idleFor(1500);
        System.out.println("COD4 " + visibleTexts(product));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) product.findViewById(R.id.productImageViewPager);
        System.out.println("PAGER " + pager.getChildCount() + " " + pager.getCurrentItem());
        View page = pager.findViewWithTag(pager.getCurrentItem());
        System.out.println("PAGE " + page);
        tapRipple((RippleView) page);
        Intent zoomIntent = shadowOf(product).getNextStartedActivity();
        System.out.println("ZOOM " + zoomIntent + " " + zoomIntent.getExtras());
        Activity zoom = startActivity(zoomIntent);
        idleFor(500);
        System.out.println("ZOOMPAGER " + ((android.support.v4.view.ViewPager) zoom.findViewById(R.id.zoomViewPager)).getCurrentItem());
        RecyclerView page2 = (RecyclerView) product.findViewById(R.id.recyclerView);
        page2.scrollToPosition(3);
        idleFor(1500);
        System.out.println("SIMILAR " + page2.getAdapter().getItemCount() + " " + visibleTexts(product));
    }

    @Test
    public void exploreBranchFresco() throws Exception {
        final ProductDetailActivity product = loaded("Red Banarasi Silk Saree");
        idleFor(4000);
        final String url = "http://" + mServer.getBaseUrl().replaceAll("^https?://", "").replaceAll("/.*$", "") + "/images/d101_1.png";
        System.out.println("BASE " + mServer.getBaseUrl());
        android.net.Uri uri = android.net.Uri.parse(url);
        System.out.println("FRESCO disk " + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(uri)
                + " mem " + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(uri));
        com.facebook.datasource.DataSource<Void> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri), null);
        long e2 = System.currentTimeMillis() + 8000;
        while (!ds.isFinished() && System.currentTimeMillis() < e2) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("PREFETCH " + ds.isFinished() + " " + ds.hasFailed() + " " + ds.getFailureCause() + " disk " + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(uri));
        if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace(System.out);
        java.util.List<java.io.File> files = new java.util.ArrayList<>();
        java.util.ArrayDeque<java.io.File> q = new java.util.ArrayDeque<>();
        q.add(product.getCacheDir());
        while (!q.isEmpty()) { java.io.File f = q.poll(); if (f.isDirectory()) { java.io.File[] l = f.listFiles(); if (l != null) for (java.io.File x : l) q.add(x); } else files.add(f); }
        System.out.println("CACHE " + files);
    }

    @Test
    public void exploreTabsDropdown() throws Exception {
        signIn();
        final ProductDetailActivity product = loaded("Red Banarasi Silk Saree");
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) product.findViewById(R.id.tabs);
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idleFor(300);
            System.out.println("TAB" + i + " " + textsOf(product.findViewById(R.id.viewPager)));
        }
        LinearLayout addons = (LinearLayout) product.findViewById(R.id.main_addon_layout);
        android.widget.Spinner first = (android.widget.Spinner) addons.getChildAt(0).findViewById(R.id.main_addon_spinner);
        first.setSelection(1);
        idleFor(500);
        System.out.println("ADDONS " + textsOf(addons) + " " + addons.getChildCount());
        if (addons.getChildAt(1) instanceof LinearLayout) {
            android.widget.Spinner child = (android.widget.Spinner) addons.getChildAt(1).findViewById(R.id.main_addon_spinner);
            child.setSelection(2);
            idleFor(300);
        }
        System.out.println("ADDONS2 " + textsOf(addons) + " total " + ((TextView) product.findViewById(R.id.addon_total_price)).getText());
        tapRipple((RippleView) product.findViewById(R.id.bottomAddToCartRippleView));
        idleFor(1500);
        System.out.println("CART " + cart());
        RecyclerView page = (RecyclerView) product.findViewById(R.id.recyclerView);
        for (int k = 0; k < 30; k++) { page.scrollBy(0, 400); idleFor(50); }
        List<String> sim = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) { TextView t = (TextView) page.getChildAt(i).findViewById(R.id.searchResultTextView); if (t != null) sim.add(t.getText().toString()); }
        System.out.println("SIMILAR " + sim + " " + textsOf(page));
    }

    @Test
    public void exploreSoldOut() throws Exception {
        final ProductDetailActivity product = loaded("Maroon Anarkali Kurta");
        System.out.println("SOLD " + visibleTexts(product));
    }
}
