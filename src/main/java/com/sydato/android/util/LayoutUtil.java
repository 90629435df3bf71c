/*
 * Layout helpers: running a callback once after the next layout pass, and setting start and end
 * margins.
 */
package com.sydato.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class LayoutUtil {

    public interface LayoutListener {
        void onLayout();
    }

    /**
     * Calls the listener once, after the view's next layout pass.
     */
    public static void afterLayout(final View view, final LayoutListener listener) {
        // Global layout fires after measure and layout, so sizes and positions read in the
        // callback are final for that pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before calling back so it runs only once; otherwise
                // it would fire on every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayout();
            }
        });
    }

    public static void setMarginStartCompat(ViewGroup.MarginLayoutParams params, int margin) {
        // Sets both the relative and the absolute margin, so the value is present whichever one
        // the parent layout resolves.
        params.setMarginStart(margin);
        params.leftMargin = margin;
    }

    public static void setMarginEndCompat(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginEnd(margin);
        params.rightMargin = margin;
    }
}
