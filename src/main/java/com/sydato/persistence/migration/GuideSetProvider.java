package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * Looks up guides on the device by product identifier.
 */
public interface GuideSetProvider {

    /**
     * Null when no guide has the identifier.
     */
    Guide get(String productIdentifier);
}
