/*
 * Reports a finished guide save, taking its productIdentifier from the guide, which must be
 * non-null, and posting itself on the default EventBus.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

public class GuideSaveComplete extends GuideSaveEvent {
    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        super(guide.getProductIdentifier());
        this.guide = guide;
    }

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }
}
