/*
 * Carries one ad hoc schedule item between the database and the app. AdHocScheduleItemDao builds
 * it through the full constructor or fills it through the setters, then hands it a session through
 * __setDaoSession. Once it has a session, delete, update and refresh forward to that DAO. An item
 * built by hand, or given a null session, throws DaoException from them instead. Every field is a
 * boxed type, so a NULL column reads back as null rather than as a default value.
 */
package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

/**
 * A personal (ad hoc) calendar item that the user created in a guide's schedule. clientId is
 * the id made on the device before the server assigned one. A null userId marks a public item
 * of the guide; otherwise it belongs to that user. Times are stored as epoch milliseconds.
 */
public class AdHocScheduleItem implements GreenDaoSyncable, GuideProvider<Long> {

    /**
     * A null id on insert lets SQLite choose the key, which the DAO's updateKeyAfterInsert then
     * writes back here.
     */
    private Long id;
    private String clientId;
    private Integer guideId;
    /**
     * AlarmUpdater passes this item's own identifier, not the guide's, when cancelling the alarm
     * of an ad hoc item.
     */
    private String productIdentifier;
    private Integer userId;
    /**
     * The title is also handed to the alarm cancel call for this item, so it should match what was
     * used when the alarm was made.
     */
    private String title;
    private String description;
    /**
     * Stored as epoch milliseconds in an INTEGER column. getInterval dereferences it without a
     * null check, so it must be set before that call.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Null, false and true stay distinct in the database as NULL, 0 and 1.
     */
    private Boolean allDay;
    private Integer reminderMinutesBefore;
    private String locationName;
    private String locationAddress;
    private String locationStreet;
    private String locationCity;
    private String locationState;
    private String locationZipcode;
    private String locationCountry;
    /**
     * Latitude and longitude are stored as REAL, and either may be null on its own.
     */
    private Double locationLat;
    private Double locationLon;
    /**
     * AlarmUpdater treats only Boolean.TRUE as hidden; null and false both lead to
     * createAdHocScheduleAlarm being called for the item.
     */
    private Boolean hidden;
    /**
     * Stored as plain INTEGER values; nothing in this class converts them to or from Date.
     */
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AdHocScheduleItemDao myDao;

    /**
     * Leaves every field null, id included, so a first insert lets SQLite pick the key.
     */
    public AdHocScheduleItem() {
    }

    public AdHocScheduleItem(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public AdHocScheduleItem(Long id, String clientId, Integer guideId, String productIdentifier, Integer userId, String title, String description, Date startTime, Date endTime, Boolean allDay, Integer reminderMinutesBefore, String locationName, String locationAddress, String locationStreet, String locationCity, String locationState, String locationZipcode, String locationCountry, Double locationLat, Double locationLon, Boolean hidden, Long edited, Long received) {
        this.id = id;
        this.clientId = clientId;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.userId = userId;
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
        this.reminderMinutesBefore = reminderMinutesBefore;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.locationStreet = locationStreet;
        this.locationCity = locationCity;
        this.locationState = locationState;
        this.locationZipcode = locationZipcode;
        this.locationCountry = locationCountry;
        this.locationLat = locationLat;
        this.locationLon = locationLon;
        this.hidden = hidden;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, so the next delete, update or refresh throws
        // DaoException.
        myDao = daoSession != null ? daoSession.getAdHocScheduleItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /** The time the item takes up; an item with no end time takes up the moment it starts. */
    public org.joda.time.Interval getInterval() {
        // Math.max keeps the end from falling before the start, which Joda's Interval constructor
        // rejects with IllegalArgumentException. Example: start 60000 ms and end 30000 ms give the
        // interval 60000 to 60000, a zero-length interval. A null end gives the same.
        long start = startTime.getTime();
        return new org.joda.time.Interval(start, endTime != null ? Math.max(start, endTime.getTime()) : start);
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Integer getReminderMinutesBefore() {
        return reminderMinutesBefore;
    }

    public void setReminderMinutesBefore(Integer reminderMinutesBefore) {
        this.reminderMinutesBefore = reminderMinutesBefore;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationZipcode() {
        return locationZipcode;
    }

    public void setLocationZipcode(String locationZipcode) {
        this.locationZipcode = locationZipcode;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    public Double getLocationLon() {
        return locationLon;
    }

    public void setLocationLon(Double locationLon) {
        this.locationLon = locationLon;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        // Hiding does not delete the row; the next AlarmUpdater.update cancels this item's alarm
        // instead of creating one.
        this.hidden = hidden;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checking first turns a missing DAO into a DaoException with a clear message rather than
        // a NullPointerException on myDao.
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
