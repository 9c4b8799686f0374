/*
 * Shows one designer's page in a DesignerFragment, whose arguments can come from three launch
 * routes. Extras from the launching intent are used as they are, or, when they hold a
 * "webDeepLink", widened with that link's query pairs; each route records a "Source" value. A
 * Branch session started in onCreate may then deliver a "shared_designer" link, which causes a
 * fragment to be shown again. The share action in the options menu and collapseAppBarLayout both
 * forward to whichever fragment was shown last, and do nothing before one exists.
 */
package com.synera.android.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.fragments.designer.DesignerFragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.HashMap;

public class DesignerActivity extends BaseMenuActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Prefix for the Branch error reports sent to Crashlytics and Firebase.
     */
    final String TAG = DesignerActivity.class.getSimpleName();
    DesignerFragment mDesignerFragment;
    Bundle mBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer);

        // Get intent data
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("webDeepLink")) {
                Uri uri = Uri.parse(mBundle.getString("webDeepLink"));
                // Each "key=value" pair of the web link query is copied into the bundle as a
                // string, e.g. "designer_id=12" becomes designer_id -> "12". A pair without "="
                // is skipped, and a link with no query adds no pairs.
                String[] queries = uri.getQuery() != null ? uri.getQuery().split("&") : new String[0];
                for (String query : queries) {
                    Integer idx = query.indexOf("=");
                    if (idx < 0) continue;
                    mBundle.putString(query.substring(0, idx), query.substring(idx + 1));
                }
                // Tags where the arguments came from, so the fragment receives "Web Deep Link"
                // here and "App" below.
                mBundle.putString("Source", "Web Deep Link");
                showFragment(mBundle);
            } else {
                mBundle.putString("Source", "App");
                showFragment(mBundle);
            }
        }

        final SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        // The listener runs when Branch finishes setting up the session; it acts only on metadata
        // whose "$deeplink_path" contains "shared_designer".
        Branch.getInstance(Synera.getAppContext()).initSession(new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                if (branchUniversalObject != null && branchUniversalObject.getMetadata() != null) {
                    if (branchUniversalObject.getMetadata().containsKey("$deeplink_path")) {
                        if (branchUniversalObject.getMetadata().get("$deeplink_path").contains("shared_designer")) {
                            try {
                                HashMap<String, String> map = branchUniversalObject.getMetadata();
                                String designerId = map.get("designerId");
                                String designerName = map.get("designerName");
                                // Long.valueOf throws NumberFormatException when designerId is
                                // missing or not a number, which lands in the catch below.
                                Long id = Long.valueOf(designerId);
                                Bundle bundle = new Bundle();
                                bundle.putLong("designer_id", id);
                                bundle.putString("designer_name", designerName);
                                // The link is labelled "Deferred Deep Link" while the app intro
                                // has not yet been shown, and "Deep Link" once it has.
                                if (!sharedPreferencesManager.getAppIntroShown())
                                    bundle.putString("Source", "Deferred Deep Link");
                                else
                                    bundle.putString("Source", "Deep Link");
                                // The link's bundle is used only when the activity was started
                                // without extras; otherwise the intent's bundle is shown again and
                                // the parsed id and name go unused.
                                if (mBundle == null) {
                                    showFragment(bundle);
                                } else {
                                    showFragment(mBundle);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Failures are printed and reported to both Crashlytics and
                                // Firebase Crash instead of being thrown out of the callback.
                                Crashlytics.logException(new Throwable(TAG + " Branch issue\n" + e.toString()));
                                FirebaseCrash.report(new Exception(TAG + " Branch issue\n" + e.toString()));
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows the designer fragment with the given arguments
     *
     * @param bundle Bundle
     */
    private void showFragment(Bundle bundle) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        mDesignerFragment = new DesignerFragment();
        mDesignerFragment.setArguments(bundle);

        // replace swaps out whatever the container holds, so a second call from the Branch
        // callback leaves a single fragment, and mDesignerFragment always points to the latest
        // one.
        fragmentTransaction.replace(R.id.fragment_container, mDesignerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        // The share item uses a custom action view; its ripple container reports to onComplete
        // once the ripple finishes.
        RippleView rippleView = (RippleView) item.getActionView().findViewById(R.id.share_ripple_container);
        rippleView.setOnRippleCompleteListener(this);
        return true;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        super.onComplete(rippleView);
        // Only the share ripple is handled here; other ids pass through after the base class has
        // seen them.
        switch (rippleView.getId()) {
            case R.id.share_ripple_container:
                if (mDesignerFragment != null) {
                    mDesignerFragment.onShareDesignerClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets other code collapse the app bar through the activity; it does nothing before any
     * fragment is shown.
     */
    public void collapseAppBarLayout() {
        if (mDesignerFragment != null) {
            mDesignerFragment.collapseAppBarLayout();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
