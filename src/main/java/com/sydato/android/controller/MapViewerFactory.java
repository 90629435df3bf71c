/*
 * Keeps a static table from guide id to registered viewer, and getViewer falls back to a viewer
 * that launches MapActivity. Every access goes through class-level synchronized methods, so
 * registering on one thread and looking up on another see the same table.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks who shows a map for a guide. A screen already showing the guide's maps registers itself
 * while it is visible, so a pin dropped from inside it moves that screen's map; otherwise the map
 * screen is opened.
 */
public class MapViewerFactory {

    /**
     * Holds at most one viewer per guide. setViewer replaces any earlier one, and removeViewer
     * drops whichever viewer is registered, even if another screen registered it.
     */
    private static final Map<Integer, MapViewer> viewers = new HashMap<>();

    /**
     * Opens the map screen with the params as extras.
     */
    private static final MapViewer DEFAULT_VIEWER = new MapViewer() {
        @Override
        public void viewMap(MapParams mapParams, Context context) {
            Intent intent = new Intent(context, MapActivity.class);
            // Guide params and map params are written as extras on the same intent, so MapActivity
            // finds both the guide and the map target.
            new GuideParams(mapParams.getGuideId()).setAsExtras(intent);
            mapParams.setAsExtras(intent);
            context.startActivity(intent);
        }
    };

    public static synchronized void setViewer(int guideId, MapViewer viewer) {
        // Registering again for the same guide replaces the previous viewer, with no error.
        viewers.put(guideId, viewer);
    }

    public static synchronized void removeViewer(int guideId) {
        viewers.remove(guideId);
    }

    /**
     * The viewer registered for the guide, or the one opening the map screen; never null.
     */
    public static synchronized MapViewer getViewer(int guideId) {
        MapViewer viewer = viewers.get(guideId);
        // Returns the default for guides with no registration, so callers never have to check for
        // null.
        return viewer != null ? viewer : DEFAULT_VIEWER;
    }
}
