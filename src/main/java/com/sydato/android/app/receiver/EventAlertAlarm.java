package com.sydato.android.app.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.Locale;

/**
 * Receives the reminder alarms set for schedule items and shows the reminder notification. The
 * notification id is the event id, the same one the alarm was set and is cancelled with; tapping it
 * opens the session, or the schedule for an item of the user's own.
 */
public class EventAlertAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventAlert alert = EventAlert.fromExtras(intent);
        // Without an event title the message would have nothing to name, so no notification is
        // shown.
        if (alert == null || TextUtils.isEmpty(alert.getEventTitle())) {
            return;
        }

        // A guide id of 0 or less means no guide, and the lookup is skipped. A guide that is not
        // downloaded also leaves this null, and the title then falls back to the application name.
        Guide guide = GuideSet.get() != null && alert.getGuideId() > 0
                ? GuideSet.get().getDownloadedWithId(alert.getGuideId())
                : null;

        String title = guide != null && !TextUtils.isEmpty(guide.getName())
                ? guide.getName()
                : context.getString(R.string.application_name);
        String message = context.getString(R.string.EVENT_REMINDER_MESSAGE, alert.getEventTitle());

        // The guide may be null here; the link from makeGbUrl is passed either way.
        PendingIntent pendingIntent = PushNotificationHandler.createPendingIntent(context, guide, makeGbUrl(alert));

        NotificationCompat.Builder builder = PushNotificationHandler.makeNotificationBuilder(
                context, NotificationChannelManager.getSessionRemindersChannelId(), title, message);
        builder.setContentIntent(pendingIntent);

        // The logo comes from the guide's bundle; without a guide, a bundle or the file, the
        // builder keeps its default icon.
        Bitmap logo = guide != null && guide.getBundle() != null ? guide.getBundle().getBitmap("logo.png") : null;
        if (logo != null) {
            builder.setLargeIcon(logo);
        }

        NotificationManagerCompat.from(context).notify(alert.getEventId(), builder.build());
    }

    private static String makeGbUrl(EventAlert alert) {
        if (alert.getGuideId() <= 0) {
            return "gb://";
        }
        if (alert.isAdHoc() || alert.getEventId() <= 0) {
            return String.format(Locale.US, "gb://guide/%d/schedule", alert.getGuideId());
        }
        return String.format(Locale.US, "gb://guide/%d/event/%d", alert.getGuideId(), alert.getEventId());
    }
}
