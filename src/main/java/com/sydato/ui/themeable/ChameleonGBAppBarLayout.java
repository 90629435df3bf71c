/*
 * Adds only theming: applyTheme replaces the background with a plain navbar color. The three
 * constructors mirror AppBarLayout's, so a layout tag with attributes can still build it.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AppBarLayout that layouts get in place of the stock one: it takes the navbar
 * background, the color the stock one takes from colorPrimary.
 */
@ReplacesView(viewClass = AppBarLayout.class)
public class ChameleonGBAppBarLayout extends AppBarLayout implements AppThemeThemeable {

    public ChameleonGBAppBarLayout(Context context) {
        super(context);
    }

    public ChameleonGBAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // setBackgroundColor replaces whatever background the style gave, including its shape.
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
    }
}
