/*
 * Lists the user's saved addresses for checkout and marks which one is the default and which one
 * is for shipping. On resume it shows the address JSON stored in shared preferences when there is
 * some. Otherwise it fetches the list with the logged-in user's auth headers through
 * ListAddressAsync, whose result comes back to loadAddressSuccess or loadAddressFailed. A 200
 * response is cached and shown. A 204 response clears the cache and, the first time, replaces this
 * fragment with AddAddressFragment. Retry, edit and add actions come from the ripple button and
 * the adapter.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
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
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.EditAddressActivity;
import com.synera.android.ui.adapters.ViewAddressAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout's address list in ViewAddressActivity: the default address is the one the order is
 * billed and shipped to. Adding opens AddAddressFragment in the same activity; editing opens
 * EditAddressActivity.
 */
public class ViewAddressFragment extends Fragment implements ListAddressAsync.AddressLoader, RippleView.OnRippleCompleteListener,
        ViewAddressAdapter.AddressClickListener, ViewAddressAdapter.AddAddressClickListener {

    private static final String TAG = ViewAddressFragment.class.getSimpleName();
    /**
     * Taken in onAttach and used as the context for preferences, the adapter and requests, so
     * these work before views exist.
     */
    private Activity mActivity;
    private ArrayList<Address> mAddressArray;
    private RelativeLayout mConnectionContainer;
    private MaterialProgressBar mProgressWheel;
    private RecyclerView mAddressListView;
    private LinearLayout mNoInternetLL;
    private AnimationSet mAnimationSet;
    private ViewAddressAdapter mViewAddressAdapter;
    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    private ListAddressAsync mGetAddressAsync;
    private SharedPreferencesManager mAppSharedPrefs;
    /**
     * Records that a 204 response has already opened the add screen once, so coming back from it
     * shows the empty list instead of looping.
     */
    private boolean mAddAddressShown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        // Relies on onAttach running before onCreate, since the preferences need mActivity.
        mAppSharedPrefs = new SharedPreferencesManager(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mAddressListView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // Hidden at first, so only the progress wheel shows inside the connection panel.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryRippleView.setOnRippleCompleteListener(this);
        // The decoration and layout manager are set once here; getData only swaps the adapter.
        mAddressListView.addItemDecoration(new MarginDecoration(mActivity));
        mAddressListView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * The cart stored the addresses just before opening this screen, and the edit screen stores
     * them after a change, so the stored list is shown when there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Address List Screen");
        // Runs on every resume. Cached JSON is shown without a request, and an empty cache
        // triggers a fetch. This is how a screen returning from add or edit refreshes.
        if (TextUtils.isEmpty(mAppSharedPrefs.getAddresses()))
            loadAddressList();
        else
            getData(mAppSharedPrefs.getAddresses());
    }

    @Override
    public void loadAddressList() {
        // Base headers are sent on every request. The auth headers below are added only when the
        // stored login response can be parsed.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mActivity));
        headerMap.put("app_source", NetworkUtil.getSource());
        headerMap.put("app_version", NetworkUtil.getAppVersion());
        headerMap.put("Sub-App", EventManager.SUB_APP);
        try {
            // The stored login response holds an "mHeaders" object whose values are arrays, and
            // the first element of each is used. Example: "Uid": ["u@x"] sends Uid u@x.
            JSONObject head = new JSONObject(mAppSharedPrefs.getLoginResponse()).getJSONObject("mHeaders");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        Request request = new Request.RequestBuilder("https://api.shop.example/api/v1/user/addresses", Request.RequestTypeEnum.GET)
                .setHeaders(headerMap)
                .build();
        mGetAddressAsync = new ListAddressAsync(this, mActivity);
        // The result comes back to loadAddressSuccess or loadAddressFailed.
        mGetAddressAsync.executeTask(request);
    }

    /**
     * 200 lists the addresses; 204 (none left) goes straight to adding one the first time, then shows the empty list.
     */
    @Override
    public void loadAddressSuccess(Response response) {
        if (!isAdded())
            return;
        if (response.getResponseCode() == 200) {
            // A successful list clears the flag, so if the addresses later run out, the add screen
            // opens again.
            mAddAddressShown = false;
            // Caching the body lets the next resume show it without fetching.
            mAppSharedPrefs.setAddresses(response.getBody());
            getData(response.getBody());
        } else if (response.getResponseCode() == 204) {
            // Clearing the cache means the next onResume fetches again rather than showing
            // addresses that no longer exist.
            mAppSharedPrefs.clearAddresses();
            // The first 204 opens the add screen. Returning from it resumes this fragment, which
            // fetches again, and a second 204 then falls to the empty list below.
            if (!mAddAddressShown) {
                mAddAddressShown = true;
                addAddressClicked();
            } else {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mAddressListView));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAddressArray = new ArrayList<>();
                if (mViewAddressAdapter != null)
                    mViewAddressAdapter.onDestroy();
                // Positions of -1 mean neither a default nor a shipping address is marked. The old
                // adapter is released before it is replaced.
                mViewAddressAdapter = new ViewAddressAdapter(mActivity, mActivity, mAddressArray, -1, -1, this, this);
                mAddressListView.setAdapter(mViewAddressAdapter);
            }
        } else {
            // Any code other than 200 or 204 is treated as a failure.
            loadAddressFailed(response);
        }
    }

    @Override
    public void loadAddressFailed(Response response) {
        if (!isAdded())
            return;
        onNoInternet();
        // A code of 0 means no response arrived, which is reported as no internet. Every other
        // code is reported as a loading problem.
        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(getString(R.string.no_internet), mActivity, Snackbar.LENGTH_LONG);
        } else {
            Utils.showSnackBar(getString(R.string.problem_loading_data), mActivity, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Swaps the progress wheel for the no-internet panel and hides the list.
     */
    public void onNoInternet() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheel));
        mAddressListView.setVisibility(View.GONE);
    }

    /**
     * The first address marked default is the chosen one, else the first address; the shipping
     * position follows ship_address_status, else the default.
     */
    private void getData(String addressJson) {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mAddressListView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        ListOfAddress listOfAddress = new Gson().fromJson(addressJson, ListOfAddress.class);
        // The addresses are taken from the parsed ListOfAddress. Both this method's callers pass
        // JSON that has already been cached.
        mAddressArray = listOfAddress.getAddresses();

        int defaultPosition = -1;
        for (int i = 0; i < mAddressArray.size(); i++) {
            // Default is a nullable number, and only an exact 1 counts. Example: flags null, 1, 1
            // give a default position of 1.
            if (mAddressArray.get(i).getDefault() != null && mAddressArray.get(i).getDefault() == 1) {
                defaultPosition = i;
                break;
            }
        }
        // With no address marked, the first one is marked default on this in-memory copy only, not
        // in the cache. An empty list keeps -1.
        if (defaultPosition == -1 && mAddressArray.size() > 0) {
            defaultPosition = 0;
            mAddressArray.get(defaultPosition).setDefault(1);
        }
        int shipPosition = -1;
        for (int i = 0; i < mAddressArray.size(); i++) {
            if (mAddressArray.get(i).getShipAddressStatus()) {
                shipPosition = i;
                break;
            }
        }
        if (shipPosition == -1) {
            // Example: three addresses with no default and no shipping flag give both positions as
            // 0.
            shipPosition = defaultPosition;
        }
        // The previous adapter's onDestroy runs before a new adapter replaces it.
        if (mViewAddressAdapter != null)
            mViewAddressAdapter.onDestroy();
        mViewAddressAdapter = new ViewAddressAdapter(mActivity, mActivity, mAddressArray, defaultPosition, shipPosition, this, this);
        mAddressListView.setAdapter(mViewAddressAdapter);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                // Starts the reload first, then swaps the no-internet panel for the progress
                // wheel.
                loadAddressList();
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheel));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
                break;
        }
    }

    @Override
    public void onEditAddressClicked(int position) {
        Intent editAddress = new Intent(mActivity, EditAddressActivity.class);
        // The edit screen gets both the list position and the address id of the tapped row.
        editAddress.putExtra("EDIT_ADDRESS", true);
        editAddress.putExtra("POSITION", position);
        editAddress.putExtra("id", mAddressArray.get(position).getId());
        startActivity(editAddress);
    }

    @Override
    public void addAddressClicked() {
        if (!isAdded())
            return;
        // The add screen takes the host's container and is put on the back stack, so Back returns
        // here and onResume runs again. Allowing state loss lets this run from the async callback
        // after the activity's state has been saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new AddAddressFragment(), "AddAddressFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Cancels a running request so that its result does not arrive after the fragment is
        // destroyed. The adapter is released as well.
        if (mGetAddressAsync != null)
            mGetAddressAsync.cancel(true);
        if (mViewAddressAdapter != null)
            mViewAddressAdapter.onDestroy();
        super.onDestroy();
    }
}
