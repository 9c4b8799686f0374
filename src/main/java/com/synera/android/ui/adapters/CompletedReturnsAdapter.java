/*
 * Binds one card per Return in an OrderReturns model to a RecyclerView, reading only the first
 * designer order and that order's first line item for each card. Each bind fills the courier and
 * tracking fields and the return-choice radio buttons, locking any that already hold a value, and
 * hides the save button once all three are present. A currency symbol is resolved into the shared
 * field strSymbol before the price, total and addon lines read it, so the order of steps in a bind
 * matters. Failures inside a bind are reported to three crash reporters instead of being thrown,
 * and taps on a card's content layout are passed to the listener with the holder's position.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.interfaces.ReturnsProductClickListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.OrderReturns.DesignerOrder;
import com.synera.android.models.OrderReturns.LineItem;
import com.synera.android.models.OrderReturns.LineItemAddon;
import com.synera.android.models.OrderReturns.OptionTypeValue;
import com.synera.android.models.OrderReturns.OrderReturns;
import com.synera.android.models.OrderReturns.Return;
import com.synera.android.models.OrderReturns.Variant;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class CompletedReturnsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and read on every bind and by getItemCount; getReturns() must not be null,
     * or getItemCount throws.
     */
    private OrderReturns mOrderReturns;
    /**
     * Held per adapter, so each holder calls the listener passed to its own adapter.
     */
    private ReturnsProductClickListener mReturnsProductClickListener;
    private final static String TAG = CompletedReturnsAdapter.class.getSimpleName();

    /**
     * Overwritten on each bind before the price, total and addon text use it; it is a field rather
     * than a local so setLineItemAddons can read the symbol chosen for the same position.
     */
    String strSymbol;

    public CompletedReturnsAdapter(OrderReturns orderReturns, ReturnsProductClickListener returnsProductClickListener) {
        mOrderReturns = orderReturns;
        mReturnsProductClickListener = returnsProductClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: every row uses the same layout and the same holder type.
        RecyclerView.ViewHolder viewHolder = null;

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_return_information, parent, false);
        viewHolder = new ProductViewHolder(rootView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {

            String strCourierCompany = "";

            // get(0) needs at least one designer order; an empty list throws, and the outer catch
            // then skips the rest of this bind.
            if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingCompany() != null){
                strCourierCompany = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingCompany();
            }
            // A non-empty courier name is shown read-only; otherwise the field is cleared and made
            // editable. Both branches set text and enabled state because recycled holders keep
            // whatever the last bind left.
            if(!strCourierCompany.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mCourierCompanyEditText.setText(strCourierCompany);
                ((ProductViewHolder) holder).mCourierCompanyEditText.setEnabled(false);
            } else {
                ((ProductViewHolder) holder).mCourierCompanyEditText.setText("");
                ((ProductViewHolder) holder).mCourierCompanyEditText.setEnabled(true);
            }

            String strTrackingNumber = "";

            if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingNumber() != null){
                strTrackingNumber = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnTrackingNumber();
            }
            if(!strTrackingNumber.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mTrackingNumberEditText.setText(strTrackingNumber);
                ((ProductViewHolder) holder).mTrackingNumberEditText.setEnabled(false);
            } else {
                ((ProductViewHolder) holder).mTrackingNumberEditText.setText("");
                ((ProductViewHolder) holder).mTrackingNumberEditText.setEnabled(true);
            }

            String strReturnChoice = "";

            if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnReturnType() != null){
                strReturnChoice = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getReturnReturnType();
            }

            Context context = ((ProductViewHolder) holder).mContentLayout.getContext();

            // The saved choice is matched case-insensitively against Coupon, Refund and
            // Replacement. Any non-empty value, even one matching none of these, disables all
            // three buttons and the group; an unmatched value changes no checked state.
            if(!strReturnChoice.equalsIgnoreCase("")) {

                if(strReturnChoice.equalsIgnoreCase("Coupon")){
                    ((ProductViewHolder) holder).mCouponRadioButton.setChecked(true);
                    ((ProductViewHolder) holder).mRefundRadioButton.setChecked(false);
                    ((ProductViewHolder) holder).mReplacementRadioButton.setChecked(false);

                } else if (strReturnChoice.equalsIgnoreCase("Refund")) {
                    ((ProductViewHolder) holder).mCouponRadioButton.setChecked(false);
                    ((ProductViewHolder) holder).mRefundRadioButton.setChecked(true);
                    ((ProductViewHolder) holder).mReplacementRadioButton.setChecked(false);

                } else if (strReturnChoice.equalsIgnoreCase("Replacement")) {
                    ((ProductViewHolder) holder).mCouponRadioButton.setChecked(false);
                    ((ProductViewHolder) holder).mRefundRadioButton.setChecked(false);
                    ((ProductViewHolder) holder).mReplacementRadioButton.setChecked(true);
                }

                ((ProductViewHolder) holder).mCouponRadioButton.setEnabled(false);
                ((ProductViewHolder) holder).mRefundRadioButton.setEnabled(false);
                ((ProductViewHolder) holder).mReplacementRadioButton.setEnabled(false);
                ((ProductViewHolder) holder).mChoiceRadioGroup.setEnabled(false);

                ((ProductViewHolder) holder).mChoiceTextView.setText("You chose");
                ((ProductViewHolder) holder).mChoiceTextView.setTextColor(context.getResources().getColor(R.color.disabled_color));

            } else {
                ((ProductViewHolder) holder).mCouponRadioButton.setChecked(false);
                ((ProductViewHolder) holder).mRefundRadioButton.setChecked(false);
                ((ProductViewHolder) holder).mReplacementRadioButton.setChecked(false);

                ((ProductViewHolder) holder).mCouponRadioButton.setEnabled(true);
                ((ProductViewHolder) holder).mRefundRadioButton.setEnabled(true);
                ((ProductViewHolder) holder).mReplacementRadioButton.setEnabled(true);
                ((ProductViewHolder) holder).mChoiceRadioGroup.setEnabled(true);

                ((ProductViewHolder) holder).mChoiceTextView.setText("What would you like to have?");
                ((ProductViewHolder) holder).mChoiceTextView.setTextColor(context.getResources().getColor(android.R.color.white));
            }

            // The card counts as complete only when courier, tracking number and return choice are
            // all non-empty; then the save button is hidden and the details text is greyed out.
            if(!strCourierCompany.equalsIgnoreCase("") &&
                    !strTrackingNumber.equalsIgnoreCase("") &&
                    !strReturnChoice.equalsIgnoreCase("")) {

                ((ProductViewHolder) holder).mSaveInformationButton.setVisibility(View.GONE);
                // A fresh LayoutParams is built in each branch so rules from the other branch do
                // not carry over on a recycled holder; reusing the old params would keep a LEFT_OF
                // rule pointing at a hidden save button.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.BELOW, R.id.radioGroupLL);
                ((ProductViewHolder) holder).mHelpButton.setLayoutParams(lp);

                ((ProductViewHolder) holder).mDetailsTextView.setTextColor(context.getResources().getColor(R.color.disabled_color));

            } else {
                ((ProductViewHolder) holder).mSaveInformationButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The help button sits to the left of the visible save button, and in both
                // branches below the radio group container.
                lp.addRule(RelativeLayout.LEFT_OF, R.id.saveInformationButton);
                lp.addRule(RelativeLayout.BELOW, R.id.radioGroupLL);
                ((ProductViewHolder) holder).mHelpButton.setLayoutParams(lp);

                ((ProductViewHolder) holder).mDetailsTextView.setTextColor(context.getResources().getColor(android.R.color.white));
            }


            //Showing the symbol
            Return returns = mOrderReturns.getReturns().get(position);
            // When symbol and currencySymbol are equal, the symbol is rebuilt from the hex code;
            // otherwise currencySymbol is used as it is. A null symbol throws here and ends the
            // bind in the outer catch.
            if(returns.getSymbol().equals(returns.getCurrencySymbol())) {
                try {

                    // The hex string is parsed in base 16 and cast to char, so only the low 16
                    // bits are kept; for example "41" gives 65, and Character.toChars(65) gives
                    // the one-character string "A". A null or non-hex string throws
                    // NumberFormatException, handled below.
                    strSymbol = String.valueOf(Character.toChars((char) Integer
                            .parseInt(mOrderReturns
                                    .getReturns()
                                    .get(position)
                                    .getHexSymbol(), 16)));

                }catch (Exception e){

                    // After reporting, the symbol falls back to strCurrencySymbol when it is
                    // non-empty, and otherwise to the plain symbol, so strSymbol is always set on
                    // this path.
                    CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report( new Exception(TAG + " Currency issue\n" + e.toString()));

                    //In case we are not able to encode symbol
                    String strCurrencySymbol = mOrderReturns.getReturns().get(position).getStrCurrencySymbol();

                    if(strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {

                        strSymbol = strCurrencySymbol;

                    } else {

                        strSymbol = mOrderReturns.getReturns().get(position).getSymbol();

                    }

                }

            } else {

                strSymbol = returns.getCurrencySymbol();

            }


            String strTitle = "";

            // The title and designer name are shown only when non-null and non-empty, and are set
            // back to VISIBLE in the positive branch so a recycled view hidden earlier reappears.
            if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle() != null){
                strTitle = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTitle();
            }
            if(!strTitle.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mTxtTitle.setText(strTitle);
                ((ProductViewHolder) holder).mTxtTitle.setVisibility(View.VISIBLE);
            } else {
                ((ProductViewHolder) holder).mTxtTitle.setVisibility(View.GONE);
            }

            String strDesigner = "";

            if(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getDesignerName() != null){
                strDesigner = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getDesignerName();
            }
            if(!strDesigner.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mTxtDesigner.setText(strDesigner);
                ((ProductViewHolder) holder).mTxtDesigner.setVisibility(View.VISIBLE);
            } else {
                ((ProductViewHolder) holder).mTxtDesigner.setVisibility(View.GONE);
            }

            String strQuantity = "";

            // String.valueOf never returns null, so this check always passes; for a null object it
            // yields the text "null" rather than an empty string.
            if(String.valueOf(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getQuantity()) != null){
                strQuantity = String.valueOf(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getQuantity());
            }
            if(!strQuantity.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mTxtQuantity.setText("Quantity: " + strQuantity);
            } else {
                ((ProductViewHolder) holder).mTxtQuantity.setVisibility(View.GONE);
            }

            String strSubTotal = "";

            if(String.valueOf(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getPrice()) != null){
                strSubTotal = String.valueOf(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getPrice());
            }
            // Price and total are shown as the label, then strSymbol, a space, then the number as
            // String.valueOf prints it, with no rounding or formatting applied.
            if(!strSubTotal.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mCurrentPriceTextView.setText("Price: " + strSymbol + " " + strSubTotal);
            } else {
                ((ProductViewHolder) holder).mCurrentPriceTextView.setVisibility(View.GONE);
            }

            String strTotal = "";

            if(String.valueOf(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTotal()) != null){
                strTotal = String.valueOf(mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getTotal());
            }
            if(!strTotal.equalsIgnoreCase("")) {
                ((ProductViewHolder) holder).mTxtTotal.setText("Amount: " + strSymbol + " " + strTotal);
            } else {
                ((ProductViewHolder) holder).mTxtTotal.setVisibility(View.GONE);
            }

            // The small image size is used; a missing scheme is added before parsing, and the
            // final URL is also written to the Crashlytics log for this session. A null sizes
            // object throws into the outer catch.
            String strImage = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getSizes().getSmallM();

            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(strImage));
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(strImage));
            ((ProductViewHolder) holder).mImgProduct.setCallingClass(CompletedReturnsAdapter.TAG);
            ((ProductViewHolder) holder).mImgProduct.setImageURI(uri);

            // Addons and variants are built last, after strSymbol is set for this position; addon
            // prices depend on it.
            setLineItemAddons(holder, position);
            setLineItemVariants(holder, position);

        }catch (Exception e){
            e.printStackTrace();
            // The whole OrderReturns model is serialised to JSON for each of the three reports, so
            // the report size grows with the number of returns.
            Gson gson = new Gson();
            CrashReportManager.logException(0, TAG, gson.toJson(mOrderReturns).toString(), e);
            Crashlytics.logException(new Throwable(TAG + " " + gson.toJson(mOrderReturns) + "\n" + e.toString()));
            FirebaseCrash.report( new Exception(TAG + " " + gson.toJson(mOrderReturns) + "\n" + e.toString()));
        }

    }

    /**
     * Has no try of its own: a null addon list or any other failure here goes to the catch in
     * onBindViewHolder.
     */
    private void setLineItemAddons( RecyclerView.ViewHolder holder, int position ){

        List<LineItemAddon> lineItemAddon = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getLineItemAddons();

        int size = lineItemAddon.size();
        if(size > 0){

            LinearLayout ll = (((ProductViewHolder) holder).mLineItemAddonsLL);
            ((ProductViewHolder) holder).mAddons.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            // The container is emptied first because holders are recycled; without this, addon
            // rows from earlier binds would pile up.
            ll.removeAllViews();
            for (int i = 0; i < size; i++){

                String strAddonName = lineItemAddon.get(i).getName();
                String strAddonPrice = String.valueOf(lineItemAddon.get(i).getSnapshotPrice());

                TextView txtAddons = new TextView(ll.getContext());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A top margin of 5 dp, converted to pixels through DensityUtils, separates each
                // addon row.
                lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                txtAddons.setLayoutParams(lp);

                // Each addon shows its name and a colon on one line, then strSymbol, a space and
                // the snapshot price on the next.
                txtAddons.setText(strAddonName + ": \n" + strSymbol + " " + strAddonPrice);
                ll.addView(txtAddons);

            }
        }else{
            ((ProductViewHolder) holder).mAddons.setVisibility(View.GONE);
            ((ProductViewHolder) holder).mLineItemAddonsLL.setVisibility(View.GONE);
        }
    }

    private void setLineItemVariants( RecyclerView.ViewHolder holder, int position ) {

        // Wrapped in its own try, so a null variant or option list only hides the variants section
        // and reports to two crash services, while the rest of the bind still completes.
        try {

            Variant variant = mOrderReturns.getReturns().get(position).getDesignerOrders().get(0).getLineItems().get(0).getVariant();
            List<OptionTypeValue> optionTypeValues = variant.getOptionTypeValues();

            int size = optionTypeValues.size();

            if (size > 0) {
                LinearLayout variantLL = (((ProductViewHolder) holder).mVariantsLL);
                variantLL.setVisibility(View.VISIBLE);
                // Cleared before adding rows, for the same reason as the addon container: recycled
                // holders would otherwise keep old variant rows.
                variantLL.removeAllViews();
                for (int i = 0; i < size; i++) {

                    String strName = optionTypeValues.get(i).getPName();
                    String strOptionType = optionTypeValues.get(i).getOptionType();

                    TextView txtVariant = new TextView(variantLL.getContext());

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                    txtVariant.setLayoutParams(lp);

                    // Each variant row reads as option type, a colon, then the value name.
                    txtVariant.setText(strOptionType + ": " + strName);
                    variantLL.addView(txtVariant);

                }
            } else {
                ((ProductViewHolder) holder).mVariantsLL.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            ((ProductViewHolder) holder).mVariantsLL.setVisibility(View.GONE);

            Crashlytics.logException(new Throwable(TAG + " Variants issue\n" + e.toString()));
            FirebaseCrash.report( new Exception(TAG + " Variants issue\n" + e.toString()));

        }
    }

    @Override
    public int getItemCount() {

        // One card per Return, whatever the number of designer orders or line items inside it.
        return mOrderReturns.getReturns().size();
    }

    /**
     * Inner and not static, so onClick reaches the adapter's listener field directly. Views are
     * looked up once here and reused on every later bind.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout mContentLayout;
        public EditText mCourierCompanyEditText, mTrackingNumberEditText;
        public Button mSaveInformationButton, mHelpButton;
        public RadioGroup mChoiceRadioGroup;
        public RadioButton mRefundRadioButton, mReplacementRadioButton, mCouponRadioButton;
        public TextView mTxtTitle, mTxtDesigner, mCurrentPriceTextView, mTxtQuantity, mTxtTotal;
        public WrapContentDraweeView mImgProduct;
        public TextView mAddons, mDetailsTextView, mChoiceTextView;
        public LinearLayout mLineItemAddonsLL, mVariantsLL;


        public ProductViewHolder(View itemView) {

            super(itemView);

            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.contentLayout);
            // Only the content layout gets the click listener; the other buttons and fields get
            // none from this holder.
            mContentLayout.setOnClickListener(this);

            mCourierCompanyEditText = (EditText) itemView.findViewById(R.id.courierCompanyEditText);
            mTrackingNumberEditText = (EditText) itemView.findViewById(R.id.trackingNumberEditText);
            mSaveInformationButton = (Button) itemView.findViewById(R.id.saveInformationButton);
            mHelpButton = (Button) itemView.findViewById(R.id.helpButton);

            mChoiceRadioGroup = (RadioGroup) itemView.findViewById(R.id.choiceRadioGroup);
            mRefundRadioButton = (RadioButton) itemView.findViewById(R.id.refundRadioButton);
            mReplacementRadioButton = (RadioButton) itemView.findViewById(R.id.replacementRadioButton);
            mCouponRadioButton = (RadioButton) itemView.findViewById(R.id.couponRadioButton);

            // Save and help start hidden; onBindViewHolder later shows or hides the save button
            // depending on whether the card is complete.
            mSaveInformationButton.setVisibility(View.GONE);
            mHelpButton.setVisibility(View.GONE);

            mTxtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mTxtDesigner = (TextView) itemView.findViewById(R.id.txtDesigner);
            mCurrentPriceTextView = (TextView) itemView.findViewById(R.id.currentPriceTextView);
            mTxtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            mTxtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            mImgProduct = (WrapContentDraweeView) itemView.findViewById(R.id.imgProduct);

            mAddons = (TextView) itemView.findViewById(R.id.txtAddons);
            mLineItemAddonsLL = (LinearLayout) itemView.findViewById(R.id.lineItemAddonsLL);
            mVariantsLL = (LinearLayout) itemView.findViewById(R.id.variantsLL);

            mDetailsTextView = (TextView) itemView.findViewById(R.id.detailsTextView);
            mChoiceTextView = (TextView) itemView.findViewById(R.id.choiceTextView);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.contentLayout:

                    // getPosition() gives the holder's position in the adapter; RecyclerView
                    // returns NO_POSITION (-1) when the holder is not bound to any position, and
                    // that value is passed on without any check.
                    mReturnsProductClickListener.onProductClicked(getPosition());

                    break;
            }

        }
    }
}
