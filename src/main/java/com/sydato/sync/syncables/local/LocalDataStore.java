/*
 * Runs each incoming update through three steps in a fixed order: conflict generation, resolution
 * and storage.
 */
package com.sydato.sync.syncables.local;

import com.sydato.sync.syncables.DataStore;

/**
 * A data store over local storage: incoming updates are set against the stored data, the
 * conflicts are resolved, and the result is stored.
 */
public class LocalDataStore<T, C> implements DataStore<T> {

    private final ConflictGenerator<T, C> conflictGenerator;
    private final ResolutionStrategy<C, T> resolutionStrategy;
    private final Storage<T> storage;

    public LocalDataStore(ConflictGenerator<T, C> conflictGenerator,
                          ResolutionStrategy<C, T> resolutionStrategy,
                          Storage<T> storage) {
        this.conflictGenerator = conflictGenerator;
        this.resolutionStrategy = resolutionStrategy;
        this.storage = storage;
    }

    @Override
    public void update(T updates) {
        // Conflicts must be made before anything is stored, because they are compared against the
        // data stored now.
        C conflicts = conflictGenerator.generateConflicts(updates);
        T resolved = resolutionStrategy.resolve(conflicts);
        // Only what the strategy returns is stored; the raw updates never reach storage directly.
        storage.store(resolved);
    }
}
