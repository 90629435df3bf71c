/*
 * Colors a floating action button like a primary button: applyTheme turns the primary background
 * and text entries into single-color tint lists for the button body and its icon.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed FloatingActionButton that layouts get in place of the stock one: it is filled with
 * the theme's primary button color and its icon takes the primary button text color.
 */
public class ChameleonGBFloatingActionButton extends GBFloatingActionButton implements AppThemeThemeable {

    public ChameleonGBFloatingActionButton(Context context) {
        super(context);
    }

    public ChameleonGBFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // ColorStateList.valueOf yields one color for every state, so neither the fill nor the
        // icon changes color when pressed or focused.
        setBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.BUTTON_PRIMARY_BGD)));
        setImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT)));
    }
}
