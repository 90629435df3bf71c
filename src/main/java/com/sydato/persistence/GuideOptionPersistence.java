/*
 * Looks up options in a guide database's GuideOption table through its DAO and turns the one for
 * ratings into a boolean.
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuideOptionDao;

import org.greenrobot.greendao.d.k;

/**
 * Reads the key/value options a guide was published with.
 */
public class GuideOptionPersistence {
    private final GuideOptionDao dao;

    public GuideOptionPersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        dao = daoSession.getGuideOptionDao();
    }

    /**
     * Whether ratings are enabled: the "allowRating" option holds "1" when they are.
     */
    public boolean rating() {
        // Only the exact string "1" counts; "0", "true" or a missing option all give false.
        return "1".equals(getValue("allowRating"));
    }

    /**
     * Null when the query yields no option with this key, or when that option's value is null.
     */
    private String getValue(String key) {
        GuideOption option = dao.queryBuilder()
                .a(GuideOptionDao.Properties.Key.a((Object) key), new k[0])
                .a(1)
                .f();
        return option != null ? option.getValue() : null;
    }
}
