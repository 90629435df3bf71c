/*
 * The only theming step for this list is the background: applyTheme passes the view and the theme
 * to GBLayoutUtil.setBackground, and headers and rows are left to whatever creates them.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed StickyListHeadersListView that layouts get in place of the stock one: its background
 * follows its Chameleon style (see GBLayoutUtil).
 */
public class ChameleonGBStickyListHeadersListView extends GBStickyListHeadersListView implements AppThemeThemeable {

    public ChameleonGBStickyListHeadersListView(Context context) {
        super(context);
    }

    public ChameleonGBStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call recomputes the background from the theme passed in; the adapter and its rows are
     * not consulted.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }
}
