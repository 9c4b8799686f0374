/*
 * Turns a list of PushCart entries into cart rows for a RecyclerView, reusing
 * CartAdapterRecycler's CartViewHolder and the list_item_cart layout. onBindViewHolder works out a
 * currency symbol for the row, then fills the image, title, stock or saving text, prices, and
 * variant and addon rows. It wires taps on the image, title and designer to open
 * ProductDetailActivity, while quantity picks and removals go back to the DataChanged callback.
 * The adapter does not add or remove list entries itself; it only rewrites an item's quantity when
 * stock is short. The static outOfStockItems counter is reset by the constructor and grows during
 * binding, and every instance shares it.
 */
package com.synera.android.ui.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.cart.Cart;
import com.synera.android.models.cart.LineItem;
import com.synera.android.models.cart.LineItemAddons;
import com.synera.android.models.cart.OptionTypeValue;
import com.synera.android.models.cart.PushCart;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductDetailActivity;

import java.util.List;

public class PriceDropCartAdapter extends RecyclerView.Adapter<CartAdapterRecycler.CartViewHolder> {

    private static final String TAG = PriceDropCartAdapter.class.getSimpleName();
    private List<PushCart> mCartItemList;
    private Context mContext;
    private PushCart mNotificationCart;
    /**
     * Receives remove and quantity requests from row clicks; when null, the remove button does
     * nothing and the quantity dialog stays open after a pick.
     */
    public DataChanged mDataChanged;
    /**
     * Static, so a new adapter resets it for all instances; each bind of a row whose state is not
     * "true" and whose stock is zero adds one.
     */
    public static int outOfStockItems = 0;
    /**
     * Chooses the stockCountTextView message: "Quantity_Dropped_Cart" or "Price_Dropped_Cart". It
     * must be non-null because equals is called on it.
     */
    private String mType;


    public PriceDropCartAdapter(List<PushCart> cartItemList, Context context, DataChanged dataChanged, String type) {
        mCartItemList = cartItemList;
        mContext = context;
        mDataChanged = dataChanged;
        outOfStockItems = 0;
        mType = type;
    }

    @Override
    public CartAdapterRecycler.CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);
        CartAdapterRecycler.CartViewHolder viewHolder = new CartAdapterRecycler.CartViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CartAdapterRecycler.CartViewHolder holder, final int position) {
        final PushCart productDetail = mCartItemList.get(position);
        String currencyCode = "";
        try {
            // The hex string is parsed in base 16 as a code point, so "41" becomes 0x41 and the
            // one-character string "A". The char cast keeps only the low 16 bits, and null or
            // non-hex input throws into the fallback below.
            currencyCode = String.valueOf(Character.toChars((char) Integer.parseInt(productDetail.getHexSymbol(), 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Exception ex =  new Exception(TAG + " Currency issue" + "\n" + e.toString());
            Crashlytics.logException(new Throwable(TAG + " Currency issue" + "\n" + e.toString()));
            FirebaseCrash.report(ex);
            // After reporting the failure, the code uses the string symbol when it is non-empty
            // and otherwise the plain currency symbol.
            String currencySymbol = productDetail.getStrCurrencySymbol();
            if(currencySymbol != null && !TextUtils.isEmpty(currencySymbol)){
                currencyCode = currencySymbol;
            } else {
                currencyCode = productDetail.getCurrencySymbol();
            }
        }
        String strRsIcon = currencyCode;


        // getImageUrl yields an empty string when reading the image fails, and that string is
        // still parsed and set as the URI.
        String imageUrl = Utils.addHttpSchemeIfMissing(this.getImageUrl(productDetail));
        Crashlytics.log(TAG + " " + imageUrl);
        Uri uri = Uri.parse(imageUrl);
        holder.productImageView.setCallingClass(TAG);
        holder.productImageView.setImageURI(uri);
        // The price block is shown on every bind because holders are recycled; it is hidden again
        // further down when there is no actual price.
        holder.previousPriceRL.setVisibility(View.VISIBLE);

        // Shown by default on each bind; the price-drop branch and the out-of-stock branch below
        // can hide it again.
        holder.stockCountTextView.setVisibility(View.VISIBLE);
        if (mType.equals("Quantity_Dropped_Cart") && productDetail.getStock() > 0) {
            // A stock of 3 gives "Only 3 items left".
            holder.stockCountTextView.setText("Only " + productDetail.getStock() + " items left");
        } else if (mType.equals("Price_Dropped_Cart")) {
            // Both prices are parsed as doubles, so a non-numeric price throws here; a null actual
            // price hides the line, and the saving text appears only when the actual price is strictly higher.
            if (productDetail.getActualPrice() != null && Double.parseDouble(productDetail.getActualPrice()) > Double.parseDouble(productDetail.getPrice())) {
                // The saving figure comes from getReducedAmount rather than being worked out from
                // the two prices.
                holder.stockCountTextView.setText("You save " + strRsIcon + productDetail.getReducedAmount() + " on this item");
            } else
                holder.stockCountTextView.setVisibility(View.GONE);
        }


        holder.productImageRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Utils.hideSoftKeyboard(mContext, rippleView);
                navigateToProductDetailScreen(productDetail);
            }
        });

        holder.productTitleTextView.setText(productDetail.getTitle());

        holder.productTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(mContext, v);
                navigateToProductDetailScreen(productDetail);
            }
        });

        holder.designerTextView.setText("by " + productDetail.getDesigner());
        holder.designerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(mContext, v);
                navigateToProductDetailScreen(productDetail);
            }
        });

        // Boolean.parseBoolean accepts only "true" in any case; any other text or null falls
        // through to the stock checks.
        if (Boolean.parseBoolean(productDetail.getState())) {
            holder.outOfOrderTextView.setVisibility(View.GONE);
        } else if (productDetail.getStock() > 0) {
            holder.availableItemTextView.setVisibility(View.VISIBLE);
            String stock = "";
            if(productDetail.getStock() == 1){
                // The wording is singular for a stock of 1 ("Only 1 item available.") and plural
                // otherwise.
                stock = "Only " + productDetail.getStock() + " item available.";
            } else {
                stock = "Only " + productDetail.getStock() + " items available.";
            }
            holder.availableItemTextView.setText(stock);

            holder.outOfOrderTextView.setVisibility(View.GONE);
            // The item's quantity is overwritten with the available stock, so a stock of 2 makes
            // the quantity 2. That value then drives the quantity label and the subtotal check
            // below.
            productDetail.setQuantity(productDetail.getStock());

        } else {

            // When the state is not "true" and there is no stock, the saving or stock message is
            // hidden, the out-of-stock label is shown, and the shared counter goes up.
            holder.stockCountTextView.setVisibility(View.GONE);
            holder.outOfOrderTextView.setVisibility(View.VISIBLE);
            outOfStockItems += 1;
        }

        if (productDetail.getActualPrice() != null) {
            // The actual price is shown with the symbol and struck through, next to the current
            // price below.
            holder.previousPriceTextView.setText(strRsIcon + productDetail.getActualPrice().toString());
            holder.previousPriceTextView.setPaintFlags(holder.previousPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.previousPriceRL.setVisibility(View.GONE);
        }

        Logger.v(TAG, "Discount Price : " + productDetail.getDiscountPrice() + " -- >" + " And server price : " + productDetail.getPrice());

        holder.totalPriceTextView.setText(strRsIcon + productDetail.getPrice().toString());
        holder.subtotalPriceTextView.setText(strRsIcon + productDetail.getTotal().toString());

        // The subtotal is shown only for a quantity above 1. The variant and addon branches can
        // show it again, and the final price-equals-total check can hide it, so the order of these
        // blocks decides the result.
        if (productDetail.getQuantity() > 1) {
            holder.subTotalText.setVisibility(View.VISIBLE);
            holder.subtotalPriceTextView.setVisibility(View.VISIBLE);
        } else {
            holder.subTotalText.setVisibility(View.GONE);
            holder.subtotalPriceTextView.setVisibility(View.GONE);
        }

        holder.quantitySpinner.setText(productDetail.getQuantity() + " ");
        holder.quantitySpinner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(mContext, v);
                // The choices run from 1 to the stock, so a stock of 3 gives "1", "2", "3" and a
                // stock of 0 gives an empty list.
                final CharSequence[] list = new CharSequence[productDetail.getStock()];
                for (int i = 1; i <= productDetail.getStock(); i++) {
                    list[i - 1] = String.valueOf(i);
                }
                // This stays -1 when the current quantity is outside 1..stock, so no choice is
                // pre-checked.
                int selected = -1;
                for (int i = 0; i < list.length; i++) {
                    if (productDetail.getQuantity() == Integer.parseInt(list[i].toString())) {
                        selected = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("Choose Quantity")
                        .setSingleChoiceItems(list, selected, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                if (mDataChanged != null) {
                                    // which is zero-based, so the first choice sends quantity 1.
                                    // The item is identified by getId.
                                    mDataChanged.updateQuantity(productDetail.getId(), which + 1);
                                    dialog.dismiss();
                                }

                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        holder.removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.hideSoftKeyboard(mContext, v);
                // The item is looked up by the position captured when the row was bound.
                if (mDataChanged != null)
                    mDataChanged.removeItem(mCartItemList.get(position));
            }
        });

        // Each option type value adds one addon_item row of "type: " and the value's name.
        // removeAllViews runs first so a recycled holder does not keep rows from an earlier item.
        if(productDetail.getVariant() != null) {
            if(productDetail.getVariant().getOptionTypeValues().size() > 0) {
                holder.variantLayout.setVisibility(View.VISIBLE);
                holder.variantLayout.removeAllViews();
                for(int i=0; i< productDetail.getVariant().getOptionTypeValues().size(); i++) {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.addon_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.addon_key_textview);
                    tv.setText(productDetail.getVariant().getOptionTypeValues().get(i).getOptionType().toString() + ": ");
                    tv = (TextView) v.findViewById(R.id.addon_value_textview);
                    tv.setText(productDetail.getVariant().getOptionTypeValues().get(i).getPName().toString());
                    holder.variantLayout.addView(v);
                }
                holder.subTotalText.setVisibility(View.VISIBLE);
                holder.subtotalPriceTextView.setVisibility(View.VISIBLE);

            } else {
                holder.variantLayout.setVisibility(View.GONE);
            }
        }else{
            holder.variantLayout.setVisibility(View.GONE);
        }

        // Each addon adds a name row with its price prefixed by the currency symbol, after
        // clearing rows left by a recycled holder.
        if(productDetail.getLineItemAddons() != null ) {
            if(productDetail.getLineItemAddons().size() > 0) {
                holder.addonLayout.setVisibility(View.VISIBLE);
                holder.addonLayout.removeAllViews();
                for (int i = 0; i < productDetail.getLineItemAddons().size(); i++) {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.addon_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.addon_key_textview);
                    tv.setText(productDetail.getLineItemAddons().get(i).getName().toString());
                    tv = (TextView) v.findViewById(R.id.addon_value_textview);
                    tv.setText(strRsIcon + productDetail.getLineItemAddons().get(i).getPrice());
                    holder.addonLayout.addView(v);
                }
                holder.subTotalText.setVisibility(View.VISIBLE);
                holder.subtotalPriceTextView.setVisibility(View.VISIBLE);
            } else {
                holder.addonLayout.setVisibility(View.GONE);
            }
        } else {
            holder.addonLayout.setVisibility(View.GONE);
        }

        // This runs last and overrides the blocks above: when price equals total, the subtotal,
        // addon and variant sections are all hidden even if they were just shown.
        if(productDetail.getPrice().equals(productDetail.getTotal())){
            holder.subTotalText.setVisibility(View.GONE);
            holder.subtotalPriceTextView.setVisibility(View.GONE);
            holder.addonLayout.setVisibility(View.GONE);
            holder.variantLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from getImage is reported along with the item serialized to JSON, and the
     * method returns an empty string.
     */
    private String getImageUrl(PushCart item) {
        String imageUrl = "";

        DensityUtils densityUtils = new DensityUtils();
        densityUtils.getDensity();

        try {
            imageUrl = item.getImage();
        } catch (Exception e) {
            Exception ex = new Exception(TAG+ " Image url issue" + "\n" + new Gson().toJson(item) + "\n" + e.toString());
            Crashlytics.logException(new Throwable(TAG + " Image url issue" + "\n" + new Gson().toJson(item) + "\n" +e.toString()));
            FirebaseCrash.report(ex);
            imageUrl = "";
        }

        return imageUrl;
    }

    /**
     * Opens the detail screen with the design id as "productId", the title, and the fixed listing
     * type "Price_Dropped_Listing". A null design id throws at toString.
     */
    private void navigateToProductDetailScreen(PushCart productDetail) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productDetail.getDesignId().toString());
        bundle.putString("productTitle", productDetail.getTitle());
        bundle.putString("listingType", "Price_Dropped_Listing");
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mCartItemList.size();
    }

    /**
     * Host callbacks for cart changes; within this adapter only removeItem(PushCart) and
     * updateQuantity are called.
     */
    public interface DataChanged {

        void removeItem(PushCart removePosition);

        void removeItem(LineItem option);

        void moveItemToWishList(int removePosition);

        void couponApply(String couponCode);

        /**
         * quantity is 1-based, taken straight from the dialog choice.
         */
        void updateQuantity(int productId, int quantity);

        void updateFooterData(Cart cart);
    }
}
