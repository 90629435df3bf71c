/*
 * Helpers for a TextView's compound drawables: sizing a drawable's bounds, then placing it on one
 * side without disturbing the other three.
 */
package com.sydato.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Helpers for drawables shown next to the text of a TextView.
 */
public class Util {

    /**
     * Sets the drawable's bounds to the given size in pixels.
     */
    public static void scaleDrawable(Drawable drawable, int width, int height) {
        // A null drawable is ignored, so the result of a lookup that may fail can be passed
        // straight in.
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
    }

    /**
     * Puts the drawable (with the bounds it has) at one side of the text, keeping the other
     * compound drawables.
     *
     * @param position 0 left, 1 top, 2 right, 3 bottom
     */
    public static void setDrawable(TextView textView, Drawable drawable, int position) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // The returned array is in left, top, right, bottom order, so position indexes it; a value
        // outside 0 to 3 throws ArrayIndexOutOfBoundsException. Call scaleDrawable first, since
        // setCompoundDrawables uses the bounds the drawable already has.
        drawables[position] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
