/*
 * Builds a plain-text ACTION_SEND intent from a Shareable, shows it through a chooser titled with
 * the share message, and then reports the share's tracker event with the guide owner id. Tracking
 * happens only after the chooser has started.
 */
package com.sydato.module_common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;

/**
 * Shares content through the system share sheet and records the share for analytics.
 */
public class Sharer {

    private static final String TAG = "Sharer";

    /**
     * What is shared: the chooser's title, the subject and text of the share, and the analytics
     * event recorded for it under the guide owner.
     */
    public interface Shareable {
        String getShareMessage();

        String getTitle();

        String getContent();

        long getGuideOwnerId();

        TrackerEvent getTrackerEvent();
    }

    private final Activity activity;

    public Sharer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the share sheet; a null shareable or a missing activity does nothing.
     */
    public void share(Shareable shareable) {
        if (shareable == null || activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareable.getContent());

        try {
            // The chooser lets the user pick a target each time; if no activity can take it, the
            // failure is logged and the method returns before any tracking.
            activity.startActivity(Intent.createChooser(intent, shareable.getShareMessage()));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity to share with", e);
            return;
        }

        TrackerEvent event = shareable.getTrackerEvent();
        // A Shareable may return no event, in which case the share is not tracked.
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event, shareable.getGuideOwnerId());
        }
    }
}
