/*
 * Sends a push payload as a broadcast to the app's own receiver twice, idling the main looper
 * after each, then inspects the shadow NotificationManager. Exactly one notification must appear,
 * with the message as text, the app's name as title and the guide channel. Its content intent is
 * then started through AppRunner to see which screen the url leads to. host_ip is set before any
 * Application is created, to an address where no server listens.
 */
package com.sydato.android.util.push;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.registration.SignUpForkActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push delivered to the app's receiver becomes a system notification that opens the
 * screen it names; a repeat of it right after does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PushNotificationHandlerTest {

    @BeforeClass
    public static void hostWithoutServer() {
        // No server is needed: the app's clients point at an address of this helper's with none.
        System.setProperty("host_ip", "127.0.0.64");
    }


    @Test
    public void deliveredPushBecomesOneSystemNotificationThatOpensItsScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The push host delivers the payload's fields to the receiver that the manifest registers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra("message", "Doors open at 9am")
                .putExtra("gburl", "gb://profile/privacy-settings")
                .putExtra("type", "3");

        context.sendBroadcast(push);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The same intent again, right after; the handler must not show it a second time.
        context.sendBroadcast(push);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification despite two deliveries.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Doors open at 9am", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.application_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationChannelManager.getGuideNotificationChannelId(), shown.getChannelId());

        // Tapping it opens the screen that its url names (privacy settings, through sign-up here).
        Activity opened = AppRunner.start(Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        // The screen the notification opens goes straight on to SignUpForkActivity.
        assertEquals(SignUpForkActivity.class.getName(), Shadows.shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }
}
