/*
 * Shows an order's dispatch details in a RecyclerView. Position 0 is a header with the order's
 * status, courier, tracking number, date and charges, and each later position n shows design n-1,
 * so the item count is the design count plus one. getItemViewType marks position 0 as the header,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either calls setupHeader
 * or fills a design row, then builds addon and variant rows at runtime. Each bind works out the
 * currency symbol again; design binds keep it in the strSymbol field for setLineItemAddons. Ripple
 * completions on both holder types go to the listener given to the constructor.
 */
package com.synera.android.ui.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.interfaces.OrderDesignClickListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.ordernotifications.DesignAddOn;
import com.synera.android.models.ordernotifications.DesignVariants;
import com.synera.android.models.ordernotifications.OptionTypeValue;
import com.synera.android.models.ordernotifications.OrderNotifications;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class DispatchOrderNotificationAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DispatchOrderNotificationAdapter.class.getSimpleName();
    /**
     * Held per adapter, so its holders call the listener passed to its constructor.
     */
    private OrderDesignClickListener mOrderDesignClickListener;
    /**
     * The source of every row, kept as the reference passed in. getItemCount and each bind read it
     * again.
     */
    OrderNotifications mOrderNotifications;
    /**
     * Set by onBindViewHolder on design rows and read by setLineItemAddons, so the symbol must be
     * set before the addons are built. setupHeader works out its own local symbol and leaves this
     * field alone.
     */
    String strSymbol;

    public DispatchOrderNotificationAdapter(OrderNotifications orderNotifications, OrderDesignClickListener orderDesignClickListener) {
        mOrderNotifications = orderNotifications;
        mOrderDesignClickListener = orderDesignClickListener;
    }

    /**
     * viewType 0 gives a HeaderViewHolder on the header layout. 1 and any other value give a
     * DesignViewHolder on the dispatched-item layout. The two values match VIEW_TYPES.HEADER and
     * VIEW_TYPES.NORMAL.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_information_header, parent, false);

                viewHolder = new HeaderViewHolder(v1);
                break;

            case 1:

                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_track_order_dispatched, parent, false);
                viewHolder = new DesignViewHolder(v2);
                break;

            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_track_order_dispatched, parent, false);
                viewHolder = new DesignViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other position is a design row.
        if (position == 0)
            return VIEW_TYPES.HEADER;
        return VIEW_TYPES.NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Design rows index the design list at position - 1, so position 3 shows the design at
        // index 2.
        if (position == 0) {
            setupHeader(holder);
        } else {

            // Any exception in this design bind is printed and reported to Crashlytics and
            // Firebase. Examples are a missing design list, a bad index or a holder of the wrong
            // type. The row is left bound only as far as it got.
            try {
                // Integer.parseInt with radix 16 turns the code into an int, for example "41" into
                // 65. The char cast keeps the low 16 bits, and Character.toChars wraps that char
                // as a one-character string ("A" here). A null or non-hex code throws
                // NumberFormatException and goes to the fallback below.
                try {
                    // The currency symbol is sent as a hexadecimal character code
                    strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mOrderNotifications.getHexCode(), 16)));
                } catch (Exception e) {
                    // The failure is sent to all three reporters before falling back, so a bad
                    // code is logged on each bind.
                    CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                    String strCurrencySymbol = mOrderNotifications.getStrCurrencySymbol();
                    // TextUtils.isEmpty is true for null and "", so any non-empty plain symbol is
                    // chosen. Otherwise getCurrencySymbol is used as it comes.
                    if ((strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)))
                        strSymbol = strCurrencySymbol;
                    else
                        strSymbol = mOrderNotifications.getCurrencySymbol();
                }

                // An empty string marks a field as absent. Each field still empty further down
                // hides its view.
                String strTitle = "", strDesigner = "", strQuantity = "", strSubTotal = "", strTotal = "";

                // Title and designer name stay empty when the model returns null.
                if (mOrderNotifications.getDesigns().get(position - 1).getDesignTitle() != null)
                    strTitle = mOrderNotifications.getDesigns().get(position - 1).getDesignTitle();

                if (mOrderNotifications.getDesigns().get(position - 1).getDesignerName() != null)
                    strDesigner = mOrderNotifications.getDesigns().get(position - 1).getDesignerName();

                if (String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getQuantity()) != null)
                    strQuantity = String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getQuantity());

                if (String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getPrice()) != null)
                    strSubTotal = String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getPrice());

                if (String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getTotal()) != null)
                    strTotal = String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getTotal());

                ((DesignViewHolder) holder).mProductImage.getContext();

                // The URL, after Utils.addHttpSchemeIfMissing, is logged to Crashlytics as a
                // breadcrumb and then parsed into the Uri the image view loads.
                String strImageUrl = mOrderNotifications.getDesigns().get(position - 1).getDesignImage();

                Crashlytics.log(TAG + " " +  Utils.addHttpSchemeIfMissing(strImageUrl));
                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(strImageUrl));
                ((DesignViewHolder) holder).mProductImage.setCallingClass(TAG);
                ((DesignViewHolder) holder).mProductImage.setImageURI(uri);

                // Each view is made VISIBLE first, since a recycled holder may have hidden it on
                // an earlier bind.
                ((DesignViewHolder) holder).mTitle.setVisibility(View.VISIBLE);
                // equalsIgnoreCase("") matches only the empty string, so a title made only of
                // spaces is still shown.
                if (!strTitle.equalsIgnoreCase(""))
                    ((DesignViewHolder) holder).mTitle.setText(strTitle);
                else
                    ((DesignViewHolder) holder).mTitle.setVisibility(View.GONE);

                ((DesignViewHolder) holder).mDesigner.setVisibility(View.VISIBLE);
                // The designer's name is shown with a "By " prefix, for example "By Asha".
                if (!strDesigner.equalsIgnoreCase(""))
                    ((DesignViewHolder) holder).mDesigner.setText("By " + strDesigner);
                else
                    ((DesignViewHolder) holder).mDesigner.setVisibility(View.GONE);

                ((DesignViewHolder) holder).mQuantity.setVisibility(View.VISIBLE);
                if (!strQuantity.equalsIgnoreCase(""))
                    ((DesignViewHolder) holder).mQuantity.setText("Quantity: " + strQuantity);
                else
                    ((DesignViewHolder) holder).mQuantity.setVisibility(View.GONE);

                ((DesignViewHolder) holder).mSubTotal.setVisibility(View.VISIBLE);
                // Price and amount lines put the symbol from this bind before the number. A symbol
                // "$" and price text "250.0" give "Price: $ 250.0".
                if (!strSubTotal.equalsIgnoreCase(""))
                    ((DesignViewHolder) holder).mSubTotal.setText("Price: " + strSymbol + " " + strSubTotal);
                else
                    ((DesignViewHolder) holder).mSubTotal.setVisibility(View.GONE);

                // Runs after strSymbol has been set above, because each addon line prints it.
                setLineItemAddons(holder, position);

                ((DesignViewHolder) holder).mTotal.setVisibility(View.VISIBLE);
                if (!strTotal.equalsIgnoreCase(""))
                    ((DesignViewHolder) holder).mTotal.setText("Amount: " + strSymbol + " " + strTotal);
                else
                    ((DesignViewHolder) holder).mTotal.setVisibility(View.GONE);

                // Variant rows are built only when the option list is non-null. If
                // getDesignVariants itself returns null, the call throws and ends in the outer
                // catch.
                if (mOrderNotifications.getDesigns().get(position - 1).getDesignVariants().getOptionTypeValues() != null) {
                    setLineItemVariants(holder, position);
                }

            } catch (Exception e) {
                // Printing and reporting the error keeps one bad design from crashing the list.
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }
    }

    /**
     * Rebuilds the addon rows for the design at position - 1. With at least one addon, it shows
     * the label and container, clears rows left from an earlier bind, and adds one TextView per
     * addon. With none, both views are hidden. A null addon list throws to the caller's catch.
     */
    private void setLineItemAddons(RecyclerView.ViewHolder holder, int position) {

        List<DesignAddOn> lineItemAddon = mOrderNotifications.getDesigns().get(position - 1).getDesignAddOns();
        int listSize = lineItemAddon.size();
        if (listSize > 0) {

            LinearLayout lineItemAddonLL = ((DesignViewHolder) holder).mLineItemAddonLL;
            ((DesignViewHolder) holder).mAddons.setVisibility(View.VISIBLE);
            lineItemAddonLL.setVisibility(View.VISIBLE);
            // Holders are recycled, so without this clear the addon rows of earlier designs would
            // pile up in the container.
            lineItemAddonLL.removeAllViews();

            for (int itemPos = 0; itemPos < listSize; itemPos++) {
                String strAddonName = lineItemAddon.get(itemPos).getName();
                String strAddonPrice = lineItemAddon.get(itemPos).getSnapshotPrice();

                TextView txtAddons = new TextView(lineItemAddonLL.getContext());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 5 dp top margin, converted to pixels by DensityUtils, spaces the generated
                // rows.
                lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);

                txtAddons.setLayoutParams(lp);
                // Each addon takes two lines: the name, then symbol and price. Name "Gift wrap",
                // symbol "$" and price "49" give "Gift wrap: " then "$ 49".
                txtAddons.setText(strAddonName + ": " + "\n" + strSymbol + " " + strAddonPrice);

                lineItemAddonLL.addView(txtAddons);
            }
        } else {
            ((DesignViewHolder) holder).mAddons.setVisibility(View.GONE);
            ((DesignViewHolder) holder).mLineItemAddonLL.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one TextView per option value, reading "type: name", for example "Size: M". Unlike
     * the addons, this has its own catch: any failure hides the variant container and is reported,
     * and the caller's bind goes on.
     */
    private void setLineItemVariants(RecyclerView.ViewHolder holder, int position) {
        try {
            DesignVariants variant = mOrderNotifications.getDesigns().get(position - 1).getDesignVariants();
            List<OptionTypeValue> optionValues = variant.getOptionTypeValues();
            int listSize = optionValues.size();

            if (listSize > 0) {
                LinearLayout variantLL = ((DesignViewHolder) holder).mVariantLL;
                variantLL.setVisibility(View.VISIBLE);
                // This clear is needed for the same reason as the addon clear: recycled holders
                // still hold the variant rows of earlier designs.
                variantLL.removeAllViews();
                for (int itemPos = 0; itemPos < listSize; itemPos++) {
                    String strName = optionValues.get(itemPos).getPName();
                    String strOptionType = optionValues.get(itemPos).getOptionType();

                    TextView txtVariant = new TextView(variantLL.getContext());

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);

                    txtVariant.setLayoutParams(lp);
                    txtVariant.setText(strOptionType + ": " + strName);

                    variantLL.addView(txtVariant);

                }
            } else {
                ((DesignViewHolder) holder).mVariantLL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ((DesignViewHolder) holder).mVariantLL.setVisibility(View.GONE);
            Crashlytics.logException(new Throwable(TAG + " Variant issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Variant issue\n" + e.toString()));
        }
    }

    /**
     * Binds the header from the order-level fields. Each text that stays empty hides its view. Any
     * exception is reported together with the whole order as JSON.
     */
    private void setupHeader(final RecyclerView.ViewHolder holder) {
        try {
            // This local shadows the field, so a header bind never changes the symbol the design
            // rows print.
            String strSymbol;
            try {
                // The symbol is parsed here the same way as in onBindViewHolder, including the
                // same fallback order.
                strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mOrderNotifications.getHexCode(), 16)));
            } catch (Exception e) {
                CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                String strCurrencySymbol = mOrderNotifications.getStrCurrencySymbol();
                if ((strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)))
                    strSymbol = strCurrencySymbol;
                else
                    strSymbol = mOrderNotifications.getCurrencySymbol();
            }

            TextView mState = ((HeaderViewHolder) holder).mState;
            TextView mCourier = ((HeaderViewHolder) holder).mCourier;
            TextView mTrackingNumber = ((HeaderViewHolder) holder).mTrackingNumber;
            TextView mOrderDate = ((HeaderViewHolder) holder).mOrderDate;
            TextView mDiscount = ((HeaderViewHolder) holder).mDiscount;
            TextView mShipping = ((HeaderViewHolder) holder).mShipping;
            TextView mCod = ((HeaderViewHolder) holder).mCod;
            TextView mTotal = ((HeaderViewHolder) holder).mTotal;

            String strState = "";
            if (mOrderNotifications.getStatus() != null) {
                strState = mOrderNotifications.getStatus();
            }

            String strCourier = "", strTrackingNumber = "";
            if (mOrderNotifications.getTrackingPartner() != null) {
                strCourier = mOrderNotifications.getTrackingPartner();
            }
            if (mOrderNotifications.getTrackingNumber() != null) {
                strTrackingNumber = mOrderNotifications.getTrackingNumber();
            }
            String strOrderDate = "";
            if ((String.valueOf(mOrderNotifications.getOrderDate()) != null)) {
                strOrderDate = String.valueOf(mOrderNotifications.getOrderDate());
            }

            String strDiscount = "";
            // Discount, shipping and the COD charge count as absent when they are null or exactly
            // "0.0". A value written as "0" or "0.00" would still be shown.
            if (mOrderNotifications.getDiscount() != null && (!mOrderNotifications.getDiscount().equalsIgnoreCase("0.0"))) {
                strDiscount = mOrderNotifications.getDiscount().toString();
            }

            String strShipping = "";
            if (mOrderNotifications.getShipping() != null && (!mOrderNotifications.getShipping().equalsIgnoreCase("0.0"))) {
                strShipping = mOrderNotifications.getShipping().toString();
            }

            String strCod = "";
            if (mOrderNotifications.getCod() != null && (!mOrderNotifications.getCod().equalsIgnoreCase("0.0"))) {
                strCod = mOrderNotifications.getCod().toString();
            }
            String strTotal = "";
            // The total needs only to be non-null; a zero total is still shown.
            if (mOrderNotifications.getTotalPrice() != null) {
                strTotal = mOrderNotifications.getTotalPrice().toString();
            }

            if (!strState.equalsIgnoreCase(""))
                mState.setText("State: " + strState);
            else
                mState.setVisibility(View.GONE);

            if (!strCourier.equalsIgnoreCase(""))
                mCourier.setText("Courier company: " + strCourier);
            else
                mCourier.setVisibility(View.GONE);

            if (!strTrackingNumber.equalsIgnoreCase(""))
                mTrackingNumber.setText("Tracking number: " + strTrackingNumber);
            else
                mTrackingNumber.setVisibility(View.GONE);

            // Splitting on a space keeps only the part before the first space, so a value of "day
            // time" shows as just "day". An empty string splits to one empty element, so index 0
            // is always there.
            String[] strOrderDateArray = strOrderDate.split(" ");

            if (!strOrderDate.equalsIgnoreCase(""))
                mOrderDate.setText("Order date: " + strOrderDateArray[0]);
            else
                mOrderDate.setVisibility(View.GONE);

            if (!strDiscount.equalsIgnoreCase(""))
                mDiscount.setText("Discounts: " + strSymbol + " " + strDiscount + "");
            else
                mDiscount.setVisibility(View.GONE);

            if (!strShipping.equalsIgnoreCase(""))
                mShipping.setText("Shipping charges: " + strSymbol + " " + strShipping);
            else
                mShipping.setVisibility(View.GONE);

            if (!strCod.equalsIgnoreCase(""))
                mCod.setText("COD charges: " + strSymbol + " " + strCod);
            else
                mCod.setVisibility(View.GONE);

            if (!strTotal.equalsIgnoreCase(""))
                mTotal.setText("Total: " + strSymbol + " " + strTotal);
            else
                mTotal.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
            // The whole order is serialized with Gson into the report, so the data that failed to
            // bind can be seen.
            Crashlytics.logException(new Throwable(TAG + " " + new Gson().toJson(mOrderNotifications) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + new Gson().toJson(mOrderNotifications) + "\n" + e.toString()));
        }

    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row. A null design list throws here.
        return mOrderNotifications.getDesigns().size() + 1;
    }

    /**
     * Mutable static ints checked against the literal cases 0 and 1 in onCreateViewHolder, so
     * changing a value here would not change which layout is inflated.
     */
    static class VIEW_TYPES {
        static int HEADER = 0;
        static int NORMAL = 1;
    }

    /**
     * An inner class, so a tap reaches the adapter's listener. Completing the copy-tracking-number
     * ripple calls onHeaderClicked.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        TextView mOrderSummary;
        TextView mState;
        TextView mCourier;
        TextView mTrackingNumber;
        TextView mOrderDate;
        TextView mDiscount;
        TextView mShipping;
        TextView mCod;
        TextView mTotal;

        RippleView mCopyTraclinkgNumberRippleview;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mOrderSummary = (TextView) itemView.findViewById(R.id.orderSummary);
            mState = (TextView) itemView.findViewById(R.id.txtState);
            mCourier = (TextView) itemView.findViewById(R.id.txtCourier);
            mTrackingNumber = (TextView) itemView.findViewById(R.id.txtTrackingNumber);
            mOrderDate = (TextView) itemView.findViewById(R.id.txtItemTotal);
            mDiscount = (TextView) itemView.findViewById(R.id.discountTextView);
            mShipping = (TextView) itemView.findViewById(R.id.txtShipping);
            mCod = (TextView) itemView.findViewById(R.id.txtCod);
            mTotal = (TextView) itemView.findViewById(R.id.txtTotal);

            mCopyTraclinkgNumberRippleview = (RippleView) itemView.findViewById(R.id.copyTrackingNumberRippleView);
            // Layouts without the ripple view still bind; they just get no click handling.
            if (mCopyTraclinkgNumberRippleview != null) {
                mCopyTraclinkgNumberRippleview.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mOrderDesignClickListener.onHeaderClicked();
        }
    }

    /**
     * An inner class for the same reason as the header holder. On ripple completion it reports
     * getPosition(), which counts the header, so the first design reports 1, not 0.
     */
    class DesignViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        TextView mTitle;
        TextView mDesigner;
        TextView mQuantity;
        TextView mSubTotal;
        TextView mTotal;
        WrapContentDraweeView mProductImage;
        LinearLayout mLineItemAddonLL;
        TextView mAddons;
        LinearLayout mVariantLL;
        RippleView mRippleView;

        public DesignViewHolder(View itemView) {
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
            mRippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            // A layout without the ripple view leaves the row unclickable instead of failing.
            if(mRippleView != null ) {
                mRippleView.setOnRippleCompleteListener(this);
            }
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mOrderDesignClickListener.onOrderDesignClicked(getPosition());
        }
    }

}
