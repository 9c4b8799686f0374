/*
 * Shows a header row for adding a new account, followed by account rows that each carry a radio
 * button, in a RecyclerView with a fixed count of 4. The header sits at position 0, so account
 * index = adapter position minus one. onBindViewHolder only attaches the radio listener and sets
 * no account text. Single selection across rows is kept by remembering the last checked
 * RadioButton and its index, and the chosen account index goes to SelectAccountListener.
 */
package com.synera.android.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;

public class SelectAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held per adapter, so its holders call the listener passed to its constructor.
     */
    SelectAccountListener mSelectAccountListener;
    /**
     * The previously checked button, unchecked when another index is chosen; cleared when its own
     * button reports unchecked.
     */
    RadioButton mLastChecked;
    /**
     * Starts at 0 and is not reset when mLastChecked is cleared.
     */
    int mLastCheckPosition;

    public SelectAccountAdapter(SelectAccountListener selectAccountListener) {
        mSelectAccountListener = selectAccountListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Type 0 is the header; type 1 and any other value get the account row layout.
        switch (viewType) {
            case 0:
                // Header
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts_header, parent, false);
                viewHolder = new HeaderAccountsViewHolder(headerView);
                break;
            case 1:
                // Normal view
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts, parent, false);
                viewHolder = new AccountsViewHolder(normalView);
                break;
            default:
                // Default
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts, parent, false);
                viewHolder = new AccountsViewHolder(defaultView);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; all others are account rows.
        if (position == 0) {
            return VIEW_TYPES.HEADER;
        } else {
            return VIEW_TYPES.NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header gets no listener; adapter position 2 binds as account index 1.
        if (position != 0) {
            setCheckboxListener(holder, position - 1);
        }
    }

    /**
     * Tags the radio button with the account index and installs a click handler that keeps one
     * button checked across rows.
     */
    private void setCheckboxListener(final RecyclerView.ViewHolder holder, final int position) {
        // Set Tag to indicate current position
        ((AccountsViewHolder) holder).mSelectAccountRadioButton.setTag(new Integer(position));

        ((AccountsViewHolder) holder).mSelectAccountRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = (RadioButton) v;
                // The index is read from the tag set at bind time, so it follows the row's current
                // binding after recycling.
                int clickPosition = (int) ((AccountsViewHolder) holder).mSelectAccountRadioButton.getTag();

                // The click has already toggled the button, so isChecked is the new state.
                if (radioButton.isChecked()) {
                    // The previous button is unchecked only when it belongs to a different index,
                    // so tapping the same row again leaves it checked.
                    if (mLastChecked != null && mLastCheckPosition != clickPosition) {
                        mLastChecked.setChecked(false);
                    }

                    mLastChecked = radioButton;
                    mLastCheckPosition = clickPosition;

                    // The listener receives the zero-based account index, not the adapter
                    // position.
                    mSelectAccountListener.onAccountSelected(mLastCheckPosition);

                } else {
                    mLastChecked = null;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at one header plus three account rows, whatever data exists.
        return 4;
    }

    /**
     * These values match the cases in onCreateViewHolder.
     */
    static class VIEW_TYPES {
        public static int HEADER = 0;
        public static int NORMAL = 1;
    }

    /**
     * An inner class, so it reports header taps to the owning adapter's listener when the ripple
     * finishes.
     */
    class HeaderAccountsViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener{
        public RippleView mSelectAccountAddAccountRippleView;

        public HeaderAccountsViewHolder(View itemView) {
            super(itemView);
            mSelectAccountAddAccountRippleView = (RippleView) itemView.findViewById(R.id.selectAccountAddAccountRippleView);
            mSelectAccountAddAccountRippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mSelectAccountListener.onAddNewAccountButtonClicked();
        }
    }

    /**
     * Looks up the account text views and radio button once per inflated row; nothing here fills
     * the text views.
     */
    class AccountsViewHolder extends RecyclerView.ViewHolder {
        public TextView mAccountNumberTextView, mNameTextView, mBankNameTextView, mIfscCodeTextView;
        public RadioButton mSelectAccountRadioButton;

        public AccountsViewHolder(View itemView) {
            super(itemView);

            mAccountNumberTextView = (TextView) itemView.findViewById(R.id.accountNumberTextView);
            mNameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            mBankNameTextView = (TextView) itemView.findViewById(R.id.bankNameTextView);
            mIfscCodeTextView = (TextView) itemView.findViewById(R.id.ifscCodeTextView);

            mSelectAccountRadioButton = (RadioButton) itemView.findViewById(R.id.selectAccountRadioButton);
        }
    }

    public interface SelectAccountListener {
        void onAccountSelected(int position);
        void onAddNewAccountButtonClicked();
    }

}
