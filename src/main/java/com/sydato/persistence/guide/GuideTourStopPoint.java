/*
 * Holds one row of guide_tour_stop_point: an id, the stopId it belongs to and a float rank.
 * GuideTourStopPointDao fills it through the three-argument constructor and then attaches it by
 * calling __setDaoSession. That call looks up the DAO that delete, update and refresh forward to.
 * Before it runs, or after a null session, those three throw DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a point along the way to a tour stop, ordered by rank.
 */
public class GuideTourStopPoint {

    /**
     * Null until the row is inserted. GuideTourStopPointDao.updateKeyAfterInsert then sets it to
     * the SQLite row id, and hasKey tests it.
     */
    private Long id;
    private Long stopId;
    /**
     * The column is REAL but it is read back with getFloat, so the value keeps only float
     * precision whatever the column holds.
     */
    private Float rank;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourStopPointDao myDao;

    /**
     * Every field starts null, so inserting it stores NULL in each column except the id, which
     * SQLite assigns.
     */
    public GuideTourStopPoint() {
    }

    public GuideTourStopPoint(Long id) {
        this.id = id;
    }

    /**
     * GuideTourStopPointDao.readEntity calls this with arguments in column order 0 to 2. Changing the
     * parameter order must be matched there.
     */
    public GuideTourStopPoint(Long id, Long stopId, Float rank) {
        this.id = id;
        this.stopId = stopId;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the entity counts as detached again.
        myDao = daoSession != null ? daoSession.getGuideTourStopPointDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }

    /** Convenient call for {@link GuideTourStopPointDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideTourStopPointDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideTourStopPointDao#refresh(Object)}. Entity must attached to an entity context. */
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
