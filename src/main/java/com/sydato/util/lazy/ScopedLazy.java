/*
 * Per-key version of Lazy backed by a HashMap. get, clear and clearAll all lock on the instance,
 * so create(key) runs while holding that lock and blocks callers for every other key until it
 * returns.
 */
package com.sydato.util.lazy;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily made value per key (for example per guide id), made on first use by create(key) and
 * kept until cleared. A null result is not kept, so create(key) runs again on the next get(key).
 *
 * @param <T> the type of the values
 * @param <K> the type of the keys
 */
public abstract class ScopedLazy<T, K> {

    private final Map<K, T> values = new HashMap<>();

    protected abstract T create(K key);

    public synchronized T get(K key) {
        // HashMap accepts a null key, so get(null) calls create(null) and caches the result like
        // any other key.
        T value = values.get(key);
        if (value == null) {
            value = create(key);
            if (value != null) {
                values.put(key, value);
            }
        }
        return value;
    }

    /**
     * Drops the value of the key, so the next get(key) makes a new one.
     */
    public synchronized void clear(K key) {
        values.remove(key);
    }

    public synchronized void clearAll() {
        values.clear();
    }
}
