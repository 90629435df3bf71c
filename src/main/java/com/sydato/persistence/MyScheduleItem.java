/*
 * Holds one My Schedule entry as nullable fields that MyScheduleItemDao reads and writes column by
 * column. When that DAO attaches the item, it calls __setDaoSession, which caches the session's
 * MyScheduleItemDao. delete, update and refresh go through that cached DAO and throw DaoException
 * when it is missing. Every field is an object type, so null stands for an unset column and
 * callers must handle it, as with a null hidden flag.
 */
package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

/**
 * A guide session the user has added to My Schedule. The key is the session's (guide event's)
 * id. prior is the reminder lead time in milliseconds. status is 1 registered, 2 waitlisted,
 * 3 unregistered, -1 registering and -2 unregistering; source 3 marks a preset item. hidden
 * marks an item removed from the schedule but kept so the removal can be synced; edited is the
 * local change timestamp and received the sync version.
 */
public class MyScheduleItem implements GreenDaoSyncable, GuideProvider<Long> {

    /**
     * The session id doubles as the row key, so there is at most one item per session.
     */
    private Long id;
    private Integer guideId;
    private String productIdentifier;
    private Integer status;
    private Integer source;
    private Long prior;
    /**
     * May be null for rows stored without the flag; MyScheduleItemWrapper treats null as not
     * hidden.
     */
    private Boolean hidden;
    /**
     * MyScheduleItemWrapper sets this to the current system timestamp each time it stores the
     * item, and sets received to the next schedule version at the same moment.
     */
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MyScheduleItemDao myDao;

    /**
     * Leaves every field null, including id, so an insert leaves the key to SQLite.
     */
    public MyScheduleItem() {
    }

    public MyScheduleItem(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public MyScheduleItem(Long id, Integer guideId, String productIdentifier, Integer status, Integer source, Long prior, Boolean hidden, Long edited, Long received) {
        this.id = id;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.status = status;
        this.source = source;
        this.prior = prior;
        this.hidden = hidden;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, so the entity acts as detached again.
        myDao = daoSession != null ? daoSession.getMyScheduleItemDao() : null;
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

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getPrior() {
        return prior;
    }

    public void setPrior(Long prior) {
        this.prior = prior;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checked before touching myDao, so a detached item fails with DaoException instead of a
        // NullPointerException.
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
