/*
 * Shows the Payments tab of a product page. newInstance turns the TabDetails into JSON and stores
 * it in the fragment's arguments, which the framework keeps when it recreates the fragment.
 * onViewCreated parses that JSON again and fills two text views, one for each region. Each
 * region's entries appear one per line.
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
import com.synera.android.models.productDetail.Payments;
import com.synera.android.models.productDetail.TabDetails;

/**
 * The product page's Payments tab: the payment methods within and outside India, from the store's
 * policies (design_policies).
 */
public class ProductDetailPaymentFragment extends Fragment {

    /**
     * newInstance writes the JSON under this key and onViewCreated reads it back, so both must use
     * the same key.
     */
    private static final String TAB_DETAILS_KEY = "tabDetails";

    public static ProductDetailPaymentFragment newInstance(TabDetails tabDetails) {
        ProductDetailPaymentFragment fragment = new ProductDetailPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAB_DETAILS_KEY, new Gson().toJson(tabDetails));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView inIndiaTextView = (TextView) view.findViewById(R.id.inIndiaPaymentsTextView);
        TextView outOfIndiaTextView = (TextView) view.findViewById(R.id.outOfIndiaPaymentsTextView);

        // The arguments are parsed again on every view creation, so the tab needs no state from
        // earlier in the fragment's life.
        TabDetails tabDetails = new Gson().fromJson(getArguments().getString(TAB_DETAILS_KEY), TabDetails.class);
        Payments payments = tabDetails.getPayments();
        // Payments or either list may be missing from the JSON, and then that view is left
        // unchanged. Example: an inIndia list of "Cards" and "UPI" shows as two lines.
        if (payments != null) {
            if (payments.getInIndia() != null) {
                inIndiaTextView.setText(TextUtils.join("\n", payments.getInIndia()));
            }
            if (payments.getOutOfIndia() != null) {
                outOfIndiaTextView.setText(TextUtils.join("\n", payments.getOutOfIndia()));
            }
        }
    }
}
