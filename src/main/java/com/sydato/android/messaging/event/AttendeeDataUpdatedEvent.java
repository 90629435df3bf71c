package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the current user's attendee record for the open guide has been fetched or changed.
 */
public class AttendeeDataUpdatedEvent extends Event {
}
