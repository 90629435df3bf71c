/*
 * Holds one to-do row of the "tasks" table: a product identifier, a name, a status and two
 * attachment strings. TaskDao reads rows through the full constructor in column order and then
 * attaches each task with __setDaoSession. Only after that do delete, update and refresh go
 * through the DAO; on a detached task they throw DaoException before anything is written.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * A to-do from the old "tasks" table. SyncDbMigrator turns each one into the TodoList rows
 * and then drops the table, so DaoMaster never creates it. status 1 means done; attachText and
 * attachIdString name the point of interest the task was made for.
 */
public class Task {

    /**
     * Null until the first insert, when TaskDao.updateKeyAfterInsert sets it from the row id.
     * TaskDao.hasKey tests it to tell stored tasks from new ones.
     */
    private Long id;
    private String productIdentifier;
    private String name;
    /**
     * An Integer, so a row whose STATUS column is NULL reads back as null rather than 0.
     */
    private Integer status;
    private String attachText;
    private String attachIdString;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDao myDao;

    public Task() {
    }

    public Task(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public Task(Long id, String productIdentifier, String name, Integer status, String attachText, String attachIdString) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.status = status;
        this.attachText = attachText;
        this.attachIdString = attachIdString;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao stays null, so later active calls throw.
        myDao = daoSession != null ? daoSession.getTaskDao() : null;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAttachText() {
        return attachText;
    }

    public void setAttachText(String attachText) {
        this.attachText = attachText;
    }

    public String getAttachIdString() {
        return attachIdString;
    }

    public void setAttachIdString(String attachIdString) {
        this.attachIdString = attachIdString;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check comes first, so a detached task fails with DaoException rather than a
        // NullPointerException from myDao.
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
