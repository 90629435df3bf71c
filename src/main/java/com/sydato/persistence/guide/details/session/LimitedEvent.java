/*
 * Declares read-only accessors for a limited session's start, end and registration-opening times
 * as Joda LocalDateTime values with no zone attached, along with its capacity, registered count
 * and login and waitlist flags.
 */
package com.sydato.persistence.guide.details.session;

import org.joda.time.LocalDateTime;

/**
 * The times and registration figures of a session whose places are limited. Times are wall-clock
 * times in the guide's time zone; any value may be null when the session does not carry it.
 */
public interface LimitedEvent {

    LocalDateTime getLocalStartTime();

    LocalDateTime getLocalEndTime();

    LocalDateTime getLocalRegistrationStartTime();

    /** A null or non-positive capacity means the session is not limited. */
    Integer getMaxCapacity();

    Integer getRegisteredAttendees();

    Boolean getRequireLogin();

    Boolean getWaitlist();
}
