/*
 * Carries the id of a guide whose access was revoked; GuideAccessManager.revokeAccess posts it
 * through the event bus.
 */
package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the current user has lost access to an invite-only guide.
 */
public class GuideAccessRevokedEvent extends Event {

    private final long guideId;

    public GuideAccessRevokedEvent(long guideId) {
        this.guideId = guideId;
    }

    public long getGuideId() {
        return guideId;
    }
}
