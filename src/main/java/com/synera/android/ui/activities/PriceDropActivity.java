/*
 * Shows a cart or wishlist fragment for a price-drop or quantity-drop notice, chosen by the
 * intent's "type" extra. The title is shown in the layout's own title view. onCreate applies the
 * theme, sets up the toolbar with an up arrow and calls showFragment. The home button and back
 * both close the screen.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.ui.fragments.PriceDropCartFragment;
import com.synera.android.ui.fragments.PriceDropWishListFragment;

public class PriceDropActivity extends BaseMenuActivity {

    private static int oldCartCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(R.style.AppThemeBlack);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Four type values map onto two fragments: cart types go to PriceDropCartFragment and wishlist
     * types to PriceDropWishListFragment. The price or quantity variant only changes the title.
     * With no extras or no "type" key, nothing is shown.
     */
    public void showFragment() {

        Bundle bundle = getIntent().getExtras();
        Fragment fragment = null;
        if (bundle != null && bundle.containsKey("type")) {

            if (bundle.getString("type").equals("Price_Dropped_Cart")) {
                bundle.putString("type", "Price_Dropped_Cart");
                fragment = PriceDropCartFragment.newInstance(bundle);
                setTitleTextView(getString(R.string.price_drop_title));
            } else if (bundle.getString("type").equals("Price_Dropped_Wishlist")) {
                bundle.putString("type", "Price_Dropped_Wishlist");
                fragment = PriceDropWishListFragment.newInstance(bundle);
                setTitleTextView(getString(R.string.price_drop_title));
            } else if (bundle.getString("type").equals("Quantity_Dropped_Cart")) {
                bundle.putString("type", "Quantity_Dropped_Cart");
                fragment = PriceDropCartFragment.newInstance(bundle);
                setTitleTextView(getString(R.string.quatity_drop_title));
            } else if (bundle.getString("type").equalsIgnoreCase("Quantity_Dropped_Wishlist")) {
                bundle.putString("type", "Quantity_Dropped_Wishlist");
                fragment = PriceDropWishListFragment.newInstance(bundle);
                setTitleTextView(getString(R.string.quatity_drop_title));
            }
            // An unknown type leaves no fragment to show
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        }
    }

    /**
     * The action bar title is blanked so the text appears only once, in the layout's
     * titleTextView, which is made visible before its text is set.
     */
    private void setTitleTextView(String title){


        getSupportActionBar().setTitle("");

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
