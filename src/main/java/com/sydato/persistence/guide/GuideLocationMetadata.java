/*
 * Holds one link row: objectType and objectId name the linked event or point of interest, and
 * locationId names a location. All are boxed fields that stay null until set.
 * GuideLocationMetadataDao builds it through the four-argument constructor and sets its session
 * via __setDaoSession, which caches the DAO used by delete, update and refresh. Those three throw
 * DaoException while no DAO is set.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted link from an event or point of interest to a location. objectType is "event" or
 * "poi"; GuideDatabase joins this table with raw SQL by obj_type, obj_id and loc_id.
 */
public class GuideLocationMetadata {

    private Long id;
    private String objectType;
    /**
     * Plain Long ids with no reference to loaded objects, so changing a location's id does not
     * update these values.
     */
    private Long objectId;
    private Long locationId;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideLocationMetadataDao myDao;

    public GuideLocationMetadata() {
    }

    /**
     * Only id is set; objectType, objectId and locationId stay null and are bound as SQL NULL.
     */
    public GuideLocationMetadata(Long id) {
        this.id = id;
    }

    /**
     * GuideLocationMetadataDao.readEntity calls this with arguments in column order 0 to 3. Changing the
     * parameter order must be matched there.
     */
    public GuideLocationMetadata(Long id, String objectType, Long objectId, Long locationId) {
        this.id = id;
        this.objectType = objectType;
        this.objectId = objectId;
        this.locationId = locationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session sets myDao to null, so later delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getGuideLocationMetadataDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** Convenient call for {@link GuideLocationMetadataDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideLocationMetadataDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideLocationMetadataDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            // Gives a DaoException with a message rather than a NullPointerException from the
            // myDao call that follows.
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
