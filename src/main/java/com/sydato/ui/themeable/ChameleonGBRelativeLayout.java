/*
 * Only passes its three constructors through to the superclass; background theming and any
 * applyTheme override live in inherited code.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed RelativeLayout that layouts get in place of the stock one: its background follows its
 * Chameleon style (see GBLayoutUtil). Subclasses that override applyTheme call super first.
 */
public class ChameleonGBRelativeLayout extends GBRelativeLayout {

    /**
     * Lets code build the layout without an AttributeSet.
     */
    public ChameleonGBRelativeLayout(Context context) {
        super(context);
    }

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
