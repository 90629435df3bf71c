/*
 * Extends the greenDAO node builder with a data store whose item matcher finds the stored row for
 * an incoming one by loading it through the DAO by primary key. The key comes from the KeyReader
 * lambda given to the constructor, so each entity type supplies its own getId.
 */
package com.sydato.persistence.sync;

import com.sydato.greendaosync.GreenDaoDataStoreBuilder;
import com.sydato.greendaosync.GreenDaoNodeBuilder;
import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;
import com.sydato.sync.syncables.local.list.ItemMatcher;

import org.greenrobot.greendao.a_2;

/**
 * Builds sync nodes whose incoming rows are matched to stored rows by primary key. The DAOs keep
 * their key reader to themselves, so the entity's key is read through the reader given here.
 */
class KeyMatchingNodeBuilder extends GreenDaoNodeBuilder {

    /**
     * Reads the primary key of an entity of the node being built.
     */
    interface KeyReader {
        Object getKey(Object entity);
    }

    private final KeyReader keyReader;

    KeyMatchingNodeBuilder(KeyReader keyReader) {
        this.keyReader = keyReader;
    }

    @Override
    protected <T extends GreenDaoSyncable & GuideProvider<K>, K> GreenDaoDataStoreBuilder<T, K> createDataStoreBuilder() {
        return new GreenDaoDataStoreBuilder<T, K>() {
            @Override
            public ItemMatcher<T> createItemMatcher(final a_2<T, K> dao) {
                return new ItemMatcher<T>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public T findMatch(T item) {
                        K key = (K) keyReader.getKey(item);
                        // A null key gives no match instead of calling load with null.
                        return key != null ? dao.load(key) : null;
                    }
                };
            }
        };
    }
}
