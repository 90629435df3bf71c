/*
 * Holds one row of the venue table: name, separate address parts, longitude and latitude as
 * floats, description, image, an Integer zoom and a lastUpdated string. GuideVenueDao builds it
 * with the thirteen-argument constructor, whose parameters run in column order, and attaches it
 * through __setDaoSession. delete, update and refresh forward to that DAO and throw DaoException
 * until it is set.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for the venue of a guide. guideset.guide.Location reads the same table
 * directly by these column names.
 */
public class GuideVenue {

    /**
     * Null until inserted. GuideVenueDao.updateKeyAfterInsert then stores the SQLite row id here.
     */
    private Long id;
    /**
     * An Integer, while id is a Long. The DAO reads it with getInt.
     */
    private Integer guideId;
    private String name;
    /**
     * Each address part is its own nullable string, so any one can be missing independently of the
     * others.
     */
    private String street;
    private String city;
    /**
     * Free text like the other address parts, with no format enforced here.
     */
    private String state;
    /**
     * Kept as text, so leading zeros in a code survive.
     */
    private String zipcode;
    /**
     * Held as a float, which keeps about seven significant digits, so a longitude such as
     * 123.456789 reads back as roughly 123.45679.
     */
    private Float longitude;
    /**
     * Has the same float precision as longitude. The two are separate columns with latitude after
     * longitude, so the constructor takes longitude first.
     */
    private Float latitude;
    private String description;
    private String image;
    /**
     * Stored as INTEGER and read back with getInt.
     */
    private Integer zoom;
    /**
     * Kept as the text exactly as stored; nothing here parses or compares it.
     */
    private String lastUpdated;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideVenueDao myDao;

    /**
     * Every field starts null, so inserting it stores NULL columns and SQLite assigns the id.
     */
    public GuideVenue() {
    }

    public GuideVenue(Long id) {
        this.id = id;
    }

    /**
     * GuideVenueDao.readEntity calls this with arguments in column order 0 to 12. Changing the
     * parameter order must be matched there.
     */
    public GuideVenue(Long id, Integer guideId, String name, String street, String city, String state, String zipcode, Float longitude, Float latitude, String description, String image, Integer zoom, String lastUpdated) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.description = description;
        this.image = image;
        this.zoom = zoom;
        this.lastUpdated = lastUpdated;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null and the entity detached.
        myDao = daoSession != null ? daoSession.getGuideVenueDao() : null;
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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /** Convenient call for {@link GuideVenueDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideVenueDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideVenueDao#refresh(Object)}. Entity must attached to an entity context. */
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
