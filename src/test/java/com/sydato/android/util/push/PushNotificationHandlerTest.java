package com.sydato.android.util.push;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 33: a push message's payload becomes a system notification; a repeat of it right after does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PushNotificationHandlerTest {

    @BeforeClass
    public static void hostWithoutServer() {
        // No server is needed: the app's clients point at an address of this helper's with none.
        System.setProperty("host_ip", "127.0.0.64");
    }


    @Test
    public void pushMessageBecomesOneSystemNotification() {
        Context context = RuntimeEnvironment.getApplication();
        String payload = "{\"message\":\"Doors open at 9am\",\"gburl\":\"gb://\",\"type\":3}";

        PushNotificationHandler.handle(context, new Gson().fromJson(payload, PushNotificationLegacy.class));
        PushNotificationHandler.handle(context, new Gson().fromJson(payload, PushNotificationLegacy.class));

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Doors open at 9am", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.application_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationChannelManager.getGuideNotificationChannelId(), shown.getChannelId());
    }
}
