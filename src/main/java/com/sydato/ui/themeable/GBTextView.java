/*
 * Gives layouts an AppCompat text view that the theming code can reach through AppThemeThemeable.
 * The three constructors pass straight to AppCompatTextView, so XML attributes and default styles
 * behave as they do for a plain TextView. The ReplacesView annotation names TextView as the class
 * it stands in for, and applyTheme is the only added behavior.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed TextView that layouts get in place of the stock one: its background follows its
 * Chameleon style (see GBLayoutUtil); its text keeps the colors of its style. It is an
 * AppCompatTextView, as the AppCompat inflater would have made of a TextView tag, since the
 * inflater factory builds every TextView itself and the AppCompat attributes must keep working.
 */
@ReplacesView(viewClass = TextView.class)
public class GBTextView extends AppCompatTextView implements AppThemeThemeable {

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Only the view and the theme are passed on. The text colors set by the style are never
        // changed here.
        GBLayoutUtil.setBackground(this, appTheme);
    }
}
