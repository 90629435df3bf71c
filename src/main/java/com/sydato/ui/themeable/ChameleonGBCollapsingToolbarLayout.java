/*
 * Maps three navbar and cover theme colors onto the material CollapsingToolbarLayout whenever
 * applyTheme runs; the @ReplacesView annotation names the stock CollapsingToolbarLayout as the
 * class this one replaces.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed CollapsingToolbarLayout that layouts get in place of the stock one: collapsed, it
 * shows the navbar background and text colors; expanded, its title sits on the cover and takes the
 * cover text color.
 */
@ReplacesView(viewClass = CollapsingToolbarLayout.class)
public class ChameleonGBCollapsingToolbarLayout extends CollapsingToolbarLayout implements AppThemeThemeable {

    public ChameleonGBCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public ChameleonGBCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The content scrim is the color painted over the layout once it collapses, so it matches
        // the navbar behind the collapsed title.
        setContentScrimColor(theme.get(ThemeColor.NAVBAR_BGD));
        setCollapsedTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        // The expanded title is drawn over the cover, hence the cover text color rather than a
        // navbar one.
        setExpandedTitleColor(theme.get(ThemeColor.COVER_TEXT_MAIN));
    }
}
