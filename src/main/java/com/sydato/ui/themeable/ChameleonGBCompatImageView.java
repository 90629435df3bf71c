/*
 * Gives the AppCompat image view only a background on theme change, by passing itself and the
 * theme to GBLayoutUtil.setBackground; the drawable and its tint are not touched here.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AppCompatImageView that layouts get in place of the stock one. Its tint comes from
 * the colorModifier attributes (see GBCompatImageView); the theme only reaches it through its
 * container.
 */
public class ChameleonGBCompatImageView extends GBCompatImageView implements AppThemeThemeable {

    public ChameleonGBCompatImageView(Context context) {
        super(context);
    }

    public ChameleonGBCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called again on each theme change; only the background is recomputed.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }
}
