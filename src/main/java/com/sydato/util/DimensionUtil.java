/*
 * Converts sizes between dp and pixels using the display metrics of the given context's resources.
 */
package com.sydato.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class DimensionUtil {

    /**
     * Whole pixels, rounded to the nearest pixel, for sizes, margins and stroke widths.
     */
    public static int dpToPx(Context context, float dp) {
        // For example, 10 dp at density 1.5 is 15 px, and 3 dp at density 1.5 is 4.5, which rounds
        // to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float pxToDp(Context context, int px) {
        // The inverse, without rounding: 15 px at density 1.5 gives 10.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
