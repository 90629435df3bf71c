/*
 * Holds one guide_tour_media row in memory: its id, the track, stop and stop point ids it refers
 * to, and the playsEnroute flag. GuideTourMediaDao builds it with the five-argument constructor
 * when it reads a row, and reads its getters when it binds a row for writing. Once the DAO
 * attaches it, __setDaoSession stores the session and looks up the DAO, and only then do delete,
 * update and refresh reach that DAO; before that they throw DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a media item of a tour track, played at a stop or, when playsEnroute is
 * set, on the way to it. A null or zero tourStopPointId means the media is not tied to a stop
 * point.
 */
public class GuideTourMedia {

    /**
     * Primary key. It stays null until the entity is inserted, when
     * GuideTourMediaDao.updateKeyAfterInsert sets it from the SQLite row id.
     */
    private Long id;
    private Long trackId;
    private Long tourStopId;
    private Long tourStopPointId;
    /**
     * Boxed, so it has three states: null is written as SQL NULL, true as 1 and false as 0.
     */
    private Boolean playsEnroute;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourMediaDao myDao;

    /**
     * Leaves every field null, including id, so inserting such an entity lets SQLite choose the
     * key.
     */
    public GuideTourMedia() {
    }

    public GuideTourMedia(Long id) {
        this.id = id;
    }

    /**
     * GuideTourMediaDao.readEntity calls this with arguments in column order 0 to 4. Changing the
     * parameter order must be matched there.
     */
    public GuideTourMedia(Long id, Long trackId, Long tourStopId, Long tourStopPointId, Boolean playsEnroute) {
        this.id = id;
        this.trackId = trackId;
        this.tourStopId = tourStopId;
        this.tourStopPointId = tourStopPointId;
        this.playsEnroute = playsEnroute;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also sets myDao to null, so the entity counts as detached again.
        myDao = daoSession != null ? daoSession.getGuideTourMediaDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getTourStopId() {
        return tourStopId;
    }

    public void setTourStopId(Long tourStopId) {
        this.tourStopId = tourStopId;
    }

    public Long getTourStopPointId() {
        return tourStopPointId;
    }

    public void setTourStopPointId(Long tourStopPointId) {
        this.tourStopPointId = tourStopPointId;
    }

    public Boolean getPlaysEnroute() {
        return playsEnroute;
    }

    public void setPlaysEnroute(Boolean playsEnroute) {
        this.playsEnroute = playsEnroute;
    }

    /** Convenient call for {@link GuideTourMediaDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideTourMediaDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideTourMediaDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Shared guard for delete, update and refresh. It must run before myDao is used, so a detached
     * entity fails with DaoException instead of NullPointerException.
     */
    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
