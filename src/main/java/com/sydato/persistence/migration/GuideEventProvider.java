package com.sydato.persistence.migration;

import com.sydato.persistence.guide.GuideEvent;

/**
 * Loads a session from a guide's database.
 */
public interface GuideEventProvider {

    /**
     * Null when the guide has no session with the id.
     */
    GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId);
}
