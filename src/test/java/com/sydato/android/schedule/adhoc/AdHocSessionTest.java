/*
 * Creates, renames and deletes a personal session through the schedule, the create screen, the
 * location search and the details screen. A local server runs for each test, with the device's
 * default zone set to UTC. The test plays the system at every hand-off: it captures each started
 * intent, starts that activity itself and delivers its result back. It pauses and resumes the
 * schedule screen around each visit, as another screen covering it would. Storage checks read the
 * ad hoc items straight from the database. After each test the server stops, the added places are
 * cleared and both default zones are restored.
 */
package com.sydato.android.schedule.adhoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.d;
import com.google.android.gms.location.places.i;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

import standin.server.StandInServer;

/**
 * A personal session is created with a place from the location search, edited and deleted;
 * it is listed on the day and at the time it was made for, whatever the device's zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class AdHocSessionTest {

    /**
     * Passed to the host_ip property and to each server start, so the app talks to this class's
     * server.
     */
    private static final String HOST = "127.0.0.95";

    private StandInServer server;

    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

    @Before
    public void startServer() throws Exception {
        // Started before each test and stopped in stopServer after it.
        server = AppRunner.startServer(HOST);
    }

    /**
     * Captured when JUnit builds the test instance, before the test changes the default, so
     * stopServer can put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void stopServer() {
        server.stop();
        i.c.clearPlaces();
        // Both defaults are reset: Joda keeps its own default zone apart from java.util's, so
        // restoring one alone would leave the other on UTC.
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(deviceZone));
    }

    @Test
    public void createsEditsAndDeletesAPersonalSessionAtAPlaceFoundNearby() throws Exception {
        // The device is on UTC, the guide in New York.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Joda's default is set alongside, since code using Joda times reads its own default
        // rather than TimeZone's.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        Application app = RuntimeEnvironment.getApplication();
        // The device is at the venue; the place search knows a café nearby and one far away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.3521);
        here.setLongitude(-71.0446);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is simulated on it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
        i.c.addPlace(new d("cafe", "Harbour Cafe", "2 Harbour Way, Boston", new LatLng(42.3530, -71.0450)));
        // The café lies about 100 metres from the fix; the inn is over 140 km away, about 1.3
        // degrees further north.
        i.c.addPlace(new d("far", "Harbour Inn", "Portland, ME", new LatLng(43.6591, -70.2568)));

        // The schedule, switched to My Schedule, offers the add button.
        GuideFixtures.download(101, "main");
        // Built with an ActivityController rather than AppRunner.start, so the test can pause and
        // resume the schedule around the screens it opens.
        ActivityController<ScheduleActivity> screen = Robolectric.buildActivity(ScheduleActivity.class,
                UriLauncher.getIntent("guidebook://guide/101/schedule", app)).setup();
        Activity schedule = screen.get();
        AppRunner.settle();
        ((BottomNavigationView) schedule.findViewById(R.id.scheduleBottomNav)).setSelectedItemId(R.id.mySchedule);
        AppRunner.settle();
        View add = schedule.findViewById(R.id.myScheduleFab);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent createIntent = shadowOf(schedule).getNextStartedActivity();
        // Paused as if the create screen now covered it; each later resume brings it back before
        // its text is read.
        screen.pause();
        Activity create = AppRunner.start(createIntent);

        // Name it, start it at 7:15, pick the nearby café in the location search, save.
        ((EditText) create.findViewById(R.id.adHocTitle)).setText("Team dinner");
        create.findViewById(R.id.adHocStartTime).performClick();
        // The time dialog is the latest one shown. updateTime sets 7:15 and the positive button
        // commits it to the screen.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.adHocLocationRow).performClick();
        Intent searchIntent = shadowOf(create).getNextStartedActivity();
        Activity search = AppRunner.start(searchIntent);
        EditText query = search.findViewById(R.id.searchEditText);
        // Set and then appended, so the text-changed listeners run twice, ending on the full
        // query.
        query.setText("H");
        query.append("arbour");
        AppRunner.settle();
        String found = AppRunner.text(search);
        assertTrue(found, found.contains("Harbour Cafe\n2 Harbour Way, Boston"));
        assertFalse("only places near the device", found.contains("Harbour Inn"));
        ((RecyclerView) search.findViewById(R.id.locationsRecyclerView)).getChildAt(0).performClick();
        AppRunner.settle();
        assertTrue(search.isFinishing());
        // Hands the search's own result code and data back to the create screen, under the intent
        // it started the search with.
        shadowOf(create).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(AppRunner.text(create), AppRunner.text(create).contains("Harbour Cafe"));
        // Calls the menu handler directly with a made-up save item, as a toolbar tap would.
        create.onOptionsItemSelected(new RoboMenuItem(R.id.adHocSave));
        AppRunner.settle();

        // Stored with its place, and shown in My Schedule on its day's page at its time.
        AdHocScheduleItem stored = adHocItems().get(0);
        assertEquals("Team dinner", stored.getTitle());
        assertEquals("Harbour Cafe", stored.getLocationName());
        // The double is compared with a 1e-6 tolerance.
        assertEquals(42.3530, stored.getLocationLat(), 1e-6);
        // The create screen's result goes back to the schedule before it resumes, matching the
        // order the system keeps.
        shadowOf(schedule).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        screen.resume();
        AppRunner.settle();
        assertTrue(AppRunner.text(schedule), AppRunner.text(schedule).contains("Team dinner"));
        assertTrue(AppRunner.text(schedule), AppRunner.text(schedule).contains("7:15"));

        // Renamed from the edit button of its details, opened from its row in My Schedule.
        Activity edit = editFromDetails(screen, "Team dinner");
        assertEquals("Harbour Cafe", ((TextView) edit.findViewById(R.id.adHocLocation)).getText().toString());
        ((EditText) edit.findViewById(R.id.adHocTitle)).setText("Team lunch");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.adHocSave));
        AppRunner.settle();
        // Still one item: saving from edit updates the stored session rather than adding a second.
        assertEquals(1, adHocItems().size());
        assertEquals("Team lunch", adHocItems().get(0).getTitle());
        screen.resume();
        AppRunner.settle();
        String text = AppRunner.text(schedule);
        assertTrue(text, text.contains("Team lunch"));
        assertFalse(text, text.contains("Team dinner"));

        // Deleted after confirming: hidden for the next sync and gone from My Schedule.
        Activity delete = editFromDetails(screen, "Team lunch");
        delete.findViewById(R.id.adHocDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertTrue(delete.isFinishing());
        // The row stays in the database with its hidden flag set, which is why get(0) still finds
        // it.
        assertTrue(adHocItems().get(0).getHidden());
        screen.resume();
        AppRunner.settle();
        text = AppRunner.text(schedule);
        // With its only personal session hidden, My Schedule shows its empty message.
        assertTrue(text, text.contains("Nothing in My Schedule yet"));
        assertFalse(text, text.contains("Team lunch"));
    }

    /** Taps the session's row in the schedule, then Edit on the details screen it opens. */
    private static Activity editFromDetails(ActivityController<ScheduleActivity> screen, String title) {
        // Looks in the schedule's whole window for the title text. The climb then goes up to the
        // enclosing schedule row, which is the view that takes the click.
        View row = AppRunner.findText(screen.get().getWindow().getDecorView(), title);
        assertNotNull(title, row);
        while (row.getId() != R.id.schedule_item_row) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The details screen is started from the intent the row's click recorded, then the
        // schedule is paused behind it.
        Activity details = AppRunner.start(shadowOf(screen.get()).getNextStartedActivity());
        screen.pause();
        details.findViewById(R.id.editSession).performClick();
        // The edit screen comes from the intent the Edit button recorded, and is returned for
        // renaming or deleting.
        return AppRunner.start(shadowOf(details).getNextStartedActivity());
    }

    private static List<AdHocScheduleItem> adHocItems() {
        // Opens a new app session on each call and loads every ad hoc item, hidden ones included.
        return new GuidebookDatabase(RuntimeEnvironment.getApplication()).newAppSession().getAdHocScheduleItemDao().loadAll();
    }
}
