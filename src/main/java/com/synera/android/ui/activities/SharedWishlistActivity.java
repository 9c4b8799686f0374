package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.ui.fragments.userProfileFragments.UsersWishListFragment;

/**
 * Shows a wishlist that another user shared (the shared_wishlist deep link). SplashActivity passes
 * the link's metadata as string extras ("userId", "userName"); UsersWishListFragment reads the id
 * as an int and "deepLink" to ask for the shared list.
 */
public class SharedWishlistActivity extends BaseMenuActivity {

    private final String TAG = SharedWishlistActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_wishlist);
        initToolbar();
        setupActionBarBackButton();
        showFragment();
    }

    private void showFragment() {
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        String userName = null;
        if (extras != null) {
            try {
                bundle.putInt("userId", Integer.parseInt(String.valueOf(extras.get("userId")).trim()));
            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + " user id issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " user id issue\n" + e.toString()));
            }
            userName = extras.getString("userName");
            bundle.putString("Source", extras.getString("Source", "Deep Link"));
        }
        if (!TextUtils.isEmpty(userName)) {
            bundle.putString("userName", userName);
            setTitle(userName + "'s Wishlist");
        } else {
            setTitle("Wishlist");
        }
        bundle.putBoolean("deepLink", true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = UsersWishListFragment.newInstance(bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
