/*
 * Adds the status bar height to the padding set in the layout each time window insets are
 * delivered.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

/**
 * App bar of a home page that draws under the status bar: the top window inset becomes its top
 * padding, so its content starts below the status bar while its background fills it.
 */
public class HomeWindowInsetsAppBarLayout extends HomeAppBarLayout {

    private final int basePaddingTop;

    public HomeWindowInsetsAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, before any insets arrive, so repeated inset passes do not stack. With 8px of
        // layout padding and a 24px inset, the top padding is 32px every time.
        basePaddingTop = getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            setPadding(getPaddingLeft(), basePaddingTop + insets.getSystemWindowInsetTop(), getPaddingRight(), getPaddingBottom());
            // Returned unconsumed, so child views still receive the insets.
            return insets;
        });
    }
}
