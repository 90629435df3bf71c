/*
 * Holds one key-only row of the guide_schedule_track_lookup table and lets it delete, update or
 * refresh itself through its DAO. The DAO calls __setDaoSession when it attaches the object. Until
 * then myDao is null, and the three active calls throw DaoException before they reach the
 * database.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row of the schedule track lookup. Nothing in the app reads its columns yet, so only
 * the key is mapped.
 */
public class GuideScheduleTrackLookup {

    private Long id;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideScheduleTrackLookupDao myDao;

    public GuideScheduleTrackLookup() {
    }

    /**
     * GuideScheduleTrackLookupDao.readEntity builds entities through this constructor, so it is
     * the one tied to the table's single column.
     */
    public GuideScheduleTrackLookup(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao and detaches the entity again, so later delete, update or
        // refresh calls throw.
        myDao = daoSession != null ? daoSession.getGuideScheduleTrackLookupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Convenient call for {@link GuideScheduleTrackLookupDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideScheduleTrackLookupDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideScheduleTrackLookupDao#refresh(Object)}. Entity must attached to an entity context. */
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
