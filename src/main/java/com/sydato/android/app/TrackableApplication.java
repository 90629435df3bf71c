/*
 * Builds the analytics session machinery in onCreate when tracking is enabled, then turns activity
 * resume and pause calls into sessions. These go to two visibility helpers, which call back
 * onScreenForeground or onScreenBackground for the whole app and onActivityForeground or
 * onActivityBackground for activity changes; those start and end sessions through the shared
 * TrackedSessionManager and feed the two tracking processors. Finished sessions return through
 * onSessionComplete and become tracked events with durations reduced by checkingDelay. When
 * tracking is disabled every field stays null, so the callbacks depend on it being enabled.
 */
package com.sydato.android.app;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.controller.analytics.ActivityTrackingProcessor;
import com.sydato.android.controller.analytics.GuideTrackingProcessor;
import com.sydato.android.controller.analytics.MetricsListener;
import com.sydato.android.util.ActivityVisibilityHelper;
import com.sydato.android.util.ScreenVisibilityHelper;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.TrackedSessionManager;

import java.util.concurrent.TimeUnit;

/*
    Tracks app, activity and guide sessions for analytics.
 */
public abstract class TrackableApplication
        extends
        BaseGuidebookApplication
        implements
        ActivityLifecycleCallbacksCompat,
        ActivityVisibilityHelper.ActivityVisibilityCallback,
        ScreenVisibilityHelper.ScreenVisibilityCallback,
        TrackedSessionManager.SessionCallback {

    /**
     * Taken from the screen visibility helper and subtracted from every reported session length;
     * it stays 0 when tracking is disabled.
     */
    private long checkingDelay = 0;
    private ScreenVisibilityHelper appVisibilityHelper;
    private ActivityVisibilityHelper activityVisibilityHelper;
    private TrackedSessionManager sessionManager;
    private TrackerEvent appSessionEvent;
    private ActivityTrackingProcessor activityTrackingProcessor;
    private GuideTrackingProcessor guideTrackingProcessor;


    @Override
    public void onCreate() {
        super.onCreate();
        if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(this)) {
            sessionManager = TrackedSessionManager.getInstance(this);

            appVisibilityHelper = new ScreenVisibilityHelper(this);
            activityVisibilityHelper = new ActivityVisibilityHelper(this);

            checkingDelay = appVisibilityHelper.getCheckingDelay();
            appSessionEvent = createAppSessionEvent();

            activityTrackingProcessor = new ActivityTrackingProcessor(sessionManager);
            guideTrackingProcessor = new GuideTrackingProcessor(sessionManager);

            MetricsListener.start();
            registerActivityLifecycleCallbacks(new TrackableActivityLifecycleCallbacks());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Callers such as TrackableActivityObserver check that tracking is enabled first, since
        // both helpers are null otherwise.
        appVisibilityHelper.checkScreenResuming(activity);
        activityVisibilityHelper.checkActivityResuming(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        appVisibilityHelper.checkScreenPausing(activity);
        activityVisibilityHelper.checkActivityPausing(activity);
    }

    @Override
    public void onScreenForeground(Activity activity) {
        //Start app session on going foreground, regardless of current activity/screen state
        sessionManager.startSession(appSessionEvent.getEventName());
    }

    @Override
    public void onScreenBackground(Activity activity) {
        activityTrackingProcessor.processAppBackground(activity);

        //end the app session when your app goes in the background
        sessionManager.endSession(appSessionEvent.getEventName());

        guideTrackingProcessor.processAppBackground(activity);
    }

    @Override
    public void onActivityForeground(Activity currentActivity, Activity previousActivity) {
        activityTrackingProcessor.processActivityForeground(currentActivity, previousActivity);

        guideTrackingProcessor.processActivityForeground(currentActivity);
    }

    @Override
    public void onActivityBackground(Activity currentActivity, Activity previousActivity) {
        activityTrackingProcessor.processActivityBackground(currentActivity, previousActivity);

        // The guide processor is given the previous activity here but the current one on
        // foreground.
        guideTrackingProcessor.processActivityBackground(previousActivity);
    }

    @Override
    public void onSessionStarted(TrackedSession session) {
        //override this to implement custom logic
    }

    @Override
    public void onSessionComplete(TrackedSession session) {
        // The single app session event gets start_time and a duration in whole seconds; the same
        // instance is reused, so every completed app session adds these properties to it again.
        if (session.getUuid().equals(appSessionEvent.getEventName())) {
            // Add duration of session to app session event
            AnalyticsTrackerUtil.trackEvent(
                    appSessionEvent
                            .addProperty("start_time", session.getStartTime())
                            .addProperty("duration", Long.valueOf(getFormattedDuration(session.getSessionLength().longValue()))));
        }

        // Guide sessions get a whole-second duration and a start time; every other session, the
        // app session included, falls through to trackEventWithDuration, which tracks nothing
        // unless an event was queued under that session's uuid.
        if (session.getUuid().equals("GuideSession")) {
            trackGuideSession(session);
        } else {
            trackEventWithDuration(session);
        }
    }

    /**
     * Subtracts checkingDelay and truncates to seconds, with 0 raised to 1: 2500 ms with a 1000 ms
     * delay gives 1 s, and 1400 ms gives 0, reported as 1.
     */
    private long getFormattedDuration(long sessionLength) {
        long duration = TimeUnit.MILLISECONDS.toSeconds(sessionLength - checkingDelay);
        // Compensate for small sessions
        if (duration == 0L) {
            duration = 1L;
        }
        return duration;
    }

    private void trackEventWithDuration(TrackedSession session) {
        String uuid = session.getUuid();

        // Both queued events are removed here, so a preview event is discarded when there is no
        // main event or its name isn't PreviewGuideDownload.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(uuid);
        TrackerEvent previewEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(uuid + "_preview");
        if (event != null) {
            final String durationKey = event.getEventName().equals("GuideDownload")
                    ? "download_duration"
                    : "duration";
            // Fractional seconds rather than getFormattedDuration: 3250 ms with a 1000 ms delay
            // gives 2.25, with no minimum of 1.
            double duration = (session.getSessionLength() - checkingDelay) / 1000.0;
            // Add duration in seconds to specified event
            event.addProperty(durationKey, duration);
            AnalyticsTrackerUtil.trackEvent(event);
            if (previewEvent != null && previewEvent.getEventName().equals("PreviewGuideDownload")) {
                // The matching preview event gets the same duration.
                previewEvent.addProperty(durationKey, duration);
                AnalyticsTrackerUtil.trackEvent(previewEvent);
            }
        }
    }

    /**
     * Tracks the event queued under the guide session's uuid, if any, with start_time and a
     * whole-second duration.
     */
    private void trackGuideSession(TrackedSession session) {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(session.getUuid());
        if (event != null) {
            // Add guide specific properties for duration and start time
            event.addProperty("start_time", session.getStartTime())
                    .addProperty("duration", getFormattedDuration(session.getSessionLength()));
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    /**
     * Also assigns the field, so the returned event and appSessionEvent are the same object.
     */
    private TrackerEvent createAppSessionEvent() {
        appSessionEvent = new TrackerEventBuilder()
                .setEvent("AppSession")
                .build();

        return appSessionEvent;
    }

}
