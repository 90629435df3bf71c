/*
 * Themes an activity's views and status bar from an AppTheme. onCreate takes the theme
 * ThemeManager holds at that moment, installs the inflater factory when usesChameleon allows, then
 * colors the status bar; applyTheme later swaps the theme in the factory, walks the view tree
 * already on screen and recolors the status bar. Subclasses tune the behavior by overriding the
 * protected hooks for theming, translucency, status bar color and darkening.
 */
package com.sydato.module_common;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeLayoutInflaterFactory;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.AppThemeableActivity;
import com.sydato.ui.theme.NotAppThemeThemeable;

/**
 * Base activity: its layouts are inflated through AppThemeLayoutInflaterFactory so that themeable
 * views get the current AppTheme, and the status bar is colored from the theme (or made
 * translucent).
 */
public class GuidebookActivity extends AppCompatActivity implements AppThemeableActivity {

    /**
     * The theme the views of this activity were given; null when no theme has been loaded.
     */
    @Nullable
    protected AppTheme currentTheme;

    /**
     * Null when usesChameleon returns false, in which case applyTheme only updates the field and
     * the status bar.
     */
    private AppThemeLayoutInflaterFactory inflaterFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the factory is built because the factory is created with this theme.
        currentTheme = ThemeManager.THEME;

        // The factory has to be installed before AppCompat installs its own in super.onCreate;
        // views it does not build itself are still handed to the AppCompat delegate.
        if (usesChameleon()) {
            inflaterFactory = new AppThemeLayoutInflaterFactory(this, currentTheme);
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), inflaterFactory);
        }

        super.onCreate(savedInstanceState);

        setupStatusBar();
    }

    /**
     * Whether layouts are inflated through the theming factory. Activities that style their views
     * themselves return false.
     */
    protected boolean usesChameleon() {
        return true;
    }

    /**
     * Whether the content is drawn behind a transparent status bar.
     */
    protected boolean isTranslucentStatus() {
        return false;
    }

    /**
     * The theme color the status bar is derived from.
     */
    protected ThemeColor getStatusBarThemeColor() {
        return ThemeColor.NAVBAR_BGD;
    }

    /**
     * How much darker than its theme color the status bar is, as a fraction of the channel range.
     */
    protected float getStatusBarColorFactor() {
        return 0.1f;
    }

    @Nullable
    @Override
    public AppTheme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Gives the theme to the views already shown and to those inflated from now on.
     */
    public void applyTheme(@Nullable AppTheme theme) {
        currentTheme = theme;
        if (inflaterFactory != null) {
            inflaterFactory.setTheme(theme);
        }
        // A null theme is stored but no view is touched; views keep the colors they already have.
        if (theme != null && usesChameleon()) {
            applyTheme(getWindow().getDecorView(), theme);
        }
        setupStatusBar();
    }

    private static void applyTheme(View view, AppTheme theme) {
        // A NotAppThemeThemeable view stops the walk, so neither it nor any of its descendants is
        // themed.
        if (view instanceof NotAppThemeThemeable) {
            return;
        }
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        }
        // Themeable containers are both themed and walked, so nested themeable views are reached
        // too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }

    private void setupStatusBar() {
        // setStatusBarColor exists from Lollipop on, so older versions keep the system's status
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        if (isTranslucentStatus()) {
            // Translucent status is cleared so the window draws its own transparent bar
            // background, and the layout flags let content extend under it while keeping insets
            // stable.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (currentTheme != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = currentTheme.get(getStatusBarThemeColor());
            window.setStatusBarColor(ColorUtil.darkenColorByAmount(color, getStatusBarColorFactor(), true));
        }
    }
}
