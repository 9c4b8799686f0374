/*
 * Speeds up smoothScrollToPosition by dividing the smooth scroller's time per pixel by the factor.
 * A factor of 3 covers the same distance in a third of the time.
 */
package com.synera.android.ui.widgets.behavior;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical LinearLayoutManager whose smooth scrolls run speedFactor times faster than the
 * default.
 */
public class VariableScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    private final float mSpeedFactor;

    public VariableScrollSpeedLinearLayoutManager(Context context, int speedFactor) {
        super(context);
        // Zero or negative factors fall back to 1, which keeps the default speed and avoids
        // dividing by zero in calculateSpeedPerPixel.
        mSpeedFactor = speedFactor > 0 ? speedFactor : 1;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Less time per pixel means a faster scroll. For example, a factor of 2 halves the
                // default value.
                return super.calculateSpeedPerPixel(displayMetrics) / mSpeedFactor;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
