/*
 * Carries a deleted space's uid; post() delivers this same instance on the default EventBus.
 */
package com.sydato.persistence.spaces.events;

import de.greenrobot.event.EventBus;

/**
 * The space with this uid was deleted from the device.
 */
public class SpaceRemovedEvent {
    public final String uid;

    public SpaceRemovedEvent(String uid) {
        this.uid = uid;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
