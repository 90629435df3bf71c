/*
 * Adds no theming of its own: the class only forwards each constructor to its superclass, so every
 * theme behavior it shows comes from inherited code.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The themed AppCompatTextView that layouts get in place of the stock one: its background follows
 * its Chameleon style (see GBLayoutUtil). Subclasses that override applyTheme call super first.
 */
public class ChameleonGBCompatTextView extends GBCompatTextView {

    public ChameleonGBCompatTextView(Context context) {
        super(context);
    }

    public ChameleonGBCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
