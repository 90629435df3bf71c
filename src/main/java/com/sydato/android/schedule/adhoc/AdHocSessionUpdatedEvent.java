/*
 * Immutable event that carries only the edited session's id, fixed at construction; receivers
 * compare it with the session they show before they reload.
 */
package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) after a personal session was edited, so its open details screen reloads it.
 */
public class AdHocSessionUpdatedEvent extends Event {

    private final long sessionId;

    public AdHocSessionUpdatedEvent(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
