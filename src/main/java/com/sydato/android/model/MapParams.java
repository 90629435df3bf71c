/*
 * Carries the map and guide to open, plus an optional location, between screens as Bundle ints
 * under fixed keys. toBundle always writes all three keys and the Bundle constructor reads them
 * back with -1 as the default, so a round trip keeps every value. setAsExtras copies the same keys
 * onto an intent. getRootPath looks the guide up in the downloaded GuideSet on every call.
 */
package com.sydato.android.model;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Which map of which guide to show, and optionally which location on it to select. Travels as
 * fragment arguments or intent extras; a missing map or location id reads back as -1.
 */
public class MapParams {

    private static final String KEY_MAP_ID = "map_params_map_id";
    private static final String KEY_GUIDE_ID = "map_params_guide_id";
    private static final String KEY_LOCATION_ID = "map_params_location_id";

    private final int mapId;
    private final int guideId;
    /**
     * -1 marks no location; hasLocationId checks for exactly that value.
     */
    private int locationId = -1;

    public MapParams(int mapId, int guideId) {
        this.mapId = mapId;
        this.guideId = guideId;
    }

    /**
     * Reads the params written by toBundle or setAsExtras; a null bundle gives no map (-1).
     */
    public MapParams(Bundle bundle) {
        if (bundle != null) {
            mapId = bundle.getInt(KEY_MAP_ID, -1);
            guideId = bundle.getInt(KEY_GUIDE_ID, -1);
            locationId = bundle.getInt(KEY_LOCATION_ID, -1);
        } else {
            mapId = -1;
            guideId = -1;
        }
    }

    public int getMapId() {
        return mapId;
    }

    public int getGuideId() {
        return guideId;
    }

    public int getLocationId() {
        return locationId;
    }

    public boolean hasLocationId() {
        return locationId != -1;
    }

    /**
     * Returns this, so it can be chained, as in new MapParams(map,
     * guide).setLocationId(id).toBundle().
     */
    public MapParams setLocationId(int locationId) {
        this.locationId = locationId;
        return this;
    }

    /**
     * The root folder of the guide's downloaded bundle, where its database and map images are; null
     * when the guide is not downloaded.
     */
    public String getRootPath() {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        return guide != null ? guide.getBundle().getRootPath() : null;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MAP_ID, mapId);
        bundle.putInt(KEY_GUIDE_ID, guideId);
        // Written even when it is -1, so reading the bundle back gives -1 again and hasLocationId
        // stays false.
        bundle.putInt(KEY_LOCATION_ID, locationId);
        return bundle;
    }

    public void setAsExtras(Intent intent) {
        intent.putExtras(toBundle());
    }
}
