// Stand-in for the PayU Android SDK (com.payu.sdk.adapters.NetBankingAdapter): spinner adapter
// over the bank list (JSON objects with "code" and "title"), showing each bank's title.
package com.payu.sdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetBankingAdapter extends BaseAdapter {

    private final Context mContext;
    private final JSONArray mBanks;

    public NetBankingAdapter(Context context, JSONArray banks) {
        mContext = context;
        mBanks = banks;
    }

    @Override
    public int getCount() {
        return mBanks != null ? mBanks.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mBanks.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        JSONObject bank = (JSONObject) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(bank != null ? bank.optString("title") : "");
        return view;
    }
}
