/*
 * Shows the Returns tab of a product page. The TabDetails travels as JSON in the fragment's
 * arguments, which are kept across recreation. When the view is created, the JSON is parsed and
 * the returns entries are shown in one text view, one entry per line.
 */
package com.synera.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.models.productDetail.TabDetails;

/**
 * The product page's Returns tab: the returns policy from the store's policies (design_policies).
 */
public class ProductDetailReturnsFragment extends Fragment {

    /**
     * The same key is used for writing the JSON in newInstance and for reading it in
     * onViewCreated.
     */
    private static final String TAB_DETAILS_KEY = "tabDetails";

    public static ProductDetailReturnsFragment newInstance(TabDetails tabDetails) {
        ProductDetailReturnsFragment fragment = new ProductDetailReturnsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAB_DETAILS_KEY, new Gson().toJson(tabDetails));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_returns, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView returnsTextView = (TextView) view.findViewById(R.id.returnsTextView);

        TabDetails tabDetails = new Gson().fromJson(getArguments().getString(TAB_DETAILS_KEY), TabDetails.class);
        // A missing returns list leaves the text view unchanged rather than setting empty or null
        // text.
        if (tabDetails.getReturns() != null) {
            returnsTextView.setText(TextUtils.join("\n", tabDetails.getReturns()));
        }
    }
}
