/*
 * Multiplies dp by DisplayMetrics.density and rounds to the nearest pixel, so 10 dp is 20 px at
 * density 2.0 and 15 px at 1.5.
 */
package com.synera.android.Utils;

import com.synera.android.Synera;

/**
 * Converts dp to pixels with the screen density of the application context.
 */
public class DensityUtils {

    public static int getPxFromDp(int dp) {
        return getPxFromDp((float) dp);
    }

    public static int getPxFromDp(float dp) {
        return Math.round(dp * Synera.getAppContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Screen density, e.g. 1.0 for mdpi and 2.0 for xhdpi.
     */
    public float getDensity() {
        return Synera.getAppContext().getResources().getDisplayMetrics().density;
    }
}
