/*
 * A SwitchCompat that themes itself from an AppTheme. It sets a pressed/unpressed background and
 * two-state tints for the track and the thumb. setTrackTint and setThumbTint each build a
 * ColorStateList that maps the unchecked and checked states to the given colors. applyTheme reads
 * the app background and the two icon colors from the theme and feeds them through these setters.
 * Primary marks the checked state, and the thumb uses adjusted copies of the track colors.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;

import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.StateListDrawableUtil;

@ReplacesView(viewClass = SwitchCompat.class)
public class GBSwitchCompat extends SwitchCompat implements AppThemeThemeable {

    public GBSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrackTint(@ColorInt int uncheckedColor, @ColorInt int checkedColor) {
        // A negative attribute means "not in this state". The first row therefore matches
        // unchecked switches and the second matches checked ones. For example, a checked switch
        // fails row one and takes checkedColor.
        int[][] states = {
            new int[] { -android.R.attr.state_checked },
            new int[] {  android.R.attr.state_checked }
        };

        int[] colors = { uncheckedColor, checkedColor };

        // This calls super directly, so the tint goes straight to SwitchCompat's track.
        super.setTrackTintList(new ColorStateList(states, colors));
    }

    public void setThumbTint(@ColorInt int uncheckedColor, @ColorInt int checkedColor) {
        int[][] states = {
            new int[] { -android.R.attr.state_checked },
            new int[] {  android.R.attr.state_checked }
        };

        int[] colors = { uncheckedColor, checkedColor };

        super.setThumbTintList(new ColorStateList(states, colors));
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int bgdColor =  theme.get(ThemeColor.APP_BGD);
        // The pressed-state color is the background color passed to ColorUtil with an amount of
        // 0.1.
        int bgdHighlightColor = ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.1f, true);

        // The pressed row must come first, because the empty row matches every state and would
        // otherwise always win.
        int[][] bgdDrawableStates = {
            new int[] { android.R.attr.state_pressed },
            new int[] { }  // non-pressed
        };

        int[] bgdDrawableColors = {
            bgdHighlightColor, bgdColor
        };

        this.setBackground(StateListDrawableUtil.fromStates(bgdDrawableStates, bgdDrawableColors));

        // The track uses the theme's two icon colors unchanged, and the thumb uses adjusted copies
        // of them.
        int primaryIconColor =  theme.get(ThemeColor.LAYER_ICON_PRIMARY);
        int secondaryIconColor =  theme.get(ThemeColor.LAYER_ICON_SECONDARY);

        // primary will be used for CHECKED state
        setTrackTint(secondaryIconColor, primaryIconColor);

        // lightened colors for the thumb, primary again for CHECKED state
        primaryIconColor = ColorUtil.lightenOrDarkenColorByAmount(primaryIconColor, 0.2f, true);
        // Both thumb colors are shifted by the same 0.2 amount, so the checked and unchecked
        // thumbs keep their relative contrast.
        secondaryIconColor = ColorUtil.lightenOrDarkenColorByAmount(secondaryIconColor, 0.2f, true);

        setThumbTint(secondaryIconColor, primaryIconColor);
    }
}
