/*
 * The first step of a local update, before resolution and storage.
 */
package com.sydato.sync.syncables.local;

/**
 * Sets incoming updates against what is stored locally, giving the conflicts (C) to resolve.
 */
public interface ConflictGenerator<T, C> {

    C generateConflicts(T updates);
}
