/*
 * Assembles a sync Node over a list of entities. A subclass supplies the data store builder, which
 * is given the dao, the key and this builder's message manager. A GreenDaoUpdateGeneratorBuilder
 * turns the same dao and received property into the node's update generator. The message manager
 * must be set before build(); the dao and key are checked later, inside the data store builder's
 * build().
 */
package com.sydato.greendaosync;

import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.DataStore;
import com.sydato.sync.syncables.Node;
import com.sydato.sync.syncables.UpdateGenerator;

import java.util.List;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

public abstract class GreenDaoNodeBuilder {
    private MessageManager messageManager;

    public GreenDaoNodeBuilder setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
        return this;
    }

    public <T extends GreenDaoSyncable & GuideProvider<K>, K> Node<List<T>> build(
            a_2<T, K> dao,
            f receivedProperty,
            String key) {

        if(messageManager == null) {
            throw new IllegalStateException("Missing message manager.");
        }

        GreenDaoDataStoreBuilder<T, K> dataStoreBuilder = createDataStoreBuilder();

        dataStoreBuilder.setDao(dao);
        dataStoreBuilder.setKey(key);
        dataStoreBuilder.setMessageManager(messageManager);

        DataStore<List<T>> dataStore = dataStoreBuilder.build();
        // The dao is already known to be non-null from build() above, but receivedProperty is
        // passed on unchecked.
        UpdateGenerator<List<T>> updateGenerator = new GreenDaoUpdateGeneratorBuilder<T, K>()
                .setDao(dao)
                .setReceivedProperty(receivedProperty)
                .build();

        return new Node<>(dataStore, updateGenerator);
    }

    protected abstract <T extends GreenDaoSyncable & GuideProvider<K>, K>
    GreenDaoDataStoreBuilder<T, K>  createDataStoreBuilder();
}
