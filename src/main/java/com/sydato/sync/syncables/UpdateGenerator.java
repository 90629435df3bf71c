package com.sydato.sync.syncables;

/**
 * Gives the changes a node holds, for sending to another node.
 */
public interface UpdateGenerator<T> {

    /**
     * The changes made after the given version.
     */
    T getUpdates(long since);

    /**
     * The version of the newest change held.
     */
    long getVersion();
}
