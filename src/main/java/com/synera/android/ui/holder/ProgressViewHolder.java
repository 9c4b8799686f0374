/*
 * Holds the views of a list row that shows a loading indicator and a retry control, looking each
 * one up once when the holder is built so later binding can reuse them.
 */
package com.synera.android.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.ui.widgets.MaterialProgressBar;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout progressWheelBottomLL;
    public MaterialProgressBar progressWheelBottom;
    public RippleView retryButtonRippleView;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        this.progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
        progressWheelBottom = (MaterialProgressBar)itemView.findViewById(R.id.progressWheel);
        // The colour is applied here, once per holder, so rows that are recycled and rebound keep
        // it without setting it again.
        progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
        retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
    }
}
