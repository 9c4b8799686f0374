/*
 * Shows one delivered order as a scrolling list: the first row sums up the order, each middle row
 * shows one design with its prices, add-ons and variants, and the last row offers an app rating
 * action. The header and design rows read from the single OrderNotifications given to the
 * constructor, and the constructor resolves the currency symbol once from a hex code, with string
 * fallbacks. Row position decides the row kind: position 0 is the header, designs size plus one is
 * the footer, and any position between is design index position minus one. Taps on ripple views in
 * the holders go to the two listener interfaces with the holder's position. Errors while binding
 * the header or a design row are caught per row and sent to crash reporting, so they do not
 * propagate.
 */
package com.synera.android.ui.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONObject;

/**
 * Adapter for the delivered orders list: a header, one row per design and a footer.
 */
public class DeliveredOrderNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix for every crash report and log line, and the calling-class tag given to the product
     * image view.
     */
    private static final String TAG = DeliveredOrderNotificationAdapter.class.getSimpleName();
    /**
     * The order shown by this adapter; getItemCount and the position arithmetic in
     * onBindViewHolder both depend on its designs list, so that list must not be null.
     */
    OrderNotifications mOrderNotifications;
    /**
     * The listeners belong to this adapter, so its holders call the listeners passed to its
     * constructor.
     */
    private OrderDesignClickListener mOrderDesignClickListener;
    private RateButtonClickListener mRateButtonClickListener;
    /**
     * Maps each design's line item id to a boolean; true shows that row's return button. A missing
     * or non-boolean key makes getBoolean throw, which aborts the binding of that design row.
     */
    private JSONObject mLineItemIdsJson;
    /**
     * Currency symbol placed before every price in the design rows and their add-ons; it is
     * resolved once here rather than on each bind.
     */
    String strSymbol;

    /**
     * The two listeners receive holder positions that count the header, so design index is the
     * reported position minus one.
     */
    public DeliveredOrderNotificationAdapter(OrderNotifications mOrderNotifications, OrderDesignClickListener mOrderDesignClickListener, RateButtonClickListener mRateButtonClickListener, JSONObject lineItemIdsJson) {

        this.mOrderNotifications = mOrderNotifications;
        this.mOrderDesignClickListener = mOrderDesignClickListener;
        this.mRateButtonClickListener = mRateButtonClickListener;
        mLineItemIdsJson = lineItemIdsJson;

        try {
            // Reads the hex code as a base-16 int, casts it to char, which keeps only its low 16
            // bits, and wraps that single char in a string; for example "41" parses to 65 and
            // gives "A". A null or non-hex code throws and falls to the catch.
            strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mOrderNotifications.getHexCode(), 16)));
        } catch (Exception e) {

            // The parse failure is reported to all three crash channels before the fallback, so a
            // bad hex code is recorded even though the screen still shows a symbol.
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));


            // Fallback order: a non-empty getStrCurrencySymbol wins; otherwise getCurrencySymbol
            // is used as returned, even if it is null or empty.
            String strCurrencySymbol = mOrderNotifications.getStrCurrencySymbol();
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                strSymbol = strCurrencySymbol;

            } else {
                strSymbol = mOrderNotifications.getCurrencySymbol();
            }
        }
    }

    /**
     * The viewType values are those from getItemViewType: 0 header, 1 design, 2 footer. Any other
     * value still inflates a design row, so a holder is always created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_information_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_track_orders_delivered, parent, false);
                viewHolder = new DesignViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_delivered_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_track_orders_delivered, parent, false);
                viewHolder = new DesignViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Example with 3 designs: position 0 is HEADER, 4 (size + 1) is FOOTER, and 1 to 3 are NORMAL.
     * This must agree with the same position checks in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPES.HEADER : position == mOrderNotifications.getDesigns().size() + 1 ? VIEW_TYPES.FOOTER : VIEW_TYPES.NORMAL;
    }

    /**
     * Two extra rows wrap the designs: the header and the footer. With no designs the list shows
     * just those two, positions 0 and 1.
     */
    @Override
    public int getItemCount() {
        return mOrderNotifications.getDesigns().size() + 2;
    }

    /**
     * Dispatches on position the same way getItemViewType does, so each cast below matches the
     * holder created for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer branch below binds nothing, because its only behaviour, the rate click, is
        // wired in the FooterViewHolder constructor.
        if (position == 0) {

            setupHeader(holder);

        } else if (position == mOrderNotifications.getDesigns().size() + 1) {

        } else {

            // The whole design-row binding is in one try, so the first exception leaves the
            // remaining views of that row as the recycled holder last had them.
            try {
                // Fresh title layout params are built on every bind, so a recycled row never keeps
                // the right margin from an earlier design.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // When the return button is shown, the title reserves 70dp on its right; when
                // hidden, the margin is reset to zero. Both branches run because holders are
                // reused across designs.
                if (mLineItemIdsJson.getBoolean((mOrderNotifications.getDesigns().get(position - 1).getLineItemId()))) {
                    ((DesignViewHolder) holder).mReturnButtonRippleView.setVisibility(View.VISIBLE);
                    lp.setMargins(0, 0, DensityUtils.getPxFromDp(70), 0);
                } else {
                    ((DesignViewHolder) holder).mReturnButtonRippleView.setVisibility(View.GONE);
                    lp.setMargins(0, 0, 0, 0);
                }
                ((DesignViewHolder) holder).mTitle.setLayoutParams(lp);
                ((DesignViewHolder) holder).mTitle.setPadding(DensityUtils.getPxFromDp(10), DensityUtils.getPxFromDp(10), DensityUtils.getPxFromDp(10), DensityUtils.getPxFromDp(10));

                // Null title and designer become empty strings, which the visibility checks
                // further down treat as absent.
                String strTitle = "";
                if (mOrderNotifications.getDesigns().get(position - 1).getDesignTitle() != null) {
                    strTitle = mOrderNotifications.getDesigns().get(position - 1).getDesignTitle();
                }
                String strDesigner = "";
                if (mOrderNotifications.getDesigns().get(position - 1).getDesignerName() != null) {
                    strDesigner = mOrderNotifications.getDesigns().get(position - 1).getDesignerName();
                }
                String strQuantity = "";
                if (String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getQuantity()) != null) {
                    strQuantity = String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getQuantity());
                }
                String strSubTotal = "";
                if (String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getPrice()) != null) {
                    strSubTotal = String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getPrice());
                }

                String strTotal = "";
                if (String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getTotal()) != null) {
                    strTotal = String.valueOf(mOrderNotifications.getDesigns().get(position - 1).getTotal());
                }
                ((DesignViewHolder) holder).mProductImage.getContext();
                // The image URL goes through Utils.addHttpSchemeIfMissing before parsing, and the
                // same adjusted string is logged first as a crash breadcrumb.
                String strProductImageUrl = mOrderNotifications.getDesigns().get(position - 1).getDesignImage();
                Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(strProductImageUrl));
                Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(strProductImageUrl));
                ((DesignViewHolder) holder).mProductImage.setCallingClass(TAG);
                ((DesignViewHolder) holder).mProductImage.setImageURI(uri);

                // Each field sets its view visible or gone in both branches, so a recycled row
                // does not keep the visibility left by a previous design.
                if (!strTitle.equalsIgnoreCase("")) {
                    ((DesignViewHolder) holder).mTitle.setText(strTitle);
                    ((DesignViewHolder) holder).mTitle.setVisibility(View.VISIBLE);
                } else {
                    ((DesignViewHolder) holder).mTitle.setVisibility(View.GONE);
                }

                if (!strDesigner.equalsIgnoreCase("")) {
                    ((DesignViewHolder) holder).mDesigner.setText("By " + strDesigner);
                    ((DesignViewHolder) holder).mDesigner.setVisibility(View.VISIBLE);
                } else {
                    ((DesignViewHolder) holder).mDesigner.setVisibility(View.GONE);
                }

                if (!strQuantity.equalsIgnoreCase("")) {
                    ((DesignViewHolder) holder).mQuantity.setText("Quantity: " + strQuantity);
                    ((DesignViewHolder) holder).mQuantity.setVisibility(View.VISIBLE);
                } else {
                    ((DesignViewHolder) holder).mQuantity.setVisibility(View.GONE);
                }

                // The price line has the form "Price: " + symbol + " " + price; for example,
                // symbol "$" and price 10.0 give "Price: $ 10.0".
                if (!strSubTotal.equalsIgnoreCase("")) {
                    ((DesignViewHolder) holder).mSubTotal.setText("Price: " + strSymbol + " " + strSubTotal);
                    ((DesignViewHolder) holder).mSubTotal.setVisibility(View.VISIBLE);
                } else {
                    ((DesignViewHolder) holder).mSubTotal.setVisibility(View.GONE);
                }
                // Fills the add-on list for design position - 1. If getDesignAddOns returns null,
                // its size() call throws here and the outer catch skips the total and variants.
                setLineItemAddons(holder, position);


                if (!strTotal.equalsIgnoreCase("")) {
                    ((DesignViewHolder) holder).mTotal.setText("Amount: " + strSymbol + " " + strTotal);
                    ((DesignViewHolder) holder).mTotal.setVisibility(View.VISIBLE);

                } else {
                    ((DesignViewHolder) holder).mTotal.setVisibility(View.GONE);
                }
                // A design with no variants object hides the variant container;
                // setLineItemVariants handles an empty or failing list itself.
                if (mOrderNotifications.getDesigns().get(position - 1).getDesignVariants() != null) {
                    setLineItemVariants(holder, position);
                } else {
                    ((DesignViewHolder) holder).mVariantLL.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // The failure is printed and reported, and it is not rethrown, so one bad design
                // cannot crash the whole list.
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }
    }

    /**
     * Takes the adapter position, not the design index, and subtracts one itself; it expects a
     * DesignViewHolder.
     */
    private void setLineItemAddons(RecyclerView.ViewHolder holder, int position) {

        List<DesignAddOn> lineItemAddon = mOrderNotifications.getDesigns().get(position - 1).getDesignAddOns();
        int size = lineItemAddon.size();
        if (size > 0) {
            LinearLayout ll = ((DesignViewHolder) holder).mLineItemAddonLL;
            ((DesignViewHolder) holder).mAddons.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            // Clears TextViews added by an earlier bind of this recycled holder; without it
            // add-ons from different designs would pile up.
            ll.removeAllViews();
            for (int i = 0; i < size; i++) {
                String strAddonName = lineItemAddon.get(i).getName();
                String strAddonPrice = lineItemAddon.get(i).getSnapshotPrice();
                TextView txtAddons = new TextView(ll.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each add-on line gets a 5dp top margin to space it from the previous entry.
                lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                txtAddons.setLayoutParams(lp);
                // Name and price sit on two lines: add-on "Wrap" at "50" with symbol "$" shows
                // "Wrap: " and then "$ 50" below it.
                txtAddons.setText(strAddonName + ": \n" + strSymbol + " " + strAddonPrice);
                ll.addView(txtAddons);
            }
        } else {
            ((DesignViewHolder) holder).mAddons.setVisibility(View.GONE);
            ((DesignViewHolder) holder).mLineItemAddonLL.setVisibility(View.GONE);
        }
    }

    /**
     * Same position convention as setLineItemAddons. Any failure, such as a null option list,
     * hides the variant container and is reported rather than thrown.
     */
    private void setLineItemVariants(RecyclerView.ViewHolder holder, int position) {
        try {
            DesignVariants variant = mOrderNotifications.getDesigns().get(position - 1).getDesignVariants();
            List<OptionTypeValue> optionValues = variant.getOptionTypeValues();
            int size = optionValues.size();
            if (size > 0) {
                LinearLayout variantLL = ((DesignViewHolder) holder).mVariantLL;
                variantLL.setVisibility(View.VISIBLE);
                // Removes TextViews from an earlier bind of this recycled holder before the
                // current design's options are added.
                variantLL.removeAllViews();
                for (int i = 0; i < size; i++) {
                    String strName = optionValues.get(i).getPName();
                    String strOptionType = optionValues.get(i).getOptionType();
                    TextView txtVariant = new TextView(variantLL.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                    txtVariant.setLayoutParams(lp);
                    // Each option shows as type then value; option type "Size" with name "M" gives
                    // "Size: M".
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
     * Fills the header row from order-level fields. Missing values hide their view, and any
     * exception is reported with the whole order serialized as JSON.
     */
    private void setupHeader(RecyclerView.ViewHolder holder) {
        try {
            // This local symbol shadows the field and is resolved again here with the same
            // hex-then-fallback rule used in the constructor.
            String strSymbol;
            try {
                strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mOrderNotifications.getHexCode(), 16)));
            } catch (Exception e) {
                CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

                String strCurrencySymbol = mOrderNotifications.getStrCurrencySymbol();
                if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                    strSymbol = strCurrencySymbol;
                } else {
                    strSymbol = mOrderNotifications.getCurrencySymbol();
                }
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
            String strCourier = "";
            if (mOrderNotifications.getTrackingPartner() != null) {
                strCourier = mOrderNotifications.getTrackingPartner();
            }
            String strTrackingNumber = "";
            if (mOrderNotifications.getTrackingNumber() != null) {
                strTrackingNumber = mOrderNotifications.getTrackingNumber();
            }
            String strOrderDate = "";
            if (String.valueOf(mOrderNotifications.getOrderDate()) != null) {
                strOrderDate = String.valueOf(mOrderNotifications.getOrderDate());
            }
            String strDiscount = "";
            // A discount, shipping or COD value of exactly "0.0" (case-insensitive) counts as
            // absent and hides its line; other zero forms such as "0" are still shown.
            if (mOrderNotifications.getDiscount() != null && !mOrderNotifications.getDiscount().equalsIgnoreCase("0.0")) {
                strDiscount = mOrderNotifications.getDiscount().toString();
            }
            String strShipping = "";
            if (mOrderNotifications.getShipping() != null && !mOrderNotifications.getShipping().equalsIgnoreCase("0.0")) {
                strShipping = mOrderNotifications.getShipping().toString();
            }
            String strCod = "";
            if (mOrderNotifications.getCod() != null && !mOrderNotifications.getCod().equalsIgnoreCase("0.0")) {
                strCod = mOrderNotifications.getCod().toString();
            }
            // The total has no zero check, so a "0.0" total is still displayed.
            String strTotal = "";
            if (mOrderNotifications.getTotalPrice() != null) {
                strTotal = mOrderNotifications.getTotalPrice().toString();
            }

            // A present value only sets text and never sets the view visible again; only the
            // absent case touches visibility.
            if (!strState.equalsIgnoreCase("")) {
                mState.setText("State: " + strState);
            } else {
                mState.setVisibility(View.GONE);
            }

            if (!strCourier.equalsIgnoreCase("")) {
                mCourier.setText("Courier company: " + strCourier);
            } else {
                mCourier.setVisibility(View.GONE);
            }

            if (!strTrackingNumber.equalsIgnoreCase("")) {
                mTrackingNumber.setText("Tracking number: " + strTrackingNumber);
            } else {
                mTrackingNumber.setVisibility(View.GONE);
            }

            // Keeps the text before the first space, so "A B" shows as "A". Splitting an empty
            // string yields one empty element, so index 0 is always valid.
            String[] strOrderDateArray = strOrderDate.split(" ");
            if (!strOrderDate.equalsIgnoreCase("")) {
                mOrderDate.setText("Order date: " + strOrderDateArray[0]);
            } else {
                mOrderDate.setVisibility(View.GONE);
            }

            if (!strDiscount.equalsIgnoreCase("")) {
                mDiscount.setText("Discounts: " + strSymbol + " " + strDiscount + "");
            } else {
                mDiscount.setVisibility(View.GONE);
            }

            if (!strShipping.equalsIgnoreCase("")) {
                mShipping.setText("Shipping charges: " + strSymbol + " " + strShipping);
            } else {
                mShipping.setVisibility(View.GONE);
            }

            if (!strCod.equalsIgnoreCase("")) {
                mCod.setText("COD charges: " + strSymbol + " " + strCod);
            } else {
                mCod.setVisibility(View.GONE);
            }

            if (!strTotal.equalsIgnoreCase("")) {
                mTotal.setText("Total: " + strSymbol + " " + strTotal);
            } else {
                mTotal.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The whole order is serialized with Gson into both reports, so the failing field
            // values can be seen in the crash log.
            Crashlytics.logException(new Throwable(TAG + " " + new Gson().toJson(mOrderNotifications) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + new Gson().toJson(mOrderNotifications) + "\n" + e.toString()));
        }
    }

    /**
     * Row kind constants returned by getItemViewType; onCreateViewHolder matches the literal
     * values 0, 1 and 2, so they must stay in step.
     */
    static class VIEW_TYPES {
        static int HEADER = 0;

        static int NORMAL = 1;

        static int FOOTER = 2;
    }

    /**
     * Footer row holding the app rating action. It has no data to bind and only forwards its tap.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        RippleView mRateTheAppRippleView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Unlike the other holders there is no null check, so the footer layout must contain
            // rateTheAppRippleView or the constructor throws.
            mRateTheAppRippleView = (RippleView) itemView.findViewById(R.id.rateTheAppRippleView);
            mRateTheAppRippleView.setOnRippleCompleteListener(this);

        }

        /**
         * Runs when the ripple reports completion, and only then notifies the rate listener.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            mRateButtonClickListener.onRateTheAppButtonClicked();

        }
    }

    /**
     * Header row views are looked up once here and filled on each bind by setupHeader.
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

            // The copy-tracking ripple is optional in the layout and is wired only if the view is
            // present.
            mCopyTraclinkgNumberRippleview = (RippleView) itemView.findViewById(R.id.copyTrackingNumberRippleView);
            if (mCopyTraclinkgNumberRippleview != null) {
                mCopyTraclinkgNumberRippleview.setOnRippleCompleteListener(this);
            }
        }

        /**
         * Any tap on the copy-tracking ripple is reported as a header click without a position.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            mOrderDesignClickListener.onHeaderClicked();
        }
    }

    /**
     * Design row views are looked up once here, and onBindViewHolder rebinds them for each design.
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
        RippleView mContentRippleView;
        RippleView mRateButtonRippleView;
        RippleView mReturnButtonRippleView;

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
            mContentRippleView = (RippleView) itemView.findViewById(R.id.contentRippleView);
            mRateButtonRippleView = (RippleView) itemView.findViewById(R.id.rateButtonRippleView);
            mReturnButtonRippleView = (RippleView) itemView.findViewById(R.id.returnButtonRippleView);

            // Each ripple is optional; only those present in the inflated layout are wired to this
            // holder.
            if (mRippleView != null) {
                mRippleView.setOnRippleCompleteListener(this);
            }
            if (mContentRippleView != null) {
                mContentRippleView.setOnRippleCompleteListener(this);
            }
            if (mRateButtonRippleView != null) {
                mRateButtonRippleView.setOnRippleCompleteListener(this);
            }

            if (mReturnButtonRippleView != null) {
                mReturnButtonRippleView.setOnRippleCompleteListener(this);
            }
        }

        /**
         * Routes by the ripple's view id: the two row-body ripples both open the design, and the
         * rate and return ripples go to their own callbacks. Other ids are ignored.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            int id = rippleView.getId();
            switch (id) {
                case R.id.rippleView:
                    // getPosition counts the header row, so the receiver must subtract one to
                    // index the designs list.
                    mOrderDesignClickListener.onOrderDesignClicked(this.getPosition());
                    break;
                case R.id.contentRippleView:
                    mOrderDesignClickListener.onOrderDesignClicked(this.getPosition());
                    break;
                case R.id.rateButtonRippleView:
                    mRateButtonClickListener.onRateButtonClicked(this.getPosition());
                    break;
                case R.id.returnButtonRippleView:
                    mRateButtonClickListener.onReturnButtonClicked(this.getPosition());
                    break;
            }

        }

    }

    /**
     * Callbacks for the rate and return actions of design rows and for the footer's rate-the-app
     * action. Positions passed here include the header row at 0.
     */
    public interface RateButtonClickListener {
        public void onRateButtonClicked(int position);

        public void onRateTheAppButtonClicked();
        public void onReturnButtonClicked(int position);

    }
}
