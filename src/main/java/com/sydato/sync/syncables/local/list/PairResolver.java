package com.sydato.sync.syncables.local.list;

/**
 * Decides between the stored and the incoming version of one item.
 */
public interface PairResolver<T> {

    /**
     * The version to store, or null to store neither. local is null for an item not yet stored.
     */
    T resolve(T local, T remote);
}
