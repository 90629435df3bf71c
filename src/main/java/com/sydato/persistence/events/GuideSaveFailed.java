/*
 * Reports a failed guide save by product identifier and guide id, posted on the default EventBus
 * as a type separate from GuideSaveEvent.
 */
package com.sydato.persistence.events;

import de.greenrobot.event.EventBus;

public class GuideSaveFailed {
    public final String productIdentifier;
    public final int guideId;

    public GuideSaveFailed(String productIdentifier, int guideId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
