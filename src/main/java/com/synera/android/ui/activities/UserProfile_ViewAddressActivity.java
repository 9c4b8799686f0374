package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.synera.android.R;
import com.synera.android.ui.fragments.userProfileFragments.UserProfile_ViewAddressFragment;

/**
 * Hosts the view address fragment, hides the toolbar logo, and lets callers pass a no-connection
 * notice to that fragment.
 */
public class UserProfile_ViewAddressActivity extends BaseMenuActivity {

    Fragment mViewAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_address);

        initToolbar();

        // There is no tag check here, so after recreation replace swaps out any restored fragment
        // for a new one.
        showFragment();

        // Runs after initToolbar so that the logo set up there is removed for this screen.
        mToolbar.setLogo(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupActionBarBackButton();
        return true;
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mViewAddressFragment = new UserProfile_ViewAddressFragment();
        ft.replace(R.id.container, mViewAddressFragment, "UserProfile_ViewAddressFragment");
        ft.commit();
    }

    /**
     * Looks the fragment up by tag instead of trusting the field. The instanceof check also skips
     * the call when no fragment is found.
     */
    public void onNoInternet() {
        mViewAddressFragment = getSupportFragmentManager().findFragmentByTag("UserProfile_ViewAddressFragment");
        if (mViewAddressFragment instanceof UserProfile_ViewAddressFragment) {
            ((UserProfile_ViewAddressFragment) mViewAddressFragment).onNoInternet();
        }
    }

}
