/*
 * Checks that a dao, message manager and key are set, then wires them into a LocalDataStore over
 * item lists. The subclass's ItemMatcher feeds a ListConflictGenerator, and a GreenDaoPairResolver
 * feeds a ListResolutionStrategy. A GreenDaoStorage writes to the dao and sends the key through
 * the message manager. The setters return the builder, so calls can be chained before build().
 */
package com.sydato.greendaosync;

import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.DataStore;
import com.sydato.sync.syncables.local.LocalDataStore;
import com.sydato.sync.syncables.local.list.ItemMatcher;
import com.sydato.sync.syncables.local.list.ListConflictGenerator;
import com.sydato.sync.syncables.local.list.ListResolutionStrategy;

import java.util.List;

import org.greenrobot.greendao.a_2;

public abstract class GreenDaoDataStoreBuilder<T extends GreenDaoSyncable, K> {
    private a_2<T, K> dao;
    private MessageManager messageManager;
    private String key;

    public GreenDaoDataStoreBuilder<T, K> setDao(a_2<T, K> dao) {
        this.dao = dao;
        return this;
    }

    public GreenDaoDataStoreBuilder<T, K> setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
        return this;
    }

    public GreenDaoDataStoreBuilder<T, K> setKey(String key) {
        this.key = key;
        return this;
    }


    /**
     * The checks run in the order dao, message manager, key, so only the first missing one is
     * reported. Each call makes fresh collaborators and calls createItemMatcher again.
     */
    public DataStore<List<T>> build() {
        if (dao == null) {
            throw new IllegalStateException("Missing dao.");
        }

        if (messageManager == null) {
            throw new IllegalStateException("Missing message manager.");
        }

        if (key == null) {
            throw new IllegalStateException("Missing key.");
        }

        ItemMatcher<T> itemMatcher = createItemMatcher(dao);
        GreenDaoPairResolver pairResolver = new GreenDaoPairResolver<>();
        ListConflictGenerator conflictGenerator = new ListConflictGenerator<>(itemMatcher);
        ListResolutionStrategy resolutionStrategy = new ListResolutionStrategy<>(pairResolver);
        GreenDaoStorage<T> storage = new GreenDaoStorage<>(dao, messageManager, key);

        return new LocalDataStore<>(conflictGenerator, resolutionStrategy, storage);
    }

    /**
     * Called once per build(), after the dao has been checked as non-null.
     */
    public abstract ItemMatcher<T> createItemMatcher(a_2<T, K> dao);
}
