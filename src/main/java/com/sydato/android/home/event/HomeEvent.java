/*
 * Only declares the scroll-block flag. Subclasses fix its value per event type, so receivers can
 * act on it without knowing the concrete class.
 */
package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Base of the home screen's loading events. Each event either takes a scroll block on the home
 * coordinator (shouldBlockScrolling true) or releases one (false), so every blocking event must be
 * followed by a releasing one.
 */
public abstract class HomeEvent extends Event {

    public abstract boolean shouldBlockScrolling();
}
