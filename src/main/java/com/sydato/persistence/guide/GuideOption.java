/*
 * Holds one key-value row of guide options in nullable fields and, once GuideOptionDao has
 * attached it, can delete, update or refresh its own row. Attachment goes through __setDaoSession,
 * which sets myDao. Instances made with new stay detached, and their active operations throw
 * DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted key-value option of a guide, for example "mobileAdminList" or
 * "home_screen_menuitem".
 */
public class GuideOption {

    /**
     * Null until the row is inserted; GuideOptionDao.updateKeyAfterInsert fills it and hasKey
     * checks it.
     */
    private Long id;
    /**
     * Neither this class nor the table definition in its DAO makes key unique, so two rows may
     * carry the same key.
     */
    private String key;
    private String value;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideOptionDao myDao;

    public GuideOption() {
    }

    public GuideOption(Long id) {
        this.id = id;
    }

    /**
     * GuideOptionDao.readEntity calls this with arguments in column order 0 to 2. Changing the
     * parameter order must be matched there.
     */
    public GuideOption(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, detaching the entity again.
        myDao = daoSession != null ? daoSession.getGuideOptionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Convenient call for {@link GuideOptionDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideOptionDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes the current key and value back to the row with this id.
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideOptionDao#refresh(Object)}. Entity must attached to an entity context. */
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
