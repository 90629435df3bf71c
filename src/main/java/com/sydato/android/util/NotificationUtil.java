/*
 * Logs and reports an analytics event when an intent carries a Boolean extra
 * "PushNotificationLaunched" set to true.
 */
package com.sydato.android.util;

import android.content.Intent;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;

public class NotificationUtil {

    private static String NOTFICATION_TRACKING_LOG_TAG = "PUSH NOTIFICATION TRACKING";

    public static void trackEventPushNotificationLaunched(Intent intent) {

        // The instanceof test means the Boolean cast cannot throw. An extra that is false, missing
        // or of another type means nothing is logged or tracked.
        if(intent != null
                && intent.getExtras() != null
                && intent.getExtras().get("PushNotificationLaunched") != null
                && intent.getExtras().get("PushNotificationLaunched") instanceof Boolean
                && (Boolean)(intent.getExtras().get("PushNotificationLaunched"))) {

            // Logs the component's short class name, or a fixed fallback text when the intent has
            // no component.
            LogUtil.d(NOTFICATION_TRACKING_LOG_TAG, (intent.getComponent() != null
                    && intent.getComponent().getShortClassName() != null) ? intent.getComponent().getShortClassName()
                    : "unabled to calling class");

            // Reports the event under the same name as the extra key, with guide and owner ids
            // sent as Long properties.
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("PushNotificationLaunched")
                    .addProperty("guide_id", Long.valueOf(GlobalsUtil.GUIDE_ID))
                    .addProperty("organization_id", Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
                    .build());
        }
    }
}
