/*
 * Covers a screen with a click-consuming view filled with translucent black.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dim layer laid over a screen while something is shown above it. It takes every touch, so the
 * screen below cannot be used while it is visible; callers fade it with its alpha and may close
 * what it covers with a click listener.
 */
public class Overlay extends View {

    /**
     * Black at 60% opacity.
     */
    private static final int OVERLAY_COLOR = 0x99000000;

    public Overlay(Context context) {
        this(context, null);
    }

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(OVERLAY_COLOR);
        setClickable(true);
    }
}
