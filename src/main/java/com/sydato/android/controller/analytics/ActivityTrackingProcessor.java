/*
 * Times each activity's foreground stay through TrackedSessionManager sessions keyed by the
 * activity's full class name. When an activity comes to the foreground, an "ActivityViewed" event
 * is parked under that key and the session starts. The session for that key ends when the previous
 * activity goes to the background or the app does. Two instances of one activity class share a
 * key.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.TrackedSessionManager;

/**
 * Times how long each activity stays in the foreground. A session named after the activity's
 * class starts when it comes to the foreground, with a parked "ActivityViewed" event; when the
 * session ends the application adds the duration and tracks the event.
 */
public class ActivityTrackingProcessor {

    private static final String EVENT_NAME = "ActivityViewed";

    private final TrackedSessionManager sessionManager;

    public ActivityTrackingProcessor(TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void processActivityForeground(Activity currentActivity, Activity previousActivity) {
        if (currentActivity == null) return;
        // The full class name keeps same-named classes in different packages apart, while the
        // event property carries only the simple name.
        String name = getSessionName(currentActivity);
        // The event is parked under the session name before the session starts, so it is already
        // there when the session ends.
        AnalyticsTrackerUtil.enqueueTrackingEvent(name, new TrackerEventBuilder()
                .setEvent(EVENT_NAME)
                .addProperty("activity", currentActivity.getClass().getSimpleName())
                .build());
        sessionManager.startSession(name);
    }

    public void processActivityBackground(Activity currentActivity, Activity previousActivity) {
        // A null previous activity, such as when the first screen appears, ends nothing.
        if (previousActivity == null) return;
        sessionManager.endSession(getSessionName(previousActivity));
    }

    /**
     * The activity on screen when the app goes to the background ends its session too.
     */
    public void processAppBackground(Activity activity) {
        if (activity == null) return;
        sessionManager.endSession(getSessionName(activity));
    }

    private String getSessionName(Activity activity) {
        return activity.getClass().getName();
    }
}
