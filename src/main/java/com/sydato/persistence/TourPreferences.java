/*
 * Stores per-stop tour playback state in a private SharedPreferences file, with keys built from
 * the tour id, the stop id and a fixed suffix. Each setter commits its change at once, and each
 * getter supplies its own default when nothing is stored. The last known Location is kept as a
 * sticky EventBus event, not in preferences.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TourPreferences {
    private static final String KEY_TOUR_PREFERENCES = "KEY_TOUR_PREFERENCES";

    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_TOUR_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Describes the position/progression of the user through a stop during a tour.
     * @param stopId
     * @param position
     */
    public void setCurrentStopPosition(String tourId, long stopId, float position) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(getCurrentStopPositionKey(tourId, stopId), position);
        // commit writes synchronously, so the value is saved by the time this returns.
        editor.commit();
    }

    public float getCurrentStopPosition(String tourId, long stopId) {
        // -1 marks a stop with no recorded position.
        return preferences.getFloat(getCurrentStopPositionKey(tourId, stopId), -1);
    }

    /**
     * Describes whether the stop should play en route media (normal direction) or approach media (reverse direction).
     * @param stopId
     * @param value
     */
    public void setEnrouteToStop(String tourId, long stopId, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getEnrouteToStopKey(tourId, stopId), value);
        editor.commit();
    }

    /**
     * Describes the last media track from the stop that played.
     * @param stopId
     */
    public long getCurrentMediaTrack(String tourId, long stopId) {
        // 0 means no track has been stored for this stop.
        return preferences.getLong(getCurrentMediaTrackKey(tourId, stopId), 0);
    }

    public void setCurrentMediaTrack(String tourId, long stopId, long trackId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(getCurrentMediaTrackKey(tourId, stopId), trackId);
        editor.commit();
    }

    public boolean isEnrouteToStop(String tourId, long stopId) {
        // Defaults to true, so a stop that was never set counts as en route.
        return preferences.getBoolean(getEnrouteToStopKey(tourId, stopId), true);
    }

    /**
     * Clears the position and enroute flag of each stop but keeps its stored media track; null and
     * negative ids are skipped.
     */
    public void reset(String tourId, List<Long> stopIds) {
        SharedPreferences.Editor editor = preferences.edit();

        for (Long stopId : stopIds) {
            if (stopId != null && stopId >= 0) {
                editor.remove(getCurrentStopPositionKey(tourId, stopId));
                editor.remove(getEnrouteToStopKey(tourId, stopId));
                // commit runs once per stop inside the loop, each time saving the removals queued
                // so far.
                editor.commit();
            }
        }
    }

    public void saveLocation(Location location) {
        if (location != null) {
            // The location is held by EventBus in memory rather than written to preferences, and a
            // null location is ignored.
            EventBus.getDefault().postSticky(location);
        }
    }

    public Location getSavedLocation() {
        try {
            // A ClassCastException is swallowed and null returned, the same result as when no
            // Location was ever posted.
            return EventBus.getDefault().getStickyEvent(Location.class);

        } catch (ClassCastException ignored) { }

        return null;
    }

    private String getCurrentMediaTrackKey(String tourId, long stopId) {
        // For tour "t1" and stop 42 the key is t1-42-current-media-track.
        return tourId + "-" + stopId + "-current-media-track";
    }

    private String getCurrentStopPositionKey(String tourId, long stopId) {
        return tourId + "-" + stopId + "-current-stop-position";
    }

    private String getEnrouteToStopKey(String tourId, long stopId) {
        return tourId + "-" + stopId + "-enroute-to-stop";
    }
}
