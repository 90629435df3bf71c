/*
 * applyTheme sets the background directly and stores the text color in a field. onFinishInflate
 * then walks the children again once inflation has added them. A static helper does the recursive
 * walk.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.Callout;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed Callout that layouts get in place of the plain one: it takes the theme's highlight
 * background, and the text inside it the highlight text color. The theme reaches a view before its
 * children are inflated, so the text color is applied again once they are.
 */
@ReplacesView(viewClass = Callout.class)
public class ChameleonGBCallout extends Callout implements AppThemeThemeable {

    /**
     * Null until a theme is applied, so an unthemed callout keeps its children's own text colors
     * after inflation.
     */
    private Integer textColor = null;

    public ChameleonGBCallout(Context context) {
        super(context);
    }

    public ChameleonGBCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCallout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.HIGHLIGHT_BGD));
        textColor = theme.get(ThemeColor.HIGHLIGHT_TEXT_MAIN);
        // Any TextView descendants that already exist are recolored now; those inflated later are
        // caught in onFinishInflate.
        setTextColor(this, textColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (textColor != null) {
            setTextColor(this, textColor);
        }
    }

    /**
     * Walks depth-first. Every TextView descendant, including buttons and edit texts, gets the
     * color, and any other ViewGroup is entered. Views added after this walk are not recolored.
     */
    private static void setTextColor(ViewGroup group, @ColorInt int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColor((ViewGroup) child, color);
            }
        }
    }
}
