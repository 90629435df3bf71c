/*
 * Joins a data store and an update generator into one object that can both take and give updates.
 * Every interface call goes straight to the matching part, with no logic of its own added. The
 * getters expose the two parts for callers that need them separately.
 */
package com.sydato.sync.syncables;

/**
 * One end of a sync: a data store that takes in updates and an update generator that gives out
 * the changes held, both over the same data.
 */
public class Node<T> implements DataStore<T>, UpdateGenerator<T> {

    private final DataStore<T> dataStore;
    private final UpdateGenerator<T> updateGenerator;

    public Node(DataStore<T> dataStore, UpdateGenerator<T> updateGenerator) {
        this.dataStore = dataStore;
        this.updateGenerator = updateGenerator;
    }

    public DataStore<T> getDataStore() {
        return dataStore;
    }

    public UpdateGenerator<T> getUpdateGenerator() {
        return updateGenerator;
    }

    @Override
    public void update(T updates) {
        dataStore.update(updates);
    }

    @Override
    public T getUpdates(long since) {
        return updateGenerator.getUpdates(since);
    }

    @Override
    public long getVersion() {
        return updateGenerator.getVersion();
    }
}
