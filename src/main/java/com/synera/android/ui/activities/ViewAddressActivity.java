/*
 * Shows the saved-address list by placing a ViewAddressFragment in the container, and hands the
 * stored addresses back to the launching activity on exit. Both the toolbar up button and the
 * system back button call newAddressAdded, which puts the addresses JSON from
 * SharedPreferencesManager into the result and finishes. Before that, both paths clear
 * ViewAddressAdapter's static isAddressChanged flag if it is set. onNoInternet is relayed to the
 * hosted fragment, which it finds by tag.
 */
package com.synera.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.adapters.ViewAddressAdapter;
import com.synera.android.ui.fragments.AddAddressFragment;
import com.synera.android.ui.fragments.ViewAddressFragment;

public class ViewAddressActivity extends AnimationActivity implements AddAddressFragment.NewAddressListener {

    Fragment mViewAddressFragment;
    private Toolbar mToolbar;
    /**
     * Created in onCreate before any handler runs, and read by newAddressAdded to build the
     * result.
     */
    private SharedPreferencesManager mSharedPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_address);
        mSharedPreferencesManager = new SharedPreferencesManager(this);
        initToolbar();
        // Clears any logo on the toolbar after initToolbar has set it as the action bar.
        mToolbar.setLogo(null);
        showFragment();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        /*Call this method to enable the action bar back button*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case android.R.id.home:

                // The shared static flag is reset here so it does not carry over into a later
                // visit; both branches still return the current addresses.
                if (ViewAddressAdapter.isAddressChanged) {
                    ViewAddressAdapter.isAddressChanged = false;
                    newAddressAdded();
                } else {
                    newAddressAdded();
                    finish();
                }
                break;

        }
        return false;
    }

    private void showFragment() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mViewAddressFragment = new ViewAddressFragment();
        // The "ViewAddressFragment" tag is how onNoInternet finds this fragment again.
        ft.replace(R.id.container, mViewAddressFragment,"ViewAddressFragment");
        ft.commit();
    }

    public void onNoInternet() {
        mViewAddressFragment = getSupportFragmentManager().findFragmentByTag("ViewAddressFragment");
        // The instanceof test also covers a null result when no fragment has that tag, so nothing
        // is called in that case.
        if (mViewAddressFragment instanceof ViewAddressFragment)
            ((ViewAddressFragment) mViewAddressFragment).onNoInternet();
    }

    @Override
    public void onBackPressed() {



        // Same flow as the toolbar home case, so both exits return an identical result.
        if (ViewAddressAdapter.isAddressChanged) {
            ViewAddressAdapter.isAddressChanged = false;
            newAddressAdded();
        } else {
            newAddressAdded();
            super.onBackPressed();
        }

    }

    @Override
    public void newAddressAdded() {
        Intent intent = new Intent();
        // The addresses string stored in shared preferences reaches the calling activity under the
        // "addressJson" key.
        intent.putExtra("addressJson", mSharedPreferencesManager.getAddresses());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
