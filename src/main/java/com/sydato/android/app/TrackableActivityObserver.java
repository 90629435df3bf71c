/*
 * Activity observer that passes resume and pause on to the owning TrackableApplication, only if
 * analytics tracking was enabled at construction.
 */
package com.sydato.android.app;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.module_common.ActivityDelegate;

public class TrackableActivityObserver extends ActivityDelegate.Observer {

    private final Activity activity;
    private final TrackableApplication trackableApplication;
    private boolean isEnabled;

    public TrackableActivityObserver(Activity activity) {
        isEnabled = false;
        this.activity = activity;
        // The activity's application must be a TrackableApplication, or this cast throws.
        trackableApplication = (TrackableApplication) activity.getApplication();
        // Read once; TrackableApplication builds its visibility helpers only when this is true, so
        // the guard keeps calls away from uncreated helpers.
        isEnabled = AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(trackableApplication);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEnabled) {
            trackableApplication.onActivityResumed(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isEnabled) {
            trackableApplication.onActivityPaused(activity);
        }
    }
}
