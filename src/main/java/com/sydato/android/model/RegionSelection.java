/*
 * Pairs a tapped map region with the GuideLocation its location id points at; the location is
 * loaded once, at construction.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideRegion;

/**
 * The region tapped on a guide's map, with the guide location it marks.
 */
public class RegionSelection {

    private final GuideRegion region;
    private final GuideLocation location;

    /**
     * Loads the region's location from the guide's session; it is null for a region with no
     * location, or one whose location is not in the guide.
     */
    public RegionSelection(GuideRegion region, DaoSession session, Context context) {
        this.region = region;
        // A null region, a region with no location id, or a null session each leave location null
        // without querying the database.
        Long locationId = region != null ? region.getLocationId() : null;
        this.location = locationId != null && session != null
                ? session.getGuideLocationDao().load(locationId)
                : null;
    }

    public GuideRegion getRegion() {
        return region;
    }

    public GuideLocation getLocation() {
        return location;
    }
}
