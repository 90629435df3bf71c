/*
 * Holds one map row (name, image path, mapType and rank) as boxed fields that stay null until set.
 * GuideMapDao fills it through the five-argument constructor and gives it a session via
 * __setDaoSession. That call caches the GuideMapDao used by delete, update and refresh, and all
 * three throw DaoException while none is cached.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a map of the guide. image is a path relative to the guide bundle; mapType
 * is "Image" for an image map.
 */
public class GuideMap {

    private Long id;
    private String name;
    private String image;
    private String mapType;
    /**
     * rank is a boxed Integer, so an unset rank stays null instead of becoming 0 in the table.
     */
    private Integer rank;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideMapDao myDao;

    public GuideMap() {
    }

    /**
     * Only id is set; the other fields are stored as SQL NULL if this entity is inserted as is.
     */
    public GuideMap(Long id) {
        this.id = id;
    }

    /**
     * GuideMapDao.readEntity calls this with arguments in column order 0 to 4. Changing the
     * parameter order must be matched there.
     */
    public GuideMap(Long id, String name, String image, String mapType, Integer rank) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.mapType = mapType;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, detaching the entity.
        myDao = daoSession != null ? daoSession.getGuideMapDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /** Convenient call for {@link GuideMapDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideMapDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideMapDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            // Raised before the myDao call, which would otherwise fail with a
            // NullPointerException.
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
