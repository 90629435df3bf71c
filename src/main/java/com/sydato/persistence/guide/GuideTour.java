/*
 * Carries one row of the guide_tour table, which holds an id and a guide id, both nullable.
 * GuideTourDao builds it through the two-argument constructor and attaches it with
 * __setDaoSession. From then on, delete, update and refresh go through that DAO; on an object
 * never attached, they throw DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a tour of a guide.
 */
public class GuideTour {

    private Long id;
    private Integer guideId;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourDao myDao;

    public GuideTour() {
    }

    public GuideTour(Long id) {
        this.id = id;
    }

    /**
     * GuideTourDao.readEntity calls this with arguments in column order 0 to 1. Changing the
     * parameter order must be matched there.
     */
    public GuideTour(Long id, Integer guideId) {
        // readEntity passes null for a NULL guide_id column, so guideId can be null even on a
        // stored tour.
        this.id = id;
        this.guideId = guideId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is looked up from the session once, here. A null session sets myDao to null and
        // detaches the entity, so later active calls throw.
        myDao = daoSession != null ? daoSession.getGuideTourDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    /** Convenient call for {@link GuideTourDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideTourDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideTourDao#refresh(Object)}. Entity must attached to an entity context. */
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
