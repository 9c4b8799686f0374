package com.synera.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.Utils.DeepLinks;
import com.synera.android.database.NotificationsManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.RewardsInformationFragment;

import java.util.HashMap;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

/**
 * The launcher. A tap on a notification is routed through NotificationsManager, a Branch link by
 * its "$deeplink_path" (see DeepLinks); otherwise the home screen opens. The backend is the one
 * the staging settings name (see network.ApiClient).
 */
public class SplashActivity extends BaseMenuActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (mSharedPreferencesManager.getStagingApkTest()) {
            Logger.d(TAG, "Staging server: " + mSharedPreferencesManager.getServerIp());
        }

        Bundle extras = getIntent().getExtras();
        Uri data = getIntent().getData();
        if (extras != null && "localytics".equalsIgnoreCase(extras.getString("bundleFrom"))) {
            openNotification(extras);
        } else if (data != null) {
            Branch.getInstance(Synera.getAppContext()).initSession(new Branch.BranchUniversalReferralInitListener() {
                @Override
                public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                    if (branchUniversalObject != null && error == null && branchUniversalObject.getMetadata() != null) {
                        routeDeepLink(branchUniversalObject.getMetadata());
                    } else {
                        openHome();
                    }
                }
            }, data, this);
        } else {
            openHome();
        }
    }

    private void openNotification(Bundle extras) {
        try {
            // only a tap on a posted notification starts this screen with its extras
            extras.putString("onNotificationClickFromStatusBar", "true");
            new NotificationsManager().parseLocalyticsNotificationData(extras, this);
            finish();
        } catch (Exception e) {
            Logger.d(TAG, "Notification not routed: " + e);
            openHome();
        }
    }

    /**
     * Opens the screen that a Branch link's "$deeplink_path" names, with the link's query
     * parameters as the screen's extras.
     */
    public void routeDeepLink(HashMap<String, String> metadata) {
        String path = metadata.get("$deeplink_path");
        if (path == null) {
            openHome();
            return;
        }
        mSharedPreferencesManager.setIsFromDeeplink(true);
        Bundle bundle = getQueryBundle(path);
        bundle.putString("Source", "Deep Link");
        if (path.startsWith(DeepLinks.REWARDS) || path.contains(DeepLinks.SHARE_APP)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, RewardsInformationFragment.newInstance(metadata));
            ft.commit();
            return;
        }
        Class<?> screen;
        if (path.startsWith(DeepLinks.SUBCATEGORY)) {
            screen = SubCategoryActivity.class;
        } else if (path.startsWith(DeepLinks.PRODUCT_LISTING)) {
            screen = ProductListingActivity.class;
        } else if (path.startsWith(DeepLinks.SEARCH)) {
            screen = SearchResultsActivity.class;
        } else if (path.startsWith(DeepLinks.PRODUCT_DETAIL)) {
            screen = ProductDetailActivity.class;
        } else if (path.startsWith(DeepLinks.CART)) {
            screen = CartActivity.class;
        } else if (path.startsWith(DeepLinks.SHARED_WISHLIST)) {
            bundle.putAll(toBundle(metadata));
            screen = SharedWishlistActivity.class;
        } else if (path.startsWith(DeepLinks.SHARED_DESIGNER)) {
            try {
                bundle.putLong("designer_id", Long.valueOf(metadata.get("designerId")));
            } catch (NumberFormatException e) {
                Logger.d(TAG, "Designer link not routed: " + e);
                openHome();
                return;
            }
            bundle.putString("designer_name", metadata.get("designerName"));
            screen = DesignerActivity.class;
        } else {
            openHome();
            return;
        }
        openHome();
        Intent intent = new Intent(this, screen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private Bundle getQueryBundle(String path) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse("app://" + path);
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }

    private Bundle toBundle(HashMap<String, String> map) {
        Bundle bundle = new Bundle();
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }

    private void openHome() {
        startActivity(new Intent(this, TabbedHomeActivity.class));
        finish();
    }
}
