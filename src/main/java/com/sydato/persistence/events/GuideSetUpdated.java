/*
 * Signals a change in the guide set on the default EventBus. post reaches only the subscribers
 * registered now, while postSticky also keeps the instance for subscribers that register later.
 * Removed adds the identifier of the guide that was taken out.
 */
package com.sydato.persistence.events;

import de.greenrobot.event.EventBus;

/**
 * The set of guides on the device changed. Posted sticky, so a subscriber registering later still
 * hears of the last change.
 */
public class GuideSetUpdated {

    public void post() {
        EventBus.getDefault().post(this);
    }

    public void postSticky() {
        EventBus.getDefault().postSticky(this);
    }

    /**
     * One guide was removed from the set. Subscribers to GuideSetUpdated receive it too.
     */
    public static class Removed extends GuideSetUpdated {
        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }
}
