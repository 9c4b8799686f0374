/*
 * Hosts an OffersFragment under a title taken from the intent's "title" extra, or "Designer
 * Offers" when there are no extras or no such key.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.ui.fragments.OffersFragment;

public class OffersActivity extends BaseMenuActivity {
	private TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers);
		initViews();
		initToolbar();
		setupActionBarBackButton();
		String title = "Designer Offers";
		if (getIntent().getExtras() != null){
			if (getIntent().getExtras().containsKey("title")) {
				// If the key is present with a null value, getString returns null and that null
				// becomes the title text.
				title = getIntent().getExtras().getString("title");
			}
		}
		setTitleTextView(title);
		showFragment();
	}

	private void showFragment() {
		Fragment offersFragment = OffersFragment.newInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, offersFragment);
		ft.commit();
	}

	private void setTitleTextView(String offers) {
		mTitleTextView.setText(offers);
		// Clears the action bar's own title so that only the custom TextView shows the text.
		setTitle("");
	}

	private void initViews() {
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
	}

}
