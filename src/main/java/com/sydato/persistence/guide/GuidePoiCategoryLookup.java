/*
 * Entity holding a single nullable Long key for one category lookup row. GuidePoiCategoryLookupDao
 * builds it from cursor rows and, when it attaches it, passes in the session through
 * __setDaoSession, which looks up the matching DAO. delete, update and refresh then forward to
 * that DAO, and all three throw DaoException until that has happened.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row of the point-of-interest category lookup. Nothing in the app reads its columns
 * yet, so only the key is mapped.
 */
public class GuidePoiCategoryLookup {

    /**
     * Null until the row is inserted or read; after an insert the DAO copies the SQLite row id in
     * here.
     */
    private Long id;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidePoiCategoryLookupDao myDao;

    public GuidePoiCategoryLookup() {
    }

    public GuidePoiCategoryLookup(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the entity counts as detached again.
        myDao = daoSession != null ? daoSession.getGuidePoiCategoryLookupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Convenient call for {@link GuidePoiCategoryLookupDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuidePoiCategoryLookupDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuidePoiCategoryLookupDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
