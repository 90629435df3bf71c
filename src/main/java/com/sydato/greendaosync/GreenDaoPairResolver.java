/*
 * Chooses between a stored and an incoming synced row, returning the row to store, or null when
 * the stored row should stay as it is.
 */
package com.sydato.greendaosync;

import com.sydato.sync.syncables.local.list.PairResolver;

/**
 * Keeps the version of a row edited last. An incoming row wins over a stored one edited at the same
 * time, and over one with no edit time; a stored row wins only when it was edited strictly later.
 */
public class GreenDaoPairResolver<T extends GreenDaoSyncable> implements PairResolver<T> {

    @Override
    public T resolve(T local, T remote) {
        if (local == null) {
            return remote;
        }
        if (remote == null) {
            return null;
        }
        // A missing edit time counts as 0. For example, stored 200 against incoming 100 gives
        // null, while stored null against incoming 100 gives the incoming row.
        long localEdited = local.getEdited() != null ? local.getEdited() : 0;
        long remoteEdited = remote.getEdited() != null ? remote.getEdited() : 0;
        // Storing the local row again changes nothing, so a local win stores nothing.
        return remoteEdited >= localEdited ? remote : null;
    }
}
