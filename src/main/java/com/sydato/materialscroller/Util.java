/*
 * Package-private helpers for the scroller: converting dp to whole pixels, reading the theme
 * accent colour, and judging whether a colour is light.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

class Util {

    static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 8 dp on a screen of density 2.0 gives 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The theme's colorAccent (the AppCompat attribute), or black where the theme has none. */
    @ColorInt
    static int getThemeColorAccent(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        try {
            return attributes.getColor(0, Color.BLACK);
        } finally {
            // Recycling in finally returns the array even when reading the colour throws.
            attributes.recycle();
        }
    }

    /** True where the colour's perceived brightness is over half, so dark text reads on it. */
    static boolean isBright(@ColorInt int color) {
        // A weighted sum of red, green and blue scaled to 0..1. White gives 1.0 (bright) and pure
        // red gives 0.299 (not bright).
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.5;
    }
}
