/*
 * Adapts a filter and a timestamp provider to UpdateGenerator, passing each call straight through
 * to one of them.
 */
package com.sydato.sync.syncables.local;

import com.sydato.sync.syncables.TimestampProvider;
import com.sydato.sync.syncables.UpdateGenerator;

/**
 * Gives the local changes after a version through a filter, and the local version through a
 * timestamp provider.
 */
public class LocalUpdateGenerator<T> implements UpdateGenerator<T> {

    private final Filter<T> filter;
    private final TimestampProvider versionProvider;

    public LocalUpdateGenerator(Filter<T> filter, TimestampProvider versionProvider) {
        this.filter = filter;
        this.versionProvider = versionProvider;
    }

    @Override
    public T getUpdates(long since) {
        return filter.getUpdates(since);
    }

    @Override
    public long getVersion() {
        // The version comes from the provider at the moment it is asked, not from the stored data,
        // so it need not match the newest change the filter returns.
        return versionProvider.getTimestamp();
    }
}
