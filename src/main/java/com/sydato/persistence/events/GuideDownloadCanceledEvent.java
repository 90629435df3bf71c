/*
 * Carries the product identifier of a guide whose download was cancelled, and post sends it on the
 * default EventBus to the subscribers of this type.
 */
package com.sydato.persistence.events;

import de.greenrobot.event.EventBus;

/**
 * The user cancelled a guide's download; its placeholder leaves the guide set.
 */
public class GuideDownloadCanceledEvent {
    public final String productIdentifier;

    public GuideDownloadCanceledEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
