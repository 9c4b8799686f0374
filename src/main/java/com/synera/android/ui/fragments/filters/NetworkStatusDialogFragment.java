/*
 * Builds the alert that a cart action failed, with Retry and Cancel buttons, of which only Retry
 * does any work. retry reads the arguments and, for a removal, hands the line item id to the first
 * fragment on the activity that implements CartDeleteItemAsync.DeleteItemCartLoader, so that
 * fragment sends the delete again. The dialog closes after either button.
 */
package com.synera.android.ui.fragments.filters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.synera.android.R;
import com.synera.android.async.CartDeleteItemAsync;

/**
 * Tells that a cart action failed and offers to try it again. Arguments: "ACTION" ("REMOVE"),
 * "ID" (the cart line item id) and "LineItem" (the item as JSON). Retrying a removal asks the
 * screen's cart fragment to delete the line item again.
 */
public class NetworkStatusDialogFragment extends DialogFragment {

    public static final String TAG = NetworkStatusDialogFragment.class.getSimpleName();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.cart_action_failed);
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retry();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private void retry() {
        Bundle args = getArguments();
        // With no arguments, or any action other than REMOVE, Retry only closes the dialog.
        if (args == null || !"REMOVE".equals(args.getString("ACTION"))) {
            return;
        }
        // getFragments can hold null entries; instanceof is false for null, so those entries are
        // skipped.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CartDeleteItemAsync.DeleteItemCartLoader) {
                ((CartDeleteItemAsync.DeleteItemCartLoader) fragment).removeItemFromCart(args.getInt("ID"));
                return;
            }
        }
    }
}
