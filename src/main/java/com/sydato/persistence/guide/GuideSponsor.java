/*
 * Carries one row of the guide_sponsor table: an id, a guide id, two strings and a weight, all
 * nullable. GuideSponsorDao fills it through the five-argument constructor or the setters, then
 * attaches it with __setDaoSession. After that, delete, update and refresh go to that DAO; before
 * it, they throw DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a sponsor banner of a guide. weight is the display time in seconds.
 */
public class GuideSponsor {

    private Long id;
    private Integer guideId;
    private String image;
    private String url;
    private Integer weight;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideSponsorDao myDao;

    public GuideSponsor() {
    }

    /**
     * Sets only the id. The other fields stay null and are bound as NULL if this object is
     * written.
     */
    public GuideSponsor(Long id) {
        this.id = id;
    }

    /**
     * GuideSponsorDao.readEntity calls this with arguments in column order 0 to 4. Changing the
     * parameter order must be matched there.
     */
    public GuideSponsor(Long id, Integer guideId, String image, String url, Integer weight) {
        this.id = id;
        this.guideId = guideId;
        this.image = image;
        this.url = url;
        this.weight = weight;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is looked up from the session once, here, and the active calls then use myDao
        // directly. A null session detaches the entity again.
        myDao = daoSession != null ? daoSession.getGuideSponsorDao() : null;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    /** Convenient call for {@link GuideSponsorDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideSponsorDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideSponsorDao#refresh(Object)}. Entity must attached to an entity context. */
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
