/*
 * Shows one card per pending return, built from its first designer order's first line item, with
 * product details, addons and variants. Courier company, tracking number and return type already
 * on the server are shown locked. Whatever is still empty stays editable, and Save remains visible
 * until all three are present. strSymbol is computed per bind and then read by setLineItemAddons,
 * so the symbol step must run before addons are drawn. Clicks on the card, Save and Help go
 * through ProductViewHolder to two listeners, passing the field text and chosen radio button at
 * click time.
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

/**
 * Pending returns, one card per return showing its first designer order's first line item. While
 * the courier company, tracking number or return type is missing, the card lets the user fill them
 * in and save; help is always offered.
 */
public class OrderReturningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also handed to the image view and crash reports to identify this adapter.
     */
    private static final String TAG = OrderReturningAdapter.class.getSimpleName();
    private OrderInformationButtonListener mOrderInformationButtonListener;
    private ReturnsProductClickListener mReturnsProductClickListener;
    private OrderReturns mOrderReturns;
    /**
     * Shared across binds: it holds the symbol of the card bound most recently, which
     * setLineItemAddons reads.
     */
    String strSymbol;

    public interface OrderInformationButtonListener {
        /**
         * Both callbacks receive the fields' current text and the checked choice as one of
         * "Refund", "Replacement", "Coupon" or "".
         */
        void onSaveButtonClicked(int position, String strCourierCompany, String strTrackingNumber, String strChoice);

        void onHelpButtonClicked(int position, String strCourierCompany, String strTrackingNumber, String strChoice);
    }

    public OrderReturningAdapter(OrderInformationButtonListener orderInformationButtonListener, OrderReturns orderReturns,
                                 ReturnsProductClickListener returnsProductClickListener) {
        mOrderInformationButtonListener = orderInformationButtonListener;
        mOrderReturns = orderReturns;
        mReturnsProductClickListener = returnsProductClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_return_information, parent, false);
        return new ProductViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Only element 0 of each list is shown; an empty list throws here and the whole card
            // is left as bound before, with the error reported below.
            Return returns = mOrderReturns.getReturns().get(position);
            DesignerOrder designerOrder = returns.getDesignerOrders().get(0);
            LineItem lineItem = designerOrder.getLineItems().get(0);
            Context context = productViewHolder.mContentLayout.getContext();

            String strCourierCompany = "";
            // Null becomes "", which setEditText treats as still open for input.
            if (designerOrder.getReturnTrackingCompany() != null) {
                strCourierCompany = designerOrder.getReturnTrackingCompany();
            }
            setEditText(productViewHolder.mCourierCompanyEditText, strCourierCompany);

            String strTrackingNumber = "";
            if (designerOrder.getReturnTrackingNumber() != null) {
                strTrackingNumber = designerOrder.getReturnTrackingNumber();
            }
            setEditText(productViewHolder.mTrackingNumberEditText, strTrackingNumber);

            String strReturnChoice = "";
            if (designerOrder.getReturnReturnType() != null) {
                strReturnChoice = designerOrder.getReturnReturnType();
            }
            // Clearing first keeps a recycled holder from carrying a previous card's selection.
            productViewHolder.mChoiceRadioGroup.clearCheck();
            // Matching ignores case, so "refund" checks the refund button; a type matching none
            // leaves nothing checked but still locks the group.
            productViewHolder.mCouponRadioButton.setChecked(strReturnChoice.equalsIgnoreCase("Coupon"));
            productViewHolder.mRefundRadioButton.setChecked(strReturnChoice.equalsIgnoreCase("Refund"));
            productViewHolder.mReplacementRadioButton.setChecked(strReturnChoice.equalsIgnoreCase("Replacement"));
            boolean choiceOpen = strReturnChoice.equalsIgnoreCase("");
            productViewHolder.mCouponRadioButton.setEnabled(choiceOpen);
            productViewHolder.mRefundRadioButton.setEnabled(choiceOpen);
            productViewHolder.mReplacementRadioButton.setEnabled(choiceOpen);
            // Disabling the RadioGroup alone does not disable its children, so each button is set
            // separately above.
            productViewHolder.mChoiceRadioGroup.setEnabled(choiceOpen);
            if (choiceOpen) {
                productViewHolder.mChoiceTextView.setText("What would you like to have?");
                // mDefaultTextColor restores the normal colour on a holder previously bound to a
                // locked card.
                productViewHolder.mChoiceTextView.setTextColor(productViewHolder.mDefaultTextColor);
            } else {
                productViewHolder.mChoiceTextView.setText("You chose");
                productViewHolder.mChoiceTextView.setTextColor(context.getResources().getColor(R.color.disabled_color));
            }

            // Save is offered until all three details are on the server; help then takes the
            // right edge.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // New params are built on every bind so rules from a previous card never linger on a
            // recycled holder.
            lp.addRule(RelativeLayout.BELOW, R.id.radioGroupLL);
            // All three must be present to hide Save. With a company and a type but an empty
            // tracking number, Save stays visible and Help sits to its left.
            if (!strCourierCompany.equalsIgnoreCase("") && !strTrackingNumber.equalsIgnoreCase("") && !choiceOpen) {
                productViewHolder.mSaveInformationButton.setVisibility(View.GONE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                productViewHolder.mDetailsTextView.setTextColor(context.getResources().getColor(R.color.disabled_color));
            } else {
                productViewHolder.mSaveInformationButton.setVisibility(View.VISIBLE);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.saveInformationButton);
                productViewHolder.mDetailsTextView.setTextColor(productViewHolder.mDefaultTextColor);
            }
            productViewHolder.mHelpButton.setLayoutParams(lp);
            productViewHolder.mHelpButton.setVisibility(View.VISIBLE);

            // When the two symbol fields match, the hex code is decoded: "41" gives 65, which
            // becomes "A". On a parse failure the string symbol is used if present, otherwise the
            // plain symbol.
            if (returns.getSymbol().equals(returns.getCurrencySymbol())) {
                try {
                    strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(returns.getHexSymbol(), 16)));
                } catch (Exception e) {
                    CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                    String strCurrencySymbol = returns.getStrCurrencySymbol();
                    if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                        strSymbol = strCurrencySymbol;
                    } else {
                        strSymbol = returns.getSymbol();
                    }
                }
            } else {
                strSymbol = returns.getCurrencySymbol();
            }

            // Empty values hide their row; numbers pass through String.valueOf, and the prefix is
            // only added when shown.
            setText(productViewHolder.mTxtTitle, lineItem.getTitle(), "");
            setText(productViewHolder.mTxtDesigner, lineItem.getDesignerName(), "");
            setText(productViewHolder.mTxtQuantity, String.valueOf(lineItem.getQuantity()), "Quantity: ");
            setText(productViewHolder.mCurrentPriceTextView, String.valueOf(lineItem.getPrice()), "Price: " + strSymbol + " ");
            setText(productViewHolder.mTxtTotal, String.valueOf(lineItem.getTotal()), "Amount: " + strSymbol + " ");

            // The small image URL is passed through Utils.addHttpSchemeIfMissing before it is
            // parsed into a Uri.
            String strImage = lineItem.getSizes().getSmallM();
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(strImage));
            productViewHolder.mImgProduct.setCallingClass(TAG);
            productViewHolder.mImgProduct.setImageURI(uri);

            // Runs after strSymbol is set, since addon prices use it.
            setLineItemAddons(productViewHolder, lineItem);
            setLineItemVariants(productViewHolder, lineItem);
        } catch (Exception e) {
            e.printStackTrace();
            Gson gson = new Gson();
            // The report carries the whole OrderReturns object as JSON.
            CrashReportManager.logException(0, TAG, gson.toJson(mOrderReturns), e);
            Crashlytics.logException(new Throwable(TAG + " " + gson.toJson(mOrderReturns) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + gson.toJson(mOrderReturns) + "\n" + e.toString()));
        }
    }

    /**
     * A value already on the server is shown locked; an empty one leaves the field open.
     */
    private void setEditText(EditText editText, String value) {
        // The caller must pass a non-null value; both call sites turn null into "" first.
        editText.setText(value);
        editText.setEnabled(value.equalsIgnoreCase(""));
    }

    private void setText(TextView textView, String value, String prefix) {
        // Prefix and value are joined only for a non-empty value. For example, "2" with "Quantity:
        // " gives "Quantity: 2"; null or "" hides the view.
        if (value != null && !value.equalsIgnoreCase("")) {
            textView.setText(prefix + value);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setLineItemAddons(ProductViewHolder holder, LineItem lineItem) {
        List<LineItemAddon> lineItemAddons = lineItem.getLineItemAddons();
        int size = lineItemAddons.size();
        LinearLayout addonsLL = holder.mLineItemAddonsLL;
        // Views from a previous bind are removed first because holders are recycled.
        addonsLL.removeAllViews();
        if (size > 0) {
            // The "addons" label is shown or hidden along with the list.
            holder.mAddons.setVisibility(View.VISIBLE);
            addonsLL.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                TextView txtAddons = new TextView(addonsLL.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                txtAddons.setLayoutParams(lp);
                // Each addon becomes its own text view with a 5 dp top margin, showing the name, a
                // line break, then the symbol and snapshot price.
                txtAddons.setText(lineItemAddons.get(i).getName() + ": \n" + strSymbol + " " + lineItemAddons.get(i).getSnapshotPrice());
                addonsLL.addView(txtAddons);
            }
        } else {
            holder.mAddons.setVisibility(View.GONE);
            addonsLL.setVisibility(View.GONE);
        }
    }

    private void setLineItemVariants(ProductViewHolder holder, LineItem lineItem) {
        LinearLayout variantLL = holder.mVariantsLL;
        // Variant errors are contained here, so a missing variant hides only this list and the
        // rest of the card still shows.
        try {
            variantLL.removeAllViews();
            Variant variant = lineItem.getVariant();
            List<OptionTypeValue> optionTypeValues = variant.getOptionTypeValues();
            int size = optionTypeValues.size();
            if (size > 0) {
                variantLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    TextView txtVariant = new TextView(variantLL.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                    txtVariant.setLayoutParams(lp);
                    // Each value reads as option type and value, such as "Size: M".
                    txtVariant.setText(optionTypeValues.get(i).getOptionType() + ": " + optionTypeValues.get(i).getPName());
                    variantLL.addView(txtVariant);
                }
            } else {
                variantLL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            variantLL.setVisibility(View.GONE);
            Crashlytics.logException(new Throwable(TAG + " Variants issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Variants issue\n" + e.toString()));
        }
    }

    @Override
    public int getItemCount() {
        // One card per return, with no footer row.
        return mOrderReturns.getReturns().size();
    }

    /**
     * One click listener serves the card body, Save and Help, telling them apart by view id.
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
        int mDefaultTextColor;

        public ProductViewHolder(View itemView) {
            super(itemView);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.contentLayout);
            mContentLayout.setOnClickListener(this);

            mCourierCompanyEditText = (EditText) itemView.findViewById(R.id.courierCompanyEditText);
            mTrackingNumberEditText = (EditText) itemView.findViewById(R.id.trackingNumberEditText);
            mSaveInformationButton = (Button) itemView.findViewById(R.id.saveInformationButton);
            mHelpButton = (Button) itemView.findViewById(R.id.helpButton);
            mSaveInformationButton.setOnClickListener(this);
            mHelpButton.setOnClickListener(this);

            mChoiceRadioGroup = (RadioGroup) itemView.findViewById(R.id.choiceRadioGroup);
            mRefundRadioButton = (RadioButton) itemView.findViewById(R.id.refundRadioButton);
            mReplacementRadioButton = (RadioButton) itemView.findViewById(R.id.replacementRadioButton);
            mCouponRadioButton = (RadioButton) itemView.findViewById(R.id.couponRadioButton);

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
            // Captured before any bind recolours the text, so onBindViewHolder can restore the
            // layout's original colour.
            mDefaultTextColor = mChoiceTextView.getCurrentTextColor();
        }

        private String getChoice() {
            // Maps the checked button to the text sent to the listener; nothing checked gives "".
            switch (mChoiceRadioGroup.getCheckedRadioButtonId()) {
                case R.id.refundRadioButton:
                    return "Refund";
                case R.id.replacementRadioButton:
                    return "Replacement";
                case R.id.couponRadioButton:
                    return "Coupon";
                default:
                    return "";
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the fields at click time, so text typed but not yet saved is included.
            String strCourierCompany = mCourierCompanyEditText.getText().toString();
            String strTrackingNumber = mTrackingNumberEditText.getText().toString();
            switch (v.getId()) {
                case R.id.contentLayout:
                    // The position is taken at click time, not when the holder was bound.
                    mReturnsProductClickListener.onProductClicked(getPosition());
                    break;
                case R.id.saveInformationButton:
                    mOrderInformationButtonListener.onSaveButtonClicked(getPosition(), strCourierCompany, strTrackingNumber, getChoice());
                    break;
                case R.id.helpButton:
                    mOrderInformationButtonListener.onHelpButtonClicked(getPosition(), strCourierCompany, strTrackingNumber, getChoice());
                    break;
            }
        }
    }
}
