/*
 * Gives every RecyclerView item the same inset on all four sides, with the size read from
 * resources once, in pixels.
 */
package com.synera.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.synera.android.R;

/**
 * Puts the same margin (R.dimen.item_margin) around every item of a list or grid.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    public MarginDecoration(Context context) {
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets of neighbouring items add up, so the gap between two items is twice
        // item_margin while the gap at the list edge is once.
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
