/*
 * An AppCompatTextView that takes its background from the app theme. applyTheme hands the view to
 * GBLayoutUtil.setBackground, which picks colors from the view's chameleon style. The color and
 * tint setters forward unchanged, and setTextColorHint adds an int form of setHintTextColor.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatTextView.class)
public class GBCompatTextView extends AppCompatTextView implements AppThemeThemeable {

    public GBCompatTextView(Context context) {
        super(context);
    }

    public GBCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setTextColorHint(int color) {
        super.setHintTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        super.setSupportBackgroundTintList(tint);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The background is left as is when GBLayoutUtil finds no chameleon style or no matching
        // background style.
        GBLayoutUtil.setBackground(this, appTheme);
    }
}
