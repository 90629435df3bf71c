/*
 * Wraps a string-keyed HashMap of values of any type, so callers cast what get returns, and a null
 * key is accepted because HashMap allows one.
 */
package com.sydato.android.cache;

import java.util.HashMap;

/**
 * The key-value metadata a cache keeps beside its objects (its version, when it was last checked
 * for updates), stored whole under one key.
 */
public class CacheMetadata {

    private HashMap<String, Object> values = new HashMap<>();

    public CacheMetadata() {
    }

    /**
     * Replaces any value already under the key.
     */
    public void add(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public Object get(String key) {
        return values.get(key);
    }
}
