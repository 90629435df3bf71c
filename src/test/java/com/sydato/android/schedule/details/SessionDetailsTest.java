package com.sydato.android.schedule.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.guide.GuideFixture;
import com.sydato.android.app.activity.guide.details.RatingView;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.AlarmView;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.activity.guide.details.session.action.LimitedSessionActionView;
import com.sydato.android.app.activity.guide.details.session.action.SessionActionView;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.router.UriLauncher;

import org.joda.time.DateTimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * A session of a downloaded guide opens its details screen with its date and time, and its
 * discussion; from it the user adds the session to My Schedule and sets a reminder, rates it, and
 * registers for a limited session, each reaching the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class SessionDetailsTest {

    private static final String HOST = "127.0.0.90";

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the server starts, so the app and the server agree on the host.
        System.setProperty("host_ip", HOST);
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void sessionUriOpensItsDetails() throws Exception {
        // The guide is opened first, so the event URI resolves against a stored guide.
        GuideFixture.open(101, "main");
        Activity details = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/event/1001", RuntimeEnvironment.getApplication()));
        // The router must pick the event details screen for an event URI.
        assertEquals(EventDetailsActivity.class, details.getClass());
        String text = AppRunner.text(details);
        assertTrue(text, text.contains("Opening keynote"));
        // Its date and time, from the session's quick info.
        GuideEvent session = Persistence.GUIDE_SESSION.get(101L).getGuideEventDao().load(1001L);
        // Formats the stored local start time with an English locale, so the expected weekday and
        // month names match the screen however the default locale is set.
        assertTrue(text, text.contains(session.getLocalStartTime().toString("EEEE, MMMM d, yyyy", java.util.Locale.US)));
        // The expected range uses an en dash between the start and end times.
        assertTrue(text, text.contains("9:00 AM \u2013 10:00 AM"));

        // Its links row opens the linked point of interest.
        View link = AppRunner.withText(details.getWindow().getDecorView(), "Device Lab");
        // The text view itself may not take clicks; the loop climbs to the nearest ancestor with a
        // click listener.
        while (!link.hasOnClickListeners()) {
            link = (View) link.getParent();
        }
        link.performClick();
        // The link leads to the point-of-interest screen, read from the class name in the recorded
        // intent.
        assertEquals(PoiActivity.class.getName(), Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // Its discussion, from the menu, shows the posts tagged with the session.
        Shadows.shadowOf(details).clickMenuItem(R.id.discussion);
        AppRunner.settle();
        text = AppRunner.text(details);
        assertTrue(text, text.contains("Slides for the keynote will be shared here."));
    }

    /** Adds a session from its action button (no reminder), then sets one from the alarm row. */
    @Test
    public void addToMyScheduleSyncsAndAlarmRowSetsReminder() throws Exception {
        Activity details = openSignedIn(1002);
        Context app = RuntimeEnvironment.getApplication();

        // The action button opens the add sheet; choosing none adds the session without a
        // reminder.
        AppRunner.find(details.getWindow().getDecorView(), SessionActionView.class).performClick();
        GuideFixture.settle();
        SetReminderDialog addSheet = (SetReminderDialog) ShadowDialog.getLatestDialog();
        addSheet.findViewById(R.id.none).performClick();
        GuideFixture.settle();

        assertTrue("added to My Schedule", ScheduleUtil.isAddedToMySchedule(app, 1002));
        // The server's list of synced items must name the session by its id.
        String synced = SocialFixture.serverGet("/api/sync/my-schedule-items");
        assertTrue(synced, synced.contains("\"id\":1002"));
        String text = AppRunner.text(details);
        // Once added, the action offers removal instead.
        assertTrue(text, text.contains(app.getString(R.string.EVENT_REMOVE)));

        AlarmView alarmRow = AppRunner.find(details.getWindow().getDecorView(), AlarmView.class);
        assertEquals(View.VISIBLE, alarmRow.getVisibility());
        alarmRow.performClick();
        GuideFixture.settle();
        Dialog reminderSheet = ShadowDialog.getLatestDialog();
        RecyclerView options = reminderSheet.findViewById(com.sydato.apps.evc.android.R.id.recyclerView);
        // The options are 10, 15, 30, 45 and 60 minutes.
        options.getChildAt(1).performClick();
        GuideFixture.settle();

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("reminder alarm scheduled", alarm);
        GuideEvent session = Persistence.GUIDE_SESSION.get(101L).getGuideEventDao().load(1002L);
        // The alarm must fire 15 minutes before the start, with the stored local start read in New
        // York's zone: start minus 15 × 60,000, that is 900,000 ms.
        long start = session.getLocalStartTime().toDateTime(DateTimeZone.forID("America/New_York")).getMillis();
        assertEquals(start - 15 * 60_000L, alarm.triggerAtTime);
        text = AppRunner.text(details);
        assertTrue(text, text.contains("15 min"));
        // The reminder is kept through the schedule sync and reaches the server.
        assertEquals(Long.valueOf(15 * 60_000L), new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao().load(1002L).getPrior());
        synced = SocialFixture.serverGet("/api/sync/my-schedule-items");
        // 900000 is the same 15 minutes in milliseconds, as the server receives it.
        assertTrue(synced, synced.contains("\"prior\":900000"));
    }

    /** Rating a session from its rating row posts the rating to the server. */
    @Test
    public void ratingReachesServer() throws Exception {
        Activity details = openSignedIn(1001);

        AppRunner.find(details.getWindow().getDecorView(), RatingView.class).performClick();
        GuideFixture.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A rating of 4 is set on the dialog's bar, then sent with the positive button.
        AppRunner.find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GuideFixture.settle();

        String ratings = SocialFixture.serverGet("/api/ratings/techconf/?object_id=1001&content_type=event");
        // A single rating of 4 makes both the count and the sum on the server exact.
        assertTrue(ratings, ratings.contains("\"num_ratings\":1") && ratings.contains("\"ratings_sum\":4"));
        String text = AppRunner.text(details);
        // The row now offers to change the rating, with the given value in its text.
        assertTrue(text, text.contains(details.getString(R.string.CHANGE_RATING, 4)));
    }

    /**
     * A limited session with a waitlist is listed with its places left, not as full; registering
     * from its card takes a place on the server.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void registeringForLimitedSessionReachesServer() throws Exception {
        // Opening the guide lands on its schedule. The tall-screen qualifier gives the workshop
        // row room to be laid out, so its text is collected.
        String schedule = AppRunner.text(GuideFixture.open(101, "main"));
        assertTrue(schedule, schedule.contains("Hands-on workshop: testing\nHall B\n10 spots left"));
        // Signed in after the schedule check, before the details screen that offers registration.
        GuideFixtures.signIn("ben@example.com", "ben-pass");
        Activity details = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/event/1003", RuntimeEnvironment.getApplication()));
        LimitedSessionActionView card = AppRunner.find(details.getWindow().getDecorView(), LimitedSessionActionView.class);
        assertTrue(AppRunner.text(details), AppRunner.text(details).contains(details.getString(R.string.REGISTER_NOW)));

        card.findViewById(R.id.action).performClick();
        GuideFixture.settle();
        // The confirmation offers a reminder; Done keeps the registration without one.
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is Done, which keeps the registration without setting a reminder.
        confirmation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GuideFixture.settle();

        String status = SocialFixture.serverGet("/api/events/1003/status");
        // Exactly one user is registered on the server for this session after the action.
        assertTrue(status, status.contains("\"registered_users\":1"));
        assertTrue("registered", ScheduleUtil.isRegistered(RuntimeEnvironment.getApplication(), 1003));
        String text = AppRunner.text(details);
        assertTrue(text, text.contains(details.getString(R.string.LIMITED_SESSION_STATE_REGISTERED_MESSAGE)));
    }

    /**
     * Opens the guide, signs in, then starts the session's details from its URI, in that order.
     */
    private static Activity openSignedIn(long sessionId) throws Exception {
        GuideFixture.open(101, "main");
        GuideFixtures.signIn("ben@example.com", "ben-pass");
        return GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/event/" + sessionId, RuntimeEnvironment.getApplication()));
    }
}
