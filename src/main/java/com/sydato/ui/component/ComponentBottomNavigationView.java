/*
 * Keeps the bar's full-opacity background color in opaqueColor and derives the shown background
 * from it and the translucent flag, so switching translucency on and off never fades the color
 * twice. applyTheme stores the footer background, reuses updateBackground, then sets one state
 * list for both icon tint and item text. setTranslucent may come before or after the theme; either
 * order ends with the same look.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import android.content.res.ColorStateList;

/**
 * The bottom navigation bar, colored like the footer of the app theme: the checked item in the
 * footer's primary icon color, the others in its text color. A translucent bar lets the content
 * under it (a camera preview, say) show through its background.
 */
public class ComponentBottomNavigationView extends BottomNavigationView implements AppThemeThemeable {

    /**
     * The opacity of the background while translucent, out of 255.
     */
    private static final int TRANSLUCENT_ALPHA = 0x99;

    /**
     * Read by updateBackground whenever the background is rebuilt; applyTheme never resets it, so
     * translucency survives a theme change.
     */
    private boolean translucent;
    /**
     * Null until the theme sets it, or until updateBackground first reads a plain color
     * background.
     */
    @Nullable
    private Integer opaqueColor;

    public ComponentBottomNavigationView(@NonNull Context context) {
        super(context);
    }

    public ComponentBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
        updateBackground();
    }

    private void updateBackground() {
        // With no stored color, a ColorDrawable background is read once and remembered. Reading it
        // again later would return the already faded color after the first translucent pass.
        if (opaqueColor == null) {
            Drawable background = getBackground();
            if (!(background instanceof ColorDrawable)) {
                // Not themed yet: the default background is faded as a whole.
                if (background != null) {
                    // mutate keeps the fade from reaching other views that share this drawable's
                    // state.
                    background.mutate().setAlpha(translucent ? TRANSLUCENT_ALPHA : 0xFF);
                }
                return;
            }
            opaqueColor = ((ColorDrawable) background).getColor();
        }
        // Example: opaque 0xFF202020 becomes 0x99202020 (153 of 255) while translucent; turning
        // translucency off restores 0xFF202020 exactly, from opaqueColor.
        setBackgroundColor(translucent ? ColorUtils.setAlphaComponent(opaqueColor, TRANSLUCENT_ALPHA) : opaqueColor);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        opaqueColor = theme.get(ThemeColor.FOOTER_BGD);
        updateBackground();
        // Rows are matched in order: a checked item takes the primary icon color, and the empty
        // state set matches every other item.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{theme.get(ThemeColor.FOOTER_ICON_PRIMARY), theme.get(ThemeColor.FOOTER_TEXT_MAIN)});
        setItemIconTintList(colors);
        setItemTextColor(colors);
    }
}
