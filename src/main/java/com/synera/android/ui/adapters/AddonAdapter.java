/*
 * Adapts a list of AddonTypeValue objects for a Spinner. Closed and open states use the platform's
 * two spinner layouts, and both are filled by bindView. That method appends the price and currency
 * symbol only when the price is above zero.
 */
package com.synera.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synera.android.models.productDetail.AddonTypeValue;

import java.util.List;

/**
 * Spinner adapter of the values of one addon type (e.g. the kinds of stitching), each shown with
 * its price.
 */
public class AddonAdapter extends BaseAdapter {

    private List<AddonTypeValue> mAddonTypeValues;
    /**
     * Placed before the price in each row label; the adapter does not check it.
     */
    private String mSymbol;

    public AddonAdapter(List<AddonTypeValue> addonTypeValues, String symbol) {
        mAddonTypeValues = addonTypeValues;
        mSymbol = symbol;
    }

    @Override
    public int getCount() {
        return mAddonTypeValues.size();
    }

    @Override
    public AddonTypeValue getItem(int position) {
        return mAddonTypeValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner and its open list use different platform layouts but share bindView,
        // so both show the same text.
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused, and inflation only happens when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        AddonTypeValue addonTypeValue = mAddonTypeValues.get(position);
        // A value that costs nothing shows its name only.
        String text = addonTypeValue.getPName();
        // A null price is treated like zero, so the row shows only the name; any positive price
        // gives "name (symbol price)".
        if (addonTypeValue.getPrice() != null && addonTypeValue.getPrice() > 0) {
            text = text + " (" + mSymbol + " " + addonTypeValue.getPrice() + ")";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
