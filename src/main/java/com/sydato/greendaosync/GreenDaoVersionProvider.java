/*
 * Reports a timestamp by running a query on the dao, built with the received property and the
 * value 1, and reading getReceived() from the first row returned.
 */
package com.sydato.greendaosync;

import com.sydato.sync.syncables.TimestampProvider;

import java.util.List;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

public class GreenDaoVersionProvider implements TimestampProvider {
    private final a_2<? extends GreenDaoSyncable, ?> dao;
    private final f received;

    public GreenDaoVersionProvider(a_2<? extends GreenDaoSyncable, ?> dao, f received) {
        this.dao = dao;
        this.received = received;
    }

    @Override
    public long getTimestamp() {
        List<? extends GreenDaoSyncable> mostRecent = dao.queryBuilder()
                .b(received)
                .a(1)
                .d();

        // An empty result and a null received value both give 0; otherwise the boxed value is
        // unboxed and returned.
        return mostRecent.size() == 0 || mostRecent.get(0).getReceived() == null
                ? 0
                : mostRecent.get(0).getReceived();
    }
}
