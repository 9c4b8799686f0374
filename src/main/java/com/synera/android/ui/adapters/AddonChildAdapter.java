/*
 * Adapts a list of AddonOptionValue objects for a Spinner. Each row shows only the value's name,
 * using the platform spinner layouts for the closed and open states.
 */
package com.synera.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synera.android.models.productDetail.AddonOptionValue;

import java.util.List;

/**
 * Spinner adapter of the values of one option of a chosen addon (e.g. the sleeve lengths).
 */
public class AddonChildAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is used as is; the adapter keeps no copy.
     */
    private List<AddonOptionValue> mAddonOptionValues;

    public AddonChildAdapter(List<AddonOptionValue> addonOptionValues) {
        mAddonOptionValues = addonOptionValues;
    }

    @Override
    public int getCount() {
        return mAddonOptionValues.size();
    }

    @Override
    public AddonOptionValue getItem(int position) {
        return mAddonOptionValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed state and the dropdown share bindView and differ only in the layout inflated.
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        // Inflation happens only when there is no recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mAddonOptionValues.get(position).getPName());
        return convertView;
    }
}
