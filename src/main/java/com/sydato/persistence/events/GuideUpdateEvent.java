/*
 * Signals an update to one guide; the id is private, so subscribers check it through matches.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

public class GuideUpdateEvent extends Event {
    private final int guideId;

    public boolean matches(int guideId) {
        return this.guideId == guideId;
    }

    public GuideUpdateEvent(int guideId) {
        this.guideId = guideId;
    }
}
