package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import android.content.res.ColorStateList;

/**
 * The bottom navigation bar, colored like the footer of the app theme: the checked item in the
 * footer's primary icon color, the others in its text color.
 */
public class ComponentBottomNavigationView extends BottomNavigationView implements AppThemeThemeable {

    public ComponentBottomNavigationView(@NonNull Context context) {
        super(context);
    }

    public ComponentBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.FOOTER_BGD));
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{theme.get(ThemeColor.FOOTER_ICON_PRIMARY), theme.get(ThemeColor.FOOTER_TEXT_MAIN)});
        setItemIconTintList(colors);
        setItemTextColor(colors);
    }
}
