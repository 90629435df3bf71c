/*
 * Opens the schedule of guides downloaded from a local server, which is started and stopped around
 * each test. The tests drive the day tabs, the Now menu item, the track filter, and the week and
 * month day pickers, checking which day page the pager shows and what it lists. The host property
 * is set once per class before any server starts. Each test downloads its guide fixture and then
 * launches the schedule through its guidebook URI. Helpers find a day cell by date, tap it with a
 * raw down and up pair, and ask the current page's fragment whether it shows a text.
 */
package com.sydato.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.android.schedule.picker.ui.DayView;
import com.sydato.android.schedule.picker.ui.SchedulePickerView;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.util.router.UriLauncher;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import standin.server.StandInServer;

/**
 * Browse the schedule of a downloaded guide, jump to now, filter by track, pick days in the week
 * and month pickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ScheduleActivityTest {

    /**
     * Passed both to the host_ip property and to each server start, so the app talks to this
     * class's server.
     */
    private static final String HOST = "127.0.0.80";

    private StandInServer server;

    /** Runs in the sandbox before the Application starts, so the app's settings name this host. */
    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

    @Before
    public void startServer() throws Exception {
        // A server for each test, started before it and stopped after it.
        server = AppRunner.startServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void browsesTheDaysJumpsToNowAndFiltersByTrack() throws Exception {
        // Downloads guide 101 under the main space before launching, so the schedule has stored
        // sessions to show.
        GuideFixtures.download(101, "main");
        Activity schedule = AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/schedule", RuntimeEnvironment.getApplication()));
        // The container fragment is the first the activity holds. The test calls its menu and
        // filter handlers directly rather than going through the toolbar.
        ScheduleContainerFragment fragment = (ScheduleContainerFragment)
                ((AppCompatActivity) schedule).getSupportFragmentManager().getFragments().get(0);
        ViewPager days = schedule.findViewById(R.id.view_pager);
        TabLayout tabs = schedule.findViewById(R.id.dayTabbedView);

        // The guide's two days: a day tab each, and each day's sessions with their places.
        assertEquals(2, tabs.getTabCount());
        // The newline in each expected string requires the place to come right after its session's
        // title in the collected text.
        String text = AppRunner.text(schedule);
        assertTrue(text, text.contains("Opening keynote\nHall A"));
        assertTrue(text, text.contains("Web performance\nHall B"));

        // Picking the second day pages to it; Now (before the event) goes back to its first day.
        tabs.getTabAt(1).select();
        AppRunner.settle();
        assertEquals(1, days.getCurrentItem());
        // Calls the fragment's menu handler with a made-up Now item, as a toolbar tap would.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.now));
        AppRunner.settle();
        assertEquals(0, days.getCurrentItem());

        // Filtering by the Web track leaves out the Mobile-only session.
        Set<GuideTrack> web = new HashSet<>();
        // Picks the Web track by name from the guide's stored tracks; the filter takes the set of
        // tracks to keep.
        for (GuideTrack track : GuideFixtures.guideTracks(101)) {
            if ("Web".equals(track.getName())) {
                web.add(track);
            }
        }
        fragment.onFiltersUpdated(web);
        AppRunner.settle();
        text = AppRunner.text(schedule);
        // The Mobile-only session must be gone while the keynote, on the Web track, stays.
        assertFalse(text, text.contains("Offline-first apps"));
        assertTrue(text, text.contains("Opening keynote"));
    }

    @Test
    public void weekAndMonthPickersMoveALongScheduleToThePickedDay() throws Exception {
        // Guide 102 runs from today (day 1) to its closing event on day 20: over 14 days.
        GuideFixtures.download(102, "main");
        Activity schedule = AppRunner.start(UriLauncher.getIntent("guidebook://guide/102/schedule", RuntimeEnvironment.getApplication()));
        SchedulePickerView picker = schedule.findViewById(R.id.schedule_picker);
        ViewPager days = schedule.findViewById(R.id.view_pager);
        // Today's date, which is the guide's first day and index 0 in the day pager.
        LocalDate first = LocalDate.now();

        // The week picker with its drag handle; picking day 2 there pages the schedule to it.
        assertEquals(SchedulePickerView.Mode.WEEK_HANDLE, picker.getPickerModeState());
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.weekView).getVisibility());
        // Day 2 is first plus one day, so picking it must bring the pager to index 1.
        tap(find(schedule.findViewById(R.id.weekView), first.plusDays(1)));
        assertEquals(1, days.getCurrentItem());
        // pageShows searches only the current page, so the later day's parade must not appear
        // there.
        assertTrue(pageShows(days, "Evening concert"));
        assertFalse(pageShows(days, "Brass band parade"));

        // Dragging the handle down opens the month picker; picking day 20 there shows the closing.
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() - 5f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + 400, 0));
        // Advances the main looper by a second so the picker's opening can finish before its mode
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SchedulePickerView.Mode.MONTH, picker.getPickerModeState());
        ViewPager months = schedule.findViewById(R.id.monthPagerView);
        // Day 20 is first plus 19 days, which is also index 19 in the day pager.
        LocalDate closing = first.plusDays(19);
        // Month pages are looked up by a tag equal to their index as a string. find returns null
        // when the current month page does not hold the date.
        DayView closingDay = find(months.findViewWithTag(String.valueOf(months.getCurrentItem())), closing);
        if (closingDay == null) {
            // The closing day is in the next month: swipe the month picker on to it.
            months.setCurrentItem(months.getCurrentItem() + 1);
            AppRunner.settle();
            closingDay = find(months.findViewWithTag(String.valueOf(months.getCurrentItem())), closing);
        }
        tap(closingDay);
        assertEquals(19, days.getCurrentItem());
        assertTrue(pageShows(days, "Closing fireworks"));
    }

    /** The visible day of the picker part that shows the date, or null. */
    private static DayView find(View view, LocalDate date) {
        // Compares whole LocalDate values, so a cell from another month with the same day number
        // never matches.
        return (DayView) AppRunner.first(view, true, v -> v instanceof DayView && date.equals(((DayView) v).getLocalDate()));
    }

    /** A finger down and up on the day. */
    private static void tap(DayView day) {
        // Fails with a message instead of a NullPointerException when no cell for the date was
        // found.
        assertTrue("a day to tap", day != null);
        long t = SystemClock.uptimeMillis();
        // The events go straight to the cell, so the coordinates are in its own space, near its
        // top-left corner.
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.settle();
    }

    /** Whether the schedule's current day page shows the text. */
    private static boolean pageShows(ViewPager days, String text) {
        // Asks the adapter for the fragment at the current position. Only its view is searched,
        // not the window, so neighbouring pages kept alive do not count.
        Fragment page = (Fragment) days.getAdapter().instantiateItem(days, days.getCurrentItem());
        ArrayList<View> found = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT the match is a case-insensitive contains on each view's text.
        page.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
