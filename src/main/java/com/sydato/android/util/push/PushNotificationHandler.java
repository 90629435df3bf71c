/*
 * Turns incoming push payloads, in either the legacy or the newer model, into app actions:
 * background syncs, in-app events, connection prompts or system notifications. Each handle
 * overload dispatches on the payload's type code. Cases that need a visible alert go through a
 * showNotification overload, which resolves the related downloaded guide, asks
 * DuplicatePushNotificationHandler whether the text may be shown again, and records it. It then
 * builds the notification and posts it under a fresh id from the shared static counter. Tapping
 * any notification opens PushMessageHelperActivity with the payload or guide details as intent
 * extras.
 */
package com.sydato.android.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.controller.ActiveConnectionNotification;
import com.sydato.android.controller.ConnectionNotification;
import com.sydato.android.controller.InboundConnectionNotification;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.feature.alert.EventNotificationPushReceived;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.module_common.Build;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushNotificationHandler {

    /**
     * Guide key used for duplicate tracking when a message cannot be tied to a downloaded guide,
     * so all such messages share one history.
     */
    private static final int NO_GUIDE = -1;

    /**
     * Held only in memory, so numbering starts again at 100 each time the process starts.
     */
    private static int nextNotificationId = 100;

    /**
     * Values matched against getTypeCode(); the legacy handler acts on 1, 2, 4 and 5 and sends
     * every other code, such as 6 or 7, to its default branch, while the newer handler acts only
     * on 8 and 9.
     */
    private static final int INBOUND_CONNECTION = 1;
    private static final int ACTIVE_CONNECTION = 2;
    private static final int TODO_ITEM_UPDATE = 4;
    private static final int MY_SCHEDULE_ITEM_UPDATE = 5;
    private static final int EXTERNAL_SYNC_COMPLETED = 6;
    private static final int USER_LIKE_UPDATE = 7;
    private static final int NOTIFICATION_CENTER = 8;
    private static final int PERSONAL_SCHEDULE_ITEM = 9;

    /**
     * Post-increment hands out the current value and then advances it, so the first call returns
     * 100 and the next 101. Each posted notification therefore gets its own id and does not
     * replace an earlier one.
     */
    public static int getNextNotificationId() {
        return nextNotificationId++;
    }

    public static void handle(@NonNull final Context context, @NonNull PushNotificationLegacy pushNotification) {

        // Runs before the type dispatch, so any legacy payload whose URL points at a guide message
        // queues an inbox refresh whatever its type.
        refreshInboxMessages(context, pushNotification.getGbUrl());

        switch (pushNotification.getTypeCode()) {
            case INBOUND_CONNECTION:
            case ACTIVE_CONNECTION: {

                // Falls back to -1 when no user is signed in.
                int userId = GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1;

                if (userId != 0) {
                    // Only inbound requests received while the app is in front trigger a
                    // networking refetch. The sticky event is posted after the fetch completes, so
                    // a subscriber that registers later still receives it.
                    if (GlobalsUtil.APP_IN_FOREGROUND && pushNotification.getTypeCode() == INBOUND_CONNECTION) {
                        new AsyncTaskNetworkingDataFetch(context, true, null) {

                            @Override
                            protected void onPostExecute(NetworkingDataFetchResult result) {
                                super.onPostExecute(result);
                                EventBus.getDefault().postSticky(new EventNotificationPushReceived());
                            }
                        }.execute();
                    }

                    // The connection prompt is shown only when the payload is addressed to the
                    // signed-in user.
                    if (pushNotification.getTargetUserId() == userId) {
                        ConnectionNotification notification = getConnectionNotification(context, pushNotification.getTypeCode(), pushNotification);
                        if (notification != null) {
                            notification.show();
                        }
                    }
                }

                break;
            }
            case TODO_ITEM_UPDATE: {

                TodoListResourceAsyncEdge edge = TodoListResourceAsyncEdge.getInstance(context, SessionState.getInstance());
                edge.syncDown();

                break;
            }
            case MY_SCHEDULE_ITEM_UPDATE: {

                MyScheduleItemAsyncEdge edge = MyScheduleItemAsyncEdge.getInstance(context, SessionState.getInstance(), EventAlertAlarm.class);
                edge.syncDown();
                // A schedule change both pulls the latest items and alerts the user on the session
                // reminders channel.
                showNotification(context, NotificationChannelManager.getSessionRemindersChannelId(), pushNotification);
                break;
            }
            // Any other legacy code becomes a plain message on the guide notification channel.
            default: {
                showNotification(context, NotificationChannelManager.getGuideNotificationChannelId(), pushNotification);
                break;
            }
        }
    }

    public static void handle(@NonNull final Context context, @NonNull PushNotification pushNotification) {

        int userId = GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1;

        // Codes other than 8 and 9 fall through the switch and are ignored.
        switch (pushNotification.getTypeCode()) {
            case PERSONAL_SCHEDULE_ITEM:
                AdHocScheduleItemAsyncEdge edge = AdHocScheduleItemAsyncEdge.getInstance(context, SessionState.getInstance(), EventAlertAlarm.class);
                edge.syncDown();
                break;
            case NOTIFICATION_CENTER:

                // In the foreground the unread badge count is raised by one and an event is posted
                // instead of a system notification. In the background the alert is shown on the
                // alerts channel.
                if (userId != 0 && GlobalsUtil.APP_IN_FOREGROUND) {
                    ActivityFeedEventCache eventCache = new ActivityFeedEventCache(context, userId);
                    eventCache.setNumUnread(eventCache.getNumUnread() + 1);
                    // The cache is closed straight after the single update.
                    eventCache.close();

                    EventBus.getDefault().postSticky(new EventNotificationPushReceived());
                } else {
                    showNotification(context, NotificationChannelManager.getAlertsChannelId(), pushNotification);
                }
                break;
        }
    }

    /**
     * Builds the shared notification look. The vibrate and sound flags are collected in a
     * throwaway Notification's defaults bit field and passed to setDefaults. The small icon
     * depends on Build.isNormal, BigTextStyle lets long text expand, and auto-cancel removes the
     * notification once it is tapped.
     */
    public static NotificationCompat.Builder makeNotificationBuilder(@NonNull final Context context, String notificationChannelId, String title, String message) {

        Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
            .setDefaults(notification.defaults)
            .setSmallIcon(Build.isNormal(context) ? R.drawable.ic_g_notification : R.drawable.ic_notification_calendar)
            .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
            .setTicker(message)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true);

        return builder;
    }

    /**
     * The guide id and URL extras are added only when present, so the receiving activity must
     * handle either being absent.
     */
    public static PendingIntent createPendingIntent(@NonNull final Context context, Guide guide, String gbUrl) {

        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        if(guide != null) {
            intent.putExtra("guideId", guide.getGuideId());
        }

        if (!TextUtils.isEmpty(gbUrl)) {
            intent.putExtra("gburl", gbUrl);
        }

        return createPendingIntent(context, intent);
    }

    public static PendingIntent createPendingIntent(@NonNull final Context context, @NonNull PushNotificationLegacy pushNotification) {

        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra("push_notification_legacy", pushNotification);
        return createPendingIntent(context, intent);
    }

    public static PendingIntent createPendingIntent(@NonNull final Context context, @NonNull PushNotification pushNotification) {
        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra("push_notification", pushNotification);
        return createPendingIntent(context, intent);
    }

    /**
     * Shared final step for every tap intent. NEW_TASK is needed because the activity is started
     * from outside any existing activity. The request code comes from the clock because extras do
     * not make intents distinct: with an equal request code, FLAG_UPDATE_CURRENT would overwrite
     * the extras of a notification already posted.
     */
    private static PendingIntent createPendingIntent(@NonNull final Context context, @NonNull Intent intent) {
        intent.putExtra("PushNotificationLaunched", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xffffffff) /*unique ID*/, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The guide's bundled logo.png becomes the large icon when the guide and its bundle exist;
     * otherwise the notification has only the small icon.
     */
    private static Notification makeNotification(@NonNull final Context context, String notificationChannelId, Guide guide, String title, String message, PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = makeNotificationBuilder(context, notificationChannelId, title, message);
        builder.setContentIntent(pendingIntent);

        Bitmap bitmap = guide != null && guide.getBundle() != null ? guide.getBundle().getBitmap("logo.png") : null;
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        return builder.build();
    }


    private static void showNotification(@NonNull final Context context, String notificationChannelId, @NonNull PushNotification pushNotification) {

        if (pushNotification.getData() == null || pushNotification.getNotification() == null) {
            return;
        }

        if(pushNotification.getNotificationMetadata() == null) {
            return;
        }

        if(TextUtils.isEmpty(pushNotification.getData().getGbUrl())) {
            pushNotification.getData().setGbUrl("gb://");
        }

        if (!pushNotification.getNotificationMetadata().shouldDisplay() || TextUtils.isEmpty(pushNotification.getNotification().getBody())) {
            return;
        }

        Guide guide;

        // A non-zero explicit guide id wins. Otherwise the id is parsed from the URL, and a guide
        // that is not downloaded leaves guide null.
        if (pushNotification.getData().getGuideId() != 0) {
            guide = GuideSet.get().getDownloadedWithId(pushNotification.getData().getGuideId());
        } else {
            Integer guideId = GuideUtil.getGuideIdFromGbUrl(pushNotification.getData().getGbUrl());
            guide = guideId != null ? GuideSet.get().getDownloadedWithId(guideId) : null;
        }

        if (guide != null) {
            // Shown when the body is new for this guide or enough time has passed since the last
            // repeat. The body is stored before posting so the next identical payload counts as a
            // duplicate.
            if (DuplicatePushNotificationHandler.isMessageNew(context, guide.getGuideId(), pushNotification.getNotification().getBody()) ||
                DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guide.getGuideId())) {

                DuplicatePushNotificationHandler.storePushMessagesLocally(context, guide.getGuideId(), pushNotification.getNotification().getBody());

                // Title is the guide's name, or the app name when that name is empty.
                showNotification(context,
                    PushNotificationHandler.makeNotification(context, notificationChannelId, guide, !TextUtils.isEmpty(guide.getName()) ? guide.getName() : context.getString(R.string.application_name),
                        pushNotification.getNotification().getBody(), PushNotificationHandler.createPendingIntent(context, pushNotification)));
            }

        } else {
            // Undownloaded or unidentified guides share the NO_GUIDE duplicate history.
            if (DuplicatePushNotificationHandler.isMessageNew(context, PushNotificationHandler.NO_GUIDE, pushNotification.getNotification().getBody()) ||
                DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, PushNotificationHandler.NO_GUIDE)) {

                DuplicatePushNotificationHandler.storePushMessagesLocally(context, PushNotificationHandler.NO_GUIDE, pushNotification.getNotification().getBody());

                showNotification(context,
                    PushNotificationHandler.makeNotification(context, notificationChannelId, null, context.getString(R.string.application_name),
                        pushNotification.getNotification().getBody(), PushNotificationHandler.createPendingIntent(context, pushNotification)));
            }
        }
    }

    /**
     * Legacy variant: the guide id comes only from the URL.
     */
    private static void showNotification(@NonNull final Context context, String notificationChannelId, @NonNull PushNotificationLegacy pushNotification) {

        if(TextUtils.isEmpty(pushNotification.getGbUrl())) {
            pushNotification.setGbUrl("gb://");
        }

        if (!pushNotification.shouldDisplay() || TextUtils.isEmpty(pushNotification.getMessage())) {
            return;
        }

        Integer maybeGuideId = GuideUtil.getGuideIdFromGbUrl(pushNotification.getGbUrl());
        Guide guide;
        final int guideId;

        // Unlike the newer variant, a parsed id is kept as the duplicate key even when that guide
        // is not downloaded. Repeats are then tracked per guide id while the title falls back to
        // the app name.
        if (maybeGuideId != null) {
            guideId = maybeGuideId;
            guide = GuideSet.get().getDownloadedWithId(maybeGuideId);
        } else {
            guideId = PushNotificationHandler.NO_GUIDE;
            guide = null;
        }

        if (DuplicatePushNotificationHandler.isMessageNew(context, guideId, pushNotification.getMessage()) ||
            DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guideId)) {

            DuplicatePushNotificationHandler.storePushMessagesLocally(context, guideId, pushNotification.getMessage());

            showNotification(context,
                makeNotification(context, notificationChannelId, guide, guide != null && !TextUtils.isEmpty(guide.getName()) ? guide.getName() : context.getString(R.string.application_name),
                    pushNotification.getMessage(), PushNotificationHandler.createPendingIntent(context, pushNotification)));
        }
    }

    /**
     * Posts under a fresh id. Any exception from the system service or from notify is logged to
     * Crashlytics and not rethrown, so push handling continues.
     */
    private static void showNotification(@NonNull final Context context, Notification notification) {
        try {

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(PushNotificationHandler.getNextNotificationId(), notification);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private static void refreshInboxMessages(@NonNull final Context context, String gbUrl) {
        if(!TextUtils.isEmpty(gbUrl) && gbUrl.contains("m")) {

            Pattern p = Pattern.compile(".*://guide/([0-9]+)/.*");
            Matcher m = p.matcher(gbUrl);

            if(m.matches()) {
                try {

                    int guideId = Integer.parseInt(m.group(1));
                    Uri uri = Uri.parse(gbUrl);
                    int messageId = Integer.parseInt(uri.getQueryParameter("i"));

                    UpdateMessages.fromGuideId(guideId, messageId, context).queue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Each concrete notification takes its own id. Codes other than the two connection types yield
     * null, which handle checks before calling show.
     */
    private static ConnectionNotification getConnectionNotification(Context context, int typeCode, PushNotificationLegacy pushNotification) {
        switch (typeCode) {
            case INBOUND_CONNECTION:
                return new InboundConnectionNotification(context, pushNotification, PushNotificationHandler.getNextNotificationId());
            case ACTIVE_CONNECTION:
                return new ActiveConnectionNotification(context, pushNotification, PushNotificationHandler.getNextNotificationId());
        }
        return null;
    }
}
