/*
 * An empty marker; post() sends it on the default EventBus.
 */
package com.sydato.persistence.spaces.events;

import de.greenrobot.event.EventBus;

/**
 * A space was added or removed.
 */
public class SpacesUpdatedEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
