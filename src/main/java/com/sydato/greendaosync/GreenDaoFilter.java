/*
 * Supplies the items for a given version by building a query on the dao, passing the version
 * through edited.c, and returning the list that d() produces.
 */
package com.sydato.greendaosync;

import com.sydato.sync.syncables.local.Filter;

import java.util.List;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

public class GreenDaoFilter<T> implements Filter<List<T>> {
    private final a_2<T, ?> dao;
    private final f edited;

    public GreenDaoFilter(a_2<T, ?> dao, f edited) {
        this.dao = dao;
        this.edited = edited;
    }

    @Override
    public List<T> getUpdates(long version) {
        return dao
                .queryBuilder()
                .a(edited.c(version))
                .d();
    }
}
