/*
 * Forwards each connection-card tracker event unchanged to the shared AnalyticsTrackerUtil
 * tracker.
 */
package com.sydato.android.identity.util

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEvent

class AnalyticsTrackerMetrics : ConnectionCardPresenter.Metrics {

    override fun trackEvent(
        event: TrackerEvent
    ) {
        AnalyticsTrackerUtil.trackEvent(event)
    }

}
