/*
 * Holds one row of GUIDE_MENU_STATE: which menu folder is open and which item is selected for a
 * guide. GuideMenuStateDao creates instances from rows and attaches them through __setDaoSession.
 * Only then do delete, update and refresh reach the database. The setters change only this object,
 * and update writes them back.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * The open folder and the selected item of one guide's menu, one row per guide. A null
 * currentFolderId means the root folder.
 */
public class GuideMenuState {

    /**
     * Null until inserted; GuideMenuStateDao.updateKeyAfterInsert fills it from the SQLite row id.
     */
    private Long id;
    /**
     * UNIQUE in the table, so a plain second insert for the same guide fails; SQLite still allows
     * several rows with a null guideId.
     */
    private Integer guideId;
    private Long currentFolderId;
    private Long selectedMenuItemId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideMenuStateDao myDao;

    public GuideMenuState() {
    }

    public GuideMenuState(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public GuideMenuState(Long id, Integer guideId, Long currentFolderId, Long selectedMenuItemId) {
        this.id = id;
        this.guideId = guideId;
        this.currentFolderId = currentFolderId;
        this.selectedMenuItemId = selectedMenuItemId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity again, and the active calls below then throw.
        myDao = daoSession != null ? daoSession.getGuideMenuStateDao() : null;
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

    public Long getCurrentFolderId() {
        return currentFolderId;
    }

    public void setCurrentFolderId(Long currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    public Long getSelectedMenuItemId() {
        return selectedMenuItemId;
    }

    public void setSelectedMenuItemId(Long selectedMenuItemId) {
        this.selectedMenuItemId = selectedMenuItemId;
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
