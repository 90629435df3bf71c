/*
 * A LinearLayout whose themed background comes from GBLayoutUtil.setBackground when applyTheme
 * runs. Its four constructors and its color setter pass through to LinearLayout.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = LinearLayout.class)
public class GBLinearLayout extends LinearLayout implements AppThemeThemeable {

    public GBLinearLayout(Context context) {
        super(context);
    }

    public GBLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GBLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        GBLayoutUtil.setBackground(this, appTheme);
    }
}
