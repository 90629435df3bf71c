/*
 * An immutable event holding a single visibility int, which receivers read through getVisibility.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Tells the details screen whether its plain action bar is showing (View.VISIBLE) or the cover
 * image is behind the toolbar (View.GONE), so menu icons can be tinted to match.
 */
public class ActionBarChangeEvent extends Event {

    /**
     * Holds a View visibility constant; the class comment names VISIBLE and GONE as the values
     * used.
     */
    private final int visibility;

    public ActionBarChangeEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
