/*
 * Pairs a GreenDaoFilter and a GreenDaoVersionProvider, both built over the same dao and received
 * property, into a LocalUpdateGenerator.
 */
package com.sydato.greendaosync;

import com.sydato.sync.syncables.UpdateGenerator;
import com.sydato.sync.syncables.local.LocalUpdateGenerator;

import java.util.List;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

public class GreenDaoUpdateGeneratorBuilder<T extends GuideProvider<K>
        & GreenDaoSyncable, K> {

    private a_2<T, K> dao;
    private f receivedProperty;

    public GreenDaoUpdateGeneratorBuilder<T, K> setDao(a_2<T, K> dao) {
        this.dao = dao;
        return this;
    }

    public GreenDaoUpdateGeneratorBuilder<T, K> setReceivedProperty(f receivedProperty) {
        this.receivedProperty = receivedProperty;
        return this;
    }

    /**
     * No field is checked, so unset values reach both collaborators as null; each call returns new
     * objects.
     */
    public UpdateGenerator<List<T>> build() {
        GreenDaoFilter<T> filter = new GreenDaoFilter<T>(dao, receivedProperty);
        // The cast widens the dao's entity type to the wildcard form the version provider takes.
        GreenDaoVersionProvider versionProvider = new GreenDaoVersionProvider((a_2<? extends GreenDaoSyncable, ?>) dao, receivedProperty);

        return new LocalUpdateGenerator<List<T>>(filter, versionProvider);
    }
}
