package com.sydato.ui.theme;

import com.sydato.persistence.BaseAppTheme;

/**
 * The colors of the current space, applied to AppThemeThemeable views as they are inflated.
 */
public class AppTheme extends BaseAppTheme {
}
