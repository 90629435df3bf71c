/*
 * Keeps one "GuideSession" open while guide activities follow one another, using a flag that makes
 * repeated starts and ends do nothing. Bringing a GuideActivity to the foreground starts the
 * session and any other activity ends it. Going to the background always ends it, and a finishing
 * guide activity ends it early when no guide id is set. The guide id stored with the parked event
 * is read from GlobalsUtil.GUIDE_ID when the session starts.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideActivity;
import com.sydato.persistence.TrackedSessionManager;

/**
 * Times how long a guide is in use. The "GuideSession" session starts when a guide activity comes
 * to the foreground and ends when a non-guide activity replaces it or the app goes to the
 * background; the application then tracks the parked "GuideSession" event with its duration.
 */
public class GuideTrackingProcessor {

    private static final String SESSION_NAME = "GuideSession";

    private final TrackedSessionManager sessionManager;
    /**
     * Moving between two guide activities keeps a single session, and ending twice does nothing.
     */
    private boolean guideSessionActive = false;

    public GuideTrackingProcessor(TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void processActivityForeground(Activity currentActivity) {
        if (isGuideActivity(currentActivity)) {
            startGuideSession();
        } else {
            endGuideSession();
        }
    }

    /**
     * A guide activity that is finishing while no guide is open any more ends the session, even
     * before the next activity is shown.
     */
    public void processActivityBackground(Activity previousActivity) {
        // A GUIDE_ID of 0 or less counts as no open guide; a finishing guide activity with
        // GUIDE_ID 5, for example, leaves the session to the next foreground activity.
        if (isGuideActivity(previousActivity) && previousActivity.isFinishing() && GlobalsUtil.GUIDE_ID <= 0) {
            endGuideSession();
        }
    }

    public void processAppBackground(Activity activity) {
        // The session ends whichever activity was on screen.
        endGuideSession();
    }

    private void startGuideSession() {
        if (guideSessionActive) return;
        guideSessionActive = true;
        AnalyticsTrackerUtil.enqueueTrackingEvent(SESSION_NAME, new TrackerEventBuilder()
                .setEvent(SESSION_NAME)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .build());
        sessionManager.startSession(SESSION_NAME);
    }

    private void endGuideSession() {
        if (!guideSessionActive) return;
        guideSessionActive = false;
        sessionManager.endSession(SESSION_NAME);
    }

    private boolean isGuideActivity(Activity activity) {
        return activity instanceof GuideActivity;
    }
}
