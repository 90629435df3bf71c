/*
 * Holds one guide_tour_media_track row: its id and the tourId it belongs to.
 * GuideTourMediaTrackDao creates it with the two-argument constructor when reading, and reads its
 * getters when binding. attachEntity gives it a session through __setDaoSession; only then do
 * delete, update and refresh reach the DAO instead of throwing DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a media track of a tour, such as one narration of it.
 */
public class GuideTourMediaTrack {

    /**
     * Null until insert, when GuideTourMediaTrackDao.updateKeyAfterInsert fills it from the SQLite
     * row id.
     */
    private Long id;
    /**
     * Stored in the tour_id column. Null is written as SQL NULL and read back as null.
     */
    private Long tourId;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourMediaTrackDao myDao;

    public GuideTourMediaTrack() {
    }

    public GuideTourMediaTrack(Long id) {
        this.id = id;
    }

    /**
     * GuideTourMediaTrackDao.readEntity calls this with arguments in column order 0 to 1. Changing the
     * parameter order must be matched there.
     */
    public GuideTourMediaTrack(Long id, Long tourId) {
        this.id = id;
        this.tourId = tourId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null resets myDao to null, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getGuideTourMediaTrackDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    /** Convenient call for {@link GuideTourMediaTrackDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideTourMediaTrackDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideTourMediaTrackDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Runs first in delete, update and refresh, so none of them dereferences a null myDao.
     */
    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
