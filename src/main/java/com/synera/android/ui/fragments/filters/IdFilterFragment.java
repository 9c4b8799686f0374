/*
 * Shows the values of one id filter as a checklist and keeps each value's selected flag in step
 * with its row. onCreate parses the filter from JSON. onViewCreated lists the names and checks the
 * rows that arrive selected; on each tap it writes the row's new check state into the value and
 * passes the value and its position to FiltersColumnActivity. The host activity must be a
 * FiltersColumnActivity, or the cast fails on the first tap.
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
import com.synera.android.models.searchResults.IdFilter;
import com.synera.android.models.searchResults.List_;
import com.synera.android.ui.activities.FiltersColumnActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one id filter (argument "idFilter", JSON) as a checklist; several may be chosen.
 * Each tap is reported to FiltersColumnActivity.setIdFilters.
 */
public class IdFilterFragment extends Fragment {

    /**
     * Parsed once per fragment instance; its values are changed in place on each tap.
     */
    private IdFilter mIdFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdFilter = new Gson().fromJson(getArguments().getString("idFilter"), IdFilter.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_values, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A filter without a list shows an empty list instead of failing.
        final List<List_> values = mIdFilter.getList() != null ? mIdFilter.getList() : new ArrayList<List_>();
        List<String> names = new ArrayList<>();
        for (List_ value : values) {
            names.add(value.getName());
        }
        final ListView listView = (ListView) view.findViewById(R.id.filterValuesListView);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        // Row i matches values.get(i) because the names were built from values in the same order.
        for (int i = 0; i < values.size(); i++) {
            listView.setItemChecked(i, values.get(i).getSelected());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List_ value = values.get(position);
                // The ListView has already toggled the row when the click listener runs, so
                // isItemChecked returns the row's new state.
                value.setSelected(listView.isItemChecked(position));
                ((FiltersColumnActivity) getActivity()).setIdFilters(value, position);
            }
        });
    }
}
