/*
 * Reports the size received during a guide save, keyed by product identifier, and posts itself on
 * the default EventBus.
 */
package com.sydato.persistence.events;

import de.greenrobot.event.EventBus;

public class GuideSizeReceived extends GuideSaveEvent {
    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        super(productIdentifier);
        this.size = size;
    }

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }
}
