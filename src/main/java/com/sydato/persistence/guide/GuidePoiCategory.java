/*
 * Holds one link row between a point of interest and a category in four boxed fields. It can
 * delete, update or refresh that row once GuidePoiCategoryDao has attached it through
 * __setDaoSession. An instance made with new is detached, so those three calls throw DaoException
 * until the DAO has attached it.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted link between a point of interest and a category, with the point's rank inside
 * that category. PoiQuery and GuideDatabase read this table with raw SQL by the column names
 * poi_id, poicategory_id and rank.
 */
public class GuidePoiCategory {

    private Long id;
    /**
     * Long, like the id of a GuidePoi, so it can hold any such key; null when the column is NULL.
     */
    private Long poiId;
    /**
     * Stored in column poicategory_id, not category_id; raw SQL must use that name.
     */
    private Long categoryId;
    /**
     * Separate from the rank field of GuidePoi; the two are stored in different tables and set
     * independently.
     */
    private Integer rank;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidePoiCategoryDao myDao;

    public GuidePoiCategory() {
    }

    public GuidePoiCategory(Long id) {
        this.id = id;
    }

    /**
     * GuidePoiCategoryDao.readEntity calls this with arguments in column order 0 to 3. Changing the
     * parameter order must be matched there.
     */
    public GuidePoiCategory(Long id, Long poiId, Long categoryId, Integer rank) {
        this.id = id;
        this.poiId = poiId;
        this.categoryId = categoryId;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity again.
        myDao = daoSession != null ? daoSession.getGuidePoiCategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /** Convenient call for {@link GuidePoiCategoryDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuidePoiCategoryDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        // Writes poiId, categoryId and rank back to the row with this id.
        myDao.update(this);
    }

    /** Convenient call for {@link GuidePoiCategoryDao#refresh(Object)}. Entity must attached to an entity context. */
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
