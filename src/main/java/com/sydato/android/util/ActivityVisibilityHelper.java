/*
 * Turns resume and pause calls into foreground and background callbacks. It keeps one resumed and
 * one paused activity between calls.
 */
package com.sydato.android.util;

import android.app.Activity;

/**
 * Tells when a screen (activity) comes to the foreground or leaves it, with the screen before it.
 * When a screen pauses, the one shown before it is reported as going to the background, with the
 * newly shown one as current; the new one is then reported as coming to the foreground. Repeated
 * calls for the same activity are ignored.
 */
public class ActivityVisibilityHelper {

    public interface ActivityVisibilityCallback {
        void onActivityForeground(Activity currentActivity, Activity previousActivity);

        void onActivityBackground(Activity currentActivity, Activity previousActivity);
    }

    /**
     * Receives every report; it is called synchronously from checkActivityResuming().
     */
    private final ActivityVisibilityCallback callback;
    /**
     * At most one of these two fields is non-null after any call, since each check method clears
     * the other field.
     */
    private Activity resumedActivity;
    private Activity pausedActivity;

    public ActivityVisibilityHelper(ActivityVisibilityCallback callback) {
        this.callback = callback;
    }

    public void checkActivityResuming(Activity activity) {
        if (activity == resumedActivity) {
            return;
        }
        // Example: A pauses, then B resumes. B is reported foreground with A as previous, after A
        // is reported background with B as current.
        Activity previous = pausedActivity;
        resumedActivity = activity;
        pausedActivity = null;

        // When the same activity pauses and resumes again, only the foreground call fires, with
        // the activity as its own previous.
        if (previous != null && previous != activity) {
            callback.onActivityBackground(activity, previous);
        }
        callback.onActivityForeground(activity, previous);
    }

    public void checkActivityPausing(Activity activity) {
        // A pause for an activity that isn't the resumed one is dropped, leaving the recorded
        // paused activity as it was.
        if (activity != resumedActivity) {
            return;
        }
        resumedActivity = null;
        pausedActivity = activity;
    }
}
