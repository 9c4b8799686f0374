/*
 * Adds one fixed header row at adapter position 0 to ProductListingAdapter. Overriding
 * getHeaderCount to return 1 shifts every design and the footer down by one. getItemViewType
 * claims position 0 for HEADER_VIEW before handing off to the parent. onCreateViewHolder and
 * onBindViewHolder handle only that type and pass product and footer rows to the parent. Header
 * taps go to SearchClickListener: the menu ripple calls onMenuClicked and the search text calls
 * onSearchClicked.
 */
package com.synera.android.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.models.searchResults.Design;

import java.util.List;

/**
 * The listing grid of the shop tab: the product grid of ProductListingAdapter under a full-width
 * header row holding the menu button and the search box.
 */
public class ProductListingHomeAdapter extends ProductListingAdapter {

    /**
     * Must differ from the parent's NORMAL_VIEW (2) and FOOTER_VIEW (3).
     */
    private static final int HEADER_VIEW = 1;

    /**
     * Read inside the header's listeners at tap time, so taps reach the listener the constructor
     * received.
     */
    private SearchClickListener mSearchClickListener;

    public interface SearchClickListener {
        void onSearchClicked();

        void onMenuClicked();
    }

    public ProductListingHomeAdapter(String hexSymbol, List<Design> productListing, ProductListingClickListener productListingClickListener,
                                     SearchClickListener searchClickListener, String symbol, String strCurrencySymbol) {
        super(hexSymbol, productListing, productListingClickListener, symbol, strCurrencySymbol);
        mSearchClickListener = searchClickListener;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RippleView menuRippleView;
        public TextView searchTextView;

        public HeaderViewHolder(View v) {
            super(v);
            menuRippleView = (RippleView) v.findViewById(R.id.menuRippleView);
            searchTextView = (TextView) v.findViewById(R.id.searchTextView);
        }
    }

    @Override
    protected int getHeaderCount() {
        // With one header, design i sits at adapter position i + 1, and the footer sits just after
        // the last design.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first. For any other position the parent's test, position - 1 >=
        // size, picks footer or product.
        return position == 0 ? HEADER_VIEW : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != HEADER_VIEW) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_listing_search_header, parent, false);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(v);
        // Listeners are attached once per created header holder; binding sets nothing else on it.
        headerViewHolder.menuRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mSearchClickListener.onMenuClicked();
            }
        });
        headerViewHolder.searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchClickListener.onSearchClicked();
            }
        });
        return headerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The header spans both columns in a staggered grid. It has no per-position data, so
            // binding does nothing more.
            setFullSpan(holder.itemView);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
