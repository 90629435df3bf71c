/*
 * Runs a full guide download under Robolectric. A server shared by the class is started before any
 * test, and setUp puts the process-wide GuideSet back on the current EventBus. Each test then
 * builds an RxDownloader chain around one GuideDownloadTask and pumps the main looper until the
 * chain completes or errors. The first test checks the unpacked bundle, the GuideSet entry and the
 * space relation. The second checks that an id the server lacks ends in an error and leaves
 * neither a guide nor a bundle.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * A guide downloaded as the download button does it: RxDownloader runs a GuideDownloadTask, which
 * asks the stand-in server for the manifest, fetches the bundle zip over HTTP, unpacks it and
 * hands the guide to the guide set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class GuideDownloadTaskTest {

    /**
     * Loopback address the server binds to; the app learns it through the host_ip system property.
     */
    private static final String HOST = "127.0.0.10";

    /**
     * Static so that the static startServer and stopServer share one instance for all tests of the
     * class.
     */
    private static StandInServer server;

    /**
     * host_ip is read by HostedApplication when each test's Application starts; it is set here
     * rather than in a static initializer, since the runner loads every test class (running its
     * static initializer) before the first test. One server for the class, so the app's pooled
     * connections stay valid from test to test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("host_ip", HOST);
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private Application app;

    @Before
    public void setUp() {
        // Fetched again for each test because Robolectric replaces the Application before every
        // test. download() hands it to GuideDownloadTask, and the asserts use it to look up files
        // and relations.
        app = RuntimeEnvironment.getApplication();
        // The guide set is made once per process and listens on the bus of the first Application;
        // Robolectric makes a new Application (and bus) for every test.
        if (!EventBus.getDefault().isRegistered(GuideSet.get())) {
            EventBus.getDefault().register(GuideSet.get());
        }
    }

    @Test
    public void downloadUnpacksTheBundleTiesItToTheSpaceAndAddsTheGuide() {
        // A null result means the chain completed with no error signal first.
        assertNull(download(homeGuide(101, "techconf")));

        assertTrue(GuideBundle.guideExists("techconf", app));
        Guide guide = GuideSet.get().get("techconf");
        assertNotNull(guide);
        // Requires an entry that is not a GuideDownloadingGuide instance, so the set holds a
        // different Guide once the task has ended.
        assertFalse(guide instanceof GuideDownloading);
        assertEquals("Tech Conference", guide.getName());
        assertEquals(101, guide.getGuideId());
        assertEquals(Integer.valueOf(3), guide.getSummary().guideVersion);
        // A non-empty database file shows that the zip was unpacked, not just that a path was
        // created.
        assertTrue(new File(guide.getDatabasePath()).length() > 0);
        // The space uid "main" given to the task is the one the relation must now record.
        assertTrue(new GuideToSpaceRelationWrapper(app).getRelation("techconf").hasSpace("main"));
    }

    @Test
    public void aGuideTheServerDoesNotHaveFailsAndLeavesNothingBehind() {
        // The server has no guide with id 999, so download must return an error rather than time
        // out. The lines after it check that no GuideSet entry and no bundle remain.
        assertNotNull(download(homeGuide(999, "nosuchguide")));

        assertNull(GuideSet.get().get("nosuchguide"));
        assertFalse(GuideBundle.guideExists("nosuchguide", app));
    }

    /** Runs the download to its end; returns the error, or null when it completed. */
    private Throwable download(HomeGuide guide) {
        AtomicBoolean complete = new AtomicBoolean();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The fourth argument requests Long.MAX_VALUE in onSubscribe; a subscriber that supplies
        // its own Subscription consumer must request, or nothing is emitted. Progress values are
        // ignored because only the terminal signal matters.
        RxDownloader.getInstance().download()
                .addTask(new GuideDownloadTask(app, guide, null, "main", null))
                .build()
                .subscribe(progress -> { }, error::set, () -> complete.set(true), subscription -> subscription.request(Long.MAX_VALUE));
        // Polls up to 300 times at 50 ms each, about 15 seconds, and idles the main looper each
        // round so work posted to it runs. The loop exits early on completion or error.
        for (int i = 0; i < 300 && !complete.get() && error.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Fails when the loop simply ran out, so that a hang is not read as success through a null
        // error.
        assertTrue("the download did not end", complete.get() || error.get() != null);
        return error.get();
    }

    /**
     * Parses through the app's own Gson so field names map as they would for a server reply. The
     * name is set to the product identifier, so the "Tech Conference" asserted later must come
     * from the downloaded bundle.
     */
    private static HomeGuide homeGuide(int id, String productIdentifier) {
        return RetrofitProvider.getGson().fromJson(
                "{\"id\":" + id + ",\"product_identifier\":\"" + productIdentifier + "\",\"name\":\"" + productIdentifier + "\"}",
                HomeGuide.class);
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of discarding it, so code further up can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }
}
