/*
 * Shows three text blocks taken from the intent extras "invite_info", "reward_info" and
 * "shopping_info" under a toolbar titled from a string resource.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.synera.android.R;

public class HowItWorksActivity extends AnimationActivity{

    private TextView mInviteFriendsTextView, mRewardInfoTextView, mShoppingInfoTextView;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViews();
    }

    private void initViews() {
        mInviteFriendsTextView = (TextView)findViewById(R.id.inviteFriendsTextView);
        mRewardInfoTextView = (TextView)findViewById(R.id.rewardInfoTextView);
        mShoppingInfoTextView = (TextView)findViewById(R.id.shoppingInfoTextView);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.how_it_works));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Concatenating with "" turns a missing extra into the visible text "null".
            mInviteFriendsTextView.setText("" + extras.getString("invite_info"));
            mRewardInfoTextView.setText("" + extras.getString("reward_info"));
            mShoppingInfoTextView.setText("" + extras.getString("shopping_info"));
        }
    }
}
