package com.sydato.persistence.spaces.events;

import de.greenrobot.event.c_2;

/**
 * The user moved to another space; read the new one from SpacesManager.getCurrentSpace.
 */
public class SpaceChangedEvent {

    public void post() {
        c_2.a().e(this);
    }
}
