/*
 * Extends GuidebookRecyclerView and, through @ReplacesView, names it as the class it takes over;
 * on theme change it only asks GBLayoutUtil for a background, leaving dividers and item views to
 * their own code.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

/**
 * The themed GuidebookRecyclerView that layouts get in place of the plain one: its background
 * follows its Chameleon style (see GBLayoutUtil). Dividers keep the colors given in XML or code.
 */
@ReplacesView(viewClass = GuidebookRecyclerView.class)
public class ChameleonGBGuidebookRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {

    public ChameleonGBGuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the background is recomputed; item views are not touched here.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }
}
