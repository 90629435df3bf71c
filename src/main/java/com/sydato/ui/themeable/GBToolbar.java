/*
 * Extends the framework Toolbar from android.widget, not the appcompat one, and marks it with
 * ReplacesView so the theming system can swap it in. Every override forwards to the superclass.
 * TargetApi 21 matches the release that introduced the framework Toolbar.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import com.sydato.chameleon.ReplacesView;

/**
 * A toolbar that overrides the background, title and subtitle color setters.
 */
@TargetApi(21)
@ReplacesView(viewClass = Toolbar.class)
public class GBToolbar extends Toolbar {

    public GBToolbar(Context context) {
        super(context);
    }

    public GBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The constructor that takes a default style resource exists only from API 21 onward.
     */
    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
    }

    @Override
    public void setSubtitleTextColor(int color) {
        super.setSubtitleTextColor(color);
    }
}
