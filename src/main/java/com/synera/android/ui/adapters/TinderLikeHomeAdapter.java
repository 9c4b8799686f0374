/*
 * Supplies product cards for a card-style home feed. Each card shows a product image, its title, a
 * "By" designer line, a price and, when the design has a discount, the struck-through original
 * price with a percent off. The constructor turns a hexadecimal currency code into the symbol used
 * in front of every price, and falls back to a provided symbol if that fails. A tap on a card
 * passes its position to the listener given at construction.
 */
package com.synera.android.ui.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.searchResults.Design;

import java.util.List;

/**
 * Card-style product adapter. Each adapter keeps the click listener passed to it.
 */
public class TinderLikeHomeAdapter extends BaseAdapter {

    private static final String TAG = TinderLikeHomeAdapter.class.getSimpleName();
    /**
     * Cards, item ids and click positions all index this list, which is held by reference.
     */
    List<Design> mProductListing;
    String strCurrencyCode;
    String strCurrencySymbol, strSymbol;
    AnimationSet mAnimationSet;
    private TinderLikeHomeClickListener mTinderLikeHomeClickListener;

    /**
     * currencySymbol is stored unchanged. customCurrencySymbol is used only as the first fallback
     * when the code cannot be parsed.
     */
    public TinderLikeHomeAdapter(String strCurrencyCode, List<Design> productListing, String currencySymbol, TinderLikeHomeClickListener tinderLikeHomeClickListener, String customCurrencySymbol) {
        mProductListing = productListing;
        this.strCurrencyCode = strCurrencyCode;
        try {
            // Reads the code as base 16 and turns that value into a one-character string, so
            // "20B9" becomes the single character 0x20B9. A null or non-hex code such as "USD"
            // throws and lands in the fallback.
            strSymbol = String.valueOf(Character.toChars((char) (Integer.parseInt(strCurrencyCode, 16))));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
            // On failure, a non-empty custom symbol wins; otherwise the plain currency symbol is
            // used.
            if (customCurrencySymbol != null && !TextUtils.isEmpty(customCurrencySymbol))
                strSymbol = customCurrencySymbol;
            else
                strSymbol = currencySymbol;
        }

        strCurrencySymbol = currencySymbol;
        mAnimationSet = new AnimationSet(false);
        mTinderLikeHomeClickListener = tinderLikeHomeClickListener;
    }

    @Override
    public int getCount() {
        return mProductListing.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductListing.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the design's id narrowed to an int and widened back to long.
        return mProductListing.get(position).getId().intValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final TinderViewHolder tinderViewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tinder_like_result, parent, false);
            tinderViewHolder = new TinderViewHolder();

            tinderViewHolder.blockImageview = (ImageView) view.findViewById(R.id.searchResultImageView);
            tinderViewHolder.blockTextView = (TextView) view.findViewById(R.id.searchResultTextView);
            tinderViewHolder.blockDesignerTextView = (TextView) view.findViewById(R.id.searchResultDesignerTextView);
            tinderViewHolder.txtPrice = (TextView) view.findViewById(R.id.currentPriceTextView);
            tinderViewHolder.txtPriceDiscounted = (TextView) view.findViewById(R.id.originalPriceTextView);
            tinderViewHolder.txtDiscount = (TextView) view.findViewById(R.id.discountTextView);

            final Design result = mProductListing.get(position);

            // getImageUrl returns an empty string when the design has no sizes, so the parse below
            // still gets a string.
            String  photoUrl = getImageUrl(position);
            String blockName = result.getTitle();
            String blockDesignerName = result.getDesigner();
            // Price and discount price are boxed; a design missing either shows an empty price
            // text.
            Double  strPrice = result.getPrice();
            Double  strPriceDiscounted = result.getDiscountPrice();
            photoUrl = Utils.addHttpSchemeIfMissing(photoUrl);
            tinderViewHolder.blockImageview.setImageURI(Uri.parse(photoUrl));

            // A null title or designer shows empty text instead of "null"; the designer gets a "By
            // " prefix.
            if (blockName == null) {
                tinderViewHolder.blockTextView.setText("");
            } else {
                tinderViewHolder.blockTextView.setText(blockName);
            }
            if (blockDesignerName == null) {
                tinderViewHolder.blockDesignerTextView.setText("");
            } else {
                tinderViewHolder.blockDesignerTextView.setText("By " + blockDesignerName);
            }
            // Both prices must be present. txtPrice shows the discounted price, and
            // txtPriceDiscounted shows the original one.
            if (strPrice == null || strPriceDiscounted == null) {
                tinderViewHolder.txtPrice.setText("");
            } else {

                // For the code the comment marks as Rs, prices are truncated to whole numbers, so
                // 1499.99 shows as "1499". Other codes print the Double as is, for example "12.5".
                if ("20B9".equalsIgnoreCase(strCurrencyCode))//20B9=Rs code
                    tinderViewHolder.txtPrice.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));

                else
                    tinderViewHolder.txtPrice.setText(strSymbol + " " + strPriceDiscounted);

                Double intDiscount = result.getDiscountPercent();
                // When the two prices are equal, for example 2000 and 2000, the original price and
                // the percent stay INVISIBLE, which keeps their layout space so cards line up. For
                // 2000 and 1500 both are shown.
                int comparisionResult = Double.compare(strPrice, strPriceDiscounted);
                if (comparisionResult != 0 && String.valueOf(strPriceDiscounted) != null) {
                    tinderViewHolder.txtPriceDiscounted.setVisibility(View.VISIBLE);
                    tinderViewHolder.txtDiscount.setVisibility(View.VISIBLE);
                    if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
                        tinderViewHolder.txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(strPrice.intValue()));
                        // The percent follows the same rule as the prices: truncated for the Rs
                        // code and printed as a Double otherwise.
                        tinderViewHolder.txtDiscount.setText(String.valueOf(intDiscount.intValue()) + "% Off");
                    } else {
                        tinderViewHolder.txtPriceDiscounted.setText(strSymbol + " " + strPrice);
                        tinderViewHolder.txtDiscount.setText(String.valueOf(intDiscount) + "% Off");
                    }

                    // Setting the paint flags to exactly the strike-through flag replaces any
                    // other flags on that view.
                    tinderViewHolder.txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tinderViewHolder.txtPriceDiscounted.setVisibility(View.INVISIBLE);
                    tinderViewHolder.txtDiscount.setVisibility(View.INVISIBLE);

                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured when the card is built is the index passed to
                    // onProductClicked.
                    int productPosition = position;
                    mTinderLikeHomeClickListener.onProductClicked(productPosition);
                }
            });

        }
        return view;
    }

    /**
     * Reads the design's large image URL. If the lookup throws, for example because sizes is null,
     * it returns "" and reports the design as JSON to all three crash reporters.
     */
    private String getImageUrl(int position) {
        String strImageUrl;
        try {
            strImageUrl = mProductListing.get(position).getSizes().getLarge();

        } catch (Exception e) {
            strImageUrl = "";
            Design result = mProductListing.get(position);
            Gson gson = new Gson();
            String analyticsException = gson.toJson(result);
            CrashReportManager.logException(1, TAG, analyticsException, e);
            Crashlytics.logException(new Throwable(TAG + " " + analyticsException + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + analyticsException + "\n" + e.toString()));
        }
        return strImageUrl;
    }


    /**
     * Plain holder for one card's views, filled once when the card layout is inflated.
     */
    private static class TinderViewHolder {

        public ImageView  blockImageview;
        public TextView   blockDesignerTextView;
        public TextView   blockTextView;
        public TextView   txtPrice, txtPriceDiscounted, txtDiscount;
        public RippleView rippleView;
    }

    /**
     * Implemented by the owner of the card feed, and receives an index into the product list given
     * to the adapter.
     */
    public interface TinderLikeHomeClickListener {
        void onProductClicked(int positon);
    }
}
