/*
 * Immutable event holding the picked offset in minutes; for example, 15 stands for fifteen minutes
 * before the session starts.
 */
package com.sydato.android.app.activity.guide.details.session;

/**
 * A reminder time was picked in the set-reminder dialog: minutes before the session starts.
 */
public class ReminderTimeSelectedEvent {

    private final long minutes;

    public ReminderTimeSelectedEvent(long minutes) {
        this.minutes = minutes;
    }

    public long getMinutes() {
        return minutes;
    }
}
