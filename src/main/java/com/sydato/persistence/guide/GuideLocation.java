/*
 * Holds one location row, with name, type and coordinates, as plain fields that GuideLocationDao
 * fills through the five-argument constructor or the setters. An entity delivered by the DAO gets
 * its session through __setDaoSession, which also caches the GuideLocationDao. delete, update and
 * refresh then go through that cached DAO and throw DaoException while it is null. isGmaps tests
 * the stored type against TYPE_GMAPS.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a location. locationType is stored in the locType column, which
 * GuideDatabase filters with raw SQL: "gmaps" for Google Maps locations, "gb-interactive" for
 * locations on the guide's image maps.
 */
public class GuideLocation {

    /** locationType of a location placed on Google Maps. */
    public static final String TYPE_GMAPS = "gmaps";

    private Long id;
    private String name;
    private String locationType;
    /**
     * Coordinates are boxed Float so a missing value stays null; the DAO stores them as REAL and
     * reads them back as float.
     */
    private Float latitude;
    private Float longitude;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideLocationDao myDao;

    public GuideLocation() {
    }

    /**
     * Leaves name, type and coordinates null, which the DAO binds as SQL NULL.
     */
    public GuideLocation(Long id) {
        this.id = id;
    }

    /**
     * GuideLocationDao.readEntity calls this with arguments in column order 0 to 4. Changing the
     * parameter order must be matched there.
     */
    public GuideLocation(Long id, String name, String locationType, Float latitude, Float longitude) {
        this.id = id;
        this.name = name;
        this.locationType = locationType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getGuideLocationDao() : null;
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

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    /** Convenient call for {@link GuideLocationDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideLocationDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideLocationDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            // Thrown instead of a NullPointerException from the myDao call that follows in delete,
            // update and refresh.
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** True for a Google Maps location, the type compared without case. */
    public boolean isGmaps() {
        // Calling equalsIgnoreCase on the constant keeps a null locationType from throwing: null
        // gives false, while "GMAPS" or "gmaps" give true.
        return TYPE_GMAPS.equalsIgnoreCase(locationType);
    }
}
