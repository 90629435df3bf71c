/*
 * Installs a guide bundle by hand at a chosen guide version, runs the Updater against the test
 * server, and waits on the main looper for the result. One server serves the whole class, and
 * setUp registers the process-wide guide set on each test's new event bus so that installs reach
 * it. A matching version ends with the up-to-date toast, while an older one ends with the server's
 * bundle both in the guide set and on disk.
 */
package com.sydato.persistence.guide.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.R;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The guide update check against the stand-in server: a guide whose versions match the server's
 * is reported up to date; one with an older guide version gets the server's bundle installed in
 * its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UpdaterTest {

    /**
     * This host differs from the ones the other test classes use.
     */
    private static final String HOST = "127.0.0.11";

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
        app = RuntimeEnvironment.getApplication();
        // The guide set is made once per process and listens on the bus of the first Application;
        // Robolectric makes a new Application (and bus) for every test.
        if (!EventBus.getDefault().isRegistered(GuideSet.get())) {
            EventBus.getDefault().register(GuideSet.get());
        }
    }

    @Test
    public void aGuideWithTheServersVersionsIsUpToDate() {
        String upToDate = app.getString(R.string.THIS_GUIDE_IS_UP_TO_DATE);
        // Guide version 3 is the one the server reports for techconf, so the update check finds
        // nothing newer.
        Guide guide = installLocalBundle("techconf", 101, "Tech Conference", 3);

        new Updater(guide, SpacesManager.get().getCurrentSpace(), app, EventAlertAlarm.class).update(true);
        // The toast arrives asynchronously, so the test polls until it shows the up-to-date text.
        waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        // A completed check records a positive last-checked time for guide 101.
        assertTrue(Updater.getLastTimeVersionChecked(app, 101) > 0);
    }

    @Test
    public void anOlderGuideVersionIsReplacedByTheServersBundle() {
        // Version 0 is older than the server's version 1 for artsfest, so the update replaces this
        // bundle.
        Guide old = installLocalBundle("artsfest", 102, "Old Arts", 0);

        new Updater(old, SpacesManager.get().getCurrentSpace(), app, EventAlertAlarm.class).update(true);
        // The wait also requires the update to be no longer in progress, so the assertions never
        // read a half-installed guide.
        waitFor(() -> GuideSet.get().get("artsfest") != null
                && GuideSet.get().get("artsfest").getSummary().guideVersion == 1
                && !UpdateController.isGuideUpdating("artsfest"));

        Guide updated = GuideSet.get().get("artsfest");
        assertEquals(Integer.valueOf(1), updated.getSummary().guideVersion);
        assertEquals("City Arts Festival", updated.getName());
        // The absence of the up-to-date toast shows that the replace path ran instead of the
        // up-to-date one.
        assertNotEquals(app.getString(R.string.THIS_GUIDE_IS_UP_TO_DATE), ShadowToast.getTextOfLatestToast());
        // The new bundle's database sits in the same product directory the old one used.
        assertTrue(new File(GuideBundle.getGuideBundleRootDirectory("artsfest", app), "guide.db").exists());
    }

    /** A guide installed earlier: its bundle on disk at the given guide version, in the guide set. */
    private Guide installLocalBundle(String productIdentifier, int guideId, String name, int guideVersion) {
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, app);
        // mkdirs fails on an existing directory, so each test must install under a product
        // identifier not yet used.
        assertTrue(root.mkdirs());
        DaoSession session = new GuideDatabase(new File(root, "guide.db").getPath(), app, EventAlertAlarm.class).getSession();
        // Passing true skips any table that already exists.
        DaoMaster.createAllTables(session.getDatabase(), true);
        com.sydato.persistence.guide.Guide row = new com.sydato.persistence.guide.Guide((long) guideId);
        row.setName(name);
        row.setProductIdentifier(productIdentifier);
        row.setGuideVersion(guideVersion);
        row.setBundleVersion(1);
        row.setTimezone("UTC");
        session.getGuideDao().insert(row);
        session.getGuideVenueDao().insert(new GuideVenue(1L, guideId, "Hall", null, null, null, null, null, null, null, null, null, null));
        Guide guide = new Guide(GuideBundleFactory.get(productIdentifier, app),
                new GuideSummary(productIdentifier, app, EventAlertAlarm.class), app, EventAlertAlarm.class);
        // Posting GuideSaveComplete adds the guide to the guide set that setUp registered on this
        // test's bus.
        new GuideSaveComplete(guide).post();
        return guide;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper and then sleeps 50 ms, for up to 300 rounds, about 15
        // seconds. On timeout it returns quietly and leaves the caller's assertions to report the
        // failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt it restores the flag and returns at once, skipping the final idle.
                return;
            }
        }
        // One last idle runs any main-looper work posted during the final round.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
