/*
 * Carries the picked Location from the tapped list row to whichever event-bus subscriber applies
 * it to the session being edited.
 */
package com.sydato.android.admin.sessions.util;

/**
 * Posted on the event bus when a row of the location list is tapped; the screen that lists the
 * locations takes it as the session's new location.
 */
public class LocationSelectedEvent {

    private final Location location;

    public LocationSelectedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
