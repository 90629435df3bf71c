/*
 * Themes a ComponentEditText in one pass: the accent drives the cursor, the selection and the
 * focused underline, and a two-state ColorStateList switches the background tint between accent
 * and keyline as focus changes.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ComponentEditText that layouts get in place of the plain one: its cursor, text
 * selection and focused underline take the theme's primary icon color, the unfocused underline the
 * app background keyline color. Text and hint keep the colors of the field's style.
 */
public class ChameleonGBComponentEditText extends GBComponentEditText implements AppThemeThemeable {

    /**
     * Only the XML-inflation constructor exists, so the view is created with an AttributeSet.
     */
    public ChameleonGBComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int accent = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        setCursorColor(accent);
        // The selection highlight is a translucent version of the cursor color.
        setHighlightColor((accent & 0x00FFFFFF) | 0x40000000);

        // Android uses the first state set that matches, and the empty set matches every state, so
        // it must stay last or focus would never show the accent.
        int[][] states = new int[][] {
            new int[]{ android.R.attr.state_focused },
            new int[]{}
        };
        int[] colors = new int[] {
            accent,
            theme.get(ThemeColor.APP_BGD_KEYLINE)
        };
        setSupportBackgroundTintList(new ColorStateList(states, colors));
    }
}
