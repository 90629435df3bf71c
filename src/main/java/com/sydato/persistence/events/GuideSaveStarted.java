/*
 * Reports that a guide save has started, carrying guide id, name and owner id, and optionally the
 * GuideDetails it was built from.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.guide.GuideDetails;

import de.greenrobot.event.EventBus;

public class GuideSaveStarted extends GuideSaveEvent {
    public final int guideId;
    public final String name;
    public long ownerId;
    private GuideDetails guideDetails;

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }

    public GuideSaveStarted(String productIdentifier, int guideId, String name, long ownerId) {
        super(productIdentifier);
        this.name = name;
        this.guideId = guideId;
        this.ownerId = ownerId;
    }

    /**
     * Unboxes getId and getOwnerId, so details with either one null throw NullPointerException;
     * the details are attached only after the field constructor has run.
     */
    public GuideSaveStarted(GuideDetails guideDetails) {
        this(guideDetails.getProductIdentifier(), guideDetails.getId().intValue(), guideDetails.getName(), guideDetails.getOwnerId().longValue());
        setGuideDetails(guideDetails);
    }

    /**
     * Returns this for chaining; with the four-argument constructor, getGuideDetails stays null
     * until this is called.
     */
    public GuideSaveStarted setGuideDetails(GuideDetails guideDetails) {
        this.guideDetails = guideDetails;
        return this;
    }

    public GuideDetails getGuideDetails() {
        return guideDetails;
    }
}
