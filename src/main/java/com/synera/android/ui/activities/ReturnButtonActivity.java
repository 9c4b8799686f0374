package com.synera.android.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.synera.android.R;

/**
 * Base of the return screens: a toolbar with a back arrow, one fragment in R.id.container and a
 * return button under it that hands the click to the fragment.
 */
public abstract class ReturnButtonActivity extends AnimationActivity implements View.OnClickListener {

    protected Button mReturnButton;

    protected void initViews(int layoutResId) {
        setContentView(layoutResId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mReturnButton = (Button) findViewById(R.id.returnButton);
        mReturnButton.setOnClickListener(this);
    }

    protected void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    protected abstract void onReturnClicked();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnButton:
                onReturnClicked();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
