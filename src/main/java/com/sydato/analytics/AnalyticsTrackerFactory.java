/*
 * A lazily created singleton that only stores a reference. AnalyticsTrackerUtil reads it on every
 * event, so swapping trackers takes effect from the next event on.
 */
package com.sydato.analytics;

/**
 * Holds the one tracker that all events go to. Until a tracker is set, events are dropped.
 */
public class AnalyticsTrackerFactory {

    private static AnalyticsTrackerFactory instance;

    /**
     * Volatile, so a tracker set on one thread is seen by events tracked on another without
     * locking.
     */
    private volatile AnalyticsTracker tracker;

    private AnalyticsTrackerFactory() {}

    public static synchronized AnalyticsTrackerFactory getInstance() {
        if (instance == null) {
            instance = new AnalyticsTrackerFactory();
        }
        return instance;
    }

    /**
     * Replaces any tracker set before.
     */
    public void setTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Null until setTracker is called.
     */
    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
