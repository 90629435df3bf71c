/*
 * Maps three theme colors onto the text-input layout when a theme is applied. Nothing is stored,
 * so the layout must be themed again to take a new theme.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed TextInputLayout that layouts get in place of the stock one; it sits in the material
 * textfield package because the inflater factory names it there. Like GBTextInputEditText, the
 * focused box and floating hint take the app background's primary icon color; the resting hint
 * takes its sub text color.
 */
@ReplacesView(viewClass = TextInputLayout.class)
public class ChameleonGBTextInputLayout extends TextInputLayout implements AppThemeThemeable {

    public ChameleonGBTextInputLayout(Context context) {
        super(context);
    }

    public ChameleonGBTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // One accent drives both the focused box stroke and the floating hint, so the two always
        // match.
        int accent = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        setBoxStrokeColor(accent);
        setHintTextColor(ColorStateList.valueOf(accent));
        // The default hint color is the one shown while the field is empty and unfocused, so it
        // gets the quieter sub text color.
        setDefaultHintTextColor(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_TEXT_SUB)));
    }
}
