/*
 * Lists the category blocks from the home response in a two-column grid. The blocks are parsed in
 * onCreate, before onCreateView builds the adapter over the same list. A tap indexes that list,
 * passes the block as JSON to a background task that records recent blocks, and opens
 * ProductListingActivity with the block's name, key and value.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.async.blocks.SetRecentBlocksAsync;
import com.synera.android.models.subcategory.Block;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.adapters.SubCategoryAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Browse tab of the home screen: the category blocks of the banner_slider response handed in
 * as the argument "response". A tap opens the block's listing and is kept as a recent block.
 */
public class HomeFragment extends Fragment implements SubCategoryAdapter.SubCategoryClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Starts empty, so the adapter still receives a list when the response has no "blocks".
     */
    private List<Block> mBlocks = new ArrayList<>();

    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only the "blocks" array is taken from the response. It is turned back into text so
            // Gson can map it onto Block objects.
            String blocks = new JSONObject(getArguments().getString("response")).getJSONArray("blocks").toString();
            mBlocks = new Gson().fromJson(blocks, new TypeToken<List<Block>>() {
            }.getType());
        } catch (JSONException e) {
            Logger.d(TAG, "No blocks in the response: " + e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.blocksRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new SubCategoryAdapter(mBlocks, this));
        return view;
    }

    @Override
    public void onSubCategoryBlockClicked(int position) {
        Block block = mBlocks.get(position);
        // The recent-blocks task receives the block in its JSON form, before the listing opens.
        new SetRecentBlocksAsync().executeTask(new Gson().toJson(block));
        Bundle bundle = new Bundle();
        bundle.putString("title", block.getName());
        bundle.putString("key", block.getKey());
        bundle.putString("value", block.getValue());
        Intent intent = new Intent(getActivity(), ProductListingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public interface FragmentLoader {
        void onFragmentLoaded();
    }
}
