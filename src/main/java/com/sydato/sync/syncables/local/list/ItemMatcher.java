package com.sydato.sync.syncables.local.list;

/**
 * Finds the locally stored item that an incoming item is a version of.
 */
public interface ItemMatcher<T> {

    /**
     * The stored counterpart of the item, or null when it has none.
     */
    T findMatch(T item);
}
