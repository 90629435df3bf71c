/*
 * Recolors a ComponentButton from the entry name of its Chameleon style: getStyleName turns the
 * recorded style id into a resource name, and applyTheme picks a palette by a substring match on
 * that name. The primary palette derives its pressed color from the background and removes the
 * border; the footer palette reads every color, including the selected states, from the theme.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.sydato.chameleon.core.ColorUtil;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ComponentButton that layouts get in place of the plain one. Primary buttons (a style
 * named Button.Primary...) are filled with the theme's primary button colors, footer buttons
 * with the footer button colors; other buttons keep the colors of their style.
 */
public class ChameleonGBComponentButton extends GBComponentButton implements AppThemeThemeable {

    public ChameleonGBComponentButton(Context context) {
        super(context);
    }

    public ChameleonGBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        String style = getStyleName();
        // Primary is tested before Footer, so a name containing both gets the primary palette;
        // names with neither, or an empty name, leave the button as its style drew it.
        if (style.contains("Primary")) {
            int background = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
            int text = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
            // The pressed fill is computed from the background by ColorUtil with an amount of 0.08
            // instead of being read from the theme.
            int pressed = ColorUtil.lightenOrDarkenColorByAmount(background, 0.08f, true);
            setColor(background);
            setColorSelected(pressed);
            // A border color of 0 is fully transparent, so primary buttons show no outline in
            // either state.
            setBorderColor(0);
            setBorderColorSelected(0);
            setTextColor(text);
            setTextColorSelected(text);
            setDrawableColor(text);
            setDrawableColorSelected(text);
        } else if (style.contains("Footer")) {
            setColor(theme.get(ThemeColor.BUTTON_FOOTER_BGD));
            setColorSelected(theme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED));
            setBorderColor(theme.get(ThemeColor.BUTTON_FOOTER_KEYLINE));
            setBorderColorSelected(theme.get(ThemeColor.BUTTON_FOOTER_KEYLINE));
            setTextColor(theme.get(ThemeColor.BUTTON_FOOTER_TEXT));
            setTextColorSelected(theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED));
            setDrawableColor(theme.get(ThemeColor.BUTTON_FOOTER_TEXT));
            setDrawableColorSelected(theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED));
        }
    }

    private String getStyleName() {
        int style = StyleUtil.getChameleonStyle(this);
        // Ids of zero or below, including -1, mean there is no usable style, so an empty name is
        // returned and neither branch in applyTheme matches.
        if (style <= 0) {
            return "";
        }
        try {
            // Resource entry names use underscores, so R.style.Button_Primary yields
            // "Button_Primary", which contains "Primary"; a missing resource also falls back to
            // the empty name.
            return getResources().getResourceEntryName(style);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
