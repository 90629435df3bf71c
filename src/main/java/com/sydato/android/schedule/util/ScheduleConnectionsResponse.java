package com.sydato.android.schedule.util;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;

import java.util.List;

/**
 * The registration figures and attending connections of a guide's events, as
 * ScheduleConnectionsResponseDeserializer reads them.
 */
public class ScheduleConnectionsResponse {

    private final List<EventLimitedSync> events;

    public ScheduleConnectionsResponse(List<EventLimitedSync> events) {
        this.events = events;
    }

    public List<EventLimitedSync> getEvents() {
        return events;
    }
}
