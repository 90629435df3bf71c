/*
 * A SwipeRefreshLayout that the theming system can put in place of the stock one, with
 * setProgressColor as a single-color shortcut for the refresh spinner.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass= SwipeRefreshLayout.class)
public class GBSwipeRefreshLayout
    extends SwipeRefreshLayout {

    public GBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgressBackgroundColorSchemeColor(int color) {
        super.setProgressBackgroundColorSchemeColor(color);
    }

    public void setProgressColor(int color) {
        // Passing only one color makes the spinner use that single color for the whole animation.
        setColorSchemeColors(color);
    }
}
