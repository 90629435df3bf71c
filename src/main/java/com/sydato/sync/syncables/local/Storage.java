/*
 * The last step of a local update; it receives only resolved data.
 */
package com.sydato.sync.syncables.local;

/**
 * Writes resolved data to local storage.
 */
public interface Storage<T> {

    void store(T t);
}
