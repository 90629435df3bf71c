/*
 * Forwards all three constructors to the superclass and adds no theming of its own; the themed
 * behavior comes entirely from the inherited code.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The themed GridLayout that layouts get in place of the androidx one: its background follows its
 * Chameleon style (see GBLayoutUtil).
 */
public class ChameleonGBGridLayout extends GBGridLayout {

    public ChameleonGBGridLayout(Context context) {
        super(context);
    }

    /**
     * The attributes may be null here, so code can build the grid without XML as well as through
     * inflation.
     */
    public ChameleonGBGridLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
