/*
 * Holds one row that links an event id to a location id, with plain getters and setters for the
 * three columns. Once a DAO attaches the entity through __setDaoSession, delete, update and
 * refresh forward to that DAO, and getLocation loads the linked GuideLocation through the session.
 * Before that, all four calls throw DaoException. getLocation caches the loaded row against the
 * locationId it used, so changing locationId through setLocationId makes the next call load again.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted link between a schedule session and one of its locations.
 */
public class GuideEventLocation {

    /**
     * Null until set through a constructor or setId, or until GuideEventLocationDao copies the
     * insert row id into it.
     */
    private Long id;
    /**
     * These are raw key values, and nothing in this class checks that a matching event or location
     * row exists.
     */
    private Long eventId;
    private Long locationId;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideEventLocationDao myDao;

    /** Row resolved by getLocation, kept together with the locationId it was loaded for. */
    private GuideLocation location;
    /**
     * Null means nothing has been loaded yet, so the first getLocation call always queries. When
     * locationId is null, the key stored after loading is also null, so every later call queries
     * again.
     */
    private transient Long location__resolvedKey;

    public GuideEventLocation() {
    }

    public GuideEventLocation(Long id) {
        this.id = id;
    }

    /**
     * GuideEventLocationDao.readEntity calls this with arguments in column order 0 to 2. Changing the
     * parameter order must be matched there.
     */
    public GuideEventLocation(Long id, Long eventId, Long locationId) {
        this.id = id;
        this.eventId = eventId;
        this.locationId = locationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw again.
        myDao = daoSession != null ? daoSession.getGuideEventLocationDao() : null;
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

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** Convenient call for {@link GuideEventLocationDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideEventLocationDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideEventLocationDao#refresh(Object)}. Entity must attached to an entity context. */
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

    /**
     * To-one relationship, resolved on first access through the session's GuideLocationDao. A
     * changed locationId is noticed and loaded again; a locationId with no row gives null.
     */
    public GuideLocation getLocation() {
        // locationId is read once, so the comparison, the load and the stored key all use the same
        // value. Example: with resolved key 5 and locationId since set to 7, equals fails, so row
        // 7 is loaded and 7 is stored.
        Long __key = this.locationId;
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuideLocationDao targetDao = daoSession.getGuideLocationDao();
            GuideLocation locationNew = targetDao.load(__key);
            // The load runs outside the lock, and only the two field writes are grouped, so the
            // row and the key it was loaded for are assigned as a pair.
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        // When the key still matches, this returns the cached row without a database call.
        return location;
    }
}
