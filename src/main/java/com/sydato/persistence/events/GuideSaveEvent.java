/*
 * Base for the guide save events: holds the product identifier and posts the instance on the
 * default EventBus.
 */
package com.sydato.persistence.events;

import de.greenrobot.event.EventBus;

public class GuideSaveEvent {
    public final String productIdentifier;

    public void post() {
        EventBus.getDefault().post(this);
    }

    protected GuideSaveEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
