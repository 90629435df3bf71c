/*
 * Styles the pull-to-refresh circle from the card entries of the theme: its background disc from
 * the card background and its spinner from the card primary icon color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed SwipeRefreshLayout that layouts get in place of the stock one: its refresh spinner is
 * drawn like a card, the card's primary icon color on the card background.
 */
public class ChameleonGBSwipeRefreshLayout extends GBSwipeRefreshLayout implements AppThemeThemeable {

    public ChameleonGBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ChameleonGBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // setProgressBackgroundColorSchemeColor is the SwipeRefreshLayout setter for the disc
        // behind the spinner; the spinner color goes through setProgressColor from the superclass.
        setProgressBackgroundColorSchemeColor(theme.get(ThemeColor.CARD_BGD));
        setProgressColor(theme.get(ThemeColor.CARD_ICON_PRIMARY));
    }
}
