/*
 * The second step of a local update, between conflict generation and storage.
 */
package com.sydato.sync.syncables.local;

/**
 * Settles the conflicts (C) made by a ConflictGenerator, giving the data to store.
 */
public interface ResolutionStrategy<C, T> {

    T resolve(C conflicts);
}
