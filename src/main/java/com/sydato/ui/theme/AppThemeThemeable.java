/*
 * Each implementation sets its own colors from the values of the theme it is handed.
 */
package com.sydato.ui.theme;

/**
 * A view that takes its colors from the AppTheme; applyTheme is called when the view is inflated
 * by AppThemeLayoutInflaterFactory and whenever the theme changes.
 */
public interface AppThemeThemeable {
    void applyTheme(AppTheme theme);
}
