/*
 * A platform ScrollView marked by @ReplacesView as taking the place of ScrollView; applyTheme
 * hands the view and the theme to GBLayoutUtil.setBackground and changes nothing else, so
 * scrolling and child views behave as in the stock class.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ScrollView that layouts get in place of the stock one: its background follows its
 * Chameleon style (see GBLayoutUtil).
 */
@ReplacesView(viewClass = ScrollView.class)
public class ChameleonGBScrollView extends ScrollView implements AppThemeThemeable {

    public ChameleonGBScrollView(Context context) {
        super(context);
    }

    public ChameleonGBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the background call runs here on each theme change.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }
}
