// Stand-in for Flipboard's bottomsheet (com.flipboard.bottomsheet.BottomSheetLayout): a FrameLayout
// around the screen's content that shows one sheet view at a time along its bottom edge, over a
// dimmed backdrop. A tap on the backdrop above the sheet, or dismissSheet(), removes the sheet and
// tells the OnSheetDismissedListeners.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PREPARING, PEEKED, EXPANDED
    }

    private static final int DIM_COLOR = Color.argb(0x99, 0, 0, 0);

    private final List<OnSheetDismissedListener> mOnSheetDismissedListeners = new ArrayList<>();
    private State mState = State.HIDDEN;
    private View mSheetView;
    private View mDimView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows sheetView at the bottom; a sheet already showing is dismissed first.
     */
    public void showWithSheetView(View sheetView) {
        if (mState != State.HIDDEN) {
            dismissSheet();
        }
        mState = State.PREPARING;

        mDimView = new View(getContext());
        mDimView.setBackgroundColor(DIM_COLOR);
        mDimView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mSheetView != null
                        && event.getY() < mSheetView.getTop()) {
                    dismissSheet();
                }
                return true;
            }
        });
        addView(mDimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        LayoutParams sheetParams = new LayoutParams(
                params != null ? params.width : LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(sheetView, sheetParams);
        mSheetView = sheetView;
        // Flipboard's layout animates the sheet in and stops at PEEKED when the sheet is taller
        // than its peek height; here it is added at once as EXPANDED.
        mState = State.EXPANDED;
    }

    public void dismissSheet() {
        if (mState == State.HIDDEN) {
            return;
        }
        if (mSheetView != null) {
            // Removed at once; Flipboard's layout first slides the sheet out and tells listeners
            // when that animation ends.
            removeView(mSheetView);
        }
        if (mDimView != null) {
            removeView(mDimView);
        }
        mSheetView = null;
        mDimView = null;
        mState = State.HIDDEN;
        for (OnSheetDismissedListener listener : new ArrayList<>(mOnSheetDismissedListeners)) {
            listener.onDismissed(this);
        }
    }

    public boolean isSheetShowing() {
        return mState != State.HIDDEN;
    }

    public State getState() {
        return mState;
    }

    public View getSheetView() {
        return mSheetView;
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        mOnSheetDismissedListeners.add(onSheetDismissedListener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        mOnSheetDismissedListeners.remove(onSheetDismissedListener);
    }
}
