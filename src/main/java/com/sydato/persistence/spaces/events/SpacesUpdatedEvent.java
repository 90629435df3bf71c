package com.sydato.persistence.spaces.events;

import de.greenrobot.event.c_2;

/**
 * A space was added or removed.
 */
public class SpacesUpdatedEvent {

    public void post() {
        c_2.a().e(this);
    }
}
