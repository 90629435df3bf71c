package com.sydato.persistence.spaces.events;

import de.greenrobot.event.c_2;

/**
 * The space with this uid was deleted from the device.
 */
public class SpaceRemovedEvent {
    public final String uid;

    public SpaceRemovedEvent(String uid) {
        this.uid = uid;
    }

    public void post() {
        c_2.a().e(this);
    }
}
