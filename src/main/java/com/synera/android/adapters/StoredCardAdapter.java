/*
 * Shows stored payment cards from a JSONArray as list rows, one row per array element with the
 * card's name and number. The array is kept as it was passed in; a null array shows no rows.
 */
package com.synera.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.sharedresources.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's cards stored with PayU (PayU.storedCards: objects with card_name, card_no,
 * card_token, card_mode), one store_card_item row each.
 */
public class StoredCardAdapter extends BaseAdapter {

    private static final String TAG = StoredCardAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * May be null, which getCount treats as empty.
     */
    private JSONArray mStoredCards;

    public StoredCardAdapter(Context context, JSONArray storedCards) {
        mContext = context;
        mStoredCards = storedCards;
    }

    @Override
    public int getCount() {
        return mStoredCards == null ? 0 : mStoredCards.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null when the index is out of range or the element is not an
        // object, and getView handles that case.
        return mStoredCards.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not follow a card if the array is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused when the list offers one, so only the first rows are
            // inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.store_card_item, parent, false);
        }
        JSONObject card = (JSONObject) getItem(position);
        TextView cardLabelTextView = (TextView) convertView.findViewById(R.id.cardLabelTextView);
        TextView cardNumberTextView = (TextView) convertView.findViewById(R.id.cardNumberTextView);
        if (card != null) {
            // optString gives an empty string when the key is missing.
            cardLabelTextView.setText(card.optString("card_name"));
            cardNumberTextView.setText(card.optString("card_no"));
        } else {
            Logger.d(TAG, "no card at " + position);
        }
        return convertView;
    }
}
