/*
 * Holds one row of the old reminder table as a mutable entity, with a nullable field per column.
 * AlertDao fills it through the six-argument constructor or the setters, and on attach calls
 * __setDaoSession, which caches the session's AlertDao in myDao. delete, update and refresh then
 * go through that cached DAO, so they only work on entities a DAO has attached. A hand-built
 * instance throws DaoException instead.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * A session reminder from the old "myalerts" table. SyncDbMigrator turns each one into a
 * MyScheduleItem and then drops the table, so DaoMaster never creates it. alertTime is the
 * lead time in minutes; eventLocalStartString is the session start in ISO 8601 local time.
 */
public class Alert {

    /**
     * Null until the row is inserted; AlertDao.updateKeyAfterInsert then writes the row id in, and
     * AlertDao.hasKey treats null as having no key.
     */
    private Long id;
    private String productIdentifier;
    private String eventIdString;
    private String eventTitle;
    private String eventLocalStartString;
    /**
     * Boxed so that a NULL ALERT_TIME column reads back as null rather than 0, because AlertDao
     * checks isNull before getInt.
     */
    private Integer alertTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AlertDao myDao;

    /**
     * Leaves every field null and the entity detached, so delete, update and refresh throw until a
     * DAO attaches it.
     */
    public Alert() {
    }

    /**
     * Only the key is set; the other fields stay null until they are set or refresh reloads them
     * from the row.
     */
    public Alert(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public Alert(Long id, String productIdentifier, String eventIdString, String eventTitle, String eventLocalStartString, Integer alertTime) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.eventIdString = eventIdString;
        this.eventTitle = eventTitle;
        this.eventLocalStartString = eventLocalStartString;
        this.alertTime = alertTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which detaches the entity again.
        myDao = daoSession != null ? daoSession.getAlertDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getEventIdString() {
        return eventIdString;
    }

    public void setEventIdString(String eventIdString) {
        this.eventIdString = eventIdString;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventLocalStartString() {
        return eventLocalStartString;
    }

    public void setEventLocalStartString(String eventLocalStartString) {
        this.eventLocalStartString = eventLocalStartString;
    }

    public Integer getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Integer alertTime) {
        this.alertTime = alertTime;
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
