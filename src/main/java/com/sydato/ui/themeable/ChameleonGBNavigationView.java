/*
 * On each theme change the navigation view is given a solid background color from the drawer entry
 * of the AppTheme.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed NavigationView that layouts get in place of the stock one: it takes the theme's
 * drawer background.
 */
public class ChameleonGBNavigationView extends GBNavigationView implements AppThemeThemeable {

    public ChameleonGBNavigationView(Context context) {
        super(context);
    }

    public ChameleonGBNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // setBackgroundColor paints a flat color, so a non-color background drawable from the
        // style is not kept.
        setBackgroundColor(theme.get(ThemeColor.DRAWER_BGD));
    }
}
