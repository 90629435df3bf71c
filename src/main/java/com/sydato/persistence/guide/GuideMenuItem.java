/*
 * Holds one row of the guide menu table in seven boxed fields, so any column may be null, and lets
 * a loaded instance delete, update or refresh its own row. GuideMenuItemDao builds instances with
 * the seven-argument constructor and then attaches them. Attaching stores the session and the DAO
 * through __setDaoSession. Until that happens the three active operations throw DaoException, so
 * an instance made with new must be saved through the DAO before it can call them.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for one entry of a guide's menu. purpose names the module (see the PURPOSE_
 * constants of MenuItemsPersistence); root items have a null or empty parentId.
 */
public class GuideMenuItem {

    /**
     * A null id marks a row not yet inserted; GuideMenuItemDao.hasKey tests exactly this, and
     * updateKeyAfterInsert sets it from the SQLite row id.
     */
    private Long id;
    private Integer guideId;
    private String name;
    private String purpose;
    private String url;
    /**
     * Integer rather than Long like id; the DAO binds it at parameter 6 and reads it at offset +
     * 5.
     */
    private Integer parentId;
    private Integer rank;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideMenuItemDao myDao;

    public GuideMenuItem() {
    }

    public GuideMenuItem(Long id) {
        this.id = id;
    }

    /**
     * GuideMenuItemDao.readEntity calls this with arguments in column order 0 to 6. Changing the
     * parameter order must be matched there.
     */
    public GuideMenuItem(Long id, Integer guideId, String name, String purpose, String url, Integer parentId, Integer rank) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.purpose = purpose;
        this.url = url;
        this.parentId = parentId;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, so the entity becomes detached and its delete, update
        // and refresh throw again.
        myDao = daoSession != null ? daoSession.getGuideMenuItemDao() : null;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /** Convenient call for {@link GuideMenuItemDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check comes first so a detached entity fails with a DaoException that names the
        // cause, instead of a NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideMenuItemDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideMenuItemDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Field values set since the last load are replaced by the stored row, nulls included, so
        // call update first to keep them.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
