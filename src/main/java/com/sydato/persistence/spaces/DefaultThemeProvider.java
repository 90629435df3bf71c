/*
 * A single getter hands callers the fallback BaseAppTheme.
 */
package com.sydato.persistence.spaces;

import com.sydato.persistence.BaseAppTheme;

/**
 * The theme given to a space that comes without one.
 */
public interface DefaultThemeProvider {

    BaseAppTheme getDefaultTheme();
}
