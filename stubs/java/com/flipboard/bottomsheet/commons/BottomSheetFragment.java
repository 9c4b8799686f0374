// Stand-in for Flipboard's bottomsheet-commons (com.flipboard.bottomsheet.commons.BottomSheetFragment):
// a support Fragment whose view is shown as the sheet of a BottomSheetLayout. show() adds the
// fragment without a container; when it starts, its view goes into the BottomSheetLayout with the
// given id. Dismissing the sheet removes the fragment, and dismiss() does both.
package com.flipboard.bottomsheet.commons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

public class BottomSheetFragment extends Fragment implements OnSheetDismissedListener {

    private int mBottomSheetLayoutId = View.NO_ID;
    private BottomSheetLayout mBottomSheetLayout;
    private boolean mDismissed;

    public void show(FragmentManager manager, int bottomSheetLayoutId) {
        mDismissed = false;
        mBottomSheetLayoutId = bottomSheetLayoutId;
        manager.beginTransaction().add(this, String.valueOf(bottomSheetLayoutId)).commit();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (mBottomSheetLayout != null && mBottomSheetLayout.isSheetShowing()
                && mBottomSheetLayout.getSheetView() == getView()) {
            mBottomSheetLayout.dismissSheet();
        }
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public BottomSheetLayout getBottomSheetLayout() {
        return mBottomSheetLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBottomSheetLayout == null) {
            mBottomSheetLayout = findBottomSheetLayout();
            if (mBottomSheetLayout != null) {
                mBottomSheetLayout.addOnSheetDismissedListener(this);
            }
        }
        View view = getView();
        if (mBottomSheetLayout != null && view != null && !mDismissed
                && mBottomSheetLayout.getSheetView() != view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mBottomSheetLayout.showWithSheetView(view);
        }
    }

    @Override
    public void onDestroyView() {
        if (mBottomSheetLayout != null) {
            mBottomSheetLayout.removeOnSheetDismissedListener(this);
            if (mBottomSheetLayout.isSheetShowing() && mBottomSheetLayout.getSheetView() == getView()) {
                mBottomSheetLayout.dismissSheet();
            }
            mBottomSheetLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismissed(BottomSheetLayout bottomSheetLayout) {
        dismiss();
    }

    private BottomSheetLayout findBottomSheetLayout() {
        Fragment parent = getParentFragment();
        if (parent != null && parent.getView() != null) {
            View found = parent.getView().findViewById(mBottomSheetLayoutId);
            if (found instanceof BottomSheetLayout) {
                return (BottomSheetLayout) found;
            }
        }
        if (getActivity() != null) {
            View found = getActivity().findViewById(mBottomSheetLayoutId);
            if (found instanceof BottomSheetLayout) {
                return (BottomSheetLayout) found;
            }
        }
        return null;
    }
}
