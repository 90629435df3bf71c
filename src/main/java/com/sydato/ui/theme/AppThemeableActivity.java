package com.sydato.ui.theme;

import androidx.annotation.Nullable;

/**
 * An activity whose views are themed with an AppTheme.
 */
public interface AppThemeableActivity {

    /**
     * The theme the activity's views were given, or null when it has none.
     */
    @Nullable
    AppTheme getCurrentTheme();
}
