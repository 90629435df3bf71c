/*
 * Called by LocalUpdateGenerator to supply the updates it hands out.
 */
package com.sydato.sync.syncables.local;

/**
 * Picks from local storage the data changed after a version.
 */
public interface Filter<T> {

    T getUpdates(long version);
}
