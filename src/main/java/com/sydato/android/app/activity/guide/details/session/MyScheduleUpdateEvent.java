package com.sydato.android.app.activity.guide.details.session;

/**
 * Posted when My Schedule changed (a session added, removed, registered or its reminder set), so
 * views showing schedule state redraw.
 */
public class MyScheduleUpdateEvent {
}
