/*
 * Runs a full My Schedule round trip against the test server that AppRunner starts on this class's
 * host. It downloads guide fixture 101, signs in, sets a reminder for event 1002, and then checks
 * both the stored row and the next scheduled alarm after each sync down. The steps must run in
 * this order, because each one builds on the server and local state the previous step left.
 */
package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;
import com.sydato.persistence.sync.SyncApi;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.Collections;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.StandInServer;

/**
 * A session added to My Schedule with a reminder sets its alarm and syncs up to the
 * server; after the local copy is lost, a sync down brings it back and sets the alarm again; once
 * another device removes it from My Schedule, a sync down hides it here and cancels the alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ScheduleSyncUtilTest {

    /**
     * This host differs from the ones the other test classes use; useHost hands it to the app
     * through host_ip.
     */
    private static final String HOST = "127.0.0.82";

    private StandInServer server;

    /** Runs in the sandbox before the Application starts, so the app's settings name this host. */
    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

    @Before
    public void startServer() throws Exception {
        // A new server starts for every test and is stopped in the @After method.
        server = AppRunner.startServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addedSessionSetsItsReminderAndSyncsBothWaysUntilRemovedElsewhere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The guide download and sign-in must finish before the guide is looked up by id 101 and
        // before any sync.
        GuideFixtures.download(101, "main");
        GuideFixtures.signIn("ben@example.com", "ben-pass");
        Guide guide = GuideSet.get().getDownloadedWithId(101);
        GuideEvent session = guide.getDatabase(context).getSession().getGuideEventDao().load(1002L);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // "Offline-first apps" is at 10:30 on the guide's first day (20 days from now), New York time.
        long reminderAt = LocalDate.now().plusDays(20).toDateTime(new LocalTime(10, 15), DateTimeZone.forID("America/New_York")).getMillis();

        // 15 is the reminder lead in minutes, which is why the expected trigger time is 10:15 for
        // a 10:30 session.
        ScheduleUtil.setAlarm(15, session, new GuideGuideProvider(guide), context);
        AppRunner.settle();
        assertNotNull("a reminder is set", alarms.peekNextScheduledAlarm());
        assertEquals(reminderAt, alarms.peekNextScheduledAlarm().triggerAtTime);

        // The local copy and its alarm are lost; syncing down from the server restores both.
        MyScheduleItemDao items = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        items.deleteAll();
        ScheduleReminderUtil.cancelEventAlertAlarm(context, EventAlertAlarm.class, 1002L, session.getName(), "techconf");
        // The last synced-down mark is cleared as well, so the sync below runs as if this device
        // had never synced down.
        new MyScheduleItemVersionManager().clearLastSyncedDown(context);
        assertNull(alarms.peekNextScheduledAlarm());

        ScheduleSyncUtil.syncDown(context, SessionState.getInstance(), EventAlertAlarm.class);
        AppRunner.settle();
        MyScheduleItem synced = items.load(1002L);
        assertNotNull("the server kept the session", synced);
        // The restored row keeps the 15-minute lead as 900000 milliseconds.
        assertEquals(15 * 60 * 1000L, (long) synced.getPrior());
        assertNotNull("the reminder is set again", alarms.peekNextScheduledAlarm());
        assertEquals(reminderAt, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Another device removes the session from My Schedule.
        synced.setHidden(true);
        // Raising the edited stamp by one second makes this copy newer than the one the server
        // holds, as an edit from another device would be.
        synced.setEdited(synced.getEdited() + 1000);
        // The change is posted straight through the sync API rather than through this device's own
        // sync path.
        assertTrue(RetrofitProvider.newBuilderApi(SyncApi.class).postMyScheduleItems(Collections.singletonList(synced)).execute().isSuccessful());
        ScheduleSyncUtil.syncDown(context, SessionState.getInstance(), EventAlertAlarm.class);
        AppRunner.settle();
        assertTrue(items.load(1002L).getHidden());
        assertNull("the reminder is cancelled", alarms.peekNextScheduledAlarm());
    }
}
