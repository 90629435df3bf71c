/*
 * Keeps one saved map id per guide in a private shared-preferences file, read and written under a
 * per-guide key.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the map last shown for one guide, so the maps screen reopens on it.
 */
public class MapPreferences {
    private static final String PREFS_NAME = "map_preferences";
    private static final long NO_MAP = -1;

    private final SharedPreferences preferences;
    private final String key;

    public MapPreferences(int guideId, Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Guide 42, for example, uses the key "42:selected_map", so guides never overwrite each
        // other's choice.
        this.key = guideId + ":selected_map";
    }

    /**
     * The saved map id, or -1 when none was saved for this guide.
     */
    public long getMapPreference() {
        return preferences.getLong(key, NO_MAP);
    }

    /**
     * A null id forgets the saved map.
     */
    public void saveMapPreference(Long mapId) {
        if (mapId == null) {
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // a following getMapPreference already sees it.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putLong(key, mapId).apply();
        }
    }
}
