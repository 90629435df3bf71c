package com.sydato.ui.theme;

/**
 * Marks a view that keeps its own colors: neither it nor its children are given the AppTheme.
 */
public interface NotAppThemeThemeable {
}
