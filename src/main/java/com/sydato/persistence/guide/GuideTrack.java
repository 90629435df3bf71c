/*
 * Holds one row of guide_track: id, guideId, a name and a color string in hexValue. GuideTrackDao
 * builds it with the four-argument constructor and attaches it through __setDaoSession. delete,
 * update and refresh reach the database only once myDao is set, and otherwise they throw
 * DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for a schedule track. hexValue is the track color as parsed by
 * android.graphics.Color.parseColor, for example "#FF8800"; it may be null or empty.
 */
public class GuideTrack {

    /**
     * Null until inserted. GuideTrackDao.updateKeyAfterInsert then writes the SQLite row id here.
     */
    private Long id;
    /**
     * An Integer, unlike the Long id. The DAO reads it with getInt and binds it with bindLong.
     */
    private Integer guideId;
    private String name;
    /**
     * Stored and returned exactly as given, with no check here that it parses as a color.
     */
    private String hexValue;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTrackDao myDao;

    /**
     * Every field starts null, so inserting it stores NULL columns and SQLite assigns the id.
     */
    public GuideTrack() {
    }

    public GuideTrack(Long id) {
        this.id = id;
    }

    /**
     * GuideTrackDao.readEntity calls this with arguments in column order 0 to 3. Changing the
     * parameter order must be matched there.
     */
    public GuideTrack(Long id, Integer guideId, String name, String hexValue) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.hexValue = hexValue;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao, which detaches the entity again.
        myDao = daoSession != null ? daoSession.getGuideTrackDao() : null;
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

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }

    /** Convenient call for {@link GuideTrackDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideTrackDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideTrackDao#refresh(Object)}. Entity must attached to an entity context. */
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
