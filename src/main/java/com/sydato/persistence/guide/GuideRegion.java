/*
 * Entity for one map region row: an id, an Integer mapId, a Long locationId and four Integer box
 * values, all of which may be null. GuideRegionDao.readEntity fills it through the seven-argument
 * constructor in column order, and __setDaoSession attaches it. delete, update and refresh then
 * forward to that DAO and throw DaoException until it is attached. The class is Serializable, but
 * the transient session and DAO are left out, so a deserialized copy counts as detached.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for the rectangle a location covers on an image map, in image pixels.
 */
public class GuideRegion implements java.io.Serializable {

    private Long id;
    /**
     * mapId is an Integer while locationId is a Long, so the two keys cannot be swapped without
     * converting.
     */
    private Integer mapId;
    private Long locationId;
    /**
     * All four box values are boxed and stay null when the matching column was NULL.
     */
    private Integer left;
    private Integer top;
    private Integer width;
    private Integer height;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideRegionDao myDao;

    public GuideRegion() {
    }

    public GuideRegion(Long id) {
        this.id = id;
    }

    /**
     * GuideRegionDao.readEntity calls this with arguments in column order 0 to 6. Changing the
     * parameter order must be matched there.
     */
    public GuideRegion(Long id, Integer mapId, Long locationId, Integer left, Integer top, Integer width, Integer height) {
        this.id = id;
        this.mapId = mapId;
        this.locationId = locationId;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao, after which delete, update and refresh throw again.
        myDao = daoSession != null ? daoSession.getGuideRegionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /** Convenient call for {@link GuideRegionDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideRegionDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideRegionDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            // The check is on myDao rather than daoSession; __setDaoSession always sets the two
            // together.
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
