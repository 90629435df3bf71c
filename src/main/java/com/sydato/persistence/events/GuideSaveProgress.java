/*
 * Reports the bytes of a guide bundle saved so far and posts on the default EventBus. A share is
 * downloaded / total; for example, 512 of 2048 is a quarter. This only holds when total is above
 * zero.
 */
package com.sydato.persistence.events;

import de.greenrobot.event.EventBus;

/**
 * Bytes of a guide bundle written so far while it is being saved.
 */
public class GuideSaveProgress extends GuideSaveEvent {
    public final int total;
    public final int downloaded;

    /**
     * total is 0 when the full size is not known to the writer.
     */
    public GuideSaveProgress(String productIdentifier, int total, int downloaded) {
        super(productIdentifier);
        this.total = total;
        this.downloaded = downloaded;
    }

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }
}
