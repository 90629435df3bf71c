/*
 * Lets any event subclass publish itself on the process-wide default EventBus of the greenrobot
 * library, which matches subscribers by the event's class.
 */
package com.sydato.util.eventbus;

import de.greenrobot.event.EventBus;

/**
 * Base class of the app's bus events: an event posts itself on the default event bus.
 */
public abstract class Event {

    public void post() {
        EventBus.getDefault().post(this);
    }

    /**
     * Posts the event and keeps it, so subscribers registering later with registerSticky get it
     * too, until a newer event of the same class replaces it.
     */
    public void postSticky() {
        EventBus.getDefault().postSticky(this);
    }
}
