/*
 * Shows the signed-in user's saved addresses in a list. It reads them from a shared-preferences
 * cache when one is present, and otherwise requests them over the network through
 * ListAddressAsync, which reports back through loadAddressSuccess or loadAddressFailed. Either
 * path ends in getData, which parses the JSON, picks the default and shipping rows and hands them
 * to the adapter, whose click callbacks open the edit or add-address screens. A single
 * AnimationSet is reset and refilled whenever the screen switches between list, progress and error
 * states. onResume must run before a successful load is handled, since it creates the preferences
 * object that loadAddressSuccess reads.
 */
package com.synera.android.ui.fragments.userProfileFragments;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.ListAddressAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.address.Address;
import com.synera.android.models.address.ListOfAddress;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.UserProfile_AddBillingShippingActivity;
import com.synera.android.ui.activities.UserProfile_EditAddressActivity;
import com.synera.android.ui.adapters.UserProfile_ViewAddressAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile_ViewAddressFragment extends Fragment implements ListAddressAsync.AddressLoader, RippleView.OnRippleCompleteListener, UserProfile_ViewAddressAdapter.AddressClickListener, UserProfile_ViewAddressAdapter.AddAddressClickListener {
    private final String TAG = UserProfile_ViewAddressFragment.class.getSimpleName();
    /**
     * Host activity kept from onAttach; addAddressClicked uses it to reach the location service.
     */
    private Activity mActivity ;

    /**
     * Parsed addresses from the last getData call; onEditAddressClicked indexes into it with
     * adapter positions, so it must be the same list the adapter was given.
     */
    ArrayList<Address> mAddressArray;

    private RelativeLayout mConnectionContainer;
    private MaterialProgressBar mProgressWheel;
    private RecyclerView mAddressListView;
    private LinearLayout mNoInternetLL;
    /**
     * Shared by every state switch; each switch resets it before adding its new fade animations.
     */
    AnimationSet mAnimationSet;
    private UserProfile_ViewAddressAdapter mViewAddressAdapter;
    private ListAddressAsync mGetAddressAsync;
    private SharedPreferencesManager mAppSharedPrefs;
    LocationManager mLocationManager;
    /**
     * The only request code onActivityResult reacts to.
     */
    private static final int LOCATION_ACCESS_REQUEST = 112;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false keeps each child animation's own interpolator instead of sharing the
        // set's.
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.address_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        EventManager.tagAppFlow("Address List Screen");

        // Use cached addresses when available, otherwise fetch them
        mAppSharedPrefs = new SharedPreferencesManager(Synera.getAppContext());
        // Runs on every resume, so returning to this screen re-reads the cache; the preferences
        // object created just above is the one loadAddressSuccess later reads.
        if(mAppSharedPrefs.getAddresses().equalsIgnoreCase(""))
            loadAddressList();
        else
            getData(mAppSharedPrefs.getAddresses());


    }

    private void initViews(View view) {
        mAddressListView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        //noinspection deprecation
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // The error layout starts hidden; onNoInternet and the retry handler toggle it later.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // The fragment itself handles the retry ripple in onComplete.
        retryRippleView.setOnRippleCompleteListener(this);

        mAddressListView.addItemDecoration(new MarginDecoration(Synera.getAppContext()));
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        mAddressListView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(Synera.getAppContext());
        mAddressListView.setLayoutManager(manager);
    }

    @Override
    public void loadAddressList() {
        String mGetAddressAPI = "https://api.shop.example/api/v1/user/addresses";
        SharedPreferencesManager prefs = new SharedPreferencesManager(Synera.getAppContext());
        HashMap<String, String> mHeadersMap = new HashMap<>();
        try {
            // Session values come from the saved login response, under an object whose entries are
            // arrays; only the first element of each array is sent.
            JSONObject mpHeaders = new JSONObject(prefs.getLoginResponse()).getJSONObject("mHeaders");
            // Getting from strings
            mHeadersMap.put("Token", getString(R.string.token));
            mHeadersMap.put("Access-Token", mpHeaders.getJSONArray("Access-Token").get(0).toString());
            mHeadersMap.put("Client", mpHeaders.getJSONArray("Client").get(0).toString());
            mHeadersMap.put("Token-Type", mpHeaders.getJSONArray("Token-Type").get(0).toString());
            mHeadersMap.put("Uid", mpHeaders.getJSONArray("Uid").get(0).toString());
            mHeadersMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            mHeadersMap.put("app_source", NetworkUtil.getSource());
            mHeadersMap.put("app_version", NetworkUtil.getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        Request request = new Request.RequestBuilder(mGetAddressAPI, Request.RequestTypeEnum.GET)
                .setHeaders(mHeadersMap)
                .build();
        // The task calls back into this fragment's AddressLoader methods with the response.
        mGetAddressAsync = new ListAddressAsync(this, getActivity());
        mGetAddressAsync.executeTask(request);
    }

    @Override
    public void loadAddressFailed(Response response) {
        // Swaps in the error layout before the message is shown.
        onNoInternet();
        // A response code of 0 is treated as no connection; any other failing code shows the
        // generic loading error.
        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_LONG);
        } else {
            Utils.showSnackBar(getString(R.string.problem_loading_data), getActivity(), Snackbar.LENGTH_LONG);
        }
        tagLoadAddressFailed(response);
    }

    private void tagLoadAddressFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // The code is turned into a string because the event map holds only strings.
        map.put("Response Code", response.getResponseCode()+"");
        map.put("Response", response.getBody());

        EventManager.tagEvent("User Profile View Address Load Failed", map);
    }

    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheel));
        mAddressListView.setVisibility(View.GONE);
    }

    @Override
    public void loadAddressSuccess(Response response) {
        // Only 200 counts as success; any other code, even another 2xx, goes through
        // loadAddressFailed.
        if (response.getResponseCode() == 200) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mAddressListView));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
            // A non-empty cache wins over the fresh response body, so when both exist the list
            // shows the cached addresses.
            if(TextUtils.isEmpty(mAppSharedPrefs.getAddresses()))
                getData(response.getBody());
            else
                getData(mAppSharedPrefs.getAddresses());

            Logger.v("", "Robin Address: ViewAddressActivity " + mAppSharedPrefs.getAddresses());
        } else {
            loadAddressFailed(response);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the whole host activity rather than just this fragment.
                getActivity().finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void getData(String myResponseAddress) {
        int mDefaultAddressPosition = -1;
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mAddressListView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        Gson gson = new Gson();
        String addressJson = myResponseAddress;
        // Gson maps the JSON into ListOfAddress; the address list must be present, since its size
        // is read right after.
        ListOfAddress mAddressArrayObject = gson.fromJson(addressJson, ListOfAddress.class);
        mAddressArray = mAddressArrayObject.getAddresses();

        // Takes the first address whose default flag is 1; an entry whose flag read throws
        // NullPointerException is reported to both crash reporters and skipped, and the scan goes
        // on.
        for (int i = 0; i < mAddressArray.size(); i++) {
            try {
                if (mAddressArray.get(i).getDefault() == 1) {
                    mDefaultAddressPosition = i;
                    break;
                }
            } catch (NullPointerException defaultNull) {
                Crashlytics.logException(new Throwable(TAG + " \n" + defaultNull.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + defaultNull.toString()));
            }
        }
        // Fall back to the first address as default when none is marked
        if (mDefaultAddressPosition == -1 && mAddressArray.size() > 0) {
            // The fallback also sets the flag on the address object, so the adapter sees it
            // marked. With three addresses and none flagged, position 0 becomes the default; with
            // an empty list both positions stay -1.
            mDefaultAddressPosition = 0;
            mAddressArray.get(mDefaultAddressPosition).setDefault(1);
        }
        int mShipAddressPosition = -1;
        // The shipping row is the first address reporting ship status, or the default row if none
        // does. For example, flags false, true, false give ship position 1 whatever the default
        // is.
        for (int i = 0; i < mAddressArray.size(); i++) {
            if (mAddressArray.get(i).getShipAddressStatus()) {
                mShipAddressPosition = i;
                break;
            }
        }
        if(mShipAddressPosition == -1){
            mShipAddressPosition = mDefaultAddressPosition;
        }
        // The fragment serves as both the edit and the add listener.
        mViewAddressAdapter = new UserProfile_ViewAddressAdapter(getActivity(), getActivity(), mAddressArray, mDefaultAddressPosition, mShipAddressPosition, this, this);

        mAddressListView.setAdapter(mViewAddressAdapter);
    }


    @Override
    public void onDestroy() {
        // Cancels any address request still running and lets the adapter run its own teardown
        // before the fragment is destroyed.
        if(mGetAddressAsync != null)
            mGetAddressAsync.cancel(true);
        if (mViewAddressAdapter != null) {
            mViewAddressAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                // Starts the request again, then brings in the progress wheel in place of the
                // error layout.
                this.loadAddressList();
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheel));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
                break;
        }
    }

    @Override
    public void onEditAddressClicked(int position) {
        Intent editAddress = new Intent(getActivity(), UserProfile_EditAddressActivity.class);
        editAddress.putExtra("EDIT_ADDRESS", true);
        Logger.v("","Position: "+position);
        editAddress.putExtra("POSITION", position);
        // The edit screen gets both the list position and the id of the address there.
        editAddress.putExtra("id", mAddressArray.get(position).getId());
        startActivity(editAddress);
    }

    @Override
    public void addAddressClicked() {
        mLocationManager = (LocationManager) mActivity.getSystemService(mActivity.LOCATION_SERVICE);
        //getting GPS status
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        //getting network status
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The add screen is told location is usable when either the GPS or the network provider is
        // on; it gets false only when both are off.
        if (!isGPSEnabled && !isNetworkEnabled) {
            startAddAddressActivity(false);
        } else {
            startAddAddressActivity(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LOCATION_ACCESS_REQUEST){
            // mLocationManager is assigned in addAddressClicked, so this branch relies on that
            // method having run earlier.
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //getting network status
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled){
                startAddAddressActivity(true);
            }else {
                startAddAddressActivity(false);
            }
        }
    }

    private void startAddAddressActivity(boolean b){
        Intent addAddressIntent = new Intent(getActivity(), UserProfile_AddBillingShippingActivity.class);
        // The location flag is passed under the isEnabled extra.
        addAddressIntent.putExtra("isEnabled", b);
        startActivity(addAddressIntent);
    }
}
