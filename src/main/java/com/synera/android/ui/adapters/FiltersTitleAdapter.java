/*
 * Shows filter names as a RecyclerView list of tappable titles and reports each tap by position
 * through FiltersTitleClickListener. Each title string is cut at its first '~', and its row is
 * colored green or dark from the selected state of the matching filter in Filters. Positions run
 * through the range filters first and then the id filters, so the caller must supply titles in
 * that same order. A title whose filter name does not match its slot keeps whatever background the
 * recycled view already had.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.models.searchResults.Filters;

import java.util.ArrayList;

public class FiltersTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<String> mFilterTitles;
    Filters mFilters;
    FiltersTitleClickListener mFiltersTitleClickListener;
    /**
     * Starts at -1 so that no title counts as tapped until the bind-time click listener stores a
     * position.
     */
    private Integer mSelectedPosition = -1;

    public FiltersTitleAdapter (ArrayList<String> filterTitles, Filters filters, FiltersTitleClickListener filtersTitleClickListener) {
        mFilterTitles = filterTitles;
        mFilters = filters;
        mFiltersTitleClickListener = filtersTitleClickListener;
    }

    /**
     * Implemented by the owner to react to a tap; it receives the adapter position of the tapped
     * title.
     */
    public interface FiltersTitleClickListener {
        public void onFilterTitleClicked(Integer position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter_title, parent, false);
        RecyclerView.ViewHolder viewHolder = new TitleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only the text before the first '~' is shown and compared with filter names: 'Price~x'
        // gives 'Price', and a title without '~' is used whole.
        String title = mFilterTitles.get(position).split("~")[0];
        final Context context = ((TitleViewHolder) holder).mTitleTextView.getContext();
        ((TitleViewHolder) holder).mTitleTextView.setText(title);
        ((TitleViewHolder) holder).mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFiltersTitleClickListener.onFilterTitleClicked(position);
                mSelectedPosition = position;
            }
        });

        // Positions 0 to rangeCount-1 map directly onto range filters, and the filter name must
        // equal the title, ignoring case, before its selected flag colors the row.
        if (position < mFilters.getRangeFilters().size() && mFilters.getRangeFilters().get(position).getName().equalsIgnoreCase(title)){
            if (mFilters.getRangeFilters().get(position).getSelected()){
                ((TitleViewHolder) holder).mTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.green_color));
            } else {
                ((TitleViewHolder) holder).mTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.windowDarkBackground));
            }
        }

        else if (position >= mFilters.getRangeFilters().size() && position < mFilters.getIdFilters().size() + mFilters.getRangeFilters().size()){
            // Id filters follow the range filters, so their index is the position minus the range
            // count: with 3 range filters, position 4 maps to id filter 1.
            if (mFilters.getIdFilters().get(position - mFilters.getRangeFilters().size()).getName().equalsIgnoreCase(title)) {
                if (mFilters.getIdFilters().get(position - mFilters.getRangeFilters().size()).getSelected()) {
                    ((TitleViewHolder) holder).mTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.green_color));
                } else {
                    ((TitleViewHolder) holder).mTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.windowDarkBackground));
                }
            }
        }

    }

    private void changeViewBackground(Integer position, RecyclerView.ViewHolder holder) {
        Integer recyclerViewSize = getItemCount();
        Context context = ((TitleViewHolder) holder).mTitleTextView.getContext();
        for (int i = 0; i< recyclerViewSize; i++ ){
            if (i == position){
                ((TitleViewHolder) holder).mTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.green_color));
            } else {
                ((TitleViewHolder) holder).mTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.windowDarkBackground));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mFilterTitles.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView mTitleTextView;

        public TitleViewHolder (View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            mTitleTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's position at the moment of the tap rather than a position
            // captured at bind time.
            mFiltersTitleClickListener.onFilterTitleClicked(getPosition());
        }
    }
}
