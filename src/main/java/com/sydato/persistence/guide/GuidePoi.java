/*
 * Holds one point-of-interest row in twelve fields with getters and setters, and also serves as a
 * Details. GuidePoiDao attaches loaded instances through __setDaoSession. After that, delete,
 * update and refresh act on the stored row through myDao. Before that, and for instances created
 * with new, those three calls throw DaoException. Every field is a boxed or reference type, so any
 * of them may be null.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.guide.details.Details;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a point of interest (custom list item). PoiQuery and GuideDatabase also read
 * this table with raw SQL, by the column names label, description, thumbnail, addToDo, rank and
 * categories; categories holds category ids separated by "|".
 */
public class GuidePoi implements Details {

    /**
     * Null until the row is inserted; it is the key that delete, update and refresh use.
     */
    private Long id;
    private String name;
    private String label;
    private String description;
    private String thumbnail;
    private String imageString;
    /**
     * Boolean rather than boolean, so a missing value stays null; callers that unbox it must check
     * for null first.
     */
    private Boolean allowAdd;
    private Boolean allowRating;
    private String linkString;
    private String quickInfo;
    /**
     * Integer, so rank may be null; code that unboxes it for sorting must check for null first.
     */
    private Integer rank;
    /**
     * A single String holds all of the point's categories; the per-category rank lives in
     * GuidePoiCategory rows instead.
     */
    private String categories;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidePoiDao myDao;

    /**
     * Leaves every field null and myDao unset, so the instance is detached.
     */
    public GuidePoi() {
    }

    public GuidePoi(Long id) {
        this.id = id;
    }

    /**
     * GuidePoiDao.readEntity calls this with arguments in column order 0 to 11. Changing the
     * parameter order must be matched there.
     */
    public GuidePoi(Long id, String name, String label, String description, String thumbnail, String imageString, Boolean allowAdd, Boolean allowRating, String linkString, String quickInfo, Integer rank, String categories) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.description = description;
        this.thumbnail = thumbnail;
        this.imageString = imageString;
        this.allowAdd = allowAdd;
        this.allowRating = allowRating;
        this.linkString = linkString;
        this.quickInfo = quickInfo;
        this.rank = rank;
        this.categories = categories;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the entity is detached again.
        myDao = daoSession != null ? daoSession.getGuidePoiDao() : null;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    /** Convenient call for {@link GuidePoiDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Deletes the stored row this entity belongs to; the Java object keeps its field values
        // afterwards.
        myDao.delete(this);
    }

    /** Convenient call for {@link GuidePoiDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuidePoiDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Replaces all twelve fields with the stored values, so unsaved setter calls are lost;
        // call update first to keep them.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            // Thrown for an entity that was never attached or whose session was set to null.
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
