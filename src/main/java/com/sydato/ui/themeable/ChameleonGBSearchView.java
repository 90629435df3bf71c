/*
 * Applies four navbar colors to the search view's cursor, query text, hint and close button; the
 * calls run in a set order because one of them resets text colors, and the icon color is read
 * twice from the same theme entry.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed SearchView that layouts get in place of the stock one. Search views sit in the
 * navbar, so the query text, hint, cursor and close button take the navbar colors.
 */
public class ChameleonGBSearchView extends GBSearchView implements AppThemeThemeable {

    public ChameleonGBSearchView(Context context) {
        super(context);
    }

    public ChameleonGBSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // setCursorColor applies the action bar text appearance, so the text colors come after it.
        setCursorColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        // The hint takes the sub text entry while the query above takes the main one.
        setHintColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        // The close button shares the navbar icon color with the cursor.
        setCloseButtonTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    }
}
