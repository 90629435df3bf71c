/*
 * Forwards its only constructor to the superclass and adds nothing, so all theme handling is
 * inherited.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed FrameLayout that layouts get in place of the stock one: its background follows its
 * Chameleon style (see GBLayoutUtil). Subclasses that override applyTheme call super first.
 */
public class ChameleonGBFrameLayout extends GBFrameLayout {

    /**
     * Only the attribute constructor exists, matching inflation from XML.
     */
    public ChameleonGBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
