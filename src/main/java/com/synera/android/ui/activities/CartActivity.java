/*
 * Shows the cart with BaseMenuActivity's toolbar, but it writes the title into the layout's own
 * TextView and leaves the cart icon out of the menu.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.managers.EventManager;
import com.synera.android.ui.fragments.CartFragment;

/**
 * Hosts the cart. The launching extras (a cart notification's bundle, if any) go on to
 * CartFragment as its arguments.
 */
public class CartActivity extends BaseMenuActivity {

    private static final String TAG = CartActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        initToolbar();
        setTitleTextView(getString(R.string.cart_title));
        // A restored activity already has CartFragment in the container, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            showFragment();
        }
        EventManager.tagAppFlow("Cart Screen");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No cart icon on the cart screen itself, only the back button.
        setupActionBarBackButton();
        return true;
    }

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tagged with CartFragment.TAG so it can be found later by that tag; getExtras is null
        // when the screen is started without extras.
        ft.replace(R.id.container, CartFragment.newInstance(getIntent().getExtras()), CartFragment.TAG);
        ft.commit();
    }

    private void setTitleTextView(String title) {
        // The action-bar title is emptied so that only titleTextView shows the text.
        getSupportActionBar().setTitle("");
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }
}
