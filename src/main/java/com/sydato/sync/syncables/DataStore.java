package com.sydato.sync.syncables;

/**
 * Where a node keeps its data: takes in updates that came from elsewhere.
 */
public interface DataStore<T> {

    /**
     * Merges the incoming updates with what is stored, settling any conflicts, and stores the
     * result.
     */
    void update(T updates);
}
