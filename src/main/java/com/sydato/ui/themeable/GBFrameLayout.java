/*
 * A FrameLayout that gets its themed background from GBLayoutUtil.setBackground when applyTheme is
 * called. It has only the two-argument constructor, so it must be built with an AttributeSet.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = FrameLayout.class)
public class GBFrameLayout extends FrameLayout implements AppThemeThemeable {

    public GBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        GBLayoutUtil.setBackground(this, appTheme);
    }
}
