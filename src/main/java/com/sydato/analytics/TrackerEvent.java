/*
 * Every access to the property map is synchronized on the event, so additions from
 * AnalyticsTrackerUtil and reads by a tracker do not interleave. The name is fixed at
 * construction; only the properties change.
 */
package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named analytics event with its properties, in the order they were added. Properties can still
 * be added after the event is built, for example a duration once a tracked session ends.
 */
public class TrackerEvent {

    private final String eventName;
    private final Map<String, Object> properties;

    /**
     * Package-private, so only code in this package, such as TrackerEventBuilder, can create
     * events.
     */
    TrackerEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        // Copies the map, so later addProperty calls on the builder do not change an event already
        // built.
        this.properties = new LinkedHashMap<>(properties);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Adding a key again replaces its value. Returns this so calls can be chained.
     */
    public synchronized TrackerEvent addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /**
     * The value as text, or null when the property is missing or null.
     */
    public synchronized String getProperty(String key) {
        Object value = properties.get(key);
        // Uses String.valueOf, so a Long 42 comes back as "42". A key mapped to null and an absent
        // key both give null; hasProperty tells them apart.
        return value != null ? String.valueOf(value) : null;
    }

    public synchronized boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    /**
     * A copy, so later changes to the event do not show through it.
     */
    public synchronized Map<String, Object> getProperties() {
        return new LinkedHashMap<>(properties);
    }

    @Override
    public String toString() {
        // Goes through getProperties, so the map is read under the event's lock.
        return "TrackerEvent{" + eventName + ", " + getProperties() + "}";
    }
}
