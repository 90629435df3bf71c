/*
 * An androidx GridLayout whose themed background comes from GBLayoutUtil.setBackground on
 * applyTheme; its constructors and color setter forward unchanged.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = GridLayout.class)
public class GBGridLayout extends GridLayout implements AppThemeThemeable {

    public GBGridLayout(Context context) {
        super(context);
    }

    public GBGridLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The view's chameleon style decides which theme colors are used, and views without one
        // keep their background.
        GBLayoutUtil.setBackground(this, appTheme);
    }
}
