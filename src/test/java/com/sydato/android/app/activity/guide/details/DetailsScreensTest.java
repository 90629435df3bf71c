package com.sydato.android.app.activity.guide.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.guide.GuideFixture;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.Persistence;
import com.sydato.util.router.UriLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import standin.server.StandInServer;

/**
 * The details screens show what their item gives - a POI its cover, location
 * row (a pin into the map), rating and to-do action; the guide's info its quick info and venue;
 * and a link to a session the guide lacks falls back to the guide's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsScreensTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("host_ip", "127.0.0.43");
        server = AppRunner.startServer("127.0.0.43");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void poiShowsItsLocationRatingAndToDo() throws Exception {
        // The download stores the guide, and the URI screens below read that stored guide.
        GuideFixture.open(101, "main");
        Activity poi = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/poi/2001", app()));
        assertEquals(View.VISIBLE, poi.findViewById(R.id.banner).getVisibility());
        String text = AppRunner.text(poi);
        // The location rows and the rate label must appear together and in this order, each on its
        // own line of the joined text.
        assertTrue(text, text.contains("Device Lab\nBooth 12\nHall A\n" + app().getString(R.string.RATE_THIS)));

        // Its action adds it to the to-do list.
        ((View) AppRunner.withText(poi.getWindow().getDecorView(), app().getString(R.string.INFO_TODO)).getParent()).performClick();
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertNotNull(AppRunner.withText(poi.getWindow().getDecorView(), app().getString(R.string.INFO_REMOVE)));

        // Its location row drops its pin on the map.
        poi.findViewById(R.id.eventDetailsLocation).performClick();
        // The map is reached through the intent the POI screen started. GuideFixture.settle then
        // runs the map's delayed work before the pin label is looked up.
        Activity map = AppRunner.follow(poi, MapActivity.class);
        GuideFixture.settle();
        // The failure message is the map's whole text, showing what was there instead.
        assertNotNull(AppRunner.text(map), AppRunner.withText(map.getWindow().getDecorView(), "Hall A"));
    }

    @Test
    public void guideInfoShowsQuickInfoAndVenue() throws Exception {
        Activity guide = GuideFixture.open(101, "main");
        // With position 0 and a null last argument the screen shows the guide's own info, as the
        // text checked below requires.
        Activity info = GuideFixture.start(PoiActivity.getIntent(guide, 101, 0, null));
        String start = Persistence.GUIDE_SESSION.get(101L).getGuideDao().load(101L).getStartDate();
        // Keeps the yyyy-MM-dd prefix of the stored start and formats it as full month name,
        // unpadded day, comma and year, in US English.
        String firstDay = LocalDate.parse(start.substring(0, 10)).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
        String text = AppRunner.text(info);
        // The en dash after the first day starts the date range. The end date that follows is not
        // checked.
        assertTrue(text, text.contains("Tech Conference\n1 Harbour Way\nBoston, MA 02110\n" + firstDay + " \u2013 "));
        assertTrue(text, text.contains("Harbour Convention Center"));
    }

    @Test
    public void linkToUnknownSessionShowsTheGuide() throws Exception {
        GuideFixture.open(101, "main");
        // Session 4242 is not in the guide. The link still opens EventDetailsActivity, and that
        // screen shows the guide's name and street instead.
        Activity details = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/event/4242", app()));
        assertEquals(EventDetailsActivity.class, details.getClass());
        String text = AppRunner.text(details);
        assertTrue(text, text.contains("Tech Conference\n1 Harbour Way"));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
