/*
 * Adds no code of its own: the three constructors forward to GBAppCompatButton, so the look and
 * theming are exactly the parent's. The standard constructor set lets layout inflation build it
 * from a tag with attributes.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed Button that layouts get in place of the stock one. It is an AppCompatButton, as the
 * AppCompat inflater would have made of a Button tag, and is themed like GBAppCompatButton:
 * primary buttons take the theme's primary button colors.
 */
public class ChameleonGBButton extends GBAppCompatButton {

    public ChameleonGBButton(Context context) {
        super(context);
    }

    public ChameleonGBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
