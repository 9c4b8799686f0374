/*
 * Builds a single-choice dialog of sort options. The options arrive as a JSON string and the last
 * chosen id as an int, both stored in the arguments. onCreateDialog parses the options, works out
 * which row to pre-check from the id, and sends each tap's option id to the listener.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.models.searchResults.SortOption;
import com.synera.android.models.searchResults.Sorts;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a listing's sort options (the Sorts model as JSON) with the last chosen one checked, and
 * hands the id of the tapped option to the listener, which dismisses the dialog.
 */
public class SortDialogFragment extends DialogFragment {

    /**
     * The options JSON, parsed into Sorts in onCreateDialog.
     */
    private static final String ARG_OPTIONS = "options";
    /**
     * Despite its name, this key holds an option id rather than a list index. onCreateDialog
     * converts it to an index.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Set directly by newInstance rather than through the arguments. When it is null, a tap only
     * dismisses the dialog.
     */
    private SortOptionClickListener mSortOptionClickListener;

    public interface SortOptionClickListener {
        void onSortOptionClicked(int id);
    }

    /**
     * @param position the id of the option chosen last, 0 when none
     */
    public static SortDialogFragment newInstance(String options, SortOptionClickListener sortOptionClickListener, int position) {
        SortDialogFragment fragment = new SortDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPTIONS, options);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.mSortOptionClickListener = sortOptionClickListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Sorts sorts = new Gson().fromJson(getArguments().getString(ARG_OPTIONS), Sorts.class);
        int chosenId = getArguments().getInt(ARG_POSITION);

        // A null Sorts or null list becomes an empty list, so the dialog still opens, with no
        // items.
        final List<SortOption> options = (sorts != null && sorts.getList() != null) ? sorts.getList() : new ArrayList<SortOption>();
        String[] names = new String[options.size()];
        // A checked item of -1 makes AlertDialog show no row as selected. It stays -1 when no
        // option carries the chosen id.
        int checkedItem = -1;
        for (int i = 0; i < options.size(); i++) {
            names[i] = options.get(i).getName();
            // Options are matched by id, and null ids never match. Example: ids 1, 3 and 5 with a
            // chosen id of 3 set checkedItem to 1. The default of 0 checks nothing unless some
            // option has id 0.
            if (options.get(i).getId() != null && options.get(i).getId() == chosenId) {
                checkedItem = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sort_by);
        builder.setSingleChoiceItems(names, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mSortOptionClickListener != null) {
                    // `which` is the tapped row's index. Because names were built in list order,
                    // it maps straight back to the same SortOption.
                    mSortOptionClickListener.onSortOptionClicked(options.get(which).getId());
                } else {
                    dialog.dismiss();
                }
            }
        });
        return builder.create();
    }
}
