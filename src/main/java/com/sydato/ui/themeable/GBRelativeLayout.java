/*
 * Provides a RelativeLayout that the theming system can put in place of the stock layout, as
 * declared by ReplacesView. When the theming system calls applyTheme with an AppTheme, the layout
 * passes itself and the theme to GBLayoutUtil, which sets its background. The color setters
 * forward to the platform unchanged, except that background tint lists are applied only on
 * Lollipop or later.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

@ReplacesView(viewClass= RelativeLayout.class)
public class GBRelativeLayout
    extends RelativeLayout
    implements AppThemeThemeable {

    public GBRelativeLayout(Context context) {
        super(context);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        // On releases before Lollipop the tint is dropped without any error, and the background
        // keeps whatever color it already had.
        if (SdkUtil.isLollipop()) {
            super.setBackgroundTintList(tint);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Background handling lives in GBLayoutUtil, so this layout's themed look changes there
        // and not here.
        GBLayoutUtil.setBackground(this, theme);
    }
}
