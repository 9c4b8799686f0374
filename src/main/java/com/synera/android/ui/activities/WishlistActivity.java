/*
 * Shows a wishlist screen in one container, choosing between another user's wishlist and the
 * current user's own from the intent extras. onCreate sets up the layout and toolbar and then
 * calls showFragment, which commits a replace into R.id.container. onPostCreate then fetches the
 * fragment in that container and marks it visible. The toolbar home button and the back button
 * both close the activity.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.synera.android.R;
import com.synera.android.ui.fragments.userProfileFragments.UsersWishListFragment;
import com.synera.android.ui.fragments.userProfileFragments.WishlistFragment;

public class WishlistActivity extends BaseMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        initToolbar();
        setupActionBarBackButton();
        // showFragment sets the action bar title, so it runs after the toolbar setup.
        showFragment();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists now; it loads when shown, as the profile pager tells it.
        getSupportFragmentManager().findFragmentById(R.id.container).setUserVisibleHint(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            // The home arrow closes the screen and reports the item as handled; every other item
            // goes to the base class.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    public void showFragment()
    {
        Fragment fragment = null;
        Bundle bundle = getIntent().getExtras();

        // A "userId" extra means another user's wishlist, and the whole extras bundle is
        // forwarded; the title changes only if "userName" is present, so "Sam" gives "Sam's
        // Wishlist".
        if(bundle!=null && bundle.containsKey("userId"))
        {
            fragment = UsersWishListFragment.newInstance(bundle);
            if(bundle.containsKey("userName"))
            {
                String userName = bundle.getString("userName");
                getSupportActionBar().setTitle(userName + "'s Wishlist");
            }
        }
        else
        {
            // Without a userId, a new bundle describing the trending collection replaces the
            // extras.
            bundle = new Bundle();
            bundle.putString("title", "Trending");
            bundle.putString("key", "collection");
            bundle.putString("value","trending");

            getSupportActionBar().setTitle("My Wishlist");

            fragment = WishlistFragment.newInstance(bundle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace swaps out whatever fragment already sits in the container.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is closed explicitly once the default back handling has run.
        finish();
    }

}
