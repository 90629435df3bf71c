/* Stand-in for the messaging SDK's com.layer.sdk.messaging.Metadata: a tree of string values kept on a conversation. */
package com.layer.sdk.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Metadata {

    /** Values are String, Metadata or null. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Metadata() {
    }

    public static Metadata newInstance() {
        return new Metadata();
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized void put(String key, Metadata value) {
        values.put(key, value);
    }

    /**
     * A String, a nested Metadata, or null.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized Set<String> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }

    /** A deep copy, so later changes to either tree do not reach the other. */
    synchronized Metadata copy() {
        Metadata copy = new Metadata();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.values.put(entry.getKey(), value instanceof Metadata ? ((Metadata) value).copy() : value);
        }
        return copy;
    }

    /**
     * Writes other into this tree: nested trees on both sides merge key by key, any other value
     * replaces what was there.
     */
    synchronized void merge(Metadata other) {
        for (Map.Entry<String, Object> entry : other.copy().values.entrySet()) {
            Object existing = values.get(entry.getKey());
            Object incoming = entry.getValue();
            if (existing instanceof Metadata && incoming instanceof Metadata) {
                ((Metadata) existing).merge((Metadata) incoming);
            } else {
                values.put(entry.getKey(), incoming);
            }
        }
    }

    @Override
    public synchronized boolean equals(Object o) {
        return o instanceof Metadata && values.equals(((Metadata) o).copy().values);
    }

    @Override
    public synchronized int hashCode() {
        return values.hashCode();
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
