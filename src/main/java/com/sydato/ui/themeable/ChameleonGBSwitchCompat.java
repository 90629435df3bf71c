/*
 * No code of its own beyond the XML-inflation constructor; all switch coloring is inherited.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed SwitchCompat that layouts get in place of the stock one: its track, thumb and pressed
 * background take the theme's colors (see GBSwitchCompat).
 */
public class ChameleonGBSwitchCompat extends GBSwitchCompat {

    public ChameleonGBSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
