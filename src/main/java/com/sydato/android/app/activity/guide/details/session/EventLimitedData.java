/*
 * Captures a limited-capacity event's registration data once, converting its local times into the
 * guide's time zone. The query methods turn null fields into defaults and compare the stored
 * instants with DateTime.now() at the moment each is called, so results can change between calls.
 */
package com.sydato.android.app.activity.guide.details.session;

import androidx.annotation.NonNull;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.guide.details.session.LimitedEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class EventLimitedData {
    private Integer capacity;
    private Boolean requireLogin;
    private Boolean waitlist;
    private Integer registeredAttendees;
    private LocalDateTime localRegistrationStartTime;
    private DateTime registrationStartTime;
    private LocalDateTime localStartTime;
    private DateTime startTime;
    private LocalDateTime localEndTime;
    private DateTime endTime;
    public EventLimitedData(@NonNull LimitedEvent limitedSession) {
        // Uses the current guide's time zone from GlobalsUtil.
        this(limitedSession, GlobalsUtil.GUIDE.getSummary().dateTimeZone);
    }

    public EventLimitedData(@NonNull LimitedEvent limitedSession, @NonNull DateTimeZone guideTimeZone) {
        this.capacity = limitedSession.getMaxCapacity();
        this.requireLogin = limitedSession.getRequireLogin();
        this.waitlist = limitedSession.getWaitlist();
        this.registeredAttendees = limitedSession.getRegisteredAttendees();
        this.localRegistrationStartTime = limitedSession.getLocalRegistrationStartTime();
        this.registrationStartTime = localRegistrationStartTime == null? null: limitedSession.getLocalRegistrationStartTime().toDateTime(guideTimeZone);
        this.localStartTime = limitedSession.getLocalStartTime();
        // The start time is converted without a null check, so the event must have one;
        // registration start and end may be null.
        this.startTime = limitedSession.getLocalStartTime().toDateTime(guideTimeZone);
        this.localEndTime = limitedSession.getLocalEndTime();
        this.endTime = localEndTime == null ? null : limitedSession.getLocalEndTime().toDateTime(guideTimeZone);
    }

    public boolean getIsLimited() {
        // A null, zero or negative capacity means the event is not limited.
        return capacity != null && capacity > 0;
    }

    public boolean getIsRequireLogin() {
        return requireLogin != null && requireLogin;
    }

    public boolean getWaitList() {
        return waitlist == null ? false : waitlist.booleanValue();
    }

    public int getRegisteredAttendees() {
        // Both null and -1 count as zero attendees.
        return (registeredAttendees == null || registeredAttendees == -1) ? 0 : registeredAttendees;
    }

    public int getMaxCapacity() {
        // A missing capacity is reported as -1.
        return capacity == null ? -1 : capacity;
    }

    public int getOpenSpaces() {
        // Example: capacity 50 and 48 registered give 2 open spaces. A missing capacity gives -1 -
        // 0, which clamps to 0, so isEventFull is true. Capacity 50 with 55 registered also clamps
        // to 0.
        int spaces = getMaxCapacity() - getRegisteredAttendees();
        if (spaces < 0) {
            spaces = 0;
        }
        return spaces;
    }

    public boolean getCanRegister() {
        boolean beforeStart = DateTime.now().isBefore(startTime);
        // With no registration start, registration counts as open; both checks are strict, so the
        // exact opening or starting instant does not qualify.
        boolean afterOpen = registrationStartTime == null || DateTime.now().isAfter(registrationStartTime);
        return afterOpen && beforeStart;
    }

    public boolean isEventInFuture() {
        return DateTime.now().isBefore(startTime);
    }

    public boolean isEventOver() {
        // Without an end time the event counts as over once its start has passed.
        return (endTime == null ? DateTime.now().isAfter(startTime) : DateTime.now().isAfter(endTime));
    }

    public DateTime getEventRegistrationTime() {
        return registrationStartTime;
    }

    public boolean isRegistrationOpeningToday() {
        // True when no registration start is set, or when the start of its day equals the start of
        // today.
        return registrationStartTime == null || (registrationStartTime.toDateTime().withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay()));
    }

    public boolean isEventFull() {
        return getOpenSpaces() <= 0;
    }
}
