/*
 * Carries no data; post() sends it on the default EventBus to every registered subscriber.
 */
package com.sydato.persistence.spaces.events;

import de.greenrobot.event.EventBus;

/**
 * The user moved to another space; read the new one from SpacesManager.getCurrentSpace.
 */
public class SpaceChangedEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
