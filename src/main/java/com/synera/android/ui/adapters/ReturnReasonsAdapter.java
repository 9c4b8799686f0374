/*
 * Shows each entry of a JSONArray of return reasons as one list_item_reasons row for an
 * AdapterView. getView reads entries through getItem, which reports and swallows JSON errors and
 * returns null. Each entry is then cast to String and set on the row, whose root view must be a
 * TextView.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;

import org.json.JSONArray;

public class ReturnReasonsAdapter extends BaseAdapter {
    private final String TAG = ReturnReasonsAdapter.class.getSimpleName();
    Context mContext;

    JSONArray mReasons;

    public ReturnReasonsAdapter(Context context, JSONArray reasons){
        this.mContext = context;
        this.mReasons = reasons;
    }

    @Override
    public int getCount() {
        // The array must be non-null.
        return mReasons.length();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            // JSONArray.get throws for an index out of range; the error is reported and null is
            // returned.
            object = mReasons.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + mReasons + "\n" + e.toString()));
            Exception ex =  new Exception(TAG + " " + mReasons + "\n" + e.toString());
            FirebaseCrash.report(ex);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = convertView;
        if(returnView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            returnView = inflater.inflate(R.layout.list_item_reasons, parent, false);
        }
        // Entries must be strings: this cast sits outside the try below, so a non-string entry
        // throws here instead of being reported.
        String value = (String)getItem(position);
        try{
            ((TextView)returnView).setText(value);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + mReasons + "\n" + e.toString()));
            Exception ex =  new Exception(TAG + " " + mReasons + "\n" + e.toString());
            FirebaseCrash.report(ex);
        }

        return returnView;
    }
}
