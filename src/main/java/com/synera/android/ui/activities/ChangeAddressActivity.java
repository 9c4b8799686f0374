/*
 * Lets the user pick an address from Google Places autocomplete suggestions, or choose their
 * current location, and returns the choice to the caller as a result. Each text change in the
 * address field either starts a GetAddressSuggestionAsync request or, when the field is empty,
 * fades the suggestion panel out. The request's callbacks, onAddressLoaded or onAddressLoadFailed,
 * come back to this activity. Parsed predictions fill the RecyclerView through
 * AddressSuggestionsAdapter, and tapping one calls onAddressSelected. Both selection paths finish
 * with RESULT_OK and a "place_id" extra.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.adapters.AddressSuggestionsAdapter;
import com.synera.android.async.GetAddressSuggestionAsync;
import com.synera.android.models.autosuggest.AddressSuggestion;
import com.synera.android.models.autosuggest.Prediction;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ChangeAddressActivity extends AnimationActivity implements TextWatcher, GetAddressSuggestionAsync.GoogleAddressLoaded, AddressSuggestionsAdapter.AddressSelectListener, RippleView.OnRippleCompleteListener {

    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";
    private EditText mAddressEditText;
    private RecyclerView mRecyclerView;
    private RelativeLayout mSuggestionListRL;
    /**
     * Predictions from the latest parsed response; replaced on each successful load.
     */
    private List<Prediction> mPreditions;
    private GetAddressSuggestionAsync mGetAddressSuggestionAsync;
    /**
     * Shared animation set: both showEmptyList and showAddressSuggestions add their panel
     * animations to it.
     */
    private AnimationSet mAnimationSet;
    private RippleView mMyLocationRippleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        initView();
    }

    private void initView() {
        mAddressEditText = (EditText) findViewById(R.id.locationEditText);
        mSuggestionListRL = (RelativeLayout) findViewById(R.id.suggestionRL);
        mMyLocationRippleView = (RippleView) findViewById(R.id.myLocationRippleView);
        mMyLocationRippleView.setOnRippleCompleteListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressEditText.addTextChangedListener(this);
        // Passing false means each added animation keeps its own interpolator instead of sharing
        // the set's.
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence keyword, int start, int before, int count) {
        // Every non-empty change sends a new request; clearing the field hides the panel instead
        // of querying with empty input.
        if(keyword != null && keyword.length()>0)
            getAddressFromKeyword(keyword);
        else {
            showEmptyList();
        }
    }

    private void getAddressFromKeyword(CharSequence keyword) {
        // Offline, no request is made and only a snackbar is shown, leaving the current
        // suggestions as they are.
        if (Utils.isNetworkAvailable(this)) {
            String input = "";
            try {
                // URLEncoder turns spaces into "+", so typing "12 Main St" gives
                // "input=12+Main+St", and the full query becomes
                // "input=12+Main+St&types=geocode&sensor=false&key=" followed by the key.
                input = "input=" + URLEncoder.encode(String.valueOf(keyword), "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
// place type to be searched
            String types = "types=geocode";
            String sensor = "sensor=false";
            String parameters = input + "&" + types + "&" + sensor + "&key=" + PLACES_API_KEY;
//API Response Format
            String output = "json";
            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/" + output + "?" + parameters;
            Request.RequestBuilder requestBuilder = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET);
            Request request = requestBuilder.build();
            // This activity is passed as the listener, so the result arrives in onAddressLoaded or
            // onAddressLoadFailed.
            mGetAddressSuggestionAsync = new GetAddressSuggestionAsync(this);
            mGetAddressSuggestionAsync.execute(request);
        } else {
            Utils.showSnackBar(getString(R.string.no_internet), this, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onAddressLoaded(Response response) {
        Logger.d("GoogleResponse : ", response.getBody() + "");
        try {
            Gson gson = new Gson();
            // Gson returns null for a null or empty body, which is treated as no suggestions;
            // malformed JSON throws and is only printed below, leaving the panel unchanged.
            AddressSuggestion addressSuggestion = gson.fromJson(response.getBody(), AddressSuggestion.class);
            if(addressSuggestion!=null)
                showAddressSuggestions(addressSuggestion);
            else
                showEmptyList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyList() {
        if(mSuggestionListRL!=null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mSuggestionListRL));
        }
    }

    private void showAddressSuggestions(final AddressSuggestion addressSuggestion) {
        mPreditions = addressSuggestion.getPredictions();
        // An empty prediction list is handled like a failed load and fades the panel out.
        if (mPreditions.size() > 0) {
            AddressSuggestionsAdapter adapter = new AddressSuggestionsAdapter(this, mPreditions);
            // The fade-in is only added while the panel is hidden, so refreshing suggestions that
            // are already visible just swaps the adapter.
            if (mSuggestionListRL.getVisibility() == View.GONE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mSuggestionListRL));
            mRecyclerView.setAdapter(adapter);
        } else {
            showEmptyList();
        }
    }

    @Override
    public void onAddressLoadFailed(Response response) {
        // The body is logged, then the panel is faded out so suggestions from an earlier keyword
        // are not left showing.
        Logger.d("GoogleResponse : ", response.getBody() + "");
        showEmptyList();
    }

    @Override
    public void onAddressSelected(String placeId) {
        // Returns the tapped prediction's place id to the caller under "place_id".
        Logger.d("Place Id : ", placeId);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("place_id", placeId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Intent intent = new Intent();
        // "mylocation" goes under the same key as a real place id, so the caller tells the two
        // apart by this value.
        intent.putExtra("place_id", "mylocation");
        setResult(RESULT_OK, intent);
        finish();
    }
}
