package com.sydato.util.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sydato.android.HostedApplication;
import com.sydato.android.AppRunner;
import com.sydato.android.home.GuideApi;
import com.sydato.android.network.GuideDownloadTask;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * The screen that a guide's menu item opens, as the routers that the app registers at start
 * choose it: each module kind names its activity, and the guide container shows that activity's
 * fragment when one is registered for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FragmentResolverTest.App.class)
public class FragmentResolverTest {

    /**
     * Given both to App, through host_ip, and to AppRunner.startServer, so the app's requests
     * reach the server that this class starts.
     */
    private static final String HOST = "127.0.0.33";
    private static final int GUIDE = 101;

    /** The app's Application, reaching the stand-in server on this class's own loopback address. */
    public static class App extends HostedApplication {
        @Override
        public void onCreate() {
            // host_ip holds HOST only while HostedApplication.onCreate runs. The previous value is
            // put back, or cleared if there was none, because System.setProperty rejects null.
            String previous = System.getProperty("host_ip");
            System.setProperty("host_ip", HOST);
            try {
                super.onCreate();
            } finally {
                if (previous == null) {
                    System.clearProperty("host_ip");
                } else {
                    System.setProperty("host_ip", previous);
                }
            }
        }
    }

    private StandInServer server;

    @Before
    public void downloadGuide() throws Exception {
        server = AppRunner.startServer(HOST);
        Context app = RuntimeEnvironment.getApplication();
        // execute() runs the call on the test thread and blocks, so the guide is in hand before
        // the download starts. body() is null on an error response, which the next line catches.
        HomeGuide guide = RetrofitProvider.newBuilderApi(GuideApi.class).getGuideDetails(GUIDE, "main").execute().body();
        assertNotNull(guide);
        // One-element arrays are used because the lambdas can only capture effectively final
        // locals; the callbacks write into them.
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        // Progress events are ignored; only the error or completion callback ends the wait below.
        RxDownloader.getInstance().download()
                .addTask(new GuideDownloadTask(app, guide, null, "main", null))
                .build()
                .subscribe(progress -> { }, e -> error[0] = e, () -> done[0] = true);
        // Waits at most 400 × 25 ms, about 10 seconds, and stops early on completion or error.
        // Each pass idles the main looper, so work that the download posts to the main thread runs
        // under Robolectric.
        for (int i = 0; i < 400 && !done[0] && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // String.valueOf gives the error's text as the failure message, or "null" when there was
        // no error.
        assertNull(String.valueOf(error[0]), error[0]);
        // After the download, GuideSet must list guide 101 as downloaded.
        assertNotNull(GuideSet.get().getDownloadedWithId(GUIDE));
    }

    @After
    public void stopServer() {
        // server stays null if startServer threw, and @After still runs in that case.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void eachModuleKindOpensItsScreen() {
        String a = "com.sydato.android.app.activity.";
        String f = "com.sydato.android.app.fragment.";
        // A menu item's module path, the activity it names, the fragment that the guide container
        // shows for it (null: it opens as an activity of its own).
        String[][] routes = {
                {"schedule", "com.sydato.android.schedule.ScheduleActivity", "com.sydato.android.schedule.fragment.ScheduleContainerFragment"},
                {"list/1", a + "PoisActivity", f + "PoisFragment"},
                {"poi/1", a + "guide.details.poi.PoiActivity", a + "guide.details.poi.PoiFragment"},
                {"event/1", "com.sydato.android.schedule.details.EventDetailsActivity", "com.sydato.android.schedule.details.fragment.SessionDetailsFragment"},
                {"maps", a + "MapActivity", f + "MapContainerFragment"},
                {"album/1", "com.sydato.android.feature.photos.album.AlbumActivity", "com.sydato.android.feature.photos.album.AlbumFragment"},
                {"web?dataSource=https%3A%2F%2Fexample.com%2F", a + "WebActivity", f + "WebFragment"},
                {"task", a + "TodoActivity", f + "TodoFragment"},
                {"rss", a + "RssActivity", f + "RssFragment"},
                {"inbox", a + "InboxActivity", f + "InboxFragment"},
                {"twitter", a + "TwitterActivity", f + "TwitterFragment"},
                {"notes", a + "NotesActivity", f + "NotesFragment"},
                {"chat", "com.sydato.android.feature.messaging.activity.MessagingActivity", "com.sydato.android.feature.messaging.ui.fragment.ConversationListFragment"},
                {"attendees", a + "attendees.AttendeesActivity", a + "attendees.AttendeesFragment"},
                {"tour", a + "tour.TourActivity", a + "tour.TourFragment"},
                {"menuitemcards", a + "menuitem_card.MenuItemCardHomeActivity", a + "menuitem_card.MenuItemCardFragment"},
                {"guidefeed", a + "FeedActivity", "com.sydato.android.feed.ui.GuideFeedFragment"},
                {"admin", "com.sydato.android.admin.AdminActivity", "com.sydato.android.admin.ui.AdminFragment"},
                {"sessions", "com.sydato.android.admin.sessions.activity.AdminSessionsActivity", null},
                {"attendee-badge", "com.sydato.android.identity.IdentityActivity", null},
        };
        Context context = RuntimeEnvironment.getApplication();
        String base = "gb://guide/" + GUIDE + "/";
        for (String[] route : routes) {
            String url = base + route[0];
            // The intent's component must name the activity in route[1]. getComponent() is null
            // for an implicit intent, which would fail this line with a NullPointerException.
            assertEquals(url, route[1], UriLauncher.getIntent(url, context).getComponent().getClassName());
            // A null fragment name means the URL opens only as its own activity. Resolution must
            // then report false, and resolve is not called.
            if (route[2] == null) {
                assertFalse(url, FragmentResolver.canResolve(url, context));
                continue;
            }
            assertTrue(url, FragmentResolver.canResolve(url, context));
            // The title passed here is read back from the fragment's arguments two lines below.
            Fragment fragment = FragmentResolver.resolve(url, context, GUIDE, "Item " + route[0]);
            assertEquals(url, route[2], fragment.getClass().getName());
            // The fragment gets the guide and the menu item's name as its title.
            assertEquals(GUIDE, new GuideParams(fragment.getArguments()).getGuideId());
            assertEquals("Item " + route[0], fragment.getArguments().getString(FragmentResolver.KEY_TITLE));
        }
        // An unknown module opens nothing, and the container falls back to its placeholder.
        assertFalse(FragmentResolver.canResolve(base + "no-such-module", context));
        // For an unknown module, resolve returns null rather than throwing.
        assertNull(FragmentResolver.resolve(base + "no-such-module", context, GUIDE, "x"));
    }
}
