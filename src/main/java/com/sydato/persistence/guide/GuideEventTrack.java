/*
 * Holds one row that links an event id to a track id, with getters and setters for the three
 * columns that GuideEventTrackDao reads and binds. delete, update and refresh forward to the DAO
 * taken from the session given in __setDaoSession. The DAO sets that session when it attaches the
 * entity, and until then the three calls throw DaoException. Unlike GuideEventLocation, it keeps
 * no cached related row.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted link between a schedule session and a track. EventsForDateQuery filters events with
 * a raw subquery on this table by its event_id and schedule_id columns.
 */
public class GuideEventTrack {

    /**
     * Null until set through a constructor or setId, or until GuideEventTrackDao copies the insert
     * row id into it.
     */
    private Long id;
    private Long eventId;
    /**
     * Stored in the schedule_id column, not a track_id column, so raw SQL against this table must
     * name schedule_id.
     */
    private Long trackId;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideEventTrackDao myDao;

    public GuideEventTrack() {
    }

    public GuideEventTrack(Long id) {
        this.id = id;
    }

    /**
     * GuideEventTrackDao.readEntity calls this with arguments in column order 0 to 2. Changing the
     * parameter order must be matched there.
     */
    public GuideEventTrack(Long id, Long eventId, Long trackId) {
        this.id = id;
        this.eventId = eventId;
        this.trackId = trackId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the entity goes back to throwing on delete, update
        // and refresh.
        myDao = daoSession != null ? daoSession.getGuideEventTrackDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    /** Convenient call for {@link GuideEventTrackDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideEventTrackDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideEventTrackDao#refresh(Object)}. Entity must attached to an entity context. */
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
