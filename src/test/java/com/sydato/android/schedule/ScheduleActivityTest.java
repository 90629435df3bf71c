package com.sydato.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashSet;
import java.util.Set;

import standin.server.StandInServer;

/** Job 16: browse the schedule of a downloaded guide, jump to now, filter by track. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ScheduleActivityTest {

    private static final String HOST = "127.0.0.80";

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
    public void browsesTheDaysJumpsToNowAndFiltersByTrack() throws Exception {
        GuideFixtures.download(101, "main");
        Activity schedule = AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/schedule", RuntimeEnvironment.getApplication()));
        ScheduleContainerFragment fragment = (ScheduleContainerFragment)
                ((AppCompatActivity) schedule).getSupportFragmentManager().getFragments().get(0);
        ViewPager days = schedule.findViewById(R.id.view_pager);
        TabLayout tabs = schedule.findViewById(R.id.dayTabbedView);

        // The guide's two days: a day tab each, and each day's sessions with their places.
        assertEquals(2, tabs.getTabCount());
        String text = AppRunner.text(schedule);
        assertTrue(text, text.contains("Opening keynote\nHall A"));
        assertTrue(text, text.contains("Web performance\nHall B"));

        // Picking the second day pages to it; Now (before the event) goes back to its first day.
        tabs.getTabAt(1).select();
        AppRunner.settle();
        assertEquals(1, days.getCurrentItem());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.now));
        AppRunner.settle();
        assertEquals(0, days.getCurrentItem());

        // Filtering by the Web track leaves out the Mobile-only session.
        Set<GuideTrack> web = new HashSet<>();
        for (GuideTrack track : GuideFixtures.guideTracks(101)) {
            if ("Web".equals(track.getName())) {
                web.add(track);
            }
        }
        fragment.onFiltersUpdated(web);
        AppRunner.settle();
        text = AppRunner.text(schedule);
        assertFalse(text, text.contains("Offline-first apps"));
        assertTrue(text, text.contains("Opening keynote"));
    }
}
