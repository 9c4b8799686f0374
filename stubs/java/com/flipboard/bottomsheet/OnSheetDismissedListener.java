// Stand-in for Flipboard's bottomsheet (com.flipboard.bottomsheet.OnSheetDismissedListener).
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {

    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
