/*
 * Robolectric tests of a guide admin's tools, each run against a StandInServer started on this
 * class's host before the test and stopped after it. openAdmin downloads guide 101, signs in
 * through GuideFixtures and opens the admin screen from its guidebook URI. From there each test
 * clicks into the next screen, which next checks and starts, and hands results back with
 * returnResult. Changes are checked on the server with SocialFixture.serverGet rather than on
 * screen, so a test passes only when the app has really sent them.
 */
package com.sydato.android.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.sessions.ui.DateTimeView;
import com.sydato.android.admin.ui.AdminView;
import com.sydato.util.router.UriLauncher;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * The admin tools list of a guide's admin with its publish header; notifications
 * listed, edited and sent; a session found, its name, day, description and location edited, and
 * published.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class AdminActivityTest {

    /**
     * The address this class's server listens on; useHost points the app's settings at the same
     * address.
     */
    private static final String HOST = "127.0.0.83";

    private StandInServer server;

    /** Runs in the sandbox before the Application starts, so the app's settings name this host. */
    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void toolsListShowsPublishStateAndTheGuidesTools() throws Exception {
        String text = AppRunner.text(openAdmin());
        // The publish header and each tool appear as a title and a subtitle on consecutive lines
        // of the screen's text.
        assertTrue(text, text.contains("Published\nThis guide is up to date."));
        assertTrue(text, text.contains("Schedule\nEdit existing schedule items"));
        assertTrue(text, text.contains("Notifications\nSend announcements to the people using this guide"));
    }

    @Test
    public void notificationsListAreEditedAndSent() throws Exception {
        Activity admin = openAdmin();
        // The tool row is found by its visible title, so its position in the list does not matter.
        rowWith(admin.findViewById(R.id.guideActionLayout), "Notifications").performClick();
        Activity list = next(admin, AdminNotificationActivity.class);
        String text = AppRunner.text(list);
        assertTrue(text, text.contains("Registration open") && text.contains("Workshop reminder"));

        // The scheduled, unsent one opens in the editor.
        rowWith(list.findViewById(R.id.recyclerView), "Workshop reminder").performClick();
        Activity edit = next(list, AdminEditNotificationActivity.class);
        ((EditText) edit.findViewById(R.id.title)).setText("Workshop moved");
        // clickMenuItem triggers the toolbar's save action without opening the menu.
        Shadows.shadowOf(edit).clickMenuItem(R.id.save);
        AppRunner.settle();

        // Once the edit is saved, the list's action button opens the same editor empty, for a new
        // notification.
        list.findViewById(R.id.action).performClick();
        Activity create = next(list, AdminEditNotificationActivity.class);
        ((EditText) create.findViewById(R.id.title)).setText("Lunch served");
        ((EditText) create.findViewById(R.id.message)).setText("Lunch is in the atrium.");
        Shadows.shadowOf(create).clickMenuItem(R.id.save);
        AppRunner.settle();

        String onServer = SocialFixture.serverGet("/api/messages?guide=101");
        // The old title is gone from the server, which shows the edit replaced the notification
        // rather than adding a second one.
        assertTrue(onServer, onServer.contains("\"title\":\"Workshop moved\"") && !onServer.contains("Workshop reminder"));
        assertTrue(onServer, onServer.contains("\"title\":\"Lunch served\""));
        assertTrue(edit.isFinishing() && create.isFinishing());
    }

    @Test
    public void foundSessionIsEditedAndPublished() throws Exception {
        Activity admin = openAdmin();
        ((ViewGroup) admin.findViewById(R.id.guideActionLayout)).getChildAt(0).performClick();
        Activity sessions = next(admin, AdminSessionsActivity.class);

        Shadows.shadowOf(sessions).clickMenuItem(R.id.search);
        ((EditText) sessions.findViewById(R.id.componentSearchViewEditText)).setText("keynote");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search box's debounce
        AppRunner.settle();
        RecyclerView list = sessions.findViewById(R.id.recyclerView);
        // The last laid-out row of the filtered list is taken as the match.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Opening keynote", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        Activity edit = next(sessions, AdminEditSessionActivity.class);
        // On the day the clocks go forward, the chosen start hour is kept.
        DateTimeView start = edit.findViewById(R.id.startDateTimeView);
        // The current start is kept so it can be restored after the check, leaving the saved
        // session's time unchanged.
        DateTime before = start.getData();
        start.setDateTime(new DateTime(2030, 3, 31, 14, 30, DateTimeZone.forID("Europe/Paris")));
        // The hour read back must equal the hour set.
        assertEquals(14, start.getData().getHourOfDay());
        start.setDateTime(before);
        ((EditText) edit.findViewById(R.id.sessionName)).setText("Opening keynote (moved)");
        // allDaySession is clicked once, which turns it on; the server check below expects all_day
        // to be true.
        edit.findViewById(R.id.allDaySession).performClick();
        // The description has formatting: editing it as plain text is confirmed first.
        edit.findViewById(R.id.descriptionContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the dialog's positive button lets the editor start the description
        // screen, which next then picks up.
        AppRunner.settle();
        Activity description = next(edit, AdminEditSessionDescriptionActivity.class);
        ((EditText) description.findViewById(R.id.descriptionEditText)).setText("Where mobile goes next, in Hall B.");
        Shadows.shadowOf(description).clickMenuItem(R.id.save);
        // Robolectric does not pass results between activities by itself, so returnResult hands
        // the description screen's result to the editor.
        returnResult(edit, description);
        edit.findViewById(R.id.location).performClick();
        Activity locations = next(edit, LocationSelectionActivity.class);
        RecyclerView locationList = locations.findViewById(R.id.locationRecyclerView);
        // The click goes to the location view inside the row, not to the row itself.
        rowWith(locationList, "Hall B").findViewById(R.id.location).performClick();
        returnResult(edit, locations);
        Shadows.shadowOf(edit).clickMenuItem(R.id.save);
        AppRunner.settle();
        String session = SocialFixture.serverGet("/api/sessions/1001");
        // The server's session JSON must show the new name, all_day set, the new description text
        // and a single location id.
        assertTrue(session, session.contains("Opening keynote (moved)") && session.contains("\"all_day\":true")
                && session.contains("in Hall B.") && session.contains("\"locations\":[2]"));

        AdminView adminView = admin.findViewById(R.id.adminView);
        // refreshPublishState is called directly so the header is read again after the edits,
        // before its text is checked.
        adminView.refreshPublishState();
        AppRunner.settle();
        assertTrue(AppRunner.text(admin).contains("Unpublished updates!"));
        // The action button inside the publish header publishes the pending updates.
        admin.findViewById(R.id.publishUpdatesHeader).findViewById(R.id.action).performClick();
        AppRunner.settle();
        assertTrue(SocialFixture.serverGet("/api/guides/101").contains("\"status\":\"Published\""));
    }

    /** Gets guide 101, signs in as its admin and opens the admin tools from the guide's URI. */
    private static Activity openAdmin() throws Exception {
        // The guide is downloaded and the admin account signed in before the URI is launched.
        GuideFixtures.download(101, "main");
        GuideFixtures.signIn("alice@example.com", "alice-pass");
        return AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/admin", RuntimeEnvironment.getApplication()));
    }

    /** Hands the finished screen's result back to the activity that started it. */
    private static void returnResult(Activity to, Activity finished) {
        // Settling first lets the finished screen complete its finish and set its result.
        AppRunner.settle();
        assertTrue(finished.isFinishing());
        // receiveResult calls the starting activity's onActivityResult; the finished screen's own
        // intent is passed as the request, and the shadow matches it to the request code it was
        // started with.
        Shadows.shadowOf(to).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        AppRunner.settle();
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes and returns the oldest intent the screen started; if it
        // opens the wrong screen, the assertion fails with both class names.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppRunner.start(intent);
    }

    /** The child of the list that shows the text. */
    private static View rowWith(ViewGroup list, String shown) {
        // Only direct children are searched, and a RecyclerView has children only for the rows it
        // has laid out; the first row whose subtree shows the text is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findText(list.getChildAt(i), shown) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(shown + " not listed");
    }
}
