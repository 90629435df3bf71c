/*
 * Builds an analytics tracker event with a caller-given name, tagged with the space's uid and
 * name.
 */
package com.sydato.android.spaces;

import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Space;

/**
 * A tracker event about a space: it carries the space's uid and name.
 */
public class SpaceTrackerEventBuilder extends TrackerEventBuilder {

    public SpaceTrackerEventBuilder(Space space, String event) {
        setEvent(event);
        // A null space still yields the named event, only without the two space properties.
        if (space != null) {
            addProperty("space_uid", space.getUid());
            addProperty("space_name", space.getName());
        }
    }
}
