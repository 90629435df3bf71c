/*
 * Themes the platform Toolbar variant: applyTheme sets the background through GBLayoutUtil and the
 * title and subtitle text colors from the navbar entries; unlike the androidx variant, it sets no
 * icon tints.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed platform Toolbar that layouts get in place of the stock one: its title and subtitle
 * take the navbar text colors, and its background follows its Chameleon style (see GBLayoutUtil).
 */
@TargetApi(21)
public class ChameleonGBToolbar extends GBToolbar implements AppThemeThemeable {

    public ChameleonGBToolbar(Context context) {
        super(context);
    }

    public ChameleonGBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
        // Title and subtitle take the main and sub navbar text entries; navigation and menu icons
        // keep their own tint.
        setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
    }
}
