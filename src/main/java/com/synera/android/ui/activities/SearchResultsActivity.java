package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.ProductListingHomeFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A search box; a submitted term lists the matching designs (search?term=) in a
 * ProductListingHomeFragment, with its sort and filter. A "term" extra (deep link) is searched at
 * once.
 */
public class SearchResultsActivity extends BaseMenuActivity implements TextView.OnEditorActionListener {

    private static final String TAG = SearchResultsActivity.class.getSimpleName();

    private EditText mSearchEditText;
    private ProductListingHomeFragment mProductListingHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        initToolbar();
        setupActionBarBackButton();
        setTitle("");
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("term"))) {
            mSearchEditText.setText(bundle.getString("term"));
            onSearchSubmitted();
        }
    }

    private void initViews() {
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mSearchEditText.setOnEditorActionListener(this);
        ((RippleView) findViewById(R.id.searchRippleView)).setOnRippleCompleteListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            onSearchSubmitted();
            return true;
        }
        return false;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.searchRippleView) {
            onSearchSubmitted();
        } else {
            super.onComplete(rippleView);
        }
    }

    private void onSearchSubmitted() {
        String term = mSearchEditText.getText().toString().trim();
        if (term.isEmpty()) {
            return;
        }
        Utils.hideSoftKeyboard(this, mSearchEditText);
        showResults(term);
    }

    /**
     * Replaces the results with the listing of search?term=; the term goes into the URL encoded.
     */
    private void showResults(String term) {
        Bundle bundle = new Bundle();
        bundle.putString("title", term);
        bundle.putString("key", "term");
        try {
            bundle.putString("value", URLEncoder.encode(term, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, "Search term not encoded: " + e);
            bundle.putString("value", term);
        }
        mProductListingHomeFragment = ProductListingHomeFragment.newInstance(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, mProductListingHomeFragment);
        ft.commit();
    }

    /**
     * The listing starts the filter screen from this activity, so its result is handed on to the
     * fragment here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FiltersColumnActivity.FILTER_HOME_REQ_CODE && mProductListingHomeFragment != null) {
            mProductListingHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
