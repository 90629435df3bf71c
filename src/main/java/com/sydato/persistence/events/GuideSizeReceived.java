package com.sydato.persistence.events;

import de.greenrobot.event.c_2;

public class GuideSizeReceived extends GuideSaveEvent {
    /**
     * Size reported for the guide named by the inherited productIdentifier.
     */
    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        super(productIdentifier);
        this.size = size;
    }

    @Override
    public void post() {
        c_2.a().e(this);
    }
}
