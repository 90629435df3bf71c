/*
 * Applies one accent, the app background's primary icon color, to the cursor and the selection of
 * an AppCompat edit field each time a theme arrives; text and hint colors are not touched.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AppCompatEditText that layouts get in place of the stock one: its cursor and text
 * selection take the theme's primary icon color.
 */
public class ChameleonGBCompatEditText extends GBCompatEditText implements AppThemeThemeable {

    public ChameleonGBCompatEditText(Context context) {
        super(context);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int accent = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        // The accent is read once so the cursor and the highlight below always come from the same
        // theme entry.
        setCursorColor(accent);
        // The selection highlight is a translucent version of the cursor color.
        setHighlightColor((accent & 0x00FFFFFF) | 0x40000000);
    }
}
