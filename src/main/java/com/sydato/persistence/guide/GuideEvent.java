/*
 * Holds one schedule session both as a greenDAO row and as timed Details and LimitedEvent data.
 * The string columns are the stored values. The LocalDateTime fields are caches: parseLocal fills
 * each one on first read, and the matching string setter clears it. The interval is computed only
 * when a caller supplies the guide's time zone through setInterval or setDates. delete, update and
 * refresh work only after GuideEventDao has attached the event with a DaoSession; one made with a
 * constructor, including from an AdHocScheduleItem, stays detached until then.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.details.Details;
import com.sydato.persistence.guide.details.session.LimitedEvent;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Persisted row for a schedule session. The start and end are stored as local wall-clock strings
 * in the startTime and endTime columns (EventsForDateQuery and GuideDatabase filter on them with
 * raw SQL); getLocalStartTime and getLocalEndTime parse them. tracks and locations hold ids
 * separated by "|".
 */
public class GuideEvent implements Details, LimitedEvent {

    /** Form of the startTime, endTime and registrationStartTime columns. */
    private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Takes a date alone, or a date, 'T' and a time, with no zone offset, which suits wall-clock
     * values. The stored form has a space where this parser needs the 'T', and parseLocal swaps
     * it.
     */
    private static final DateTimeFormatter LOCAL_PARSER = ISODateTimeFormat.localDateOptionalTimeParser();

    /**
     * Primary key column. It is null on a new event until an insert, when
     * GuideEventDao.updateKeyAfterInsert stores the row id here.
     */
    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String imageString;
    /**
     * Source text for getLocalStartTime, written unchanged to the startTime column. The ad hoc
     * constructor writes it in DATE_TIME_FORMAT. Change it only through setLocalStartTimeString so
     * the cached parse is dropped.
     */
    private String localStartTimeString;
    private String localEndTimeString;
    /**
     * Boxed so a NULL column reads back as null rather than false. GuideEventDao stores true and
     * false as 1 and 0.
     */
    private Boolean allDay;
    private Boolean allowAdd;
    private Boolean allowRating;
    private String linkString;
    private String quickInfo;
    private Integer rank;
    private String tracks;
    private String locationString;
    private Boolean requireLogin;
    private Integer maxCapacity;
    private Integer registeredAttendees;
    private Boolean waitlist;
    /**
     * Read lazily, like the start and end strings. A null or blank value gives a null registration
     * start.
     */
    private String localRegistrationStartTimeString;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideEventDao myDao;

    /**
     * Wall-clock times in the guide's time zone, parsed from the string columns. Not persisted; a
     * setter of the matching string clears the parsed value so the next read parses again.
     */
    private transient LocalDateTime localStartTime;
    private transient LocalDateTime localEndTime;
    private transient LocalDateTime localRegistrationStartTime;

    /**
     * Absolute start and end, set only by setInterval or setDates, since the local times need the
     * guide's time zone to become instants.
     */
    private transient Interval interval;

    /**
     * Leaves every field null, including the session, so delete, update and refresh throw
     * DaoException until a DAO attaches the entity.
     */
    public GuideEvent() {
    }

    public GuideEvent(Long id) {
        this.id = id;
    }

    /**
     * GuideEventDao.readEntity calls this with arguments in column order 0 to 19. Changing the
     * parameter order must be matched there.
     */
    public GuideEvent(Long id, Integer guideId, String name, String description, String imageString, String localStartTimeString, String localEndTimeString, Boolean allDay, Boolean allowAdd, Boolean allowRating, String linkString, String quickInfo, Integer rank, String tracks, String locationString, Boolean requireLogin, Integer maxCapacity, Integer registeredAttendees, Boolean waitlist, String localRegistrationStartTimeString) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.imageString = imageString;
        // Assigned without the setters. The parsed caches are already null in a new object, so the
        // first getter call parses these strings.
        this.localStartTimeString = localStartTimeString;
        this.localEndTimeString = localEndTimeString;
        this.allDay = allDay;
        this.allowAdd = allowAdd;
        this.allowRating = allowRating;
        this.linkString = linkString;
        this.quickInfo = quickInfo;
        this.rank = rank;
        this.tracks = tracks;
        this.locationString = locationString;
        this.requireLogin = requireLogin;
        this.maxCapacity = maxCapacity;
        this.registeredAttendees = registeredAttendees;
        this.waitlist = waitlist;
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
    }

    /**
     * Wraps an ad hoc schedule item as an event, for the reminder code. Its start and end are
     * local wall-clock dates; the interval is left unset.
     */
    public GuideEvent(AdHocScheduleItem item) {
        this.id = item.getId();
        this.guideId = item.getGuideId();
        this.name = item.getTitle();
        this.allDay = item.getAllDay();
        // A personal session is in My Schedule already, and is not rated.
        this.allowAdd = false;
        this.allowRating = false;
        // A null start or end leaves the string null. The matching getter then returns null, and
        // setInterval sets no interval when the start is missing.
        if (item.getStartTime() != null) {
            // fromDateFields reads the Date's fields in the JVM default time zone. The result is
            // formatted in DATE_TIME_FORMAT so parseLocal can read it back; for example, a wall
            // clock of 09:30 is stored with the time part 09:30:00.
            setLocalStartTimeString(LocalDateTime.fromDateFields(item.getStartTime()).toString(DATE_TIME_FORMAT));
        }
        if (item.getEndTime() != null) {
            setLocalEndTimeString(LocalDateTime.fromDateFields(item.getEndTime()).toString(DATE_TIME_FORMAT));
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also sets myDao to null, which makes the entity count as detached again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideEventDao() : null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getLocalStartTimeString() {
        return localStartTimeString;
    }

    public void setLocalStartTimeString(String localStartTimeString) {
        this.localStartTimeString = localStartTimeString;
        // Drops the parsed value so getLocalStartTime parses the new string on its next call
        // instead of returning the old time.
        this.localStartTime = null;
    }

    public String getLocalEndTimeString() {
        return localEndTimeString;
    }

    public void setLocalEndTimeString(String localEndTimeString) {
        this.localEndTimeString = localEndTimeString;
        // Drops the cached end in the same way the start setter drops the cached start.
        this.localEndTime = null;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Boolean getAllowAdd() {
        return allowAdd;
    }

    /**
     * Stored in the addToDo column, not in a column named after the field.
     */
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

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public Integer getRegisteredAttendees() {
        return registeredAttendees;
    }

    public void setRegisteredAttendees(Integer registeredAttendees) {
        this.registeredAttendees = registeredAttendees;
    }

    public Boolean getWaitlist() {
        return waitlist;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }

    public String getLocalRegistrationStartTimeString() {
        return localRegistrationStartTimeString;
    }

    public void setLocalRegistrationStartTimeString(String localRegistrationStartTimeString) {
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
        // Drops the cached registration start so the next read parses the new string.
        this.localRegistrationStartTime = null;
    }

    /**
     * Parses the start, end and registration start strings again. A string that is not a date
     * throws IllegalArgumentException; a null string gives a null time.
     */
    public void setLocalDates() {
        // Unlike the getters, this parses even when cached values exist and replaces all three. A
        // bad start string throws here before the end and registration fields are set, so those
        // keep their earlier cached values.
        localStartTime = parseLocal(localStartTimeString);
        localEndTime = parseLocal(localEndTimeString);
        localRegistrationStartTime = parseLocal(localRegistrationStartTimeString);
    }

    @Override
    public LocalDateTime getLocalStartTime() {
        // Parses on first use only. A null or blank string keeps the cache null, so every later
        // call runs parseLocal again and gets null. A malformed string throws on every call.
        if (localStartTime == null) {
            localStartTime = parseLocal(localStartTimeString);
        }
        return localStartTime;
    }

    /** Null for an event without an end time. */
    @Override
    public LocalDateTime getLocalEndTime() {
        // Caches the end in the same way getLocalStartTime caches the start.
        if (localEndTime == null) {
            localEndTime = parseLocal(localEndTimeString);
        }
        return localEndTime;
    }

    @Override
    public LocalDateTime getLocalRegistrationStartTime() {
        if (localRegistrationStartTime == null) {
            localRegistrationStartTime = parseLocal(localRegistrationStartTimeString);
        }
        return localRegistrationStartTime;
    }

    /**
     * Null until setInterval or setDates has run.
     */
    public Interval getInterval() {
        return interval;
    }

    /**
     * Places the local start and end in timeZone. An event without an end, or with an end before
     * its start, gets an empty interval at its start.
     */
    public void setInterval(DateTimeZone timeZone) {
        LocalDateTime start = getLocalStartTime();
        // A missing start clears any earlier interval rather than keeping it.
        if (start == null) {
            interval = null;
            return;
        }

        // Joda places the wall-clock time in the zone. A time that falls in a daylight-saving gap
        // of that zone throws, and a time in an overlap takes the earlier instant.
        DateTime startTime = start.toDateTime(timeZone);
        LocalDateTime end = getLocalEndTime();
        // Without an end the interval has zero length; for example, a start of 14:00 gives 14:00
        // to 14:00.
        DateTime endTime = end != null ? end.toDateTime(timeZone) : startTime;
        // Interval rejects an end before its start with IllegalArgumentException. Clamping avoids
        // that, so a start of 23:30 with an end of 22:00 becomes 23:30 to 23:30.
        if (endTime.isBefore(startTime)) {
            endTime = startTime;
        }
        interval = new Interval(startTime, endTime);
    }

    /**
     * Parses the local dates again and then sets the interval in timeZone.
     */
    public void setDates(DateTimeZone timeZone) {
        // Parsing first makes setInterval work from the current strings, and a bad string throws
        // here before any interval is computed.
        setLocalDates();
        setInterval(timeZone);
    }

    /** Convenient call for {@link GuideEventDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException when no DAO has attached the entity, instead of a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideEventDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideEventDao#refresh(Object)}. Entity must attached to an entity context. */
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

    /**
     * Reads the stored form "yyyy-MM-dd HH:mm:ss"; the ISO form with "T", and values without
     * seconds or without a time, are accepted too.
     */
    private static LocalDateTime parseLocal(String value) {
        // Null, empty and whitespace-only strings all give null, so stored blanks behave like a
        // missing time.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // Trimming first keeps outer spaces from becoming extra 'T's. The space between date and
        // time then becomes the 'T' the ISO parser needs; for example, a date followed by "
        // 09:30:00" is read as 09:30 on that date.
        return LOCAL_PARSER.parseLocalDateTime(value.trim().replace(' ', 'T'));
    }
}
