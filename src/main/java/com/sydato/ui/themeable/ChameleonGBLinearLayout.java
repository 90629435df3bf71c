/*
 * Adds nothing beyond three pass-through constructors, so every theme behavior, including the
 * background handling, is inherited from the superclass.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed LinearLayout that layouts get in place of the stock one: its background follows its
 * Chameleon style (see GBLayoutUtil). Subclasses that override applyTheme call super first.
 */
public class ChameleonGBLinearLayout extends GBLinearLayout {

    /**
     * The context-only constructor lets the layout be built in code without XML attributes.
     */
    public ChameleonGBLinearLayout(Context context) {
        super(context);
    }

    public ChameleonGBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
