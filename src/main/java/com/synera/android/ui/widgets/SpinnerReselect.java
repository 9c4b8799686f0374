/*
 * Spinner does not notify its listener when the chosen position equals the current selection. Both
 * setSelection overloads therefore compare the position with the current selection before calling
 * super. When the two match, they call the listener directly with the same arguments a real change
 * would carry.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that calls onItemSelected again when the already selected item is picked.
 */
public class SpinnerReselect extends Spinner {

    public SpinnerReselect(Context context) {
        super(context);
    }

    public SpinnerReselect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerReselect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // This comparison must happen before super, because afterwards the selection always equals
        // position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected)
            fireItemSelected(position);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected)
            fireItemSelected(position);
    }

    private void fireItemSelected(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        // With no listener set nothing happens. The view and id are read after super has applied
        // the selection.
        if (listener != null)
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
}
