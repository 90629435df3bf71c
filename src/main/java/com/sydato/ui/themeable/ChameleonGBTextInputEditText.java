/*
 * Passes its three constructors straight to the superclass and holds no state or overrides, so
 * every theme color it shows is inherited.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed TextInputEditText that layouts get in place of the stock one: its underline and hint
 * take the theme's colors (see GBTextInputEditText).
 */
public class ChameleonGBTextInputEditText extends GBTextInputEditText {

    /**
     * This constructor builds the field without XML attributes.
     */
    public ChameleonGBTextInputEditText(Context context) {
        super(context);
    }

    public ChameleonGBTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
