/*
 * Holds one row of the EVENT_CONNECTION table: a generated id plus the event id and user id it
 * links. EventConnectionDao builds instances from cursor rows and attaches them through
 * __setDaoSession. After that, delete, update and refresh forward to that DAO. An instance made by
 * hand stays detached, and those three calls throw until attachEntity in EventConnectionDao has
 * run for it. The setters change only this object, and update writes them back.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * One of the user's connections attending a session. A user is listed once per session: the
 * unique index makes insertOrReplace replace a repeated pair instead of failing.
 */
public class EventConnection {

    /**
     * Null until the row is inserted; EventConnectionDao.updateKeyAfterInsert then writes the
     * SQLite row id here.
     */
    private Long id;
    /**
     * Together with userId this forms the unique (EVENT_ID, USER_ID) index. SQLite treats NULLs as
     * distinct in a unique index, so pairs with a null part are never merged.
     */
    private Long eventId;
    private String userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventConnectionDao myDao;

    public EventConnection() {
    }

    public EventConnection(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public EventConnection(Long id, Long eventId, String userId) {
        this.id = id;
        this.eventId = eventId;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity again, and the active calls below then throw.
        myDao = daoSession != null ? daoSession.getEventConnectionDao() : null;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
