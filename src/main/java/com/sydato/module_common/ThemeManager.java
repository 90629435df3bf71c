/*
 * Keeps one process-wide theme in the static THEME field. loadLastTheme fills it from the current
 * space and setCurrentTheme sets it directly. A stored theme that is a plain BaseAppTheme is first
 * converted, so THEME holds an AppTheme or null.
 */
package com.sydato.module_common;

import androidx.annotation.Nullable;

import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.theme.AppTheme;

/**
 * Holds the AppTheme of the current space, which new activities give to their views.
 */
public class ThemeManager {

    /**
     * The current theme, or null before one has been loaded.
     */
    public static AppTheme THEME;

    private ThemeManager() {
    }

    public static void setCurrentTheme(@Nullable AppTheme theme) {
        THEME = theme;
    }

    /**
     * Takes the theme of the current space, as stored when the space was last updated.
     */
    public static void loadLastTheme() {
        Space space = SpacesManager.get().getCurrentSpace();
        // With no current space, THEME keeps whatever it held before; it is not reset to null.
        if (space != null) {
            setCurrentTheme(toAppTheme(space.getTheme()));
        }
    }

    @Nullable
    private static AppTheme toAppTheme(@Nullable BaseAppTheme theme) {
        // A null theme stays null, and an AppTheme is returned as the same object. Only other
        // BaseAppTheme types are copied into a new AppTheme: entries go across through putAll,
        // then id, uuid, name and both timestamps are set one by one.
        if (theme == null || theme instanceof AppTheme) {
            return (AppTheme) theme;
        }
        AppTheme appTheme = new AppTheme();
        appTheme.putAll(theme);
        appTheme.setId(theme.getId());
        appTheme.setUuid(theme.getUuid());
        appTheme.setName(theme.getName());
        appTheme.setLastUpdated(theme.getLastUpdated());
        appTheme.setCreatedAt(theme.getCreatedAt());
        return appTheme;
    }
}
