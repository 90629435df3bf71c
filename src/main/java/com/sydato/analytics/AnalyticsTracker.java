/*
 * A single-method sink, so any tracker can be plugged in through AnalyticsTrackerFactory.
 */
package com.sydato.analytics;

/**
 * Where tracked events end up. AnalyticsTrackerUtil adds the persistent properties to each event
 * before handing it to the tracker set in AnalyticsTrackerFactory.
 */
public interface AnalyticsTracker {

    void trackEvent(TrackerEvent event);
}
