/*
 * A RelativeLayout whose listener hands the full window insets to each child, in child order, in
 * place of its own inset handling.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class WindowInsetsRelativeLayout extends RelativeLayout {

    public WindowInsetsRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            // Each child gets the same insets object and its result is ignored, so one child's
            // handling does not shrink what later children see; the insets are returned unchanged.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewCompat.onApplyWindowInsets(((ViewGroup) v).getChildAt(i), insets);
            }
            return insets;
        });
    }
}
