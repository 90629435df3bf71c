/*
 * Recolors the scroller's four parts in applyTheme, deriving everything from two theme colors.
 * Grabber and bubble share one accent, so they always match.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AlphabetScroller that layouts get in place of the plain one: the grabber and the
 * letter bubble take the app background's primary icon color, the track its keyline color. The
 * bubble's letter is black or white, whichever reads on the bubble, as the bubble picks by
 * default.
 */
@ReplacesView(viewClass = AlphabetScroller.class)
public class ChameleonGBAlphabetScroller extends AlphabetScroller implements AppThemeThemeable {

    public ChameleonGBAlphabetScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The bubble letter's color is picked from this same accent, so a theme change recolors
        // the bubble and its letter together.
        int accent = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        setGrabberColor(accent);
        setTrackColor(theme.get(ThemeColor.APP_BGD_KEYLINE));
        setBubbleColor(accent);
        setTextColor(ColorUtil.isBright(accent) ? Color.BLACK : Color.WHITE);
    }
}
