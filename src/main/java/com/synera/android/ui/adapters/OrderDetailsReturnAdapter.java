/*
 * Lists the line items of one designer order for a return screen, as a RecyclerView with a header
 * row at adapter position 0 and one product row per line item after it, so adapter position p
 * shows line item p - 1. onBindViewHolder reads each field from mOrderDetails on every bind, then
 * fills the row's texts, image, addons and variants and wires its radio button. Selection is
 * single-choice: mLastChecked and mLastCheckPosition, shared by all rows, remember the one checked
 * button and its line-item index. Radio clicks and ripple completions go to the
 * ProductSelectionListener passed to the constructor, and bind failures are logged to the crash
 * reporters rather than thrown.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.orders.DesignerOrder;
import com.synera.android.models.orders.LineItem;
import com.synera.android.models.orders.LineItemAddon;
import com.synera.android.models.orders.OptionTypeValue;
import com.synera.android.models.orders.OrderDetails;
import com.synera.android.models.orders.Variant;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class OrderDetailsReturnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = OrderDetailsReturnAdapter.class.getSimpleName();

    /**
     * Held by reference, so the item count and every row's contents follow whatever this object
     * holds at the time of each call.
     */
    OrderDetails mOrderDetails;
    DesignerOrder mDesignerOrder;
    /**
     * Index into mOrderDetails.getDesignerOrders() of the one designer order whose line items are
     * shown; every lookup in the adapter goes through it.
     */
    int intDesignerOrderPosition;

    /**
     * The radio button currently checked, or null when none is; shared across rows so that
     * checking one row can uncheck the row checked before it.
     */
    RadioButton mLastChecked;
    /**
     * Line-item index (adapter position minus one) of the last checked button; it keeps its value
     * after an uncheck, and onBindViewHolder treats it as checked only while mLastChecked is
     * non-null.
     */
    int mLastCheckPosition;
    /**
     * Held per adapter, so each adapter reports selections to the listener passed to it.
     */
    private ProductSelectionListener mProductSelectionListener;


    /**
     * onProductClicked receives the holder's adapter position, which counts the header, while
     * onProductSelected receives the line-item index, which does not; e.g. the row at adapter
     * position 3 reports 3 when clicked and 2 when selected.
     */
    public interface ProductSelectionListener {
        void onProductClicked(Integer lineItemPosition);

        void onProductSelected(int lineItemPosition);
    }

    /**
     * designerOrderPosition must be a valid index into orderDetails.getDesignerOrders(), since
     * getItemCount and every bind look it up unchecked; the listener is first used only when a row
     * is selected or clicked.
     */
    public OrderDetailsReturnAdapter(OrderDetails orderDetails, int designerOrderPosition, final ProductSelectionListener productSelectionListener) {
        mOrderDetails = orderDetails;
        intDesignerOrderPosition = designerOrderPosition;
        mProductSelectionListener = productSelectionListener;
    }

    /**
     * Row type codes returned by getItemViewType; onCreateViewHolder switches on the literal
     * values 0 and 1, so these must stay in step with it.
     */
    private static class VIEW_TYPES {
        static int HEADER = 0;
        static int NORMAL = 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case 0:
                View noteView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_return_orders_header, parent, false);
                viewHolder = new NoteViewHolder(noteView);
                break;
            case 1:
                View productView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_return_orders, parent, false);
                viewHolder = new ProductViewHolder(productView);
                break;
            // Any unknown type falls back to a product row, the same as case 1.
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_return_orders, parent, false);
                viewHolder = new ProductViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with three line items, positions 1 to 3 are NORMAL rows
        // showing items 0 to 2.
        return position == 0 ? VIEW_TYPES.HEADER : VIEW_TYPES.NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String strCurrencySymbol;
        // These default to empty strings so that an item lacking a value takes the hide branch
        // further down instead of showing empty text.
        String strTitle = "";
        String strDesignerName;
        String strQuantity = "";
        String strSubTotal = "";
        String strTotal = "";

        // The header row gets no binding here, so its note text comes only from the inflated
        // layout.
        if (position != 0) {
            // One try covers the whole row: an exception, such as a null item or a missing image
            // size, stops binding partway, leaving the remaining views as an earlier bind set
            // them, and is then reported.
            try {
                // Items that are not returnable hide the radio button, so they cannot be selected.
                if (mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getReturnable()) {
                    ((ProductViewHolder) holder).mSelectProductRadioButton.setVisibility(View.VISIBLE);
                } else {
                    ((ProductViewHolder) holder).mSelectProductRadioButton.setVisibility(View.GONE);
                }
                // The checked state comes from the shared fields rather than the view, because a
                // recycled button may still carry another row's check; when the checked row is
                // rebound, mLastChecked moves to its new button so the next selection unchecks the
                // right view.
                boolean isCheckedItem = mLastChecked != null && mLastCheckPosition == position - 1;
                ((ProductViewHolder) holder).mSelectProductRadioButton.setChecked(isCheckedItem);
                if (isCheckedItem) {
                    mLastChecked = ((ProductViewHolder) holder).mSelectProductRadioButton;
                }
                try {
                    // getHexSymbol holds a hex code point; e.g. "24" parses to 36, which
                    // Character.toChars turns into "$". Any parse failure falls back to the API's
                    // symbol string, then to getCurrencySymbol if that is null or empty.
                    strCurrencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mOrderDetails.getHexSymbol(), 16)));
                } catch (Exception e) {
                    CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);

                    // Crashlytics and FB logging
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

                    // If Encoding fails send default currency symbol from api
                    strCurrencySymbol = mOrderDetails.getStrCurrencySymbol();
                    if (strCurrencySymbol == null || TextUtils.isEmpty(strCurrencySymbol)) {
                        strCurrencySymbol = mOrderDetails.getCurrencySymbol();
                    }
                }
                if (mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getTitle() != null) {
                    strTitle = mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getTitle();
                }

                if (mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getDesignerName() != null) {
                    strDesignerName = mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getDesignerName();
                }

                if (String.valueOf(mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getQuantity()) != null) {
                    strQuantity = String.valueOf(mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getQuantity());
                }

                if (String.valueOf(mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getPrice()) != null) {
                    strSubTotal = String.valueOf(mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getPrice());
                }

                if (String.valueOf(mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getTotal()) != null) {
                    strTotal = String.valueOf(mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getTotal());
                }

                Context context = ((ProductViewHolder) holder).mProductImage.getContext();
                // The image URL comes from the item's small size entry; the missing-scheme fix is
                // applied both to the logged breadcrumb and to the URI that is loaded.
                String strProductImageUrl = mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getSizes().getSmallM();
                Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(strProductImageUrl));
                // The badge is set visible or gone on every bind, since a recycled holder may
                // still show it from a certified item.
                if (mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getSyneraCertified()) {
                    ((ProductViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).mSyneraCertifiedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.synera_certified));
                } else {
                    ((ProductViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.GONE);

                }
                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(strProductImageUrl));
                ((ProductViewHolder) holder).mProductImage.setCallingClass(TAG);
                ((ProductViewHolder) holder).mProductImage.setImageURI(uri);

                // A title shows its view again, since a recycled holder may have hidden it for an
                // earlier item without one.
                if (!strTitle.equalsIgnoreCase("")) {
                    ((ProductViewHolder) holder).mTitle.setText(strTitle);
                    ((ProductViewHolder) holder).mTitle.setVisibility(View.VISIBLE);
                } else {
                    ((ProductViewHolder) holder).mTitle.setVisibility(View.GONE);
                }
                ((ProductViewHolder) holder).mDesigner.setVisibility(View.GONE);

                // With quantity 2 this shows "Quantity: 2"; with price 1500 and symbol "$" the
                // next block shows "Price: $ 1500".
                if (!strQuantity.equalsIgnoreCase("")) {
                    ((ProductViewHolder) holder).mQuantity.setText("Quantity: " + strQuantity);
                } else {
                    ((ProductViewHolder) holder).mQuantity.setVisibility(View.GONE);
                }

                if (!strSubTotal.equalsIgnoreCase("")) {
                    ((ProductViewHolder) holder).mSubTotal.setText("Price: " + strCurrencySymbol + " " + strSubTotal);
                } else {
                    ((ProductViewHolder) holder).mSubTotal.setVisibility(View.GONE);
                }
                // Addons take the line-item index, not the adapter position; this call has no
                // catch of its own, so its exceptions end the bind in the outer handler.
                setLineItemAddons(holder, position - 1);

                if (!strTotal.equalsIgnoreCase("")) {
                    ((ProductViewHolder) holder).mTotal.setText("Amount: " + strCurrencySymbol + " " + strTotal);
                } else {
                    ((ProductViewHolder) holder).mTotal.setVisibility(View.GONE);
                }

                // Variant rows are built only when the item has a variant; otherwise the container
                // is hidden so a recycled row does not show the previous item's options.
                if (mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position - 1).getVariant() != null) {
                    setLineItemVariants(holder, position - 1);
                } else {
                    ((ProductViewHolder) holder).mVariantLL.setVisibility(View.GONE);
                }
                // Set check listener over radio button
                setCheckBoxListener(holder, position - 1);
            } catch (Exception e) {
                // The failure is reported to CrashReportManager, Crashlytics and Firebase Crash,
                // each tagged with the class name and the JSON form of mDesignerOrder.
                e.printStackTrace();

                Gson gson = new Gson();
                CrashReportManager.logException(1, TAG, gson.toJson(mDesignerOrder).toString(), e);

                // Crashlytics and FB logging
                Crashlytics.logException(new Throwable(TAG + " " + gson.toJson(mDesignerOrder) + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " " + gson.toJson(mDesignerOrder) + "\n" + e.toString()));
            }
        }
    }

    /**
     * Sets a click listener on the row's radio button so that only one product stays selected
     */
    private void setCheckBoxListener(final RecyclerView.ViewHolder holder, int position) {
        ((ProductViewHolder) holder).mSelectProductRadioButton.setTag(new Integer(position));
        ((ProductViewHolder) holder).mSelectProductRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = (RadioButton) v;
                // The tag, rewritten on every bind, gives the line-item index of the item this
                // button shows now.
                int clickPosition = ((Integer) ((ProductViewHolder) holder).mSelectProductRadioButton.getTag());

                // Check for already checked options
                if (radioButton.isChecked()) {
                    // RadioButtons outside a RadioGroup do not uncheck each other, so the earlier
                    // button is cleared here by hand, but only when it is a different view at a
                    // different index.
                    if (mLastChecked != null && mLastChecked != radioButton && mLastCheckPosition != clickPosition) {
                        mLastChecked.setChecked(false);
                    }

                    // Both fields are updated before the listener runs, so the listener sees the
                    // new selection as the adapter's state.
                    mLastChecked = radioButton;
                    mLastCheckPosition = clickPosition;

                    // check, selection and call listener
                    mProductSelectionListener.onProductSelected(mLastCheckPosition);
                } else {
                    // Clearing mLastChecked alone is enough for onBindViewHolder to show no row
                    // checked, because it tests that field before comparing indexes.
                    mLastChecked = null;
                }
            }
        });
    }

    /**
     * Rebuilds the variant container on each bind, one TextView per option value as "optionType:
     * name" with a 5 dp top margin; removeAllViews keeps views from a recycled holder from piling
     * up. An empty list or any exception hides the container, and exceptions are reported but not
     * rethrown.
     */
    private void setLineItemVariants(RecyclerView.ViewHolder holder, int position) {
        try {
            Variant variant = mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position).getVariant();
            List<OptionTypeValue> optionValues = variant.getOptionTypeValues();
            int size = optionValues.size();
            // An empty option list hides the container, the same as an item with no variant.
            if (size > 0) {
                LinearLayout variantLL = ((ProductViewHolder) holder).mVariantLL;
                variantLL.setVisibility(View.VISIBLE);
                variantLL.removeAllViews();
                for (int i = 0; i < size; i++) {
                    String strName = optionValues.get(i).getPName();
                    String strOptionType = optionValues.get(i).getOptionType();
                    TextView txtVariant = new TextView(variantLL.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                    txtVariant.setLayoutParams(lp);
                    txtVariant.setText(strOptionType + ": " + strName);
                    variantLL.addView(txtVariant);
                }
            } else {
                ((ProductViewHolder) holder).mVariantLL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ((ProductViewHolder) holder).mVariantLL.setVisibility(View.GONE);

            // Crashlytics and FB logging
            Crashlytics.logException(new Throwable(TAG + " Variant issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Variant issue\n" + e.toString()));
        }
    }

    /**
     * Follows the same pattern for addons, with the mAddons label shown or hidden along with the
     * list; an addon named "Gift wrap" priced "5" shows as two lines, "Gift wrap:" and "5". A null
     * addon list throws to the caller's catch.
     */
    private void setLineItemAddons(RecyclerView.ViewHolder holder, int position) {
        List<LineItemAddon> lineItemAddon = mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().get(position).getLineItemAddons();
        int size = lineItemAddon.size();
        if (size > 0) {
            LinearLayout ll = ((ProductViewHolder) holder).mLineItemAddonLL;
            ((ProductViewHolder) holder).mAddons.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            // Old addon views are removed before adding, since the holder may have been bound to
            // another item.
            ll.removeAllViews();
            String strAddonName;
            String strAddonPrice;
            for (int i = 0; i < size; i++) {
                strAddonName = lineItemAddon.get(i).getName();
                strAddonPrice = lineItemAddon.get(i).getSnapshotPrice();
                TextView txtAddons = new TextView(ll.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                txtAddons.setLayoutParams(lp);
                txtAddons.setText(strAddonName + ": \n" + strAddonPrice);
                ll.addView(txtAddons);
            }
        } else {
            ((ProductViewHolder) holder).mAddons.setVisibility(View.GONE);
            ((ProductViewHolder) holder).mLineItemAddonLL.setVisibility(View.GONE);
            ((ProductViewHolder) holder).mLineItemAddonLL.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so two line items give a count of 3.
        return mOrderDetails.getDesignerOrders().get(intDesignerOrderPosition).getLineItems().size() + 1;
    }

    /**
     * Holder for the header row; it only looks up the note TextView, which nothing in the adapter
     * writes to.
     */
    private class NoteViewHolder extends RecyclerView.ViewHolder {

        TextView mNoteTextView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            mNoteTextView = (TextView) itemView.findViewById(R.id.noteTextView);
        }
    }

    /**
     * Holder for a product row; a finished ripple on the row is reported as a click, separately
     * from the radio-button selection.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        TextView mTitle, mDesigner, mQuantity, mSubTotal, mTotal;
        WrapContentDraweeView mProductImage;
        LinearLayout mLineItemAddonLL;
        TextView mAddons;
        LinearLayout mVariantLL;
        RadioButton mSelectProductRadioButton;
        ImageView mSyneraCertifiedImageView;
        RippleView mProductRippleView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mDesigner = (TextView) itemView.findViewById(R.id.txtDesigner);
            mQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            mSubTotal = (TextView) itemView.findViewById(R.id.currentPriceTextView);
            mTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            mProductImage = (WrapContentDraweeView) itemView.findViewById(R.id.imgProduct);
            mLineItemAddonLL = (LinearLayout) itemView.findViewById(R.id.lineItemAddonsLL);
            mAddons = (TextView) itemView.findViewById(R.id.txtAddons);
            mVariantLL = (LinearLayout) itemView.findViewById(R.id.variantsLL);
            mSyneraCertifiedImageView = (ImageView) itemView.findViewById(R.id.syneraCertifiedImageView);
            mSelectProductRadioButton = (RadioButton) itemView.findViewById(R.id.selectProductRadioButton);
            mProductRippleView = (RippleView) itemView.findViewById(R.id.productRippleView);
            // The ripple view is optional in the layout; without it, row clicks are not reported.
            if (mProductRippleView != null) {
                mProductRippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // getPosition counts the header, so the first product row reports 1.
            mProductSelectionListener.onProductClicked(getPosition());
        }
    }

}
