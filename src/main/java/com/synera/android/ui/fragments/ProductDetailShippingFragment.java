/*
 * Shows the Shipping tab of a product page, with one text view for shipping within India and one
 * for shipping outside it. The TabDetails is stored as JSON in the arguments and parsed again in
 * onViewCreated. Each region's charges and delivery time are formatted by getShippingText.
 */
package com.synera.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.models.productDetail.InIndia;
import com.synera.android.models.productDetail.OutOfIndia;
import com.synera.android.models.productDetail.Shipping;
import com.synera.android.models.productDetail.TabDetails;

/**
 * The product page's Shipping tab: charges and delivery time within and outside India, from the
 * store's policies (design_policies).
 */
public class ProductDetailShippingFragment extends Fragment {

    /**
     * The same key is used by newInstance to store the JSON and by onViewCreated to read it.
     */
    private static final String TAB_DETAILS_KEY = "tabDetails";

    public static ProductDetailShippingFragment newInstance(TabDetails tabDetails) {
        ProductDetailShippingFragment fragment = new ProductDetailShippingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAB_DETAILS_KEY, new Gson().toJson(tabDetails));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_shipping, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView inIndiaTextView = (TextView) view.findViewById(R.id.inIndiaShippingTextView);
        TextView outOfIndiaTextView = (TextView) view.findViewById(R.id.outOfIndiaShippingTextView);

        TabDetails tabDetails = new Gson().fromJson(getArguments().getString(TAB_DETAILS_KEY), TabDetails.class);
        // Shipping and each region are optional. A missing part skips its view, so one region can
        // be filled while the other stays as it was.
        Shipping shipping = tabDetails.getShipping();
        if (shipping != null) {
            InIndia inIndia = shipping.getInIndia();
            if (inIndia != null) {
                inIndiaTextView.setText(getShippingText(inIndia.getShippingCharges(), inIndia.getDeliveryTime()));
            }
            OutOfIndia outOfIndia = shipping.getOutOfIndia();
            if (outOfIndia != null) {
                outOfIndiaTextView.setText(getShippingText(outOfIndia.getShippingCharges(), outOfIndia.getDeliveryTime()));
            }
        }
    }

    /**
     * Builds up to two labelled lines and skips any null part. The newline is added only when both
     * parts exist, so there is never a leading or trailing blank line. Example: charges "Free" and
     * time "7 days" give "Shipping charges: Free\nDelivery time: 7 days". Only the time gives
     * "Delivery time: 7 days". Both null give an empty string.
     */
    private String getShippingText(String shippingCharges, String deliveryTime) {
        StringBuilder text = new StringBuilder();
        if (shippingCharges != null) {
            text.append("Shipping charges: ").append(shippingCharges);
        }
        if (deliveryTime != null) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append("Delivery time: ").append(deliveryTime);
        }
        return text.toString();
    }
}
