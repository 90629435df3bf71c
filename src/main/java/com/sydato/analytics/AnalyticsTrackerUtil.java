/*
 * Callers build a TrackerEvent and may tag it with an organization id. trackEvent then copies in
 * the persistent properties without overwriting keys the event already has, and hands the event to
 * the current tracker. Persistent properties are set through the register methods and the three
 * set...Property helpers, and live in one static map guarded by its own lock. The queue of parked
 * events has a separate lock. Nothing here checks isAnalyticsTrackerEnabled, so callers decide
 * whether to track.
 */
package com.sydato.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.sydato.rest.ApiUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static entry point for analytics. Events get the persistent properties added and go to the
 * tracker held by AnalyticsTrackerFactory. Events that need data known only later (such as a
 * duration) can be parked under a key with enqueueTrackingEvent and picked up with
 * dequeueTrackingEvent.
 */
public class AnalyticsTrackerUtil {

    /**
     * Switch read by isAnalyticsTrackerEnabled; tracking is on unless it is stored as false.
     */
    public static final String PREF_ANALYTICS_ENABLED = "analytics_tracker_enabled";

    /**
     * Keys of the persistent properties set by the helpers at the end of the class;
     * organization_id is instead added per event.
     */
    private static final String PROPERTY_DEVICE_ID = "device_id";
    private static final String PROPERTY_MIN_APP_VERSION = "min_app_version";
    private static final String PROPERTY_APP_ID = "app_id";
    private static final String PROPERTY_ORGANIZATION_ID = "organization_id";

    /**
     * How the user interacted with a feed card; the value is what is sent.
     */
    public enum FEED_INTERACTION_TYPE {
        PHOTO_UPLOAD("photo_upload"),
        VIEW_ATTENDEES("view_attendees"),
        VIEW_MY_SCHEDULE("view_my_schedule"),
        VIEW_PHOTOS_ALBUM("view_photos_album"),
        VIEW_PHOTOS_DETAIL("view_photos_detail"),
        VIEW_SCHEDULE("view_schedule"),
        VIEW_USER_PROFILE("view_user_profile");

        private final String value;

        FEED_INTERACTION_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Gives the sent value rather than the constant name, so VIEW_SCHEDULE prints as
         * view_schedule.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Added to every event, unless the event sets the same key itself.
     */
    private static final Map<String, Object> persistentProperties = new LinkedHashMap<>();

    /**
     * Parked events by key; a key holds one event, and parking another replaces it.
     */
    private static final Map<String, TrackerEvent> queuedEvents = new HashMap<>();

    private AnalyticsTrackerUtil() {}

    public static boolean isAnalyticsTrackerEnabled(Context context) {
        // A null context reads as disabled, while a missing preference reads as enabled.
        if (context == null) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_ANALYTICS_ENABLED, true);
    }

    /**
     * Does nothing for a null event or when no tracker has been set.
     */
    public static void trackEvent(TrackerEvent event) {
        if (event == null) return;
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        // Checked before merging, so with no tracker the event is left unchanged.
        if (tracker == null) return;

        // Merged under the map's lock, so a concurrent register or unregister cannot change the
        // map mid-iteration. E.g. with device_id=A registered and the event already holding
        // device_id=B, the event keeps B.
        synchronized (persistentProperties) {
            for (Map.Entry<String, Object> entry : persistentProperties.entrySet()) {
                if (!event.hasProperty(entry.getKey())) {
                    event.addProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        // Called outside the lock, so a slow tracker does not hold up property registration.
        tracker.trackEvent(event);
    }

    /**
     * Tracks the event for the organization that owns the current guide; an organization id of 0
     * or less (no guide open) is not added.
     */
    public static void trackEvent(TrackerEvent event, long organizationId) {
        if (event == null) return;
        // E.g. organizationId 42 adds organization_id=42 as a Long, while 0 or -1 adds nothing. A
        // value the event already holds is kept.
        if (organizationId > 0 && !event.hasProperty(PROPERTY_ORGANIZATION_ID)) {
            event.addProperty(PROPERTY_ORGANIZATION_ID, organizationId);
        }
        // Goes through the plain overload, so the same null-tracker and persistent-property rules
        // apply.
        trackEvent(event);
    }

    /**
     * Parks the event under its own name.
     */
    public static void enqueueTrackingEvent(TrackerEvent event) {
        if (event == null) return;
        // Keyed by name, so two pending events with the same name replace each other; the key
        // overload keeps them apart.
        enqueueTrackingEvent(event.getEventName(), event);
    }

    /**
     * Parks the event under its own name, for the organization that owns the current guide (as
     * trackEvent(event, organizationId)).
     */
    public static void enqueueTrackingEvent(TrackerEvent event, long organizationId) {
        if (event == null) return;
        // The organization id is added now, at parking time, so it is already on the event when it
        // is dequeued.
        if (organizationId > 0 && !event.hasProperty(PROPERTY_ORGANIZATION_ID)) {
            event.addProperty(PROPERTY_ORGANIZATION_ID, organizationId);
        }
        // Parks under the event's name, so this takes the same replacement rule as the
        // one-argument overload.
        enqueueTrackingEvent(event);
    }

    public static void enqueueTrackingEvent(String key, TrackerEvent event) {
        if (key == null || event == null) return;
        synchronized (queuedEvents) {
            // A later put with the same key drops the earlier event without it ever being tracked.
            queuedEvents.put(key, event);
        }
    }

    /**
     * Removes and returns the event parked under the key, or null when there is none.
     */
    public static TrackerEvent dequeueTrackingEvent(String key) {
        if (key == null) return null;
        synchronized (queuedEvents) {
            // Removal means a parked event is handed out once; a second call with the same key
            // returns null.
            return queuedEvents.remove(key);
        }
    }

    public static void registerPersistentProperty(String key, Object value) {
        if (key == null) return;
        synchronized (persistentProperties) {
            // Null values are stored too, and since trackEvent copies entries as they are, events
            // receive them as null.
            persistentProperties.put(key, value);
        }
    }

    /**
     * Keeps the value already registered under the key, if any.
     */
    public static void registerPersistentPropertyOnce(String key, Object value) {
        if (key == null) return;
        synchronized (persistentProperties) {
            // Uses containsKey rather than a null check, so a key registered with a null value
            // also counts as set.
            if (!persistentProperties.containsKey(key)) {
                persistentProperties.put(key, value);
            }
        }
    }

    public static void unregisterPersistentProperty(String key) {
        if (key == null) return;
        synchronized (persistentProperties) {
            persistentProperties.remove(key);
        }
    }

    /**
     * The per-install id that the API headers also carry.
     */
    public static void setDeviceIdProperty(Context context) {
        if (context == null) return;
        // Goes through registerPersistentProperty, so it replaces any device id set before.
        registerPersistentProperty(PROPERTY_DEVICE_ID, ApiUtils.getUUID(context));
    }

    /**
     * The app's version code: the lowest app version that the events can have come from.
     */
    public static void setMinAppVersionProperty(Context context) {
        if (context == null) return;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stored as text, so versionCode 57 is sent as "57".
            registerPersistentProperty(PROPERTY_MIN_APP_VERSION, String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // Left unset when the package cannot be read.
        }
    }

    /**
     * The app id string resource when the app has one, otherwise the package name.
     */
    public static void setAppIdProperty(Context context) {
        if (context == null) return;
        String appId = null;
        // getIdentifier returns 0 when the app defines no string named app_id, which is the case
        // that falls back to the package name.
        int resId = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
        if (resId != 0) {
            appId = context.getString(resId);
        }
        // E.g. with no app_id string and package name com.example.app, app_id is sent as
        // com.example.app.
        registerPersistentProperty(PROPERTY_APP_ID, appId != null ? appId : context.getPackageName());
    }
}
