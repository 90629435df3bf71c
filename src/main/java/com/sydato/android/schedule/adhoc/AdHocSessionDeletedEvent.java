/*
 * Immutable event that carries only the deleted session's id, fixed at construction, so receivers
 * can match it against the session they show.
 */
package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) after a personal session was deleted, so its open details screen closes.
 */
public class AdHocSessionDeletedEvent extends Event {

    private final long sessionId;

    public AdHocSessionDeletedEvent(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
