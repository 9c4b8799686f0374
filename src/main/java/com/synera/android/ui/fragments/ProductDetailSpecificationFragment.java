/*
 * Shows the Specification tab. The whole ProductDetail is stored as JSON in the arguments and
 * parsed again when the view is created. showSpecifications then adds one text row per known field
 * to a vertical layout, through addRow, and sets the description text. Rows appear in a fixed
 * order, and a field with no value produces no row.
 */
package com.synera.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.models.productDetail.Specifications;

/**
 * The product page's Specification tab: the product's specifications and its description.
 */
public class ProductDetailSpecificationFragment extends Fragment {

    private static final String TAG = ProductDetailSpecificationFragment.class.getSimpleName();
    /**
     * Argument key for the serialised ProductDetail, shared by newInstance and onViewCreated.
     */
    private static final String PRODUCT_DETAIL_KEY = "productDetail";

    /**
     * Rows are added to this layout. It is reassigned on each view creation, so rows go into the
     * new layout rather than piling up in an old one.
     */
    private LinearLayout mSpecificationsLL;
    private TextView mDescriptionTextView;

    public static ProductDetailSpecificationFragment newInstance(ProductDetail productDetail) {
        ProductDetailSpecificationFragment fragment = new ProductDetailSpecificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCT_DETAIL_KEY, new Gson().toJson(productDetail));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_specification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSpecificationsLL = (LinearLayout) view.findViewById(R.id.specificationsLL);
        mDescriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);

        ProductDetail productDetail = new Gson().fromJson(getArguments().getString(PRODUCT_DETAIL_KEY), ProductDetail.class);
        // Must run after the two views are found, because showSpecifications and addRow write into
        // them.
        showSpecifications(productDetail);
    }

    private void showSpecifications(ProductDetail productDetail) {
        Specifications specifications = productDetail.getSpecifications();
        if (specifications != null) {
            // The product id is null-checked and passed through String.valueOf because it is not a
            // String. Without the check, a missing id would show as the text "null".
            if (specifications.getProductId() != null) {
                addRow("Product Code", String.valueOf(specifications.getProductId()));
            }
            // No null checks are needed here, because addRow drops null values. Example: a null
            // fabric leaves out the Fabric row and the Work row follows Colour directly.
            addRow("Type", specifications.getType());
            addRow("Colour", specifications.getColor());
            addRow("Fabric", specifications.getFabric());
            addRow("Work", specifications.getWork());
        }
        // The designer object can be missing, so its name is read only when it exists.
        if (productDetail.getDesigner() != null) {
            addRow("Designer", productDetail.getDesigner().getName());
        }
        // The description is set even when it is null.
        mDescriptionTextView.setText(productDetail.getDescription());
    }

    /**
     * Adds a "name: value" line; a missing value adds nothing.
     */
    private void addRow(String name, String value) {
        if (value == null) {
            return;
        }
        // Each row is a new plain TextView that uses the fragment's context and default styling.
        TextView textView = new TextView(getContext());
        textView.setText(name + ": " + value);
        mSpecificationsLL.addView(textView);
    }
}
