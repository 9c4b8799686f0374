/*
 * Backs an AdapterView with a list of share strings, one text row per string. Rows handed back by
 * the list are reused instead of being inflated again.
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

import java.util.ArrayList;

public class WishlistShareAdapter extends BaseAdapter {
    ArrayList<String> shareStrings;
    Context mContext;
    private final String TAG = WishlistShareAdapter.class.getSimpleName();

    public WishlistShareAdapter(ArrayList<String> shareStrings, Context context){
        this.shareStrings = shareStrings;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The count and items come straight from the list passed in, so a null list fails here.
        return shareStrings.size();
    }

    @Override
    public Object getItem(int i) {
        return  shareStrings.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            // The literal is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.list_item_reasons, viewGroup, false);
        }

        String shareString = (String) getItem(i);
        // The layout root is cast to TextView; if the cast or setText throws, the error is logged
        // and reported, and the row is returned without new text.
        try{
            ((TextView)view).setText(shareString);
        }
        catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n"+ ex.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n"+ ex.toString()));
        }

        return view;
    }
}
