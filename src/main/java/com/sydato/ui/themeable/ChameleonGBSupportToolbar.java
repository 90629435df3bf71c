/*
 * Themes an androidx Toolbar in one call: the background comes from GBLayoutUtil, the title and
 * subtitle from the navbar text entries, and one navbar icon color goes to both the navigation
 * icon and the menu icon tint setters.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed androidx Toolbar that layouts get in place of the stock one: its title, subtitle,
 * navigation icon and menu icons take the navbar colors, and its background follows its Chameleon
 * style (see GBLayoutUtil). The icon tints stay in force for icons and menus set later (see
 * GBSupportToolbar).
 */
public class ChameleonGBSupportToolbar extends GBSupportToolbar implements AppThemeThemeable {

    public ChameleonGBSupportToolbar(Context context) {
        super(context);
    }

    public ChameleonGBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The background is set first and the colors after it, so the text and icon colors do not
        // depend on what GBLayoutUtil chooses.
        GBLayoutUtil.setBackground(this, theme);
        setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        int iconColor = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        setNavigationIconTint(iconColor);
        setIconTint(iconColor);
    }
}
