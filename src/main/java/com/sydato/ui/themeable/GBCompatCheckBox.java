/*
 * An AppCompatCheckBox that recolors itself when given an AppTheme. Its check mark is tinted by
 * checked state, and on API 21 and up its background becomes a ripple in a theme color. The
 * constructors only pass through, and all theming happens in applyTheme, which sets fresh tint and
 * background objects on each call.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

@ReplacesView(viewClass = AppCompatCheckBox.class)
public class GBCompatCheckBox extends AppCompatCheckBox implements AppThemeThemeable {

    public GBCompatCheckBox(Context context) {
        super(context);
    }

    public GBCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        @ColorInt int linkAndIcon = appTheme.get(ThemeColor.LAYER_ICON_SECONDARY);
        @ColorInt int accentColor = appTheme.get(ThemeColor.LAYER_ICON_PRIMARY);
        // States and colors are parallel arrays. The platform state_checked and the app's own
        // state_checked both map to the primary icon color, and the negated entries give the
        // secondary icon color when unchecked.
        int[][] states = new int[][]{
                {android.R.attr.state_checked},
                {com.sydato.ui.R.attr.state_checked},
                {-android.R.attr.state_checked},
                {-com.sydato.ui.R.attr.state_checked}
        };
        int[] colors = new int[]{
                accentColor,
                accentColor,
                linkAndIcon,
                linkAndIcon
        };
        setSupportButtonTintList(new ColorStateList(states, colors));

        @ColorInt int rowBorderColorSelected = appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY);

        if (SdkUtil.isLollipop()) {
            ColorStateList rippleColor = ColorStateList.valueOf(rowBorderColorSelected);
            // RippleDrawable needs API 21, hence the SdkUtil.isLollipop() check. With no content
            // and no mask layer the ripple has no bounds of its own, and below API 21 the
            // background is left as it was.
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, null, null);
            setBackground(rippleDrawable);
        }
    }
}
