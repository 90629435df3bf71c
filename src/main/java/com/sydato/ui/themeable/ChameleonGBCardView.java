/*
 * Recolors a card on each theme change: applyTheme reads the card background entry from the
 * AppTheme and passes it to the inherited setCardBackgroundColor, leaving elevation, corners and
 * content alone.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed CardView that layouts get in place of the stock one: it takes the theme's card
 * background.
 */
public class ChameleonGBCardView extends GBCardView implements AppThemeThemeable {

    public ChameleonGBCardView(Context context) {
        super(context);
    }

    public ChameleonGBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call overwrites the previous background color, so applying a new theme is enough to
     * switch every card over.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD));
    }
}
