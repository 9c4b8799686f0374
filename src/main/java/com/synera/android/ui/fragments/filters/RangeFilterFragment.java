/*
 * Shows the ranges of one range filter as a list in which at most one row is checked, and keeps
 * each range's selected flag matching its row. onCreate parses the filter from JSON. onViewCreated
 * lists the range names and checks the rows that arrive selected. On each tap it makes the tapped
 * row the only one that can stay checked, then passes that range and its position to
 * FiltersColumnActivity, which must be the host activity or the cast fails.
 */
package com.synera.android.ui.fragments.filters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.models.searchResults.RangeFilter;
import com.synera.android.ui.activities.FiltersColumnActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of one range filter (argument "rangeFilter", JSON); at most one is chosen, and a
 * second tap on it clears it. Each tap is reported to FiltersColumnActivity.setRangeFilters.
 */
public class RangeFilterFragment extends Fragment {

    /**
     * Parsed once per fragment instance; its ranges' selected flags are changed in place on each
     * tap.
     */
    private RangeFilter mRangeFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRangeFilter = new Gson().fromJson(getArguments().getString("rangeFilter"), RangeFilter.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_values, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The element type is the model class named List, written fully qualified because
        // java.util.List is also imported. A filter without a list shows an empty list.
        final List<com.synera.android.models.searchResults.List> ranges = mRangeFilter.getList() != null
                ? mRangeFilter.getList() : new ArrayList<com.synera.android.models.searchResults.List>();
        List<String> names = new ArrayList<>();
        for (com.synera.android.models.searchResults.List range : ranges) {
            names.add(range.getName());
        }
        final ListView listView = (ListView) view.findViewById(R.id.filterValuesListView);
        // The multiple-choice row layout only draws the check marks; the loop in the click
        // listener is what limits the choice to one row.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < ranges.size(); i++) {
            listView.setItemChecked(i, ranges.get(i).getSelected());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already flipped the tapped row, so this is its new state: true
                // for a fresh pick, false when an already checked row is tapped again.
                boolean selected = listView.isItemChecked(position);
                // Example: with B checked, tapping C leaves only C checked; tapping C again leaves
                // every row unchecked, C included.
                for (int i = 0; i < ranges.size(); i++) {
                    ranges.get(i).setSelected(i == position && selected);
                    listView.setItemChecked(i, i == position && selected);
                }
                ((FiltersColumnActivity) getActivity()).setRangeFilters(ranges.get(position), position);
            }
        });
    }
}
