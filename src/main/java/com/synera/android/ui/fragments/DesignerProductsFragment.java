/*
 * Shows the designers delivered with a new-uploads notification as a vertical list, or a text view
 * in its place when there are none. The JSON string in the arguments is parsed into mDesigners in
 * onViewCreated, and that list is handed to DesignerProductsAdapter, so the row positions the
 * adapter reports back are indices into it. The adapter calls back through ProductsLoader for
 * product, designer and "more" taps. Each callback builds a Bundle of extras and starts the
 * matching activity.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.managers.EventManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.adapters.DesignerProductsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * New uploads of designers (the "new_uploads" notification): one row per designer with a strip of
 * that designer's latest products, which DesignerProductsAdapter fetches row by row. The designers
 * come with the notification as a JSON array in the "designers" argument, each with id, name,
 * image and optionally rating.
 */
public class DesignerProductsFragment extends Fragment implements DesignerProductsAdapter.ProductsLoader {

    private final String TAG = DesignerProductsFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private TextView mNoDesignersTextView;
    private DesignerProductsAdapter mDesignerProductsAdapter;
    /**
     * Filled only by readDesigners. The click handlers index into it by the adapter's row
     * position, so its order must match the order of the rows.
     */
    private ArrayList<JSONObject> mDesigners = new ArrayList<>();

    public static DesignerProductsFragment newInstance(Bundle args) {
        DesignerProductsFragment fragment = new DesignerProductsFragment();
        // A null args becomes an empty Bundle, so readDesigners can call getArguments().getString
        // without a null check. A missing "designers" key then leads to the empty state.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designer_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("New Uploads");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.designerProductsRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mNoDesignersTextView = (TextView) view.findViewById(R.id.noDesignersTextView);

        // Parsing has to run before the branch, because the list size decides whether the list or
        // the empty-state text is shown and whether an adapter is created at all. An empty or
        // unparseable argument leaves the empty-state text visible.
        readDesigners();
        if (mDesigners.size() > 0) {
            mNoDesignersTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mDesignerProductsAdapter = new DesignerProductsAdapter(mDesigners, this);
            mRecyclerView.setAdapter(mDesignerProductsAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoDesignersTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Designer New Uploads Screen");
    }

    private void readDesigners() {
        // Cleared first because onViewCreated runs again each time the view is recreated, and
        // appending again would duplicate every designer.
        mDesigners.clear();
        String designers = getArguments().getString("designers");
        // A null or empty string means there are no designers, so the list stays empty.
        if (TextUtils.isEmpty(designers))
            return;
        // A malformed array gives no designers. An element that is not an object stops the loop at
        // that element but keeps the ones read before it: if element 2 of 4 is bad, entries 0 and
        // 1 remain. The raw string is sent to both crash reporters.
        try {
            JSONArray designersArray = new JSONArray(designers);
            for (int i = 0; i < designersArray.length(); i++) {
                mDesigners.add(designersArray.getJSONObject(i));
            }
        } catch (Exception e) {
            Logger.d(TAG, "Designers not read: " + e);
            Crashlytics.logException(new Throwable(TAG + " designers issue " + designers + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " designers issue " + designers + "\n" + e.toString()));
        }
    }

    @Override
    public void onProductClicked(int designId) {
        // The adapter passes a product id here, not a row position. It travels as a string under
        // "productId".
        Bundle bundle = new Bundle();
        bundle.putString("listingType", "Designer New Uploads");
        bundle.putString("productId", String.valueOf(designId));
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDesignerClicked(int position) {
        // The position comes from the adapter and is checked against the current list, so an
        // out-of-range position is ignored instead of throwing.
        if (position < 0 || position >= mDesigners.size())
            return;
        try {
            JSONObject designer = mDesigners.get(position);
            Bundle bundle = new Bundle();
            // The id is read as a long and the name as a string. A designer missing either one
            // throws JSONException, which is caught below, and no screen opens.
            bundle.putLong("designer_id", designer.getLong("id"));
            bundle.putString("designer_name", designer.getString("name"));
            Intent intent = new Intent(getActivity(), DesignerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Designer click issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Designer click issue\n" + e.toString()));
        }
    }

    /**
     * The "more" tile opens the designer's whole listing (search?designer_id=).
     */
    @Override
    public void onMoreClicked(int position) {
        if (position < 0 || position >= mDesigners.size())
            return;
        try {
            JSONObject designer = mDesigners.get(position);
            Bundle bundle = new Bundle();
            // ProductListingActivity receives a generic key/value filter. Here the key is
            // "designer_id" and the value is the id as text, so id 57 gives "57".
            bundle.putString("title", designer.getString("name"));
            bundle.putString("key", "designer_id");
            bundle.putString("value", String.valueOf(designer.getLong("id")));
            Intent intent = new Intent(getActivity(), ProductListingActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " More click issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " More click issue\n" + e.toString()));
        }
    }
}
