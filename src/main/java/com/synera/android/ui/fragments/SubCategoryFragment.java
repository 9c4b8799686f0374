/*
 * Loads and shows a category's landing blocks in a two-column grid. loadBlocks builds a GET
 * request from the key and value arguments and runs it in GetBlocksAsync, which reports back
 * through the BlocksLoader methods. On success the JSON "blocks" array becomes the adapter's data.
 * On failure a retry panel appears, and its ripple button calls loadBlocks again. Tapping a block
 * opens ProductListingActivity with that block's name, key and value.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.async.GetBlocksAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.subcategory.Block;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.adapters.SubCategoryAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * The landing page of a category (arguments title, key, value): a grid of its blocks, loaded from
 * landing?key=&value=; a block opens the product listing of its own key and value.
 */
public class SubCategoryFragment extends Fragment implements GetBlocksAsync.BlocksLoader, SubCategoryAdapter.SubCategoryClickListener,
        RippleView.OnRippleCompleteListener {

    private static final String TAG = SubCategoryFragment.class.getSimpleName();

    /**
     * Read once in onCreate from the arguments, then URL-encoded into every request.
     */
    private String mKey;
    private String mValue;
    /**
     * The blocks currently on screen, set by onBlocksLoaded. Click positions index into this list.
     */
    private List<Block> mBlocks;
    private RecyclerView mRecyclerView;
    /**
     * Holds both the progress panel and the no-internet panel. It is shown while loading and after
     * a failure.
     */
    private RelativeLayout mConnectionContainer;
    private LinearLayout mProgressWheelLL;
    private LinearLayout mNoInternetLL;
    /**
     * Created once in onCreate and reset before each reuse.
     */
    private AnimationSet mAnimationSet;

    public static SubCategoryFragment newInstance(Bundle bundle) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKey = bundle.getString("key");
            mValue = bundle.getString("value");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.blocksRecyclerView);
        // Two columns. The adapter decides how each block cell looks.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((MaterialProgressBar) view.findViewById(R.id.progressWheel)).setColorSchemeResources(R.color.progress_wheel_color);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);
        // Loading starts every time the view is created, including when the fragment comes back
        // from the back stack.
        loadBlocks();
    }

    @Override
    public void loadBlocks() {
        // The progress wheel is shown and the no-internet panel hidden, so a retry looks the same
        // as the first load.
        mConnectionContainer.setVisibility(View.VISIBLE);
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        String url = "";
        try {
            // Both parts are encoded as UTF-8. Joining with "" turns a missing key or value into
            // the text "null" rather than throwing.
            url = "https://api.shop.example/api/v1/landing?key=" + URLEncoder.encode("" + mKey, "UTF-8")
                    + "&value=" + URLEncoder.encode("" + mValue, "UTF-8");
        } catch (Exception e) {
            Logger.d(TAG, "Landing key/value not encoded: " + e);
        }
        HashMap<String, String> requestHeaders = new HashMap<>();
        // Each request sends the device and app identity headers.
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        requestHeaders.put("Token", getString(R.string.token));
        requestHeaders.put("app_source", NetworkUtil.getSource());
        requestHeaders.put("app_version", NetworkUtil.getAppVersion());
        requestHeaders.put("Sub-App", EventManager.SUB_APP);
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
        new GetBlocksAsync(this).executeTask(request);
    }

    @Override
    public void onBlocksLoaded(Response response) {
        // The response can arrive after the fragment has left its activity, and touching views or
        // resources then would fail.
        if (!isAdded()) {
            return;
        }
        // Any code other than 200 counts as a failure, including 204.
        if (response.getResponseCode() != 200) {
            onBlocksLoadFailed(response);
            return;
        }
        try {
            // Expects a body like {"blocks":[...]}. A missing array or invalid JSON throws and
            // goes to the catch.
            String blocks = new JSONObject(response.getBody()).getJSONArray("blocks").toString();
            // The TypeToken subclass carries the List<Block> type, which Gson cannot learn from
            // the class alone.
            mBlocks = new Gson().fromJson(blocks, new TypeToken<List<Block>>() {
            }.getType());
            mRecyclerView.setAdapter(new SubCategoryAdapter(mBlocks, this));
            // Reset so that animations from an earlier load or retry do not pile up in the same
            // set.
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        } catch (Exception e) {
            // A bad 200 body is sent to both crash reporters together with the body. It is then
            // handled like a failed response, so the toast also shows.
            Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
            onBlocksLoadFailed(response);
        }
    }

    @Override
    public void onBlocksLoadFailed(Response response) {
        // A code of 0 means no response came back, so only the retry panel shows and no toast
        // appears.
        if (response.getResponseCode() != 0) {
            Toast.makeText(getActivity(), getString(R.string.could_not_load_landing), Toast.LENGTH_LONG).show();
        }
        couldNotLoadBlocks();
    }

    @Override
    public void couldNotLoadBlocks() {
        // Also reachable from the async task directly, hence its own guard.
        if (!isAdded()) {
            return;
        }
        mConnectionContainer.setVisibility(View.VISIBLE);
        mProgressWheelLL.setVisibility(View.GONE);
        mNoInternetLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry button triggers a reload.
        if (rippleView.getId() == R.id.retry_button_ripple_container) {
            loadBlocks();
        }
    }

    @Override
    public void onSubCategoryBlockClicked(int position) {
        // Guards against a stale or out-of-range position from the adapter.
        if (position < 0 || position >= mBlocks.size()) {
            return;
        }
        Block block = mBlocks.get(position);
        Bundle bundle = new Bundle();
        // Uses the same title, key and value extras this fragment reads from its own arguments, so
        // the listing receives the block's key and value.
        bundle.putString("title", block.getName());
        bundle.putString("key", block.getKey());
        bundle.putString("value", block.getValue());
        Intent intent = new Intent(getActivity(), ProductListingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
