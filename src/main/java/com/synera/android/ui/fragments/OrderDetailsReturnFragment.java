/*
 * Shows the line items of one designer order within an order and lets the user pick one to return.
 * Both orders arrive as JSON strings in the fragment arguments, together with the designer order's
 * index; after the view is created they are parsed once into fields, and the order details go to
 * the adapter. The adapter calls back through the selection listener: a selection is stored as an
 * index, and a click opens the product page. The public onReturnProductClicked needs a stored
 * selection, tags an analytics event and opens the return reasons screen with the chosen line item
 * serialized back to JSON.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.orders.DesignerOrder;
import com.synera.android.models.orders.LineItem;
import com.synera.android.models.orders.OrderDetails;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.OrderDetailsReturnActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ReturnReasonsActivity;
import com.synera.android.ui.adapters.OrderDetailsReturnAdapter;

import java.util.HashMap;

public class OrderDetailsReturnFragment extends Fragment implements OrderDetailsReturnAdapter.ProductSelectionListener {
    /**
     * Tag used in log calls and in the crash reports sent from the catch block.
     */
    private static final String TAG = OrderDetailsReturnFragment.class.getSimpleName();
    OrderDetailsReturnAdapter mOrderDetailsReturnAdapter;
    DesignerOrder mDesignerOrder;
    OrderDetails mOrderDetails;
    /**
     * Counts the returnable line items of the shown designer order; if it stays at zero, the
     * activity's return button is hidden.
     */
    int returnableCounter = 0;

    private RecyclerView mOrderDetailsReturnRecyclerView;
    /**
     * A value of -1 means no product is selected, and onReturnProductClicked checks for it before
     * using this as a line item index.
     */
    private int mProductPositionSelectedToReturn = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_details_return, container, false);
    }

    /**
     * The bundle should carry the "designerOrder" and "orderDetails" JSON strings and the
     * "position" int, plus the "orderId" and "designerId" strings that are read when a return
     * starts.
     */
    public static OrderDetailsReturnFragment newInstance(Bundle bundle) {
        OrderDetailsReturnFragment orderDetailsReturnFragment = new OrderDetailsReturnFragment();
        orderDetailsReturnFragment.setArguments(bundle);
        return orderDetailsReturnFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run first so the recycler view field is set before an adapter is attached to
        // it.
        initViews(view);

        setRecyclerViewContent();
    }

    private void initViews(View view) {
        mOrderDetailsReturnRecyclerView = (RecyclerView) view.findViewById(R.id.orderDetailsReturnRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mOrderDetailsReturnRecyclerView.setLayoutManager(layoutManager);
    }

    private void setRecyclerViewContent() {
        // Any failure while parsing or indexing is caught here, so the list stays empty and the
        // error goes to the logger and three crash reporters instead of crashing the screen.
        try {
            Bundle bundle = this.getArguments();
            String designerOrderJson = bundle.getString("designerOrder");
            String orderDetailsJson = bundle.getString("orderDetails");
            // Index of the designer order inside mOrderDetails; Bundle.getInt returns 0 when the
            // key is absent.
            int position = bundle.getInt("position");

            Gson gson = new Gson();
            mDesignerOrder = gson.fromJson(designerOrderJson, DesignerOrder.class);
            mOrderDetails = gson.fromJson(orderDetailsJson, OrderDetails.class);

            // The adapter gets the whole order details plus the index and reports selections and
            // clicks back to this fragment.
            mOrderDetailsReturnAdapter = new OrderDetailsReturnAdapter(mOrderDetails, position, this);
            mOrderDetailsReturnRecyclerView.setAdapter(mOrderDetailsReturnAdapter);
            mOrderDetailsReturnAdapter.notifyDataSetChanged();

            // The title comes from the first line item's designer name, so an empty item list
            // throws here and ends up in the catch block.
            String designerName = mOrderDetails.getDesignerOrders().get(position).getLineItems().get(0).getDesignerName();
            getActivity().setTitle(designerName);

            // To check if there is any returnable product
            int itemSize = mOrderDetails.getDesignerOrders().get(position).getLineItems().size();
            // For example, three items flagged true, false and true give a count of 2, and the
            // button stays visible.
            for (int i = 0; i < itemSize; i++) {
                boolean  returnable = mOrderDetails.getDesignerOrders().get(position).getLineItems().get(i).getReturnable();
                if (returnable) {
                    returnableCounter++;
                }
            }

            // The cast assumes the host is OrderDetailsReturnActivity; any other host throws
            // ClassCastException, which the catch block reports.
            if (returnableCounter == 0) {
                ((OrderDetailsReturnActivity) getActivity()).hideReturnButton();
            }

        } catch (Exception e) {
            Logger.wtf(TAG, e.getMessage());
            CrashReportManager.logException(1, TAG, "setRecyclerViewContent OrderDetailsReturnFragment", e);
            Crashlytics.logException(new Throwable(TAG + " Set Recycler View Order Details Returns Fragment\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Set Recycler View Order Details Returns Fragment\n" + e.toString()));
        }
    }

    @Override
    public void onProductSelected(int position) {
        // The adapter index is stored as-is and later used directly as a line item index, with no
        // offset applied.
        mProductPositionSelectedToReturn = position;
    }

    @Override
    public void onProductClicked(Integer position) {

        Integer designerOrderPosition = getArguments().getInt("position");
        // Click positions are one past the line item index, so adapter position 3 maps to item 2;
        // corrected positions at or past the item count open nothing.
        Integer positionCorrected = position -1;

        if (positionCorrected < mOrderDetails.getDesignerOrders().get(designerOrderPosition).getLineItems().size()) {
            Long designId = mOrderDetails.getDesignerOrders().get(designerOrderPosition).getLineItems().get(positionCorrected).getDesignId();
            String designTitle = mOrderDetails.getDesignerOrders().get(designerOrderPosition).getLineItems().get(positionCorrected).getTitle();

            Logger.d(TAG, "Design ID: " + designId);

            Bundle bundle = new Bundle();
            // The design id is passed on as a string.
            bundle.putString("productId", String.valueOf(designId));
            bundle.putString("productTitle", designTitle);
            bundle.putString("listingType", "Order Details Return Listing");

            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void onReturnProductClicked() {
        if (mProductPositionSelectedToReturn == -1) {
            Utils.showSnackBar("Please select a product to be returned", getActivity(), Snackbar.LENGTH_LONG);
        } else {

            // The event is tagged before navigation and looks up the same selected line item
            // again.
            tagReturnProductClickedEvent();

            Bundle bundle = this.getArguments();
            int position = bundle.getInt("position");

            LineItem lineItem = mOrderDetails.getDesignerOrders().get(position).getLineItems().get(mProductPositionSelectedToReturn);
            // The image URL is the small size variant of the selected item.
            String imageUrl = mOrderDetails.getDesignerOrders().get(position).getLineItems().get(mProductPositionSelectedToReturn).getSizes().getSmallM();

            Gson gson = new Gson();
            String lineItemJson = gson.toJson(lineItem);

            Bundle bundle1 = new Bundle();
            bundle1.putString("lineItem", lineItemJson);
            bundle1.putString("imageUrl", imageUrl);
            // The order and designer ids are forwarded unchanged from this fragment's arguments
            // and are null if absent.
            bundle1.putString("orderId", bundle.getString("orderId"));
            bundle1.putString("designerId", bundle.getString("designerId"));
            bundle1.putString("source", "orders");

            Intent intent = new Intent(getActivity(), ReturnReasonsActivity.class);
            intent.putExtras(bundle1);
            startActivity(intent);
        }
    }

    /**
     * Builds the event properties from the user's email, the selected line item as JSON and the
     * designer and order ids, then tags the return-click event.
     */
    private void tagReturnProductClickedEvent() {
        Bundle bundle = this.getArguments();
        int position = bundle.getInt("position");

        LineItem lineItem = mOrderDetails.getDesignerOrders().get(position).getLineItems().get(mProductPositionSelectedToReturn);
        mOrderDetails.getDesignerOrders().get(position).getLineItems().get(mProductPositionSelectedToReturn).getSizes().getSmallM();

        Gson gson = new Gson();
        String lineItemJson = gson.toJson(lineItem);

        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        eventProperties.put("Order Details Return Line Item", lineItemJson);
        eventProperties.put("Order Details Return Designer Order ID", bundle.getString("designerId"));
        eventProperties.put("Order Details Return Order ID", bundle.getString("orderId"));

        EventManager.tagEvent("Order Details Return Button Clicked", eventProperties);
    }
}
