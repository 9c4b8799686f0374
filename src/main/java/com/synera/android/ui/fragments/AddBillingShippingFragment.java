/*
 * Fills the inherited new-address form from one of two sources and hands the saved result back to
 * the calling activity. Tapping the search ripple opens ChangeAddressActivity, and its answer
 * takes one of two paths. A place id is looked up on the Google Places details endpoint through
 * GetAddressSuggestionAsync and parsed in onAddressLoaded. The "mylocation" answer goes through
 * the permission check, the cached location fix and the platform Geocoder. Both paths write only
 * fields that received a non-empty value, so text the user typed survives a partial match; once
 * the superclass reports a saved address, the activity finishes with RESULT_OK.
 */
package com.synera.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetAddressSuggestionAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ChangeAddressActivity;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first address of a user who has none, in AddBillingShippingActivity: the form can be filled
 * from a place picked in ChangeAddressActivity (Google place details) or from the current
 * location. Once saved, the stored address list goes back to the caller as "addressJson".
 */
public class AddBillingShippingFragment extends AddAddressFragment implements GetAddressSuggestionAsync.GoogleAddressLoaded {

    private static final String TAG = AddBillingShippingFragment.class.getSimpleName();
    /**
     * Appended as the key query parameter of the place details URL, outside the URL encoding
     * applied to the place id.
     */
    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";
    /**
     * Each request code lets its own callback pick out its answer: CHANGE_ADDRESS_REQUEST is
     * matched in onActivityResult and LOCATION_PERMISSION_REQUEST in onRequestPermissionsResult.
     */
    private static final int CHANGE_ADDRESS_REQUEST = 301;
    private static final int LOCATION_PERMISSION_REQUEST = 302;

    public AddBillingShippingFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The superclass call comes first, so the title, visibility and checkbox changes below
        // land after whatever the base class does to the same views.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.addressFormTitleTextView)).setText(getString(R.string.add_delivery_address_title));
        // Shows the search entry point, which leads to the ChangeAddressActivity branch of
        // onComplete.
        mSearchLocationRippleView.setVisibility(View.VISIBLE);
        // The first address is the default one.
        mDefaultCheckBox.setChecked(true);
        // Hidden so the user cannot untick it; from this screen the address always goes out marked
        // as default.
        mDefaultCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected String getScreenName() {
        return "Add Billing Shipping Address Screen";
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the search ripple is handled here; every other ripple keeps the base class
        // behaviour.
        if (rippleView.getId() == R.id.searchLocationRippleView) {
            startActivityForResult(new Intent(getActivity(), ChangeAddressActivity.class), CHANGE_ADDRESS_REQUEST);
        } else {
            super.onComplete(rippleView);
        }
    }

    /**
     * ChangeAddressActivity answers a Google place id, or "mylocation" for the current location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the form untouched.
        if (requestCode == CHANGE_ADDRESS_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String placeId = data.getStringExtra("place_id");
            // The sentinel is tested before the empty check so it is never sent to Places as an
            // id; a null or empty id is ignored.
            if ("mylocation".equals(placeId)) {
                useMyLocation();
            } else if (!TextUtils.isEmpty(placeId)) {
                loadPlaceDetails(placeId);
            }
        }
    }

    private void useMyLocation() {
        // Without location turned on there is no fix to read, so the user is asked to turn it on
        // and nothing else happens.
        if (!Utils.isLocationEnabled(getActivity())) {
            Utils.showSnackbar(getString(R.string.turn_on_location), getActivity());
            return;
        }
        // With fine location already granted the form fills at once; otherwise the fill waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fillFromMyLocation();
        } else {
            // AddBillingShippingActivity hands the answer on to this fragment.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Drops other request codes, and drops the answer if the fragment was detached while the
        // dialog was up, since getString and getActivity need an attached fragment.
        if (requestCode != LOCATION_PERMISSION_REQUEST || !isAdded())
            return;
        // An empty grantResults array means the request was interrupted, so it is treated like a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillFromMyLocation();
        } else {
            Utils.showSnackbar(getString(R.string.location_not_found), getActivity());
        }
    }

    private void fillFromMyLocation() {
        Location location = null;
        try {
            // The network fix is tried first and the GPS fix only when that is null; both are
            // cached last-known positions, so no new location request is made.
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // A missing permission ends here with location still null, which the check below
            // reports to the user.
            Logger.d(TAG, "location not allowed: " + e);
        }
        if (location == null) {
            Utils.showSnackbar(getString(R.string.location_not_found), getActivity());
            return;
        }
        try {
            // Asks for at most one match; getFromLocation can throw IOException when no geocoding
            // service answers, which the catch below reports as location not found.
            List<android.location.Address> addresses = new Geocoder(getActivity(), Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                Utils.showSnackbar(getString(R.string.location_not_found), getActivity());
                return;
            }
            // Only the first address line goes to the street field; locality, admin area, country
            // name and postal code map to city, state, country and pincode.
            android.location.Address address = addresses.get(0);
            setIfFound(mStreetAddressEditText, address.getAddressLine(0));
            setIfFound(mCityEditText, address.getLocality());
            setIfFound(mStateEditText, address.getAdminArea());
            setIfFound(mCountryEditText, address.getCountryName());
            setIfFound(mPincodeEditText, address.getPostalCode());
        } catch (Exception e) {
            Logger.d(TAG, "location not readable: " + e);
            Utils.showSnackbar(getString(R.string.location_not_found), getActivity());
        }
    }

    /**
     * Skips null and empty values so a missing component never clears what is already in the
     * field.
     */
    private void setIfFound(EditText editText, String value) {
        if (!TextUtils.isEmpty(value))
            editText.setText(value);
    }

    /**
     * Google place details of the picked place.
     */
    private void loadPlaceDetails(String placeId) {
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showSnackbar(getString(R.string.no_internet), getActivity());
            return;
        }
        String url;
        try {
            // The place id is URL-encoded as UTF-8, a charset every Java platform must support.
            url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + URLEncoder.encode(placeId, "utf-8") + "&key=" + PLACES_API_KEY;
        } catch (Exception e) {
            return;
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).build();
        // The task calls back onAddressLoaded or onAddressLoadFailed on this fragment.
        new GetAddressSuggestionAsync(this).execute(request);
    }

    /**
     * Fills the fields from result.address_components (long_name by type).
     */
    @Override
    public void onAddressLoaded(Response response) {
        // The answer can arrive after the user has left the screen; without this guard getString
        // and the field writes would run on a detached fragment.
        if (!isAdded())
            return;
        try {
            // A body without result or address_components ends in the catch, which shows
            // place_not_loaded and leaves the form as it was.
            JSONObject result = new JSONObject(response.getBody()).getJSONObject("result");
            JSONArray components = result.getJSONArray("address_components");
            // The place name is the street by default; a route or sublocality takes its place only
            // when the name is empty.
            String street = result.optString("name", "");
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                String value = component.optString("long_name");
                // The types array is compared as its JSON text, so each type is matched with its
                // quotes; the quotes keep "locality" from matching inside
                // ["sublocality","political"].
                String types = component.optJSONArray("types") == null ? "" : component.getJSONArray("types").toString();
                // Each component fills at most one field, tested in this order; for example a
                // component with types ["postal_code"] and long_name "560001" fills only the
                // pincode.
                if (types.contains("\"locality\"")) {
                    setIfFound(mCityEditText, value);
                } else if (types.contains("\"administrative_area_level_1\"")) {
                    setIfFound(mStateEditText, value);
                } else if (types.contains("\"country\"")) {
                    setIfFound(mCountryEditText, value);
                } else if (types.contains("\"postal_code\"")) {
                    setIfFound(mPincodeEditText, value);
                } else if (TextUtils.isEmpty(street) && (types.contains("\"route\"") || types.contains("\"sublocality\""))) {
                    street = value;
                }
            }
            setIfFound(mStreetAddressEditText, street);
        } catch (Exception e) {
            Logger.d(TAG, "place details not readable: " + response.getBody());
            Utils.showSnackbar(getString(R.string.place_not_loaded), getActivity());
        }
    }

    @Override
    public void onAddressLoadFailed(Response response) {
        if (isAdded())
            Utils.showSnackbar(getString(R.string.place_not_loaded), getActivity());
    }

    @Override
    protected void onAddressSaved(String addressJson) {
        // CartFragment reads the list back under the same "addressJson" key for its add-address
        // request.
        Intent data = new Intent();
        data.putExtra("addressJson", addressJson);
        // setResult has to come before finish for the caller to receive RESULT_OK and the extra.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
