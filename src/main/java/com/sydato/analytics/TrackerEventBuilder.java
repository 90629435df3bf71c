/*
 * Mutable and not synchronized. One builder can produce several events, each a snapshot of the
 * properties at build time.
 */
package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a TrackerEvent: set the event name, add properties, then build.
 */
public class TrackerEventBuilder {

    protected String event;
    protected final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEventBuilder() {}

    public TrackerEventBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    /**
     * Adding a key again replaces its value; null values are kept and sent as null.
     */
    public TrackerEventBuilder addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /**
     * Throws IllegalStateException when no event name was set.
     */
    public TrackerEvent build() {
        if (event == null) {
            throw new IllegalStateException("A TrackerEvent needs an event name.");
        }
        // The event copies the map, so adding to this builder afterwards and building again yields
        // a separate event with both the old and the new properties.
        return new TrackerEvent(event, properties);
    }
}
