/*
 * Recolors the two drawn parts of the material Scroller when a theme is applied: the grabber from
 * the primary icon entry and the track from the keyline entry, both app background colors.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.materialscroller.Scroller;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed Scroller that layouts get in place of the plain one: the grabber takes the app
 * background's primary icon color, the track its keyline color.
 */
@ReplacesView(viewClass = Scroller.class)
public class ChameleonGBScroller extends Scroller implements AppThemeThemeable {

    /**
     * Only the attribute constructor exists, so the scroller comes from XML inflation.
     */
    public ChameleonGBScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setGrabberColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        setTrackColor(theme.get(ThemeColor.APP_BGD_KEYLINE));
    }
}
