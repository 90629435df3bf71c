package com.sydato.persistence.events;

import de.greenrobot.event.c_2;

public class GuideSaveEvent {
    public final String productIdentifier;

    public void post() {
        c_2.a().e(this);
    }

    /**
     * Protected, so only subclasses create it, each fixing productIdentifier at construction.
     */
    protected GuideSaveEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
