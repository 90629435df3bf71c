/*
 * Builds a new guide database for every test with the guide DaoMaster, fills it through the guide
 * DAOs and checks what the app's queries read back. createGuideDatabase runs before each test and
 * leaves the fields set: a bundle directory under a fresh product identifier, all guide tables,
 * one guide row running from 3 to 6 March in UTC, and one venue. Tests add rows through addEvent
 * or the DAOs directly. Those that need an installed guide call openGuide, which announces the
 * bundle to the guide set and makes it the current guide. The last helpers turn results into lists
 * or sets that compare directly.
 */
package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.feed.LoadSessionItems;
import com.sydato.android.feed.SessionQuery;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.util.DatesWithEventsQuery;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.User;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventTrack;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.menuitem.AdminMenuItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A guide database made by the guide DaoMaster, filled through the DAOs and read back through the
 * app's queries: points of a category, dates with events, the session list, the menu and My
 * Schedule conflicts.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDatabaseQueriesTest {

    /**
     * Process-wide counter, taken and bumped once per test, so the first test gets guide 7100 and
     * product identifier querytest7100, the next 7101, and no two tests in a run share a bundle
     * directory.
     */
    private static int nextGuideId = 7100;

    /**
     * The fields below are reset by createGuideDatabase before every test; guideSession is the DAO
     * session over this test's own guide.db file.
     */
    private Application app;
    private int guideId;
    private String productIdentifier;
    private GuideDatabase database;
    private com.sydato.persistence.guide.DaoSession guideSession;

    @Before
    public void createGuideDatabase() {
        app = RuntimeEnvironment.getApplication();
        // Guide ids and product identifiers are new in every test: the app database, the bundle
        // cache and the guide sessions live for the whole process.
        guideId = nextGuideId++;
        productIdentifier = "querytest" + guideId;
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, app);
        // mkdirs returns false when the directory already exists, so a leftover bundle directory
        // under this identifier fails the test here rather than mixing two tests' rows.
        assertTrue(root.mkdirs());
        database = new GuideDatabase(new File(root, "guide.db").getPath(), app, EventAlertAlarm.class);
        guideSession = database.getSession();
        // The new file holds no tables yet, so every guide DAO table is made before the first
        // insert.
        DaoMaster.createAllTables(guideSession.getDatabase(), true);

        com.sydato.persistence.guide.Guide row = new com.sydato.persistence.guide.Guide((long) guideId);
        row.setName("Query Guide");
        row.setProductIdentifier(productIdentifier);
        row.setGuideVersion(1);
        row.setBundleVersion(1);
        row.setTimezone("UTC");
        // The event times used by the tests lie inside this start and end.
        row.setStartDate("2025-03-03T00:00:00");
        row.setEndDate("2025-03-06T00:00:00");
        guideSession.getGuideDao().insert(row);
        guideSession.getGuideVenueDao().insert(new GuideVenue(1L, guideId, "Hall", null, null, null, null, null, null, null, null, null, null));
    }

    @Test
    public void poiQueryListsACategoryByNameOrRankAndSearchesItsText() {
        // Points 1 and 2 are in category "5" and point 3 in "6"; only Zebra Booth has a thumbnail
        // file.
        guideSession.getGuidePoiDao().insert(new GuidePoi(1L, "Apple Stand", "Food", null, null, null, true, false, null, null, 9, "5"));
        guideSession.getGuidePoiDao().insert(new GuidePoi(2L, "Zebra Booth", "Games", null, "zebra.png", null, true, false, null, null, 1, "5"));
        guideSession.getGuidePoiDao().insert(new GuidePoi(3L, "Mango Bar", "Food", null, null, null, true, false, null, null, 5, "6"));
        // Category links for points 1, 2 and 3, each with its own rank inside its category.
        guideSession.getGuidePoiCategoryDao().insert(new GuidePoiCategory(1L, 1L, 5L, 2));
        guideSession.getGuidePoiCategoryDao().insert(new GuidePoiCategory(2L, 2L, 5L, 1));
        guideSession.getGuidePoiCategoryDao().insert(new GuidePoiCategory(3L, 3L, 6L, 1));

        // The rank-aware PoiQuery is used only if the category table has a rank column, which the
        // DaoMaster schema does.
        boolean rankColumn = database.queryGuidePoiCategoryRankExists();
        assertTrue(rankColumn);
        // With name order Apple Stand precedes Zebra Booth; asked for rank order, Zebra Booth
        // comes first, and Mango Bar of category "6" is left out both times.
        assertEquals(Arrays.asList("Apple Stand", "Zebra Booth"),
                names(new PoiQuery("5", true, rankColumn).getAll(guideSession.getGuidePoiDao())));
        assertEquals(Arrays.asList("Zebra Booth", "Apple Stand"),
                names(new PoiQuery("5", false, rankColumn).getAll(guideSession.getGuidePoiDao())));
        // Category "5" contains Zebra Booth with zebra.png, so a thumbnail exists; category "6"
        // holds only Mango Bar, which has none.
        assertTrue(database.queryGuidePoisThumbnailsExist(new PoiQuery("5", true, rankColumn)));
        assertFalse(database.queryGuidePoisThumbnailsExist(new PoiQuery("6", true, rankColumn)));

        // The full-text index comes with the bundle, made by no DAO.
        android.database.sqlite.SQLiteDatabase raw = ((org.greenrobot.greendao.a.f) guideSession.getDatabase()).f();
        // An FTS4 table of title, label and body, plus search_meta mapping each search rowid to an
        // object id and type, as a shipped bundle would carry them.
        raw.execSQL("CREATE VIRTUAL TABLE search USING fts4(title, label, body)");
        raw.execSQL("CREATE TABLE search_meta (rowid INTEGER PRIMARY KEY, obj_id INTEGER, type TEXT)");
        raw.execSQL("INSERT INTO search (rowid, title, label, body) VALUES (1, 'Apple Stand', 'Food', 'fresh fruit'), (2, 'Zebra Booth', 'Games', 'striped fun')");
        raw.execSQL("INSERT INTO search_meta (rowid, obj_id, type) VALUES (1, 1, 'poi'), (2, 2, 'poi')");
        // Only Zebra Booth's body ("striped fun") starts with "strip", so one row comes back; the
        // cursor is closed in finally even if an assertion fails.
        Cursor found = database.queryGuidePois(new PoiQuery("5", true, rankColumn), "strip");
        try {
            assertEquals(1, found.getCount());
            found.moveToFirst();
            assertEquals("Zebra Booth", found.getString(found.getColumnIndex("name")));
        } finally {
            found.close();
        }
        // An empty search string leaves the category unfiltered, so both category "5" points come
        // back.
        Cursor all = database.queryGuidePois(new PoiQuery("5", true, rankColumn), "");
        assertEquals(2, all.getCount());
        all.close();
    }

    @Test
    public void datesWithEventsFollowTheDayOffsetTracksAndMySchedule() {
        addEvent(1L, "Keynote", "2025-03-03 10:00:00", "2025-03-03 11:00:00", 1, "1");
        // 01:00 on the 4th belongs to the 3rd when days start at 04:00.
        addEvent(2L, "Late show", "2025-03-04 01:00:00", "2025-03-04 02:00:00", 2, "2");
        // The Hackathon runs from 09:00 on the 5th to 12:00 on the 6th, so it adds both days.
        addEvent(3L, "Hackathon", "2025-03-05 09:00:00", "2025-03-06 12:00:00", 3, "1");
        // Keynote and Hackathon sit on track 1, Late show alone on track 2.
        guideSession.getGuideEventTrackDao().insert(new GuideEventTrack(1L, 1L, 1L));
        guideSession.getGuideEventTrackDao().insert(new GuideEventTrack(2L, 2L, 2L));
        guideSession.getGuideEventTrackDao().insert(new GuideEventTrack(3L, 3L, 1L));
        MyScheduleItemDao mySchedule = new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao();
        // Only the Hackathon (event 3) is in My Schedule for this guide.
        mySchedule.insertOrReplace(new MyScheduleItem(3L, guideId, productIdentifier, 1, 1, 0L, false, 1L, 1L));

        // With a four-hour day offset the Late show counts for the 3rd, so the 4th never appears:
        // all events give 3rd, 5th, 6th; track 2 alone gives the 3rd; the attended Hackathon gives
        // 5th and 6th.
        assertEquals(dates("2025-03-03", "2025-03-05", "2025-03-06"),
                new DatesWithEventsQuery(app, guideId, 4, new long[0]).getAllDates(guideSession.getGuideEventDao()));
        assertEquals(dates("2025-03-03"),
                new DatesWithEventsQuery(app, guideId, 4, new long[]{2L}).getDatesWithTracks(guideSession.getGuideEventDao()));
        assertEquals(dates("2025-03-05", "2025-03-06"),
                new DatesWithEventsQuery(app, guideId, 4, new long[0]).getAttending(guideSession.getGuideEventDao(), mySchedule, guideId, false));
    }

    @Test
    public void loadSessionItemsListsTheOpenGuidesSessionsInTimeOrder() {
        addEvent(1L, "Keynote", "2025-03-03 10:00:00", "2025-03-03 11:00:00", 2, "");
        addEvent(2L, "Breakfast", "2025-03-03 08:00:00", "2025-03-03 09:00:00", 1, "");
        addEvent(3L, "Lunch", "2025-03-03 10:00:00", "2025-03-03 11:00:00", 1, "");
        addEvent(4L, "Not asked for", "2025-03-03 07:00:00", "2025-03-03 08:00:00", 1, "");
        Guide guide = openGuide();

        final AtomicReference<List<ScheduleRowData>> loaded = new AtomicReference<>();
        // Only ids 1, 2 and 3 are asked for, so event 4 must not appear although it is the
        // earliest.
        LoadSessionItems task = LoadSessionItems.getLoadAll(SessionQuery.forIds(Arrays.asList(1, 2, 3)), guide, app);
        task.setListener(loaded::set);
        // The task delivers off the main thread, so the loop idles the main looper and sleeps 50
        // ms up to 100 times (about five seconds) until the listener has stored a list.
        task.queue();
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }

        assertNotNull("the session list was not delivered", loaded.get());
        List<String> titles = new ArrayList<>();
        for (ScheduleRowData row : loaded.get()) {
            titles.add(row.eventTitleString);
        }
        // Only the sessions asked for; start time first, then rank.
        assertEquals(Arrays.asList("Breakfast", "Lunch", "Keynote"), titles);
    }

    @Test
    public void menuItemsPersistenceKeepsTheRootOrderHomeSelectionFolderAndAdminEntry() {
        // Arguments after the name give type, link, parent and rank; items with no parent form the
        // root, and Map sits inside folder 3.
        guideSession.getGuideMenuItemDao().insert(new GuideMenuItem(1L, guideId, "Schedule", "Schedule", "gb://schedule", null, 2));
        guideSession.getGuideMenuItemDao().insert(new GuideMenuItem(2L, guideId, "About", "General Info", "gb://info", null, 1));
        guideSession.getGuideMenuItemDao().insert(new GuideMenuItem(3L, guideId, "More", "Folder", "gb://folder", null, 3));
        guideSession.getGuideMenuItemDao().insert(new GuideMenuItem(4L, guideId, "Map", "Maps", "gb://maps", 3, 1));
        // The admin list is a comma-separated string of user ids.
        guideSession.getGuideOptionDao().insert(new GuideOption(1L, "mobileAdminList", "5,42"));
        DaoSession appSession = new GuidebookDatabase(app).newAppSession();
        final User user = new User();
        user.setId(4);
        // A provider that always reports a signed-in user, whose id the test changes later.
        CurrentUserProvider signedIn = new CurrentUserProvider() {
            @Override public boolean userLoggedIn() { return true; }
            @Override public User getCurrentUser() { return user; }
        };

        MenuItemsPersistence menu = new MenuItemsPersistence(appSession, guideSession, guideId, signedIn);
        // Root items come in rank order: About (1), Schedule (2), More (3).
        assertEquals(Arrays.asList("About", "Schedule", "More"), menuNames(menu.getRootMenuItems()));
        // With no stored state the home item (General Info) is selected, and the choice is stored.
        assertEquals("About", menu.getCurrentItem().getName());
        menu.setCurrentItem(1L);
        // Opening folder 3 makes its children, here only Map, the current items.
        menu.setCurrentFolder(3L);
        assertEquals(Arrays.asList("Map"), menuNames(menu.getCurrentItems()));
        // A second instance over the same sessions reads back the stored item 1 and folder 3,
        // which shows the choice outlived the first object.
        MenuItemsPersistence reopened = new MenuItemsPersistence(appSession, guideSession, guideId, signedIn);
        assertEquals("Schedule", reopened.getCurrentItem().getName());
        assertEquals("More", reopened.getCurrentFolder().getName());
        // previousItem goes back to home and to home's folder (the root).
        assertTrue(reopened.previousItem());
        assertEquals("About", reopened.getCurrentItem().getName());
        assertEquals(null, reopened.getCurrentFolder());
        // The schedule item is still found after navigation, since it does not depend on the
        // current selection.
        assertEquals("Schedule", reopened.getScheduleMenuItem().getName());

        // User 42 is on the admin list (user 4 is not, though "42" starts with it).
        user.setId(42);
        // The same first instance, asked again after the id changed, now puts an AdminMenuItem in
        // front of the three root items.
        List<GuideMenuItem> asAdmin = menu.getRootMenuItems();
        assertTrue(asAdmin.get(0) instanceof AdminMenuItem);
        assertEquals(4, asAdmin.size());
    }

    /** An option stored without a value leaves its flag off; the options after it are still read. */
    @Test
    public void guideSummaryReadsTheOptionsPastOneWithoutAValue() {
        guideSession.getGuideOptionDao().insert(new GuideOption(1L, "allowNotes", null));
        guideSession.getGuideOptionDao().insert(new GuideOption(2L, "allowRating", "1"));
        guideSession.getGuideOptionDao().insert(new GuideOption(3L, "allowedDomains", "example.com"));
        // GuideSummary reads the options of the guide stored under this product identifier.
        GuideSummary summary = new GuideSummary(productIdentifier, app, EventAlertAlarm.class);
        // The missing value of allowNotes turns into false, and reading carries on to allowRating
        // and allowedDomains.
        assertFalse(summary.allowNotes);
        assertTrue(summary.allowRating);
        assertEquals("example.com", summary.allowedDomains);
    }

    @Test
    public void myScheduleConflictsAreVisibleOverlappingTimedSessionsOfTheGuide() {
        // Against the 10:00–11:00 keynote: the 10:30 talk overlaps, the 11:00 one only touches its
        // end, the 10:15 one overlaps but is hidden, and the 10:10–10:20 one lies inside.
        addEvent(1L, "Keynote", "2025-03-03 10:00:00", "2025-03-03 11:00:00", 1, "");
        addEvent(2L, "Overlapping talk", "2025-03-03 10:30:00", "2025-03-03 11:30:00", 2, "");
        addEvent(3L, "Right after", "2025-03-03 11:00:00", "2025-03-03 12:00:00", 3, "");
        addEvent(4L, "Hidden overlap", "2025-03-03 10:15:00", "2025-03-03 10:45:00", 4, "");
        addEvent(5L, "Inside", "2025-03-03 10:10:00", "2025-03-03 10:20:00", 5, "");
        Guide guide = openGuide();
        MyScheduleItemDao mySchedule = new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao();
        for (long id = 1; id <= 5; id++) {
            // All five events go into My Schedule; only event 4 has the flag set, which marks it
            // hidden.
            mySchedule.insertOrReplace(new MyScheduleItem(id, guideId, productIdentifier, 1, 1, 0L, id == 4, 1L, 1L));
        }

        GuideEvent keynote = guideSession.getGuideEventDao().load(1L);
        List<String> conflicts = new ArrayList<>();
        for (GuideEvent event : ScheduleUtil.getMyScheduleConflict(app, keynote, guide)) {
            conflicts.add(event.getName());
        }
        // The keynote meets itself; the session starting as it ends and the hidden one do not count.
        assertEquals(Arrays.asList("Keynote", "Overlapping talk", "Inside"), conflicts);
        // The hidden event 4 is left out of the My Schedule id set as well.
        assertEquals(new java.util.HashSet<>(Arrays.asList(1L, 2L, 3L, 5L)), ScheduleUtil.getMyScheduleItemEventIds(mySchedule, guideId));
    }

    /**
     * Inserts a timed event that may be added to My Schedule; tracks holds one track id or is
     * empty.
     */
    private void addEvent(long id, String name, String start, String end, int rank, String tracks) {
        GuideEvent event = new GuideEvent(id);
        event.setGuideId(guideId);
        event.setName(name);
        event.setLocalStartTimeString(start);
        event.setLocalEndTimeString(end);
        event.setAllDay(false);
        event.setRank(rank);
        event.setTracks(tracks);
        event.setAllowAdd(true);
        guideSession.getGuideEventDao().insert(event);
        // A track row is created only the first time its id is seen, because a second insert under
        // the same key would collide.
        if (!tracks.isEmpty() && guideSession.getGuideTrackDao().load(Long.parseLong(tracks)) == null) {
            guideSession.getGuideTrackDao().insert(new GuideTrack(Long.parseLong(tracks), guideId, "Track " + tracks, "#1E88E5"));
        }
    }

    /**
     * Installs the bundle as a finished download does (GuideSaveComplete to the guide set) and
     * opens it.
     */
    private Guide openGuide() {
        GuideSummary summary = new GuideSummary(productIdentifier, app, EventAlertAlarm.class);
        // The bundle is read back from the same directory and database the test filled.
        Guide guide = new Guide(GuideBundleFactory.get(productIdentifier, app), summary, app, EventAlertAlarm.class);
        // The guide set is made once per process and listens on the bus of the first Application;
        // Robolectric makes a new Application (and bus) for every test.
        if (!EventBus.getDefault().isRegistered(GuideSet.get())) {
            EventBus.getDefault().register(GuideSet.get());
        }
        // Posting the save event is how the guide set learns of the new guide, as after a real
        // download.
        new GuideSaveComplete(guide).post();
        // Makes this the app's current guide, as opening it in the app would.
        GlobalsUtil.setGuide(guide);
        return guide;
    }

    private static List<String> names(List<GuidePoi> pois) {
        List<String> names = new ArrayList<>();
        for (GuidePoi poi : pois) {
            names.add(poi.getName());
        }
        return names;
    }

    private static List<String> menuNames(List<GuideMenuItem> items) {
        List<String> names = new ArrayList<>();
        for (GuideMenuItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static java.util.Set<LocalDate> dates(String... days) {
        // A TreeSet keeps the days sorted for readable failures; Set equality ignores order, so it
        // matches any Set the queries return.
        java.util.Set<LocalDate> set = new java.util.TreeSet<>();
        for (String day : days) {
            set.add(LocalDate.parse(day));
        }
        return set;
    }

    /**
     * Pause between main-looper idles so the background load can make progress.
     */
    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees it; the polling loop
            // then simply carries on.
            Thread.currentThread().interrupt();
        }
    }
}
