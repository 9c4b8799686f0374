/*
 * Shows a shopping cart as a RecyclerView list, with one row per line item followed by a single
 * summary footer that holds totals, offers, a coupon field and a referral-money wallet option.
 * Rows and the footer are bound from the Cart passed in. User actions such as quantity changes,
 * removal and coupon entry go to a DataChanged callback, and wallet taps go to a
 * WalletClickListener, instead of being applied to the cart here. Footer views are cached in
 * adapter fields when the footer is created, and later calls such as updateReferralFooterView,
 * showProgressOnWallet and couldNotLoadReferral write to those cached views. Wallet state passed
 * in before the footer exists is stored and replayed when it is created.
 */
package com.synera.android.ui.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.cart.Cart;
import com.synera.android.models.cart.LineItem;
import com.synera.android.models.cart.PushCart;
import com.synera.android.models.wallet.WalletDetails;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.fragments.CartFragment;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.List;

public class CartAdapterRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Prefixes the crash reports and log lines built here, and tags the product image view as its
     * caller.
     */
    private static final String TAG = CartAdapterRecycler.class.getSimpleName();
    /**
     * These counters and the scroll position are static, so they are shared by every instance. The
     * constructor resets them, and each row bind recounts the counters from the whole list.
     */
    public static int outOfStockItems = 0;
    public static int limitedStockItems = 0;
    /**
     * Holds the position of the last bound row that shows a stock note (limited or out of stock);
     * a row with required stock leaves it unchanged.
     */
    public static int scrollToPosition = 0;
    /**
     * Overwritten on every bind. Line-item rows set it from the item's hex symbol and the footer
     * sets it from the cart's, so updateReferralFooterView formats its amounts with whichever
     * symbol was bound last.
     */
    String currencyCode;
    private List<LineItem> mLineItems;
    private Cart cart;
    /**
     * Used for strings, resources, inflating and starting activities; the snackbar paths cast it
     * to Activity, so it must be an Activity there.
     */
    private Context mContext;
    private DataChanged mDataChanged;
    /**
     * These footer views are looked up once in onCreateViewHolder and stay null until the footer
     * row has been created.
     */
    private CheckBox mReferralMoneyCheckBox;
    private TextView mReferralMoneyTextView;
    private TextView mReferralMessageTextView;
    private ProgressWheel mReferralMoneyProgress;
    private RelativeLayout mMyWalletOptionRL;
    private TextView mWalletDiscountTextView;
    private RelativeLayout mWalletDiscountView;
    private RelativeLayout mReferralMoneyRL;
    private TextView mFooterTotalAmount;
    private EditText mCouponEditText;
    private RippleView mApplyCoupon;
    private WalletDetails mWalletDetails;
    private TextView mMaxAmountTextView;
    private TextView mRewardInfoTextView;
    private ImageView mReferAndEarnImageView;
    private RippleView mReferralRippleView;
    private RelativeLayout mReferralComponentRL;
    private SharedPreferencesManager mSharedPreferencesManager;
    private WalletClickListener mWalletClickListener;
    /**
     * The wallet state from the last updateReferralFooterView call, kept so a newly created footer
     * can be redrawn with it.
     */
    private boolean mIsReferralChecked = false;
    private boolean mIsSyneraMoneyClicked = false;
    private float mWalletDiscount;
    private String mTotalAmount;
    private boolean mIsCouponApplied = false;
    private String mMaxAmountValue;

    /**
     * Initialize the dataset of the Adapter
     *
     * @param cart containing the data to populate views to be used by RecyclerView.
     */
    public CartAdapterRecycler(Context context, Cart cart, DataChanged dataChanged, WalletClickListener walletClickListener) {
        this.mContext = context;
        this.cart = cart;
        // Row count and binds read this list directly, so getItemCount is its size plus one for
        // the footer.
        this.mLineItems = cart.getLineItems();
        this.mWalletClickListener = walletClickListener;
        this.mDataChanged = dataChanged;
        outOfStockItems = 0;
        limitedStockItems = 0;
        scrollToPosition = 0;
        // Logged-in state and referral validity are read from this manager on each bind and click
        // rather than cached.
        mSharedPreferencesManager = new SharedPreferencesManager(mContext);
    }


    /**
     * Inflates the item row layout for Normal and the footer layout for Footer; any other view
     * type returns null. For the footer it also stores its widgets in adapter fields, so the most
     * recently created footer is the one every later footer update writes to.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Create a new view.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPES.Normal:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);

                viewHolder = new CartViewHolder(v);
                break;
            case VIEW_TYPES.Footer:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_view_footer, parent, false);
                viewHolder = new CartFooterViewHolder(v);
                mReferralMessageTextView = (TextView) v.findViewById(R.id.referralMoneyTextView);
                mReferralMoneyCheckBox = (CheckBox) v.findViewById(R.id.referralMoneyCheckBox);
                mReferralMessageTextView = (TextView) v.findViewById(R.id.referralMoneyTextView);
                mReferralMoneyTextView = (TextView) v.findViewById(R.id.referralCashTextView);
                mReferralMoneyProgress = (ProgressWheel) v.findViewById(R.id.progressWheelReferralMoney);
                mMyWalletOptionRL = (RelativeLayout) v.findViewById(R.id.walletOptionsRL);
                mWalletDiscountTextView = (TextView) v.findViewById(R.id.wallet_discount_amt);
                mWalletDiscountView = (RelativeLayout) v.findViewById(R.id.wallet_discount_view);
                mReferralMoneyRL = (RelativeLayout) v.findViewById(R.id.referralMoneyRL);
                mFooterTotalAmount = (TextView) v.findViewById(R.id.total_amt);
                mCouponEditText = (EditText) v.findViewById(R.id.coupon_code_editText);
                mApplyCoupon = (RippleView) v.findViewById(R.id.apply_coupon_ripple_view);
                mMaxAmountTextView = (TextView) v.findViewById(R.id.maxReferralTextView);
                mReferralRippleView = (RippleView) v.findViewById(R.id.referral_ripple_view);
                mReferralComponentRL = (RelativeLayout) v.findViewById(R.id.referralComponentRL);
                mReferAndEarnImageView = (ImageView) v.findViewById(R.id.referAndEarnImageView);
                mRewardInfoTextView = (TextView) v.findViewById(R.id.rewardInfoTextView);
                // The adapter handles checkbox taps in onClick and referral ripple completion in
                // onComplete.
                mReferralMoneyCheckBox.setOnClickListener(this);
                mReferralRippleView.setOnRippleCompleteListener(this);
                // Starts disabled; updateReferralFooterView enables it once wallet details arrive.
                mReferralMoneyCheckBox.setEnabled(false);
                if (!mSharedPreferencesManager.getLoggedIn()) {
                    disableReferralDialog();
                }

                // If wallet details came in before this footer was built, the footer is redrawn
                // with the saved state so it does not stay in its disabled default.
                if (mWalletDetails != null) {
                    updateReferralFooterView(mWalletDetails, mIsReferralChecked, mIsSyneraMoneyClicked, mWalletDiscount, mTotalAmount, mIsCouponApplied, mMaxAmountValue);
                }
                break;
        }
        return viewHolder;
    }

    /**
     * Acts only once the footer has been created, when the progress wheel is non-null. When the
     * referral amount is valid, the spinner is swapped for a login-to-enable message; otherwise
     * the whole wallet options block is hidden.
     */
    private void disableReferralDialog() {
        if (mReferralMoneyProgress != null) {
            if (mSharedPreferencesManager.isReferralAmountValid()) {
                mReferralMoneyProgress.setVisibility(View.GONE);
                mReferralMessageTextView.setVisibility(View.VISIBLE);
                mReferralMessageTextView.setText(mContext.getString(R.string.login_to_enable));
            } else {
                mMyWalletOptionRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The footer sits at the position equal to the item count, so with three items positions 0 to
     * 2 bind products and position 3 binds the footer. Any exception during binding is printed and
     * reported to Crashlytics and Firebase instead of reaching RecyclerView, which can leave that
     * row only partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (position == mLineItems.size()) {
                //Footer
                setFooter(holder);
            } else {
                //Normal
                setCartDetails(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Fills the footer from the cart: item total, discount, shipping and grand total, the coupon
     * button, wallet visibility and the list of offer messages.
     */
    private void setFooter(final RecyclerView.ViewHolder holder) {
        CartFooterViewHolder holderFooter = (CartFooterViewHolder) holder;

        //set the currency code based on the hex code
        try {
            // Parses the cart's hex symbol as a base-16 code point and turns it into a
            // one-character string; for example "41" parses to 65 and yields "A". The cast to char
            // keeps only the low 16 bits. A null or non-hex value throws, and the catch falls back
            // to the cart's string symbol, then to its plain symbol.
            currencyCode = String.valueOf(Character.toChars((char) Integer.parseInt(cart.getHexSymbol(), 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "symbol encoding failed", e);
            Crashlytics.logException(new Throwable(TAG + " symbol encoding issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " symbol encoding issue\n" + e.toString()));
            String strCurrencySymbol = cart.getStrCurrencySymbol();
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                currencyCode = strCurrencySymbol;
            } else
                currencyCode = cart.getSymbol();
        }
        // Built from the footer view's context, separate from the adapter's own manager.
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(holderFooter.footerTotalAmt.getContext());
        holderFooter.footerItemTotal.setText(currencyCode + cart.getItemTotal());

        holderFooter.footerDiscountAmt.setText("- " + currencyCode + cart.getDiscount());
        String preferencesCurrency = sharedPreferencesManager.getCurrencySymbol();
        // Keeps the saved currency in step with the first line item; an empty cart leaves the
        // saved value as it is.
        if (mLineItems.size() > 0 && !preferencesCurrency.equals(mLineItems.get(0).getSymbol())) {
            sharedPreferencesManager.setCurrencySymbol(mLineItems.get(0).getSymbol());
            preferencesCurrency = mLineItems.get(0).getSymbol();
        }
        Double grandTotal = cart.getGrandTotal();
        // For INR or Rs, matched without case, amounts show only the symbol. Otherwise a saved
        // code that differs from the symbol is put in front, so a saved "USD" with symbol "$" and
        // total 12.5 shows "USD $12.5"; when the two match, only the symbol is shown.
        if (preferencesCurrency.equalsIgnoreCase("INR") || preferencesCurrency.equalsIgnoreCase("Rs")) {
            holderFooter.footerShippingAmt.setText(currencyCode + cart.getShippingTotal());
            holderFooter.footerTotalAmt.setText(currencyCode + grandTotal);
        } else {
            if (!preferencesCurrency.equals(currencyCode)) {
                holderFooter.footerShippingAmt.setText(preferencesCurrency + " " + currencyCode + String.valueOf(cart.getShippingTotal()));
                holderFooter.footerTotalAmt.setText(preferencesCurrency + " " + currencyCode + String.valueOf(grandTotal));
            } else {
                holderFooter.footerShippingAmt.setText(currencyCode + cart.getShippingTotal());
                holderFooter.footerTotalAmt.setText(currencyCode + grandTotal);
            }
        }

        // The shipping row is hidden only for INR or Rs with a zero shipping total; every other
        // currency always shows it.
        if (preferencesCurrency.equalsIgnoreCase("INR") || preferencesCurrency.equalsIgnoreCase("Rs")) {
            if (cart.getShippingTotal() == 0) {
                holderFooter.mShippingTotalView.setVisibility(View.GONE);
            } else {
                holderFooter.mShippingTotalView.setVisibility(View.VISIBLE);
            }
        } else {
            holderFooter.mShippingTotalView.setVisibility(View.VISIBLE);
        }

        final String mCouponCodeText = mCouponEditText.getText().toString().trim();
        // The listener reads the field's text at tap time. While referral money is applied, the
        // coupon is refused with a snackbar; otherwise the trimmed code goes to couponApply.
        mApplyCoupon.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Utils.hideSoftKeyboard(mContext, rippleView);
                if (mIsReferralChecked) {
                    Utils.showSnackBar(mContext.getString(R.string.referral_money_is_applied), (Activity) mContext, Snackbar.LENGTH_LONG);
                } else {
                    mDataChanged.couponApply(mCouponEditText.getText().toString().trim());
                }
            }
        });

        // When logged in, the wallet block shows only if the stored referral amount is valid. When
        // logged out, the referral section falls back to disableReferralDialog and the wallet
        // discount reads as zero.
        if (sharedPreferencesManager.getLoggedIn()) {
            mMyWalletOptionRL.setVisibility(View.VISIBLE);
            if (!mSharedPreferencesManager.isReferralAmountValid()) {
                mMyWalletOptionRL.setVisibility(View.GONE);
            }
        } else {
            disableReferralDialog();
            mWalletDiscountTextView.setText("-" + currencyCode + "0.0");
        }


        // The wallet discount row is shown only when Utils.isMainApp is true.
        if (Utils.isMainApp(mContext)) {
            mWalletDiscountView.setVisibility(View.VISIBLE);
        } else {
            mWalletDiscountView.setVisibility(View.GONE);
        }

        cart.getMinimumOrderDiscount();
        cart.getShippingDiscountOffer();
        String unicode_bullet = "\u25CF";

        String[] offerMessages = cart.getMessages();
        int offerLength = offerMessages.length;
        // Clearing first keeps offer lines from piling up when the footer is bound again.
        holderFooter.mOffersLL.removeAllViews();
        // Each message becomes a bold 15sp line with a bullet. Every line after the first gets a
        // 5dp top margin, so three messages give two gaps.
        for (int i = 0; i < offerLength; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(unicode_bullet + " " + offerMessages[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setTextColor(mContext.getResources().getColor(R.color.background_color));

            if (i != 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                textView.setLayoutParams(lp);
            }
            holderFooter.mOffersLL.addView(textView);
        }

        // With no messages, the offers header and box are hidden.
        if (offerLength == 0) {
            holderFooter.offerLayoutHeader.setVisibility(View.GONE);
            holderFooter.availableOfferLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Binds one product row: image, certification badge, title, designer, prices, stock note,
     * quantity picker, remove button, and the variant and add-on lists. Click handlers capture the
     * item and position at bind time.
     */
    private void setCartDetails(RecyclerView.ViewHolder holder, final int position) {
        final LineItem productDetail = mLineItems.get(position);
        try {
            // Same hex-to-character conversion as the footer, using this item's symbols, and it
            // overwrites the shared currencyCode field.
            currencyCode = String.valueOf(Character.toChars((char) Integer.parseInt(productDetail.getHexSymbol(), 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "symbol encoding failed", e);
            Crashlytics.logException(new Throwable(TAG + " Currency encoding failed\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency encoding failed\n" + e.toString()));
            String strCurrencySymbol = productDetail.getStrCurrencySymbol();
            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                currencyCode = strCurrencySymbol;
            } else
                currencyCode = productDetail.getSymbol();
        }
        // getImageUrl returns an empty URL when the image sizes can't be read; a scheme is added
        // when missing before the URI is parsed.
        String imgURL = getImageUrl(productDetail);
        imgURL = Utils.addHttpSchemeIfMissing(imgURL);
        Crashlytics.log(TAG + " " + imgURL);
        Uri imgUri = Uri.parse(imgURL);
        ((CartViewHolder) holder).productImageView.setCallingClass(TAG);
        ((CartViewHolder) holder).productImageView.setImageURI(imgUri);

        // Visibility is set in both branches because a recycled holder may still carry the badge
        // from an earlier item.
        if (productDetail.getSyneraCertified()) {
            ((CartViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
            ((CartViewHolder) holder).mSyneraCertifiedImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.synera_certified));
        } else {
            ((CartViewHolder) holder).mSyneraCertifiedImageView.setVisibility(View.GONE);
        }

        (((CartViewHolder) holder).previousPriceRL).setVisibility(View.GONE);

        ((CartViewHolder) holder).productImageRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            // Image, title and designer taps all hide the keyboard and open the product detail
            // screen for this item.
            @Override
            public void onComplete(RippleView rippleView) {
                Utils.hideSoftKeyboard(mContext, rippleView);
                navigateToProductDetailScreen(productDetail, position);
            }
        });


        ((CartViewHolder) holder).productTitleTextView.setText(productDetail.getTitle());

        (((CartViewHolder) holder).productTitleTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(mContext, view);
                navigateToProductDetailScreen(productDetail, position);
            }
        });
        ((CartViewHolder) holder).designerTextView.setText("by " + productDetail.getDesigner());
        ((CartViewHolder) holder).designerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(mContext, view);
                navigateToProductDetailScreen(productDetail, position);
            }
        });
        ((CartViewHolder) holder).totalPriceTextView.setText(currencyCode + "" + productDetail.getSnapshotPrice().toString());
        ((CartViewHolder) holder).subtotalPriceTextView.setText(currencyCode + "" + productDetail.getTotal().toString());


        // The subtotal shows only for a quantity above 1; the variant and add-on blocks below can
        // turn it back on for a single item.
        if (productDetail.getQuantity() > 1) {
            ((CartViewHolder) holder).subTotalText.setVisibility(View.VISIBLE);
            ((CartViewHolder) holder).subtotalPriceTextView.setVisibility(View.VISIBLE);
        } else {
            ((CartViewHolder) holder).subtotalPriceTextView.setVisibility(View.GONE);
            ((CartViewHolder) holder).subTotalText.setVisibility(View.GONE);
        }

        // A required-stock item shows no stock message. Otherwise a positive stock shows an "only
        // N available" note, and zero or less shows out of stock. The shared counters are
        // recounted from the whole list.
        countStockItems();
        if (productDetail.getRequiredStock()) {
            ((CartViewHolder) holder).outOfOrderTextView.setVisibility(View.GONE);
            ((CartViewHolder) holder).availableItemTextView.setVisibility(View.GONE);
        } else if (productDetail.getStock() > 0) {
            ((CartViewHolder) holder).availableItemTextView.setVisibility(View.VISIBLE);
            ((CartViewHolder) holder).availableItemTextView.setText("Only " + productDetail.getStock() + " item available.");
            ((CartViewHolder) holder).outOfOrderTextView.setVisibility(View.GONE);
            // Both stock-note branches record this row in scrollToPosition, so after a full bind
            // it points at the last such row bound.
            scrollToPosition = position;
        } else {
            ((CartViewHolder) holder).outOfOrderTextView.setVisibility(View.VISIBLE);
            ((CartViewHolder) holder).availableItemTextView.setVisibility(View.GONE);
            scrollToPosition = position;
        }

        ((CartViewHolder) holder).quantitySpinner.setText(productDetail.getQuantity() + " ");
        ((CartViewHolder) holder).quantitySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(mContext, view);
                // The choices are "1" up to the stock count, so stock 3 gives "1", "2", "3". Zero
                // stock gives an empty array and takes the toast branch.
                CharSequence stockList[] = new CharSequence[productDetail.getStock()];
                if (stockList.length > 0) {
                    for (int i = 1; i <= productDetail.getStock(); i++) {
                        stockList[i - 1] = String.valueOf(i);
                    }

                    // The preselected index is the one whose label equals the current quantity;
                    // with quantity 2 that is index 1. A quantity above the stock finds no match
                    // and leaves -1, so nothing is checked.
                    int selectedItem = -1;
                    for (int i = 0; i < stockList.length; i++) {
                        if (productDetail.getQuantity() == Integer.parseInt(stockList[i].toString())) {
                            selectedItem = i;
                            break;
                        }
                    }

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext)
                            .setTitle("Choose Quantity")
                            .setSingleChoiceItems(stockList, selectedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The chosen index is one less than the quantity, so index 2
                                    // means 3. updateQuantity runs only when that differs from the
                                    // item's current quantity in the list; picking the same value
                                    // just closes the dialog.
                                    int selectedQty = which + 1;
                                    int existQty = mLineItems.get(position).getQuantity();
                                    if (selectedQty != existQty) {
                                        mDataChanged.updateQuantity(productDetail.getId(), which + 1);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder2.create().show();
                } else {
                    Toast.makeText(mContext, "Sorry, we don't have this product in stock right now.", Toast.LENGTH_LONG).show();
                }
            }
        });

        ((CartViewHolder) holder).removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(mContext, view);
                // Passes the item at the position captured when this row was bound.
                mDataChanged.removeItem(mLineItems.get(position));
            }
        });

        if (productDetail.getVariant() != null) {

            // Each option value becomes a "type: name" row. The layout is cleared first so a
            // recycled holder does not keep rows from another item.
            if (productDetail.getVariant().getOptionTypeValues().size() > 0) {
                ((CartViewHolder) holder).variantLayout.setVisibility(View.VISIBLE);
                ((CartViewHolder) holder).variantLayout.removeAllViews();
                for (int i = 0; i < productDetail.getVariant().getOptionTypeValues().size(); i++) {

                    View row = LayoutInflater.from(mContext).inflate(R.layout.addon_item, null);
                    TextView key = (TextView) row.findViewById(R.id.addon_key_textview);
                    key.setText(productDetail.getVariant().getOptionTypeValues().get(i).getOptionType().toString() + ": ");
                    TextView value = (TextView) row.findViewById(R.id.addon_value_textview);
                    value.setText(productDetail.getVariant().getOptionTypeValues().get(i).getPName().toString());

                    ((CartViewHolder) holder).variantLayout.addView(row);
                }
                ((CartViewHolder) holder).subTotalText.setVisibility(View.VISIBLE);
                ((CartViewHolder) holder).subtotalPriceTextView.setVisibility(View.VISIBLE);

            } else {
                ((CartViewHolder) holder).variantLayout.setVisibility(View.GONE);
            }
        } else {
            ((CartViewHolder) holder).variantLayout.setVisibility(View.GONE);
        }
        // Add-on rows show the name and the price with the row's currency symbol, and the layout
        // is cleared first for the same reason; a null or empty list hides the block.
        if (productDetail.getLineItemAddons() != null) {
            if (productDetail.getLineItemAddons().size() > 0) {
                ((CartViewHolder) holder).addonLayout.setVisibility(View.VISIBLE);
                ((CartViewHolder) holder).addonLayout.removeAllViews();
                for (int i = 0; i < productDetail.getLineItemAddons().size(); i++) {

                    View row = LayoutInflater.from(mContext).inflate(R.layout.addon_item, null);
                    TextView key = (TextView) row.findViewById(R.id.addon_key_textview);
                    key.setText(productDetail.getLineItemAddons().get(i).getName().toString());
                    TextView value = (TextView) row.findViewById(R.id.addon_value_textview);
                    value.setText(currencyCode + productDetail.getLineItemAddons().get(i).getPrice().toString());

                    ((CartViewHolder) holder).addonLayout.addView(row);
                }
                ((CartViewHolder) holder).subTotalText.setVisibility(View.VISIBLE);
                ((CartViewHolder) holder).subtotalPriceTextView.setVisibility(View.VISIBLE);
            } else {
                ((CartViewHolder) holder).addonLayout.setVisibility(View.GONE);
            }
        } else {
            ((CartViewHolder) holder).addonLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the list the adapter reads from, not a copy.
     */
    public List<LineItem> getProducts() {
        return mLineItems;
    }

    /**
     * Recounts the shared counters over every item on each row bind. Items with required stock are
     * skipped; a positive stock counts as limited and zero or less as out of stock. Stocks 2, 0
     * and one required-stock item give limited 1 and out of stock 1.
     */
    private void countStockItems() {
        int limited = 0;
        int outOfStock = 0;
        for (LineItem item : mLineItems) {
            if (item.getRequiredStock()) {
                continue;
            }
            if (item.getStock() > 0) {
                limited++;
            } else {
                outOfStock++;
            }
        }
        limitedStockItems = limited;
        outOfStockItems = outOfStock;
    }


    /**
     * Reads the item's small image size. If that throws, the empty default is returned and the
     * item is reported as JSON along with the error.
     */
    private String getImageUrl(LineItem productDetail) {
        String imageUrl = "";
        new DensityUtils().getDensity();
        try {
            imageUrl = productDetail.getSizes().getSmallM();
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Image Url exception\n" + new Gson().toJson(productDetail) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image Url exception\n" + new Gson().toJson(productDetail) + "\n" + e.toString()));
        }
        return imageUrl;
    }

    /**
     * Opens the product detail screen with the design id, title and source, then logs the click
     * event.
     */
    private void navigateToProductDetailScreen(LineItem lineItem, Integer position) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", lineItem.getDesignId().toString());
        bundle.putString("productTitle", lineItem.getTitle());
        bundle.putString("listingType", lineItem.getSource());
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        tagEventForProductClicked(lineItem, position);
    }

    /**
     * Sends the same map as two events. The Source key is added only after the first, so only the
     * second event carries it.
     */
    private void tagEventForProductClicked(LineItem product, Integer position) {
        HashMap<String, String> tagMap = new HashMap<>();
        tagMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        tagMap.put("productId", String.valueOf(product.getDesignId()));
        tagMap.put("productTitle", product.getTitle());
        tagMap.put("Position", String.valueOf(position));
        tagMap.put("Product Designer", product.getDesigner());
        tagMap.put("Product Category", product.getCategoryName());
        EventManager.tagEvent("Cart Product Clicked", tagMap);
        tagMap.put("Source", "Cart");
        EventManager.tagEvent("All Product Clicked", tagMap);
    }

    /**
     * Writes wallet data into the cached footer views. The try catches the failure when no footer
     * has been created yet, and the arguments are stored at the end either way, so
     * onCreateViewHolder can replay them.
     */
    public void updateReferralFooterView(WalletDetails wallet, boolean isReferralChecked, boolean isSyneraMoneyClicked, float walletDiscount, String totalAmount, boolean isCouponApplied, String maxValue) {
        mWalletDetails = wallet;
        try {
            mRewardInfoTextView.setVisibility(View.GONE);
            mReferAndEarnImageView.setVisibility(View.GONE);
            mReferralComponentRL.setVisibility(View.VISIBLE);
            mReferralMoneyCheckBox.setEnabled(true);
            mReferralMoneyProgress.setVisibility(View.GONE);
            mReferralMoneyTextView.setVisibility(View.VISIBLE);
            CharSequence fragmentCurrencyCode = "";
            // This local shadows the field. The cart's plain symbol decides the format, while the
            // field, holding the symbol bound last, goes in front of the amount, as in setFooter.
            String currencyCode = cart.getSymbol();
            // The referral amount is shown with the wallet's own currency symbol, not the cart's.
            fragmentCurrencyCode = Utils.getCurrencySymbol(mWalletDetails.getHexSymbol(), mWalletDetails.getStringSymbol(), mWalletDetails.getSymbol());
            if (currencyCode.equalsIgnoreCase("INR") || currencyCode.equalsIgnoreCase("Rs")) {
                mFooterTotalAmount.setText(this.currencyCode + totalAmount);
            } else {
                if (!currencyCode.equals(this.currencyCode)) {
                    mFooterTotalAmount.setText(currencyCode + " " + this.currencyCode + totalAmount);
                } else {
                    mFooterTotalAmount.setText(this.currencyCode + totalAmount);
                }
            }
            mWalletDiscountTextView.setText("-" + this.currencyCode + walletDiscount);
            mReferralMoneyTextView.setText(fragmentCurrencyCode + "" + mWalletDetails.getWallet().getReferralAmount());
            mReferralMessageTextView.setVisibility(View.VISIBLE);
            mReferralMessageTextView.setText(mWalletDetails.getWarning().getDescription().get(0).getMessage());
            mReferralMoneyCheckBox.setChecked(isReferralChecked);

            // While referral money is applied, coupon entry and the apply button are turned off.
            if (isReferralChecked) {
                mCouponEditText.setEnabled(false);
                mApplyCoupon.setClickable(false);
            } else {
                mCouponEditText.setEnabled(true);
                mApplyCoupon.setClickable(true);
            }

            // The && binds first, so this branch runs when a coupon is applied, or when the
            // referral amount is zero and the box is unchecked. With a valid stored amount the
            // checkbox is locked; a nonzero amount then shows the "(Up to N%)" cap and the message
            // again. Without a valid amount the wallet block is hidden.
            if (mWalletDetails.getWallet().getReferralAmount() == 0 && !mReferralMoneyCheckBox.isChecked() || isCouponApplied) {
                if (mSharedPreferencesManager.isReferralAmountValid()) {
                    mReferralMoneyCheckBox.setEnabled(false);
                    mReferralMessageTextView.setVisibility(View.GONE);
                    if (mWalletDetails.getWallet().getReferralAmount() != 0) {
                        mMaxAmountTextView.setVisibility(View.VISIBLE);
                        mReferralMoneyTextView.setVisibility(View.VISIBLE);
                        mReferralMessageTextView.setVisibility(View.VISIBLE);
                        mMaxAmountTextView.setText("(Up to " + maxValue + "%)");
                    } else {
                        mMaxAmountTextView.setVisibility(View.GONE);
                    }
                } else {
                    mMyWalletOptionRL.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved even when the update above failed, for replay by the next footer created.
        mIsReferralChecked = isReferralChecked;
        mIsSyneraMoneyClicked = isSyneraMoneyClicked;
        mIsCouponApplied = isCouponApplied;
        mWalletDiscount = walletDiscount;
        mTotalAmount = totalAmount;
        mMaxAmountValue = maxValue;
    }

    /**
     * Puts the referral row into a loading state. If the footer has not been created, the
     * exception is caught and reported.
     */
    public void showProgressOnWallet() {
        try {
            mReferralMoneyCheckBox.setEnabled(false);
            mReferralMoneyTextView.setVisibility(View.GONE);
            mMaxAmountTextView.setVisibility(View.GONE);
            mReferralMoneyProgress.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable("Footer View not initialized " + e.getMessage()));
            FirebaseCrash.report(new Exception("Footer View not initialized " + e.getMessage()));
        }

    }

    /**
     * Does nothing until the footer exists; after that it stops the spinner and clears the
     * message.
     */
    public void couldNotLoadReferral() {
        if (mReferralMoneyProgress != null) {
            mReferralMoneyProgress.setVisibility(View.GONE);
            mReferralMessageTextView.setText("");
        }
    }

    /**
     * Completion callback for the referral ripple registered on the footer; it takes no action.
     */
    @Override
    public void onComplete(RippleView rippleView) {
    }

    private void tagEventForReferAndEarnClicked() {
        HashMap<String, String> tagMap = new HashMap<String, String>();
        tagMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        tagMap.put("Source", CartFragment.class.getSimpleName());
        EventManager.tagEvent("Cart Refer and Earn Clicked", tagMap);
        EventManager.tagEvent("Refer and Earn Clicked", tagMap);
    }

    /**
     * Any position at or past the item count is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPES.Normal;
        if (position >= mLineItems.size()) {
            viewType = VIEW_TYPES.Footer;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, so an empty cart still shows one row.
        int count = mLineItems.size();
        count = count + 1;
        return count;
    }

    /**
     * Needs the footer to have been created, since the cached layout is used without a null check.
     */
    public void hideWalletOptions() {
        mMyWalletOptionRL.setVisibility(View.GONE);
    }

    /**
     * CompoundButton flips its checked state before this runs, so isChecked is the new value. When
     * logged in and online, that value goes to the listener. When offline, a snackbar shows and
     * the flip is undone. When logged out, the flip is undone and the wallet listener is told to
     * handle the tap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.referralMoneyCheckBox:
                if (new SharedPreferencesManager(mContext).getLoggedIn()) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        mWalletClickListener.onReferralMoneyClickListener(mReferralMoneyCheckBox.isChecked());
                    } else {
                        Utils.showSnackbar(mContext.getString(R.string.no_internet), (Activity) mContext);
                        mReferralMoneyCheckBox.setChecked(!mReferralMoneyCheckBox.isChecked());
                    }
                } else {
                    mReferralMoneyCheckBox.setChecked(mReferralMoneyCheckBox.isChecked() ? false : true);
                    mWalletClickListener.onWalletClicked();
                }
                break;
        }
    }

    /**
     * Syncs the checkbox with outside state. A coupon locks it, and this method never re-enables
     * it; updateReferralFooterView does.
     */
    public void updateReferralData(boolean isReferralSelected, boolean isCouponApplied) {
        mReferralMoneyCheckBox.setChecked(isReferralSelected);
        if (isCouponApplied) {
            mReferralMoneyCheckBox.setEnabled(false);
        }
    }

    /**
     * Drops the listener and preferences references. Call it only once the adapter will no longer
     * bind rows or get clicks, since those paths use both.
     */
    public void onFragmentDestroy() {
        if (mWalletClickListener != null) {
            mWalletClickListener = null;
        }
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager = null;
        }
    }

    /**
     * Callbacks that receive cart changes from this adapter: couponApply, updateQuantity and
     * removeItem(LineItem) are called here.
     */
    public interface DataChanged {
        public void updateFooterData(Cart cart);

        public void moveItemToWishList(int position);

        public void updateQuantity(int lineItemID, int quantity);

        public void removeItem(PushCart pushCart);

        public void removeItem(LineItem lineItems);

        public void couponApply(String couponCode);

    }

    /**
     * Wallet taps go to onReferralMoneyClickListener with the new checked state, or to
     * onWalletClicked when logged out.
     */
    public interface WalletClickListener {
        public void onReferralMoneyClickListener(boolean isReferralMoneyClicked);

        void onSyneraMoneyClickListener(boolean isSyneraMoneyClicked);

        void onWalletClicked();
    }

    /**
     * View type ids returned by getItemViewType: Normal for each line item and Footer for the
     * summary row.
     */
    private class VIEW_TYPES {
        public static final int Header = 1;

        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CartViewHolder extends RecyclerView.ViewHolder {

        /**
         * Widgets of one product row, found once in the constructor so binds avoid repeated
         * lookups.
         */
        WrapContentDraweeView productImageView;
        TextView productTitleTextView;
        TextView designerTextView;
        TextView totalPriceTextView;
        TextView subtotalPriceTextView;
        TextView subTotalText;
        TextView outOfOrderTextView;
        ImageButton removeImageButton;
        Button quantitySpinner;
        LinearLayout addonLayout;
        LinearLayout variantLayout;
        RippleView productImageRippleView;
        RelativeLayout previousPriceRL;
        TextView previousPriceTextView;
        TextView stockCountTextView;
        TextView availableItemTextView;
        ImageView mSyneraCertifiedImageView;


        public CartViewHolder(View v) {
            super(v);
            productImageView = (WrapContentDraweeView) v.findViewById(R.id.productImageView);
            productTitleTextView = (TextView) v.findViewById(R.id.productDescriptionTextView);
            designerTextView = (TextView) v.findViewById(R.id.designerTextView);
            totalPriceTextView = (TextView) v.findViewById(R.id.totalTextView);
            subtotalPriceTextView = (TextView) v.findViewById(R.id.subTotalTextView);
            subTotalText = (TextView) v.findViewById(R.id.subTotalText);
            outOfOrderTextView = (TextView) v.findViewById(R.id.outOfStockTextView);
            removeImageButton = (ImageButton) v.findViewById(R.id.removeImageButton);

            quantitySpinner = (Button) v.findViewById(R.id.quantitySpinner);
            addonLayout = (LinearLayout) v.findViewById(R.id.addonlayout);
            variantLayout = (LinearLayout) v.findViewById(R.id.variantLayout);
            productImageRippleView = (RippleView) v.findViewById(R.id.productImageRippleView);
            previousPriceRL = (RelativeLayout) v.findViewById(R.id.previousRL);
            previousPriceTextView = (TextView) v.findViewById(R.id.previousTextView);
            stockCountTextView = (TextView) v.findViewById(R.id.cartStockCountTextView);
            availableItemTextView = (TextView) v.findViewById(R.id.availableItemTextView);
            mSyneraCertifiedImageView = (ImageView) v.findViewById(R.id.syneraCertifiedImageView);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CartFooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer widgets. onCreateViewHolder also caches total_amt as mFooterTotalAmount from the
         * same view, so both refer to one widget while that footer is current.
         */
        TextView footerItemTotal;
        TextView footerDiscountAmt;
        TextView footerTotalAmt;
        TextView footerShippingAmt;
        TextView offerLayoutHeader;
        RelativeLayout availableOfferLayout, mShippingTotalView;
        LinearLayout mOffersLL;

        public CartFooterViewHolder(View v) {
            super(v);
            footerItemTotal = (TextView) v.findViewById(R.id.item_total_amt);
            footerDiscountAmt = (TextView) v.findViewById(R.id.discount_amt);
            footerTotalAmt = (TextView) v.findViewById(R.id.total_amt);
            footerShippingAmt = (TextView) v.findViewById(R.id.shipping_total_amt);
            offerLayoutHeader = (TextView) v.findViewById(R.id.offerHeaderTextView);
            availableOfferLayout = (RelativeLayout) v.findViewById(R.id.availableOfferLayout);
            mShippingTotalView = (RelativeLayout) v.findViewById(R.id.shipping_total_view);
            mOffersLL = (LinearLayout) v.findViewById(R.id.offersLL);
        }
    }

}
